/*
 * Returns localized message strings by numeric id, falling back to the caller's default text. On
 * the first call it takes the locale from the session when that class can be loaded, or the JVM
 * default otherwise, and loads the bundle once. For an English locale, or when no bundle loads,
 * every call returns the default string.
 */
package hp.ov.ovrequestd.main;

import hp.ov.session.Session;

import java.util.Locale;
import java.util.ResourceBundle;

public final class MsgHandler 
{ 
    private static ResourceBundle rb = null;
    private static boolean initialized = false;
 
    public static String getString(int id, String defaultString)
    {
		// Lazy one-time setup; the check and the assignments are not done under a lock.
		if (!initialized)
		{
			Locale locale = getOvSessionLocale();
			rb = getResourceBundle(locale);
			initialized = true;
		}
		if (rb == null) return defaultString;
        try
        {
            // The id is turned into a decimal key, e.g. 3 becomes "3"; a missing key throws, and
            // the catch returns the default.
            return rb.getString(id+"");
        }
        catch (Exception e)
        {
            return defaultString;
        }
    }
	
    public static ResourceBundle getResourceBundle(Locale locale) 
    { 
        if (locale == null)
        {
            locale = Locale.getDefault();
        }
        // English locales get no bundle, so the built-in default strings are used directly.
        if (locale.getLanguage().equals("en")) return null;
        try
        {
            return ResourceBundle.getBundle(
                        "hp.ov.ovrequestd.main.ovrequestdMainRes", locale);
        }
        catch(Exception e)
        {
            return null;
        }
    }
	
	/**
	 * Try to obtain the current session locale.  If the Session class is
	 * unavailable, or any exception or error occurs, return null so the
	 * default locale is used.
	 **/
    private static Locale getOvSessionLocale()
    {
    	Locale locale = null;
    	try
        {
    		// Loading the class first turns a missing session library into an exception or error
    		// that is caught below.
    		Class.forName("hp.ov.session.Session");
    		 locale =  Session.getLocale();
        }		
    	catch (Exception e)
    	{ // ClassNotFoundException
    		return null;
    	}
    	catch (java.lang.Error err)
    	{ // NoClassDefFoundError
    		return null;
    	}
    	return locale;
    }
    
}
