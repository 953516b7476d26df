package hp.ov.jovgraph.series;

import java.util.Vector;

/**
 * A series of points, each a position and a value, in the order they were added.
 */
public class DataSeries
{
  protected Vector positions = new Vector();
  protected Vector values = new Vector();
  protected SeriesInfo info = new SeriesInfo();

  /**
   * Synchronized so positions and values always have the same length; index i is the same point in
   * both.
   */
  public synchronized void addPoint(double pos, double value)
  {
    positions.addElement(new Double(pos));
    values.addElement(new Double(value));
  }

  /**
   * An index outside 0..size()-1 throws ArrayIndexOutOfBoundsException.
   */
  public synchronized Double getPos(int i)
  {
    return (Double) positions.elementAt(i);
  }

  public synchronized Double getValue(int i)
  {
    return (Double) values.elementAt(i);
  }

  public synchronized int size()
  {
    return positions.size();
  }

  public SeriesInfo getSeriesInfo()
  {
    return info;
  }

  /**
   * Null until the series info gets a name.
   */
  public String getName()
  {
    return info.getName();
  }
}
