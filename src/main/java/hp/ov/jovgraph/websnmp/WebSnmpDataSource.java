package hp.ov.jovgraph.websnmp;

import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.series.SeriesEvent;
import hp.ov.jovgraph.series.SeriesInfo;
import hp.ov.jovgraph.series.SeriesListener;
import hp.ov.jovgraph.source.DataSourceEvent;
import hp.ov.jovgraph.source.DataSourceReader;
import hp.ov.jovgraph.source.InputReaderDataSource;
import hp.ov.jovgraph.source.SourceManager;
import hp.ov.jovgraph.util.ConfigManager;
import hp.ov.jovgraph.util.EventMulticaster;
import hp.ov.jovgraph.util.TimeUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Data source that reads series data over a socket and sends text commands back on the same
 * connection. Lines that begin with "+++ " are control messages and are turned into WebSnmpEvents.
 */
public final class WebSnmpDataSource extends InputReaderDataSource implements WebSnmpListener, SeriesListener {
  protected EventMulticaster eventMC;
  protected DataOutputStream serverStream;  // Used for sending messages to the server
  protected PollingControlTab pollingTab;
  boolean pollingEnabled;  // true if data server has polling turned on at all
  boolean pollingActive;  // When pollingEnabled=true, this is true if the poller is actually polling
  String pollingInterval;
  protected long pauseTime;


  public WebSnmpDataSource(SourceManager srcMgr, int srcNum, Object info) {
    super(srcMgr, srcNum, info);
    try {
      // If the multicaster cannot be created, eventMC stays null and every later add, remove or
      // fire call on it will fail.
      eventMC = new EventMulticaster("hp.ov.jovgraph.websnmp.WebSnmp");
      eventMC.setMethod("webSnmpEvent");
    } catch (Exception e) {
      e.printStackTrace();
    }
    addWebSnmpListener(this);
    pollingEnabled = false;
    // Starts as active so the checkbox is checked until the server's first polling report arrives.
    pollingActive = true;
    pollingInterval = "";
  }
  

  protected boolean setupSource() {
    ConfigManager configMgr = (ConfigManager)info;
    String host =
      configMgr.get("source.host", num).stringVal();
    int port = configMgr.get("source.port", num).intVal();
    try {
      // When running as an applet, the host is replaced by the codebase host. Any failure while
      // looking it up leaves the text "(unknown host)", and that name will not resolve when
      // connecting.
      if (configMgr.get("!applet!").value() != null) {
        // If we are running as an applet, then we must be connecting to
        // the server on which applet was loaded.  So, get the name of the
        // base codebase URL.
        host = ((URL)configMgr.get("!codeBase!").value()).getHost();
      }
    } catch (Exception ee) {
      host = "(unknown host)";
    }
    String sourceType =
      configMgr.get("source.type", num).stringVal();
    String delim = configMgr.get("source.delim", num).stringVal();
    if ( (delim == null) || (delim.length() == 0) ) {
      delim = ",";  // Default = COMMA_DELIM
    } else {
      // Only "\t" is turned into a tab. A delimiter of just "\" throws
      // StringIndexOutOfBoundsException, and any other escape keeps its backslash as the
      // delimiter.
      if (delim.charAt(0) == '\\') {
        switch (delim.charAt(1)) {
          case 't':
            delim = "\t";
            break;
        }
      }
    }
    char delimChar = delim.charAt(0);

    InputStream s = null;
    OutputStream dataStream = null;
    try {
      Socket sock = new Socket(InetAddress.getByName(host), port);
      s = sock.getInputStream();
      dataStream = sock.getOutputStream();
    } catch (Exception e) {
      fireEvent(new DataSourceEvent(this,
                                    DataSourceEvent.ERROR,
                                    ("An error occured while connecting to the server " +
                                     host + "\n" + e + "\n\n")));
      return false;
    }

    if ( (s == null) || (dataStream == null) ) {
      fireEvent(new DataSourceEvent(this,
                                    DataSourceEvent.ERROR,
                                    "ERROR: Unable to connect to server!"));
      return false;
    }
    serverStream = new DataOutputStream(dataStream);
    // INIT is sent before the reader exists, so any reply is buffered on the socket until reading
    // begins.
    sendMsg("INIT");

    // Setting the name can throw under a SecurityManager; the name is then left as it was.
    try {
      setName("NNM SNMP Data");
    } catch (SecurityException se) {
      // Disregard for Java applets and SecurityManagers
    }
    setDescription("Provides SNMP data to be graphed via ovwebsnmpsrv process on the management station:\n" +
                       "Address: " + host + "\n" + "   Port: " + port);
    fireEvent(new DataSourceEvent(this,
                                  DataSourceEvent.INFO,
                                  "Reading from ovwebsnmpsrv: " + host + " " + port));

    reader = DataSourceReader.getInstance(sourceType, delimChar,
                                          new InputStreamReader(s));
    // A null reader, meaning an unknown sourceType, counts as a failed setup, and the socket is
    // closed.
    if (reader == null) {
      try { s.close(); } catch (Exception e) { }
    }
    return (reader != null);  // If this is true, then we succeeded
  }
  

  /**
   * Tells the server to stop sending, then wakes any threads that are waiting on this source.
   */
  public synchronized void pauseSource() {
    if (!paused) {
      sendMsg("PAUSE");
      paused = true;
      pauseTime = System.currentTimeMillis();
      this.notifyAll();
    }
  }


  public synchronized void resumeSource() {
    // If we were paused for longer than the polling interval, add a gap
    //   marker point to every series so that the pause shows up as a
    //   break in the data.
    if (paused) {
      try {
        // Elapsed time is counted in whole seconds. With a 60 s interval, a 61.5 s pause gives 61
        // > 60 and adds the gap point, while a 60.9 s pause gives 60 and does not.
        long timeDiff = System.currentTimeMillis() - pauseTime;
        TimeUtil.Interval intervalObj = new TimeUtil.Interval(pollingInterval);
        if ((timeDiff / 1000) > intervalObj.secs()) {
          Vector series = getSeriesList();
          for (int i=0; i<series.size(); i++) {
            DataSeries dSeries = (DataSeries)series.elementAt(i);
            // The marker goes one unit past the last position and carries the value
            // -9999.123456789. An empty series has no last position and gets none.
            if (dSeries.size() == 0) continue;
            dSeries.addPoint(dSeries.getPos(dSeries.size()-1).doubleValue()+1,
                             -9999.123456789);
          }
        }
      } catch (RuntimeException e) {
      } catch (ParseException pe) {
      }
      // Now we can tell the server to pick back up.
      sendMsg("RESUME");
      paused = false;
      this.notifyAll();
    }
  }


  /**
   * A read error during a pause is treated as expected and is not reported.
   */
  protected void handleReadException(IOException e) {
    if (paused) {
      return;
    }
    fireEvent(new DataSourceEvent(this,
                                  DataSourceEvent.ERROR,
                                  ("WARNING: Connection to data server was lost\n" +
                                   "The following exception occurred:\n" + e + "\n\n")));
  }


  protected void msgReceived(String msg) {
    // Anything else is handed to the normal data parser.
    if (!msg.startsWith("+++ ")) {  // Then it is NOT a config msg
      super.msgReceived(msg);
      return;
    }

    String newStr = msg.substring(4);
    StringTokenizer st = new StringTokenizer(newStr, ":");
    // No token count is checked, so a short message throws ArrayIndexOutOfBoundsException. ":" is
    // the separator, so an interval that contains ":" would be split apart.
    String[] tokens = new String[st.countTokens()];
    for (int i=0; i<tokens.length; i++) {
      tokens[i] = st.nextToken();
    }
    if (tokens[0].equals("GETPOLLING")) {
      Vector vect = new Vector();
      // new Boolean(String) is true only for "true", ignoring case. Any other text gives false.
      vect.addElement(new Boolean(tokens[1]));
      vect.addElement(new Boolean(tokens[2]));
      vect.addElement(tokens[3]);
      fireEvent(new WebSnmpEvent(this, WebSnmpEvent.POLLINGSTATUS, vect));
    } else if (tokens[0].equals("LINE")) {
      try {
        Vector vect = new Vector();
        vect.addElement(new Integer(tokens[1]));   // Chart
        vect.addElement(new Double(tokens[2]));    // Min value
        vect.addElement(tokens[3]);                // Title
        fireEvent(new WebSnmpEvent(this, WebSnmpEvent.NEWLINE, vect));
      } catch (NumberFormatException e) {
        // (unable to use graph whose min value is not known)
      }   
    } else if (tokens[0].equals("TIMEOUT")) {
      fireEvent(new WebSnmpEvent(this, WebSnmpEvent.TIMEOUT, null));      
    }
  }


  /**
   * Package-private so that PollingControlTab can send its commands. Commands are
   * newline-terminated, and writeBytes keeps only the low byte of each char.
   */
  void sendMsg(String msg) {
    try {
      serverStream.writeBytes(msg + "\n");
    } catch (IOException e) {
      fireEvent(new DataSourceEvent(this,
                                    DataSourceEvent.ERROR,
                                    ("An error occurred in communicating with the server:\n" +
                                     e.toString() + "\n\n")));
    }
  }


  /**
   * Once polling is enabled, creates the polling control tab and hands it
   * to 'configMgr' so that it can be displayed in the control panel.
   */
  void showPollingTab() {
    // The tab is created once and only after the server reports that polling is enabled. It is
    // never removed later, even if polling is switched off.
    if (!pollingEnabled) {
      return;
    }
    if (pollingTab == null) {
      pollingTab = new PollingControlTab(this);
      sourceMgr.configMgr.put("@addControlTab@", pollingTab);
    }
  }


  public final void addWebSnmpListener(WebSnmpListener l) {
    eventMC.addListener(l);
  }
  

  public final void removeWebSnmpListener(WebSnmpListener l) {
    eventMC.removeListener(l);
  }
  

  protected final void fireEvent(WebSnmpEvent e) {
    try {
      eventMC.fireEvent(e);
    } catch (Exception ee) {
      ee.printStackTrace();
    }
  }


  public void webSnmpEvent(WebSnmpEvent e) {
    if (e.type() == WebSnmpEvent.POLLINGSTATUS) {
      Vector tokens = (Vector)e.data();
      boolean wasEnabled = pollingEnabled;
      pollingEnabled = ((Boolean)tokens.elementAt(0)).booleanValue();
      pollingActive = ((Boolean)tokens.elementAt(1)).booleanValue();
      pollingInterval = (String)tokens.elementAt(2);
      // Adds a gap marker only when polling changes from enabled to disabled, so the plotted line
      // breaks there.
      if ( (wasEnabled == true) && (pollingEnabled == false) ) {
        // Then we must add return item to break line.
        try {
          Vector series = getSeriesList();
          for (int i=0; i<series.size(); i++) {
            DataSeries dSeries = (DataSeries)series.elementAt(i);
            if (dSeries.size() == 0) continue;
            dSeries.addPoint(dSeries.getPos(dSeries.size()-1).doubleValue()+1,
                             -9999.123456789);
          }
        } catch (RuntimeException ee) {
        }
      }
      if (pollingEnabled) {
        showPollingTab();
      }
    } else if (e.type() == WebSnmpEvent.NEWLINE) {
      Vector tokens = (Vector)e.data();
      double minValue = ((Number)tokens.elementAt(1)).doubleValue();
      String fieldTitle = (String)tokens.elementAt(2);
      // The series is looked up by title across all sources, so a title that already exists reuses
      // that series instead of adding a new one.
      DataSeries s = sourceMgr.getSeriesByName(fieldTitle);
      if (s == null) {  // This is a new series, so add it.
        s = (DataSeries)addSeries(new DataSeries(), fieldTitle);
      }
      SeriesInfo sInfo = s.getSeriesInfo();
      // A minimum of 0 leaves the default multiplier unchanged.
      if ( (sInfo != null) && (minValue != 0) ) {
        sInfo.setDefaultMultiplier(minValue);
      }
    } else if (e.type() == WebSnmpEvent.TIMEOUT) {
      fireEvent(new DataSourceEvent( this,
                  DataSourceEvent.INFO,
            "The connection to the server was closed due to inactivity.  No new data will be received\n" ));
      // After a server timeout the source stops for good, with no reconnect.
      stopSource();
    }
  }
  
  
  public void seriesEvent(SeriesEvent e) {
  }
}
