/*
 * Tests the request commands end to end. Each client runs as a separate JVM against a live
 * Daemon's root, and results are checked through exit codes, printed lists and the request files
 * under requests. Templates are written to a temporary base folder and passed with -b. The last
 * test calls TimeUtils directly in this JVM to check next-due times.
 */
package hp.ov.ovrequestd;

import static org.junit.Assert.*;

import hp.ov.ovrequestd.utils.TimeEntry;
import hp.ov.ovrequestd.utils.TimeUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.Test;

/** The request jobs, through the real clients and the real daemon. */
public class RequestJobsTest
{
  static final String CMD = "hp.ov.ovrequestd.commands.";

  static Path template(Path base, String name, String body) throws Exception
  {
    Path t = Files.createDirectories(base.resolve(name));
    Files.writeString(t.resolve("request.properties"), body);
    // The same body is written under both names, so every template given to RequestCreate here has
    // both files.
    Files.writeString(t.resolve(".request.properties.UTF8"), body);
    return t;
  }

  String[] client(Daemon d, String command, String... args) throws Exception
  {
    // Puts the command's full class name, then -d and the daemon's root, ahead of the caller's
    // arguments; for RequestList with status, the array is class, -d, root, status.
    String[] all = new String[args.length + 3];
    all[0] = CMD + command;
    all[1] = "-d";
    all[2] = d.root.toString();
    System.arraycopy(args, 0, all, 3, args.length);
    return Daemon.run(all);
  }

  @Test
  public void createListStatusAndDelete() throws Exception
  {
    try (Daemon d = new Daemon())
    {
      Path base = Files.createTempDirectory("templates");
      template(base, "T1", "schedule: 0 3 * * *\ncommand: date\nstatus: ACTIVE\n");
      String b = base.toString();
      assertEquals("0", client(d, "RequestCreate", "-b", b, "-r", "T1")[0]);
      assertEquals("0", client(d, "RequestCreate", "-b", b, "-r", "T1", "-g", "grp")[0]);

      String[] list = client(d, "RequestList", "status", "command", "next_time_due");
      assertEquals(list[2], "0", list[0]);
      // Expected next run of the daily 03:00 schedule, in epoch seconds, taken from one minute
      // ahead. At 10:00, today's 03:00 has passed, so 86400 is added to give tomorrow's 03:00; at
      // 01:00 it stays today's.
      long due = LocalDateTime.now().plusMinutes(1).withHour(3).withMinute(0).withSecond(0).withNano(0)
          .atZone(ZoneId.systemDefault()).toEpochSecond();
      if (due * 1000 < System.currentTimeMillis()) due += 86400;
      // Each line holds the name, two spaces, then each value followed by a space; here ACTIVE
      // appears twice, followed by the command and the due time.
      assertTrue(list[1], list[1].contains("T1  ACTIVE ACTIVE date " + due + " \n"));
      assertTrue(list[1], list[1].contains("grp/T1  ACTIVE ACTIVE date " + due + " \n"));

      assertEquals("0", client(d, "RequestStatus", "-r", "T1", "-s", "SUSPENDED")[0]);
      // With -g only the group's requests are listed, without the group prefix, and the suspended
      // top-level T1 leaves grp/T1 ACTIVE.
      assertTrue(client(d, "RequestList", "-g", "grp", "status")[1].equals("T1  ACTIVE ACTIVE \n"));
      assertTrue(client(d, "RequestList", "status")[1].contains("T1  SUSPENDED SUSPENDED \n"));

      // Again without -f is refused; with -f true it takes a second reference.
      assertEquals("26", client(d, "RequestCreate", "-b", b, "-r", "T1")[0]);
      assertEquals("0", client(d, "RequestCreate", "-b", b, "-r", "T1", "-f", "true")[0]);
      // ref_count follows the references: two after the forced create, one after the first delete,
      // and the folder is gone after the second.
      Path props = d.root.resolve("requests/T1/request.properties");
      assertTrue(Files.readString(props).contains("ref_count: 2"));
      assertEquals("0", client(d, "RequestDelete", "-r", "T1")[0]);
      assertTrue(Files.readString(props).contains("ref_count: 1"));
      assertEquals("0", client(d, "RequestDelete", "-r", "T1")[0]);
      assertFalse(Files.exists(props.getParent()));
      assertEquals("0", client(d, "RequestDelete", "-r", "T1", "-g", "grp")[0]);
      // The list is empty once every request, top-level and grouped, has been deleted.
      assertEquals("", client(d, "RequestList")[1]);

      // Without -b the create exits 3, and a template with no folder exits 20; the daemon must
      // have written nothing to its error stream throughout.
      assertEquals("3", client(d, "RequestCreate", "-r", "T1")[0]);
      assertEquals("20", client(d, "RequestCreate", "-b", b, "-r", "NONE")[0]);
      assertEquals("", Files.readString(d.root.resolve("daemon.err")));
    }
  }

  @Test
  public void failedCreateInAGroupUndoesItsOwnRequests() throws Exception
  {
    try (Daemon d = new Daemon())
    {
      Path base = Files.createTempDirectory("templates");
      template(base, "A", "schedule: 0 3 * * *\ncommand: date\n");
      // The group create names a valid template A and a missing one; the run must exit 20 and
      // leave no A behind in the group.
      String[] r = client(d, "RequestCreate", "-b", base.toString(), "-g", "grp", "-r", "A", "-r", "NONE");
      assertEquals(r[2], "20", r[0]);
      assertFalse(Files.exists(d.root.resolve("requests/grp/A/request.properties")));
    }
  }

  @Test
  public void scheduledRunGoesThroughOvcwdAndBuiltins() throws Exception
  {
    try (Daemon d = new Daemon())
    {
      // Requests are written straight into the root. R runs every minute, echoes, prints OV_JRE,
      // copies a file within its folder and sleeps longer than its 1-second hung_process_timeout.
      Path req = Files.createDirectories(d.root.resolve("requests/R"));
      Files.writeString(req.resolve("a.txt"), "copied\n");
      Files.writeString(req.resolve("request.properties"),
          "schedule: * * * * *\n"
          + "command: echo hello; echo $OV_JRE; cp ${OV_REQROOT}/R/a.txt ${OV_REQROOT}/R/b.txt; sleep 10\n"
          + "hung_process_timeout: 1\nstatus: ACTIVE\n");
      // S holds two references and runs for 300 seconds, yet a single forced delete below must
      // remove it while it runs.
      Path stuck = Files.createDirectories(d.root.resolve("requests/S"));
      Files.writeString(stuck.resolve("request.properties"),
          "schedule: * * * * *\ncommand: sleep 300\novcwd_timeout: 2\nref_count: 2\nstatus: ACTIVE\n");
      // The request runs at the next minute; while it runs it is listed as LOCK.
      Path copy = req.resolve("b.txt"), pid = req.resolve(".ovcwd.pid");
      // Up to 1300 polls 100 ms apart, about 130 seconds, since the first run only starts at the
      // next minute boundary.
      for (int i = 0; i < 1300 && !Files.exists(copy); i++) Thread.sleep(100);
      String[] list = client(d, "RequestList", "next_time_due");
      // The due column must be a ten-digit number of seconds.
      assertTrue(list[1], list[1].matches("(?s).*R  LOCK [0-9]{10} \n.*"));

      // Deleting a running request with -f stops its process and removes it.
      long ovcwd = Long.parseLong(Files.readString(stuck.resolve(".ovcwd.pid")).replaceAll("[^0-9]", ""));
      // The pid read above is kept because the forced delete removes the folder along with its pid
      // file; the process and the folder must both vanish within about 5 seconds while the daemon
      // keeps running.
      assertEquals("0", client(d, "RequestDelete", "-r", "S", "-f", "true")[0]);
      for (int i = 0; i < 50 && (ProcessHandle.of(ovcwd).isPresent() || Files.exists(stuck)); i++) Thread.sleep(100);
      assertFalse(ProcessHandle.of(ovcwd).isPresent());
      assertFalse(Files.exists(stuck));
      assertTrue(d.process.isAlive());
      while (Files.exists(pid)) Thread.sleep(100);
      // R's run has ended once its pid file is gone; the half second is a margin before its output
      // files are read.
      Thread.sleep(500);
      // $OV_JRE must have expanded to the java.home of the JVM that ran the daemon, which is this
      // test's own.
      assertEquals("hello\n" + System.getProperty("java.home") + "\n", Files.readString(req.resolve(".ovcwd.stdout")));
      assertEquals("copied\n", Files.readString(copy));
      assertFalse(Files.readString(req.resolve("request.properties")).contains("command_failure: 1"));
      assertEquals("", Files.readString(d.root.resolve("daemon.err")));
    }
  }

  @Test
  public void clientWithoutADaemonExitsFour() throws Exception
  {
    try (Daemon d = new Daemon())
    {
      // The daemon is killed and network.properties is rewritten with a host but no port; the
      // client must exit 4 with no exception in its error output, and must exit 4 again once the
      // file is missing.
      d.process.destroyForcibly().waitFor();
      Files.writeString(d.root.resolve("config/network.properties"), "host: 127.0.0.1\n");
      String[] r = client(d, "RequestList");
      assertEquals(r[2], "4", r[0]);
      assertFalse(r[2], r[2].contains("Exception"));
      Files.delete(d.root.resolve("config/network.properties"));
      r = client(d, "RequestList");
      assertEquals(r[2], "4", r[0]);
    }
  }

  @Test
  public void scheduleTakesTheMonthThirdAndKeepsItsHourOverSummerTime() throws Exception
  {
    // TimeUtils is set to a zone before nextTimeDue is called; times go in and come out in epoch
    // milliseconds.
    TimeUtils.init("UTC");
    long from = LocalDateTime.of(2026, 1, 10, 12, 0).atZone(ZoneId.of("UTC")).toInstant().toEpochMilli();
    // In "30 2 6 15 *" the third field, 6, is taken as the month and the fourth, 15, as the day,
    // so the next run expected is month 6, day 15, at 02:30 UTC.
    long due = TimeUtils.nextTimeDue(new TimeEntry("30 2 6 15 *"), from);
    assertEquals(LocalDateTime.of(2026, 6, 15, 2, 30).atZone(ZoneId.of("UTC")).toInstant().toEpochMilli(), due);

    // Across the change to summer time the hour stays the one asked for.
    ZoneId ny = ZoneId.of("America/New_York");
    TimeUtils.init(ny.getId());
    from = LocalDateTime.of(2026, 3, 7, 12, 0).atZone(ny).toInstant().toEpochMilli();
    due = TimeUtils.nextTimeDue(new TimeEntry("30 3 * * *"), from);
    // The expected value is built with atZone in New York, so it is 03:30 on that zone's clock the
    // next day, even though that day lost an hour.
    assertEquals(LocalDateTime.of(2026, 3, 8, 3, 30).atZone(ny).toInstant().toEpochMilli(), due);
  }
}
