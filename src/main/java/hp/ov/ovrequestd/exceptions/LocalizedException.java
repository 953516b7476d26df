/*
 * Base exception holding a localized message object, a plain message stored as the standard
 * Exception message, and an optional integer error code.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class LocalizedException extends Exception
{
  private MsgsString _localized_msg = null;

  /**
   * -1 means no code was given; only the three-argument constructor changes it.
   */
  private int _error_code = -1;

  protected LocalizedException(MsgsString msg, String non_localized_message)
  {
    super(non_localized_message);
    _localized_msg = msg;
  }
  
  protected LocalizedException(MsgsString msg, String non_localized_message, int error_code)
  {
    super(non_localized_message);
    _localized_msg = msg;
    _error_code = error_code;
  }
  
  public int errorCode() {
    return _error_code;
  }
  
  /**
   * Delegates to the held message object; the plain text comes from getMessage instead.
   */
  public String getLocalizedMsg()
  {
    return _localized_msg.getLocalizedString();
  }
  
  public MsgsString getMsgsString()
  {
    return _localized_msg;
  }
}
