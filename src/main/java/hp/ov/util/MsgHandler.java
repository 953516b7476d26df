package hp.ov.util;

import hp.ov.session.Session;

import java.util.Locale;
import java.util.ResourceBundle;

// This class returns a message from the resource file based on
// a unique id and the current locale.
//

public final class MsgHandler
{

  /**
   * The bundle is looked up once, and the result, null included, is cached for good. This is not
   * synchronized, so racing first calls may each do the lookup.
   */
  static public String getString (int id, String defaultStr)
  {
    if(!initialized)
    {
      rb = getResourceBundle (getOvSessionLocale ());
      initialized = true;
    }

    // Null means English or no bundle, and then the caller's default text is used.
    if(rb == null)
      return defaultStr;

    try
    {
      // Keys are the decimal id, for example "3" for Cancel; a missing key gives the default.
      return rb.getString (id + "");
    }
    catch(Exception e)
    {
    }

    return defaultStr;
  }

  static public ResourceBundle getResourceBundle (Locale l)
  {
    if (l == null)
      l = Locale.getDefault();

    // if the language is English, then simply return null

    if ((l.getLanguage()).equals ("en"))
      return null;

    try
    {
      ResourceBundle r = ResourceBundle.getBundle ("hp.ov.util.utilRes", l);

      return r;
    }
    catch(Exception e)
    {
    }

    return null;
  }


  private static Locale getOvSessionLocale ()
  {
    try
    {
      // Loading the class explicitly turns a missing class into a caught failure instead of a
      // later crash.
      Class.forName ("hp.ov.session.Session");
      return Session.getLocale();
    }
    catch (Exception e)
    {
    }
    // the session class may be missing at run time, so errors are caught too

    catch (Error er)
    {
    }

    return null;
  }

  private static ResourceBundle rb = null;
  private static boolean initialized = false;
}
