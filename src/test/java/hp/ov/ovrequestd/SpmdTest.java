/*
 * Runs the daemon with -s and OVSPMD_CONTROL set to a path in a temporary folder, then writes
 * pause, resume and stop lines to that path. After each command the test polls the log or the
 * error output for the expected text. stop must end the process with status 0 and remove
 * network.properties and the settings lock, and a restart on the same root must come up again.
 * Without the control variable, an -s run must exit 9.
 */
package hp.ov.ovrequestd;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.Test;

/** The daemon under the process manager's stand-in: pause for backup, resume, stop. */
public class SpmdTest
{
  static void send(Path fifo, String line) throws Exception
  {
    // Files.writeString truncates and rewrites the path, so each command replaces the previous one
    // rather than being appended.
    Files.writeString(fifo, line + "\n");
  }

  static void waitFor(Path file, String text) throws Exception
  {
    // Up to 700 polls 100 ms apart, about 70 seconds, enough for a step that waits for the next
    // minute; on failure the assertion shows the file's content.
    for (int i = 0; i < 700 && !Files.readString(file).contains(text); i++) Thread.sleep(100);
    assertTrue(Files.readString(file), Files.readString(file).contains(text));
  }

  @Test
  public void pauseResumeAndStop() throws Exception
  {
    Path fifo = Files.createTempDirectory("spmd").resolve("control");
    try (Daemon d = new Daemon(Map.of("OVSPMD_CONTROL", fifo.toString()), "-s", "x"))
    {
      Path err = d.root.resolve("daemon.err"), log = d.root.resolve("log/ovrequestd.log");
      send(fifo, "pause");
      waitFor(log, "Scheduler         PAUSING_FOR_BACKUP 1");
      // Acknowledged when the service manager next wakes, at the latest at the minute.
      waitFor(err, "acknowledgePauseRequest true");
      send(fifo, "resume");
      waitFor(log, "ServiceManager    RESUMING_AFTER_BACKUP");
      send(fifo, "stop");
      assertEquals(0, d.process.waitFor());
      assertTrue(Files.readString(log).endsWith("Scheduler         STOP\n"));
      assertFalse(Files.exists(d.root.resolve("config/network.properties")));
      assertFalse(Files.exists(d.root.resolve("config/ovrequestd.properties.lock")));

      // Assigning the new process to d.process lets close kill it; the log must now hold
      // QUERY_INTERFACE_AVAILABLE twice, and split with -1 then gives three parts.
      d.process = d.start("-s", "x");
      for (int i = 0; i < 300 && d.log().split("QUERY_INTERFACE_AVAILABLE", -1).length < 3; i++) Thread.sleep(100);
      assertTrue(d.process.isAlive());
    }
  }

  @Test
  public void withoutTheProcessManagerItExitsNine() throws Exception
  {
    String[] r = Daemon.run("hp.ov.ovrequestd.main.Scheduler", "-d", Daemon.freshRoot().toString(), "-s", "x");
    assertEquals("9", r[0]);
    assertTrue(r[2], r[2].contains("Couldn't connect to ovspmd."));
  }
}
