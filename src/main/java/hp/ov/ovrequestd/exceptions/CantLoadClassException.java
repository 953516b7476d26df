/*
 * Signals that a named class could not be loaded; the class name ends the non-localized detail
 * text.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class CantLoadClassException extends LocalizedException
{
  public CantLoadClassException(String className)
  {
    super(new MsgsString(">M<Unable to load a required JAVA class file."),
          "Unable to load class file: " + className);
  }
}
