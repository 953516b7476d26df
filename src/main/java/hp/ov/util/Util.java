package hp.ov.util;

/**
 * Text helpers for the widgets.
 */
public final class Util
{
  private Util () {}

  /**
   * Replaces every occurrence of each key with the value at the same index, literally (a key may
   * hold '$'). Null text gives null.
   */
  public static String translate (String text, String[] keys, String[] values)
  {
    if (text == null)
      return null;
    for (int i = 0; i < keys.length; i++)
      text = text.replace (keys[i], values[i]);
    return text;
  }
}
