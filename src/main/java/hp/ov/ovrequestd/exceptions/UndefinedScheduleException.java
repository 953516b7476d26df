/*
 * Signals a task with no schedule; the localized text says a task needs a constructor or a
 * command/schedule pair.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class UndefinedScheduleException extends LocalizedException
{
  public UndefinedScheduleException(String request_filename)
  {
    super(new MsgsString(">M<No schedule specified in task.  Tasks must have\n"
                                       + "either a constructor, or a command/schedule pair."),
          "No schedule specified in request: " + request_filename);
  }
}
