/*
 * Signals that a required task file could not be found, with its name after "Missing request file:
 * ".
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class MissingRequestFileException extends LocalizedException
{
  public MissingRequestFileException(String filename)
  {
    super(new MsgsString(">M<Ovrequestd was unable to find one of the required task files."),
          "Missing request file: " + filename);
  }
}
