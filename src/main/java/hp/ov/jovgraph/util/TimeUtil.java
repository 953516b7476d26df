package hp.ov.jovgraph.util;

import java.text.ParseException;

/**
 * Time helpers of the grapher.
 */
public class TimeUtil
{
  /**
   * A time interval written as numbers with units, such as "30s", "5m", "1h30m" or "2d"; a number
   * without a unit counts seconds.
   */
  public static class Interval
  {
    private long secs;

    public Interval(String text) throws ParseException
    {
      if (text == null || text.trim().length() == 0)
        throw new ParseException("empty interval", 0);
      String s = text.trim();
      long number = -1;
      for (int i = 0; i < s.length(); i++)
      {
        char c = s.charAt(i);
        if (Character.isDigit(c))
        {
          // Digits build a number: "1h30m" is 1, then h adds 3600, then 30, then m adds 1800, for
          // 5400.
          number = (number < 0 ? 0 : number * 10) + (c - '0');
          continue;
        }
        // Units are case-insensitive, so "5M" equals "5m".
        int unit = "smhd".indexOf(Character.toLowerCase(c));
        // A unit with no number ("m") or any other character ("5x", inner spaces) throws, with the
        // offset of that character.
        if (unit < 0 || number < 0)
          throw new ParseException("bad interval: " + text, i);
        secs += number * new long[] { 1, 60, 3600, 86400 }[unit];
        number = -1;
      }
      // A trailing number counts seconds: "45" is 45, and "1m30" is 90.
      if (number >= 0)
        secs += number;
    }

    public long secs()
    {
      return secs;
    }
  }
}
