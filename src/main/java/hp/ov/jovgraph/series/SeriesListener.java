/*
 * Listener interface through which a SeriesEvent about a changed series is delivered.
 */
package hp.ov.jovgraph.series;

import java.util.EventListener;

public interface SeriesListener extends EventListener
{
  public void seriesEvent(SeriesEvent e);
}
