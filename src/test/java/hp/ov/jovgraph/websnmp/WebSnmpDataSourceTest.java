/*
 * Tests WebSnmpDataSource against ovwebsnmpsrv.DataServer running in a thread of this JVM, through
 * a SourceManager that records each DataSourceEvent as text. The tests cover a full session with a
 * polling toggle, a pause and an inactivity close, then a refused connection, and then control and
 * data lines fed by hand with no reader thread running.
 */
package hp.ov.jovgraph.websnmp;

import static org.junit.Assert.*;

import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.source.DataSourceEvent;
import hp.ov.jovgraph.source.SourceManager;
import hp.ov.jovgraph.util.ConfigManager;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** The SNMP data source through the framework as the grapher joins it, against the data server stand-in. */
public class WebSnmpDataSourceTest
{
  /**
   * The source's thread appends events while the test thread reads them, so the list must allow
   * concurrent access.
   */
  final List<String> events = new CopyOnWriteArrayList<>();
  ConfigManager config;

  /**
   * Builds source 1 with a ';' delimiter. The constructor registers the source with the manager,
   * whose override captures every message.
   */
  WebSnmpDataSource source(int port) throws Exception
  {
    config = new ConfigManager();
    config.put("source.host", 1, "127.0.0.1");
    config.put("source.port", 1, String.valueOf(port));
    config.put("source.type", 1, "delimited");
    config.put("source.delim", 1, ";");
    SourceManager manager = new SourceManager(config) {
      public void dataSourceEvent(DataSourceEvent e) { events.add(e.toString()); }
    };
    return new WebSnmpDataSource(manager, 1, config);
  }

  static int freePort() throws Exception
  {
    // Binding port 0 yields a free port. The socket closes on return, so nothing listens there
    // unless a server binds it later.
    try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
  }

  static List<Double> values(DataSeries s)
  {
    List<Double> v = new Vector<>();
    for (int i = 0; i < s.size(); i++) v.add(s.getValue(i));
    return v;
  }

  @Test
  public void readsBothSeriesPausesAndSetsPolling() throws Exception
  {
    Path data = Files.createTempFile("series", ".txt");
    Files.writeString(data, "in;out\n1;10\n2;20\n3;30\n4;40\n5;50\n");
    int port = freePort();
    Thread server = new Thread(() -> { try { ovwebsnmpsrv.DataServer.main(new String[] { String.valueOf(port), data.toString(), "1s" }); } catch (Exception e) { } });
    server.setDaemon(true);
    server.start();
    // Gives the server time to listen before the source connects.
    Thread.sleep(500);

    WebSnmpDataSource source = source(port);
    source.start();
    // Waits up to 5 s, in 100 ms steps, for the polling tab, both series and a first point.
    for (int i = 0; i < 50 && (source.pollingTab == null || source.getSeriesList().size() < 2
        || ((DataSeries) source.getSeriesList().get(0)).size() < 1); i++) Thread.sleep(100);
    assertEquals("INFO Reading from ovwebsnmpsrv: 127.0.0.1 " + port, events.get(0));
    // The source publishes its tab in the config under "@addControlTab@", the key GrapherExample
    // also polls.
    assertSame(source.pollingTab, config.get("@addControlTab@").value());

    // Polling off through the tab's Apply: the server answers with its new status.
    source.pollingTab.pollingActive.setState(false);
    source.pollingTab.apply(null);
    // Waits up to 3 s for the source to take in the server's new polling status.
    for (int i = 0; i < 30 && source.pollingActive; i++) Thread.sleep(100);
    assertFalse(source.pollingActive);
    assertFalse(source.pollingTab.pollingActive.getState());
    // Polling goes back on so that the remaining rows arrive.
    source.pollingTab.pollingActive.setState(true);
    source.pollingTab.apply(null);

    // A pause longer than the interval leaves a gap point in each series.
    source.pauseSource();
    Thread.sleep(2200);
    source.resumeSource();
    // The source is expected to end by itself within 15 s, with its last event reporting the
    // inactivity close.
    source.join(15000);
    assertFalse(source.isAlive());
    assertTrue(events.toString(), events.get(events.size() - 1).contains("closed due to inactivity"));

    DataSeries in = (DataSeries) source.getSeriesList().get(0), out = (DataSeries) source.getSeriesList().get(1);
    assertEquals("in", in.getName());
    // Only positive values are compared, so any gap points in out must be non-positive.
    assertEquals(List.of(10.0, 20.0, 30.0, 40.0, 50.0), values(out).stream().filter(v -> v > 0).toList());
    assertTrue(values(in).contains(-9999.123456789));
    // Five data points plus the single gap value asserted above.
    assertEquals(6, in.size());
  }

  @Test
  public void unreachableServerGivesAConnectionError() throws Exception
  {
    WebSnmpDataSource source = source(freePort());
    source.start();
    source.join(5000);
    // A refused connection must give exactly one event, the error, and nothing else.
    assertEquals(1, events.size());
    assertTrue(events.get(0), events.get(0).startsWith("ERROR An error occured while connecting to the server 127.0.0.1"));
  }

  @Test
  public void controlLinesMakeSeriesAndDataLinesMakePoints() throws Exception
  {
    ServerSocket quiet = new ServerSocket(0);
    WebSnmpDataSource source = source(quiet.getLocalPort());
    // setupSource runs on the test thread, so no read loop is started. The listening socket is
    // then closed, and lines go to msgReceived directly.
    assertTrue(source.setupSource());
    quiet.close();
    source.msgReceived("+++ LINE:1:0:cpu");
    source.msgReceived("+++ LINE:1:2.5:mem");
    source.msgReceived("7;8");
    // Expected to store the interval text "5m" without creating a polling tab, as the last two
    // asserts check.
    source.msgReceived("+++ GETPOLLING:false:false:5m");
    // "x" is not a number, so mem keeps one point while cpu gains 9 at position 1.0, one past its
    // first point at 0.
    source.msgReceived("9;x");
    DataSeries cpu = (DataSeries) source.getSeriesList().get(0), mem = (DataSeries) source.getSeriesList().get(1);
    assertEquals(List.of(7.0, 9.0), values(cpu));
    assertEquals(List.of(8.0), values(mem));
    assertEquals(2.5, mem.getSeriesInfo().getDefaultMultiplier(), 0);
    assertEquals(1.0, cpu.getPos(1), 0);
    assertEquals("5m", source.pollingInterval);
    assertNull(source.pollingTab);
  }
}
