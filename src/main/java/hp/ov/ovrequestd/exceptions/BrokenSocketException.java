/*
 * Signals a broken connection, with a fixed localized message and a fixed IOException-style detail
 * text.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class BrokenSocketException extends LocalizedException
{
  public BrokenSocketException()
  {
    super(new MsgsString(">M<The connection to ovrequestd was broken."),
          "IOException: The socket connection was broken or inaccessable.");
  }
}
