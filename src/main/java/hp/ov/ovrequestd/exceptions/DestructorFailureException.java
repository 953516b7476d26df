/*
 * Signals that a destruction command failed while a task was being scheduled; it takes no
 * arguments, so both texts are fixed.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class DestructorFailureException extends LocalizedException
{
  public DestructorFailureException()
  {
    super(new MsgsString(">M<Destruction command failed"
                                       + " while trying to schedule task."),
          "Destructor failure");
  }
}
