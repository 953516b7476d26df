/*
 * Signals an unlock attempted by someone other than the lock owner; the detail is "Unauthorized
 * unlock: " plus the file name.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class NonOwnerUnlockException extends LocalizedException
{
  public NonOwnerUnlockException(String filename)
  {
    super(new MsgsString(">M<File couldn't be unlocked; \n"
                                       + "only the lock owner may unlock the file."),
          "Unauthorized unlock: " + filename);
  }
}
