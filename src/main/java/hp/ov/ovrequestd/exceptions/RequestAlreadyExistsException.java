/*
 * Signals that a task is already scheduled, naming its request file in the detail text.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class RequestAlreadyExistsException extends LocalizedException
{
  public RequestAlreadyExistsException(String filename)
  {
    super(new MsgsString(">M<Task is already scheduled."),
          "Request already exists: " + filename);
  }
}
