package hp.ov.ovnnmPassword;

import hp.ov.session.Session;

import java.util.Locale;
import java.util.ResourceBundle;

public final class MsgHandler {

    /**
     * Gets the string corresponding to the specified number.
     * @param num The number to lookup.
     * @param defaultval   The value to return if the number is unknown.
     * @return    The corresponding string.
     */
    public static String getString(int num, String defaultval) {
        // The bundle is resolved once; later locale changes in the session are not picked up.
        if (initialized == false) {
          rb = getResourceBundle(getOvSessionLocale());
          initialized = true;
        }
        // A null bundle covers English locales and missing bundles, so callers get their own
        // default text.
        if (rb == null) {
          return defaultval;
        }
        try {
          // Keys are the decimal form of num, e.g. 7 becomes "7".
          return rb.getString(num + "");
        }
        catch(Exception e) {
          // Any lookup failure, including a missing key, falls back to the default.
          return defaultval;
        }
    }

    /**
     * Returns the resource bundle for the given locale.
     * @param locale  The locale.
     * @return    The resource bundle or null if the resource
     *            bundle for the given locale does not exist.
     */
    public static ResourceBundle getResourceBundle(Locale locale) {
        if (locale == null)
          locale = Locale.getDefault();
        // English returns null so callers use their built-in default strings.
        if (locale.getLanguage().equals("en"))
          return null;

        try {
          return ResourceBundle.getBundle("hp.ov.ovnnmPassword.OvnnmPasswordRes",
                                          locale);
        }
        catch(Exception e) {
          return null;
        }
    }

    // Returns null when the session class is unavailable.
    private static Locale getOvSessionLocale() {
    try {
        // Probing the class first lets a missing Session class end in a caught Error instead of
        // escaping.
        Class.forName("hp.ov.session.Session");
        return Session.getLocale();
      } catch (Exception e) {
	return null;
      } catch (Error e) {
        return null;
      }
    }

    private static ResourceBundle rb = null;
    private static boolean initialized = false;
 }
