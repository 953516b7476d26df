/*
 * Unit tests for TimeUtil.Interval parsing and EventMulticaster delivery order. The nested Probe
 * types let the multicaster find its listener and event by a base name.
 */
package hp.ov.jovgraph.util;

import static org.junit.Assert.*;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

import org.junit.Test;

public class GrapherUtilTest
{
  public interface ProbeListener extends EventListener { void probeEvent(ProbeEvent e); }
  public static class ProbeEvent extends EventObject { public ProbeEvent(Object s) { super(s); } }

  @Test
  public void intervalsParseIntoSeconds() throws Exception
  {
    assertEquals(300, new TimeUtil.Interval("5m").secs());
    // "1h30m" sums to 3600 + 30 × 60 = 5400. A bare number counts as seconds.
    assertEquals(5400, new TimeUtil.Interval("1h30m").secs());
    assertEquals(45, new TimeUtil.Interval("45").secs());
    // An empty string, a unit with no number before it, and an unknown unit letter must each throw
    // ParseException.
    for (String bad : new String[] { "", "m", "5x" })
    {
      try
      {
        new TimeUtil.Interval(bad);
        fail(bad);
      }
      catch (ParseException expected)
      {
      }
    }
  }

  @Test
  public void multicasterCallsListenersInTheOrderAdded() throws Exception
  {
    // The base name ends in "$Probe", so Class.forName loads the nested
    // GrapherUtilTest$ProbeListener and GrapherUtilTest$ProbeEvent.
    EventMulticaster mc = new EventMulticaster(GrapherUtilTest.class.getName() + "$Probe");
    mc.setMethod("probeEvent");
    List<String> calls = new ArrayList<>();
    ProbeListener a = e -> calls.add("a"), b = e -> calls.add("b");
    mc.addListener(b);
    mc.addListener(a);
    mc.fireEvent(new ProbeEvent(this));
    mc.removeListener(b);
    mc.fireEvent(new ProbeEvent(this));
    // b was added first, so the first fire gives "b" then "a". After b is removed, only "a" is
    // called.
    assertEquals(List.of("b", "a", "a"), calls);
  }
}
