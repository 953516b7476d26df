package hp.ov.session;

import java.util.Locale;

/**
 * The user's session: its locale is the JVM's default locale.
 */
public class Session
{
  public static Locale getLocale()
  {
    // Read on each call, so a later Locale.setDefault takes effect.
    return Locale.getDefault();
  }
}
