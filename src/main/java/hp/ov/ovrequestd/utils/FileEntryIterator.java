/*
 * Narrows the inherited next() to FileEntry by casting each element.
 */
package hp.ov.ovrequestd.utils;

import java.util.Enumeration;

public class FileEntryIterator extends Iterator {

   public FileEntryIterator(Enumeration e) {
   super(e);
   }

   public FileEntry nextFileEntry() {
   return (FileEntry) super.next();
   }

}
