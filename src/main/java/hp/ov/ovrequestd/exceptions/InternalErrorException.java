/*
 * Base for internal errors: each constructor uses one shared localized message and puts "Internal
 * error: " before the detail, and the other internal errors extend it.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class InternalErrorException extends LocalizedException
{
  public InternalErrorException(String detail)
  {
    super(new MsgsString(">M<An internal error has occurred with ovrequestd.\n" + "Contact your HP Support Representative."),
          "Internal error: " + detail);
  }
  
  /**
   * Only this form sets an error code; the other two leave the default of -1.
   */
  public InternalErrorException(String detail, int errorCode)
  {
    super(new MsgsString(">M<An internal error has occurred with ovrequestd.\n" + "Contact your HP Support Representative."),
          "Internal error: " + detail, errorCode);
  }

  /**
   * Keeps only the cause's message; the cause object itself is not passed on.
   */
  public InternalErrorException(Exception e)
  {
    super(new MsgsString(">M<An internal error has occurred with ovrequestd.\n" + "Contact your HP Support Representative."),
          "Internal error: " + e.getMessage());
  }
}
