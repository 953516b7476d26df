package hp.ov.jovgraph.source;

import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.util.ConfigManager;

import java.util.Vector;

/**
 * Keeps the grapher's data sources and their series, and takes the sources' messages.
 */
public class SourceManager
{
  public ConfigManager configMgr;
  protected Vector sources = new Vector();

  public SourceManager(ConfigManager configMgr)
  {
    this.configMgr = configMgr;
  }

  /**
   * Package-private; each InputReaderDataSource calls it from its constructor.
   */
  void addSource(InputReaderDataSource source)
  {
    sources.addElement(source);
  }

  /** The series of that name among all sources, or null. */
  public DataSeries getSeriesByName(String name)
  {
    // Returns the first match, in the order sources were added and then series. A null name throws
    // NullPointerException.
    for (int i = 0; i < sources.size(); i++)
    {
      Vector series = ((InputReaderDataSource) sources.elementAt(i)).getSeriesList();
      for (int j = 0; j < series.size(); j++)
        if (name.equals(((DataSeries) series.elementAt(j)).getName()))
          return (DataSeries) series.elementAt(j);
    }
    return null;
  }

  /** A source's message; the grapher shows it. */
  public void dataSourceEvent(DataSourceEvent e)
  {
  }
}
