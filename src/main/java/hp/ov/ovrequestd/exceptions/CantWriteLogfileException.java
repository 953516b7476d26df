/*
 * Signals a failed write to a log file, with a localized hint about file system space and the file
 * name in the detail.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class CantWriteLogfileException extends LocalizedException
{
  public CantWriteLogfileException(String filename)
  {
    super(new MsgsString(">M<Unable to write to the logfile;" +
                                       " check file system space."),
          "IOException: Unable to write to logfile: " + filename);
  }
}
