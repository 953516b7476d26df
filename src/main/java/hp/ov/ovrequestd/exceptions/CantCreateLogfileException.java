/*
 * Signals that a log file could not be created or opened, with the file name at the end of the
 * detail text.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class CantCreateLogfileException extends LocalizedException
{
  public CantCreateLogfileException(String filename)
  {
    super(new MsgsString(">M<Unable to create or open the logfile."),
          "IOException: Unable to create or open logfile: " + filename); 
  }
}
