/*
 * Holds a fallback string together with the package, bundle name and key needed to look up a
 * localized replacement. The bundle is loaded lazily, once, on the first getLocalizedString call,
 * and only when the default locale's language is not English. Any failure while loading leaves it
 * null. Each call then returns the bundle's value for the key, or the fallback when there is no
 * bundle or the lookup throws.
 */
package hp.ov.Msgs;

import java.util.Locale;
import java.util.ResourceBundle;

public class MsgsString
{
  /**
   * Each instance loads its own bundle, from its package and bundle name, on its first call to
   * getLocalizedString.
   */
  private ResourceBundle _rb = null;
  /**
   * Set after the first load attempt even when loading failed, so a failed lookup is never retried
   * and later calls go straight to the fallback.
   */
  private boolean _initialized = false;
  private String _defaultString;
  private String _packageName;
  private String _resBundleName;
  private String _resBundleKey;

  public MsgsString(String defaultString)
  {
    _defaultString = defaultString;

  }

  public MsgsString(String defaultString, String packageName, String resBundleName, String resBundleKey)
  {
    _defaultString = defaultString;
    _packageName = packageName;
    _resBundleName = resBundleName;
    _resBundleKey = resBundleKey;

  }

  public String getDefaultString()
  {

    return _defaultString;

  }

  public String getPackageName()
  {

    return _packageName;

  }

  public String getResBundleName()
  {

    return _resBundleName;

  }

  public String getResBundleKey()
  {

    return _resBundleKey;

  }

  public String getLocalizedString()
  {
    String localizedString;

    // initialize ResourceBundle
    if (_initialized == false)
    {

      Locale thisLocale = Locale.getDefault();
      String curLangStr = thisLocale.getLanguage();

      if (!(curLangStr.equals("en")))
      {

        try {
          // A null or empty package name loads the bundle by its name alone.
          if ( _packageName != null && _packageName.length() > 0 ) 
          {
            _rb = ResourceBundle.getBundle(_packageName + "." + _resBundleName, thisLocale);
          } 
          else 
          {
            _rb = ResourceBundle.getBundle(_resBundleName, thisLocale);
          }
        } catch (Exception e1) {}

      }
      _initialized = true;

    }

    if (_rb == null)
    {
      localizedString = _defaultString;

    }
    else
    {
      try
      {
        localizedString = _rb.getString(_resBundleKey);

      }
      catch (Exception e2)
      {
        localizedString = _defaultString;

      }

    }

    return localizedString;

  }

}
