package hp.ov.jovgraph.series;

/**
 * How a series is shown: its name and its default multiplier.
 */
public class SeriesInfo
{
  /**
   * Null until setName is called.
   */
  protected String name;
  /**
   * 1.0 unless set otherwise.
   */
  protected double defaultMultiplier = 1.0;

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public double getDefaultMultiplier()
  {
    return defaultMultiplier;
  }

  public void setDefaultMultiplier(double multiplier)
  {
    defaultMultiplier = multiplier;
  }
}
