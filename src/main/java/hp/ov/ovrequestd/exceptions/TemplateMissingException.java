/*
 * Signals that a named task template could not be found; the template name ends the detail text.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class TemplateMissingException extends LocalizedException
{
  public TemplateMissingException(String template_name)
  {
    super(new MsgsString(">M<Ovrequestd was unable to find the specified task template."),
          "Ovrequestd was unable to find template: " + template_name);
  }
}
