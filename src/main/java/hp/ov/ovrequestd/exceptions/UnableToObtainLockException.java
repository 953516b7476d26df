/*
 * Signals failure to lock a file; all three forms share one localized message and differ in detail
 * text and error code.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class UnableToObtainLockException extends LocalizedException
{
  /**
   * Leaves the error code at its default of -1.
   */
  public UnableToObtainLockException(String filename)
  {
    super(new MsgsString(">M<Ovrequestd was unable to lock a required file."),
          "Unable to obtain lock on: " + filename);
  }

  public UnableToObtainLockException(String filename, int errorCode)
  {
    super(new MsgsString(">M<Ovrequestd was unable to lock a required file."),
          "Unable to obtain lock on: " + filename, errorCode);
  }
  
  /**
   * Uses the cause's message as is, without the "Unable to obtain lock on: " prefix.
   */
  public UnableToObtainLockException(Exception e, int errorCode)
  {
    super(new MsgsString(">M<Ovrequestd was unable to lock a required file."), e.getMessage(), errorCode);
  }

}
