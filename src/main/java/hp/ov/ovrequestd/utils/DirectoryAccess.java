/*
 * Path and directory helpers built on java.io.File: separator normalising, nested creation,
 * recursive delete and search, flat copy and temp-directory creation. readDirectory is the shared
 * base. It turns a missing or unreadable path into FileNotFoundException, and an empty or
 * non-directory path into null rather than an empty Slist. removeDirectoryRecursive, find and
 * copyDirectory each test for that null before walking the names with StringListIterator. They
 * then join each name back onto its parent with the platform separator.
 */
package hp.ov.ovrequestd.utils;

import hp.ov.ovrequestd.exceptions.FileCopyException;

import java.io.File;
import java.io.FileNotFoundException;

public class DirectoryAccess {

   /**
    * Both slash kinds become File.separatorChar and one trailing separator is dropped, so "a/b/"
    * gives a, separator, b. The path must be non-empty, since its last character is read
    * unconditionally.
    */
   public static String cleanPath(String path) {
   int len = path.length();
   char [] s = new char[len];

   for (int i = 0; i < len; i++) {
         s[i] = path.charAt(i);
         if (s[i] == '/' || s[i] == '\\') s[i] = File.separatorChar;
   }

   if (s[len-1] == File.separatorChar) {
         return new String(s, 0, len-1);
   }

   return new String(s);
   }

   /**
    * Calls mkdir on StringUtil.substring(path, 0, nf) for each separator position nf, then for nf
    * = len at the last character; a separator at index 0 is skipped because nf stays 0. For "a/b"
    * that is the prefix up to 1, then the prefix up to 3. Only the final mkdir result is returned,
    * so an already existing full path yields false.
    */
   public static boolean makeDirectory(String path) {
   String p;
   int nf = 0;
   int len = path.length();
   char [] s = new char[len];
   boolean result = false;

   for (int i = 0; i < len; i++) {
         s[i] = path.charAt(i);
         if (s[i] == '/' || s[i] == '\\') {
            s[i] = File.separatorChar;
            nf = i;
         }
         else if (i == len - 1) nf = len;

         if (nf > 0) {
            p = StringUtil.substring(path, 0, nf);
            result = (new File(p)).mkdir();
            nf = 0;
         }
   }

   return result;
   }


   // Recursively remove all files underneath 'toBeRemoved' and then
   // 'toBeRemoved' itself.
   public static boolean removeDirectoryRecursive(String toBeRemoved) {
   Slist list = null;
   String f;
   File del;
   String n;
   StringListIterator iter;
   boolean result = true;

   // A missing or unreadable path counts as already removed.
   try {
       list = readDirectory(toBeRemoved);
   }
   catch (FileNotFoundException fnfe) {
       return true;
   }

   // An empty directory yields no list
   if (list != null) {
       iter = new StringListIterator(list.elements());
       // The loop stops at the first entry that could not be removed.
       while ((f=iter.nextString()) != null && result) {
           n = toBeRemoved + File.separator + f;
           del = new File(n);
           if (del.isDirectory()) {
              if (!removeDirectoryRecursive(n)) result = false;
           }
           else if (!del.delete() || del.exists()) {
              result = false;
           }
       }
   }

   // Reached with result true only if every entry went; a plain file passed in has no listing and
   // is deleted here directly.
   if (result) {
       del = new File(toBeRemoved);
       if (!del.delete() || del.exists()) {
          result = false;
       }
   }
	
   return result;
   }


   public static String getCurrentWorkingDirectory() {
   File f = new File(".");
   return f.getAbsolutePath();
   }


   /**
    * Returns null, not an empty Slist, both for an empty directory and when f.list() gives null
    * because path is not a directory.
    */
   public static Slist readDirectory(String path) throws FileNotFoundException {
   Slist list = null;
   int len = 0;
   int i = 0;
   File f;
   String[] dlist;
   try {
   f = new File(path);
   if (!f.exists() || !f.canRead()) throw new FileNotFoundException(path);

   dlist = f.list();
   if (dlist != null) len = dlist.length;
   while(dlist != null && len > 0 && i < len) {
        if (list == null) list = new Slist();
        list.addElement(dlist[i++]);
   }
   } catch (ArrayIndexOutOfBoundsException ae) {}

   return list;
   }


   /**
    * Searches without a depth limit and without an arbitrator.
    */
   public static Slist find(String start, String name) throws FileNotFoundException {
   return find(start, name, -1, null);
   }


   // A 'depth' of -1 recurses without limit; a positive 'depth' limits
   // how many directory levels are descended.
   public static Slist find(String start, String name, int depth, MembershipArbitrator arb) throws FileNotFoundException {
   // With depth 0 nothing is descended and subdirectories are tested by name like files. With
   // depth 1, start's subdirectories are searched at depth 0, so a match two levels down is found
   // but not three. Returns null only when start itself lists nothing.
   Slist list = new Slist();
   Slist dlist;
   Slist slist;
   StringListIterator iter;
   String f;
   String n;
   File fdir;

   dlist = readDirectory(start);
   if (dlist == null) return null;

   iter = new StringListIterator(dlist.elements());
   while ((f=iter.nextString()) != null) {
       try {
           n = start + File.separator + f;
           fdir = new File(n);
           slist = null;

           if (fdir.isDirectory() && fdir.canRead() && (depth == -1 || depth > 0)) {
              slist = find(n, name, depth > 0 ? depth-1 : depth, arb);
              // Empty sub-results are dropped, and a directory that was descended into is never
              // itself matched.
              if (slist != null && !slist.isEmpty()) list.add(slist);
           }
           else if (f.equals(name) && (arb == null || arb.accepts(n))) {
              list.addElement(n);
           }
       } catch (ArrayIndexOutOfBoundsException ae) {}
   }

   if (depth > 0) depth--;

   return list;
   }


   /**
    * Copies only the direct entries, each through FileUtils.copy to the same name under
    * toDirectory. An empty source returns without touching the target, and an unreadable one
    * becomes FileCopyException code 1.
    */
   public static void copyDirectory(String fromDirectory, String toDirectory) throws FileCopyException {
   StringListIterator files = null;
   Slist slist = null;
   String s;
   try {
       slist = readDirectory(fromDirectory.toString());
   }
   catch (FileNotFoundException fnfe) {
       throw new FileCopyException(1,
                       "Directory " + fromDirectory + " doesn't exist or couldn't be read.");
   }
   // An empty directory yields no list
   if (slist == null) return;
   files = new StringListIterator(slist.elements());
   while ((s=files.nextString()) != null) {
       FileUtils.copy(fromDirectory + File.separatorChar + s,
                   toDirectory + File.separatorChar + s);
   }
   }


   /**
    * Picks the first candidate parent that exists, then appends 0, 1, 2 and so on to base until
    * the name is free. If /tmp/job0 exists and base is "job", it creates and returns /tmp/job1.
    */
   public static String makeTempDir(String base) {
   Slist temp_dirs = new Slist(3, 1);
   temp_dirs.addElement(new String("c:\\temp"));
   temp_dirs.addElement(new String("/tmp"));
   StringListIterator dirs = null;
   String n;
   String s;
   int i = 0;
   File f;

   // Use the first candidate parent folder that exists
   dirs = new StringListIterator(temp_dirs.elements());
   while ((n = dirs.nextString()) != null && !(new File(n)).exists()) { }

   do {
      s = n + File.separator + base + String.valueOf(i++);
      f = new File(s);
   } while (f.exists());

   f.mkdirs();

   return s;
   }


   /**
    * Demo that prints each found request file and the path segment right after start as its
    * locale. start_len counts the separator after start, so start\ja_JP\x\request.properties gives
    * ja_JP.
    */
   public static void main(String[] args) {
   String start = "d:\\OpenView\\analysis\\ovrequestd\\requests";
   String name = "request.properties";

   int start_len = start.length()+1;
   Slist rslist = null;
   StringListIterator files;

   try {
       rslist = find(start, name);
   } catch (FileNotFoundException fnfe) {
       System.out.println("Unable to read requests directory");
       System.exit(1);
   }
   files = new StringListIterator(rslist.elements());
   String s, loc;
   while ((s=files.nextString()) != null) {
         loc = StringUtil.substring(s, start_len, s.indexOf(File.separator, start_len));
         System.out.println(s);
         System.out.println("locale: " + loc);
   }
   }

}
