/*
 * Signals an unlock attempt on a file that is not locked, naming the file in the detail text.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class FileNotLockedException extends LocalizedException
{
  public FileNotLockedException(String file_name)
  {
    super(new MsgsString(">M<Unlock failed: file is not locked."),
          "Unlock failed: File " + file_name + " is not locked.");
  }
}
