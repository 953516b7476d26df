/*
 * Reports a failed network connection, carrying a fixed localized message and a detail text that
 * names the target host and port.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class CantConnectException extends LocalizedException
{
  public CantConnectException(String hostname, String port)
  {
    super(new MsgsString(">M<Cannot connect to ovrequestd."),
          "Cannot connect to ovrequestd." + "\n"
          + "Unable to establish network connection to "
          + hostname + "/" + port + " (hostname/port)");
  }
  
  /**
   * Gives the same detail text, followed by a colon, a newline and the cause's message; only that
   * message is kept, not the cause.
   */
  public CantConnectException(Exception e, String hostname, String port)
  {
    super(new MsgsString(">M<Cannot connect to ovrequestd."),
          "Cannot connect to ovrequestd." + "\n"
          + "Unable to establish network connection to "
          + hostname + "/" + port + " (hostname/port):\n" + e.getMessage());
  }
}
