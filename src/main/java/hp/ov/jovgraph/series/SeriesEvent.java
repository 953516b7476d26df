package hp.ov.jovgraph.series;

import java.util.EventObject;

/**
 * A change of a data series.
 */
public class SeriesEvent extends EventObject
{
  public SeriesEvent(DataSeries source)
  {
    // getSource() gives back the DataSeries that changed.
    super(source);
  }
}
