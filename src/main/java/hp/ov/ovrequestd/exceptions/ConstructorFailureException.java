/*
 * Signals that a construction command failed while a task was being scheduled; the caller's
 * message follows the "Constructor failure: " prefix.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class ConstructorFailureException extends LocalizedException
{
  public ConstructorFailureException(String failureMessage)
  {
    super(new MsgsString(">M<Construction command failed"
                                       + " while trying to schedule task."),
          "Constructor failure: " + failureMessage);
  }
}
