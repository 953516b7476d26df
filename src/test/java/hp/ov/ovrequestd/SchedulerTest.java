/*
 * Checks the daemon's start-up and its exit codes. A started Daemon must log its start, write
 * network.properties with the loopback host and a nonzero port, keep the settings lock file,
 * answer a known query class and refuse an unknown one. A second daemon on the same root must exit
 * 2 while the first keeps running. A root without settings and an unknown time zone must end the
 * process with 1 and 7.
 */
package hp.ov.ovrequestd;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;

public class SchedulerTest
{
  @Test
  public void startsAndAnswersAQuery() throws Exception
  {
    try (Daemon d = new Daemon())
    {
      assertTrue(d.log().contains("Scheduler         START"));
      String net = Files.readString(d.root.resolve("config/network.properties"));
      assertTrue(net, net.contains("host: 127.0.0.1") && net.matches("(?s).*port: [1-9][0-9]*\n.*"));
      assertTrue(Files.exists(d.root.resolve("config/ovrequestd.properties.lock")));

      // Only the answer's header, the current year and a trailing exit code of 0 are checked; the
      // argument x is just sent.
      String answer = d.query("hp.ov.ovrequestd.server.GetSchedulerTime", "x");
      assertTrue(answer, answer.startsWith("hp.ov.ovrequestd.server.GetSchedulerTime|1.0|"));
      assertTrue(answer, answer.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
      assertTrue(answer, answer.endsWith("|0"));

      assertEquals("refused", d.query("no.such.Query"));

      Process second = d.start();
      assertEquals(2, second.waitFor());
      assertTrue(d.process.isAlive());
    }
  }

  @Test
  public void rootWithoutSettingsExitsOne() throws Exception
  {
    String[] r = Daemon.run("hp.ov.ovrequestd.main.Scheduler", "-d", Files.createTempDirectory("empty").toString());
    assertEquals(r[2], "1", r[0]);
  }

  @Test(timeout = 60000)
  public void unknownTimeZoneExitsSeven() throws Exception
  {
    String[] r = Daemon.run("hp.ov.ovrequestd.main.Scheduler", "-d", Daemon.freshRoot().toString(), "-t", "Nowhere/Zone");
    assertEquals(r[2], "7", r[0]);
    assertTrue(r[2], r[2].contains("Unable to determine timezone."));
  }
}
