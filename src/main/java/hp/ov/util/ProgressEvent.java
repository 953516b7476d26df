package hp.ov.util;

import java.util.EventObject;

/**
 * A progress change: its source and the percent done (0 to 100).
 */
public class ProgressEvent extends EventObject
{
  private int percent;

  /**
   * The range 0 to 100 is not checked here.
   */
  public ProgressEvent (Object source, int percent)
  {
    super (source);
    this.percent = percent;
  }

  public int getPercent ()
  {
    return percent;
  }
}
