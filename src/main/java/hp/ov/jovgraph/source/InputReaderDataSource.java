package hp.ov.jovgraph.source;

import hp.ov.jovgraph.series.DataSeries;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A data source whose thread sets the source up, then reads its input a line at a time through a
 * DataSourceReader and hands each line to msgReceived; it waits while paused. A data line holds
 * one value for each series, in the order the series were added, split by the reader's delimiter.
 */
public abstract class InputReaderDataSource extends Thread
{
  protected SourceManager sourceMgr;
  protected int num;
  protected Object info;
  protected DataSourceReader reader;
  protected boolean paused;
  protected boolean stopped;
  protected String description;
  protected Vector series = new Vector();

  public InputReaderDataSource(SourceManager sourceMgr, int num, Object info)
  {
    this.sourceMgr = sourceMgr;
    this.num = num;
    this.info = info;
    // A daemon thread, so a running source does not keep the JVM alive.
    setDaemon(true);
    // The source registers itself while it is being built, so the manager knows it before start()
    // and before setupSource().
    sourceMgr.addSource(this);
  }

  /** Connects the input and sets reader; false when the source cannot run. */
  protected abstract boolean setupSource();

  protected abstract void handleReadException(IOException e);

  public void run()
  {
    if (!setupSource())
      return;
    try
    {
      String line;
      // stopped is checked before each read. A readLine already blocked returns only when
      // stopSource closes the reader.
      while (!stopped && (line = reader.readLine()) != null)
      {
        // A line already read waits out a pause and is handed over after resume, unless the source
        // is stopped meanwhile.
        synchronized (this)
        {
          // Loops because wait() can return without notify. stopSource's notifyAll also ends the
          // wait.
          while (paused && !stopped)
            wait();
        }
        if (!stopped)
          msgReceived(line);
      }
    }
    catch (IOException e)
    {
      // After stopSource, the IOException from the closed input is expected and not reported.
      if (!stopped)
        handleReadException(e);
    }
    catch (InterruptedException e)
    {
    }
  }

  /** Adds one point to each series from a data line; a field that is not a number is skipped. */
  protected void msgReceived(String msg)
  {
    // StringTokenizer drops empty fields. "1;;3" gives 1 to series 0 and 3 to series 1.
    StringTokenizer st = new StringTokenizer(msg, String.valueOf(reader.getDelimiter()));
    // Fields beyond the last series are ignored. Series beyond the last field get no point.
    for (int i = 0; i < series.size() && st.hasMoreTokens(); i++)
    {
      String field = st.nextToken().trim();
      try
      {
        DataSeries s = (DataSeries) series.elementAt(i);
        double value = Double.parseDouble(field);
        // Positions count 0, 1, 2 per series. A skipped field adds no point, so that series' count
        // does not advance.
        s.addPoint(s.size() == 0 ? 0 : s.getPos(s.size() - 1).doubleValue() + 1, value);
      }
      catch (NumberFormatException e)
      {
      }
    }
  }

  public synchronized void pauseSource()
  {
    paused = true;
  }

  public synchronized void resumeSource()
  {
    paused = false;
    notifyAll();
  }

  /** Ends the source's thread and closes its input. */
  public void stopSource()
  {
    synchronized (this)
    {
      // notifyAll wakes a paused thread so it can see stopped and end.
      stopped = true;
      notifyAll();
    }
    try
    {
      // reader is null until setupSource has set it.
      if (reader != null)
        reader.close();
    }
    catch (IOException e)
    {
    }
  }

  /**
   * The order of adding is the order of fields in a data line.
   */
  public Object addSeries(DataSeries s, String name)
  {
    s.getSeriesInfo().setName(name);
    series.addElement(s);
    return s;
  }

  /**
   * This is the live Vector, not a copy.
   */
  public Vector getSeriesList()
  {
    return series;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  protected void fireEvent(DataSourceEvent e)
  {
    sourceMgr.dataSourceEvent(e);
  }
}
