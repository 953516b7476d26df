package hp.ov.jovgraph.util;

import java.util.Hashtable;

/**
 * The grapher's settings: named values, some of them per source number ("source.host" for source
 * 2 is stored as "source.host.2"). A lookup always gives a holder, empty for a missing name.
 */
public class ConfigManager
{
  /**
   * A Hashtable, so a null key or null value in put throws NullPointerException.
   */
  protected Hashtable values = new Hashtable();

  /** A looked-up value. */
  public static class Value
  {
    private final Object value;

    Value(Object value)
    {
      this.value = value;
    }

    public Object value()
    {
      return value;
    }

    public String stringVal()
    {
      return value == null ? null : value.toString();
    }

    /** The value as an int; 0 when missing. */
    public int intVal()
    {
      if (value == null)
        return 0;
      if (value instanceof Number)
        return ((Number) value).intValue();
      // A Number is truncated, so 2.9 gives 2. Text such as " 42 " gives 42. Other text throws
      // NumberFormatException.
      return Integer.parseInt(value.toString().trim());
    }
  }

  public Value get(String key)
  {
    // A new holder each call; a missing key gives value() null.
    return new Value(values.get(key));
  }

  public Value get(String key, int sourceNum)
  {
    // "source.host" for source 2 becomes "source.host.2". These keys share one map with plain
    // keys.
    return get(key + "." + sourceNum);
  }

  public void put(String key, Object value)
  {
    values.put(key, value);
  }

  public void put(String key, int sourceNum, Object value)
  {
    put(key + "." + sourceNum, value);
  }
}
