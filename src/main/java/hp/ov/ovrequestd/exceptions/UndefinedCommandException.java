/*
 * Signals a task with no command; the localized text says a task needs a constructor or a
 * command/schedule pair.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class UndefinedCommandException extends LocalizedException
{
  public UndefinedCommandException(String request_filename)
  {
    super(new MsgsString(">M<Undefined command in task.  Tasks must have\n"
                                       + "either a constructor, or a command/schedule pair."),
          "Undefined command in request: " + request_filename);
  }
}
