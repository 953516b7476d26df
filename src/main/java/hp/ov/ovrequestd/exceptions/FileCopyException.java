/*
 * Signals a failed file copy and keeps the integer return code given by the caller, which
 * returnValue hands back.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class FileCopyException extends LocalizedException
{
  private int _rc=0;

  public FileCopyException(int rc, String filename)
  {
    super(new MsgsString(">M<Unable to copy file."),
          "Unable to copy file: " + filename);
    _rc = rc;
  }
  
  public int returnValue()
  {
    return _rc;
  }
}
