/*
 * Runs FileGetValues and FileSetValue in this JVM through auxMain, against a small properties
 * file, and checks their output, the rewritten file and their exit codes. get swaps System.out for
 * a buffer around the call and restores it in finally, so a failing call still puts the stream
 * back. After each run no .lock file may remain beside the target. One test places a foreign lock
 * and also runs FileSetValue in a separate JVM.
 */
package hp.ov.ovrequestd.commands;

import static org.junit.Assert.*;

import hp.ov.ovrequestd.Daemon;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class FileCommandsTest
{
  static Path settings() throws Exception
  {
    Path f = Files.createTempDirectory("files").resolve("a.properties");
    // host and port carry attributes after @, url refers to both in the ${host} and $port forms,
    // and plain ends in a comment.
    Files.writeString(f, "# settings\nhost: example @ net\nport: 4711 @ net,tcp\nurl: http://${host}:$port\nplain: v # note\n");
    return f;
  }

  static String get(String... args)
  {
    PrintStream saved = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try
    {
      // Any exit code other than 0 fails the test inside get.
      assertEquals(0, FileGetValues.auxMain(args));
    }
    finally
    {
      System.setOut(saved);
    }
    return out.toString();
  }

  @Test
  public void getValuesPrintsExpandedEntries() throws Exception
  {
    Path f = settings();
    // url is printed with both references replaced by host's and port's values and with null as
    // its attribute text, while port keeps net,tcp.
    assertEquals("port: 4711 @ net,tcp\nurl: http://example:4711 @ null\n",
        get("-f", f.toString(), "-l", "C", "-n", "port", "-n", "url"));
    assertFalse(Files.exists(Path.of(f + ".lock")));
  }

  @Test(timeout = 20000)
  public void referencesToEmptyOrCyclicEntriesEnd() throws Exception
  {
    Path f = settings();
    Files.writeString(f, "url: http://$none/x\na: x$b\nb: $a\n");
    // The undefined $none expands to nothing, leaving three slashes; only the text before the
    // none: entry is compared.
    assertEquals("url: http:///x @ null\n", get("-f", f.toString(), "-l", "C", "-n", "url", "-n", "none").split("none:")[0]);
    // a and b refer to each other; the run must still end within the timeout and print a starting
    // with its literal x.
    assertTrue(get("-f", f.toString(), "-l", "C", "-n", "a").startsWith("a: x"));
  }

  @Test
  public void setValueKeepsAttributesAndCommentsAndAppendsNewNames() throws Exception
  {
    Path f = settings();
    assertEquals(0, FileSetValue.auxMain(new String[] { "-f", f.toString(), "-l", "C",
        "-n", "port", "-v", "99", "-n", "plain", "-v", "w", "-n", "added", "-v", "new value" }));
    // Values change in place with their attributes and trailing comment kept, url keeps its
    // unexpanded text, and the new name is appended at the end.
    assertEquals("# settings\nhost: example @ net\nport: 99 @ net,tcp\nurl: http://${host}:$port\nplain: w # note\nadded: new value\n",
        Files.readString(f));
    assertFalse(Files.exists(Path.of(f + ".lock")));

    // A last line without a newline gets one when rewritten, and its @ x attribute is kept.
    Files.writeString(f, "a: 1\nlast: 2 @ x");
    assertEquals(0, FileSetValue.auxMain(new String[] { "-f", f.toString(), "-l", "C", "-n", "last", "-v", "3" }));
    assertEquals("a: 1\nlast: 3 @ x\n", Files.readString(f));
  }

  @Test
  public void errorsGiveTheirExitCodesAndLeaveNoLock() throws Exception
  {
    Path f = settings();
    Path missing = f.resolveSibling("missing.properties");
    // A missing file gives 1 for both programs, and an unknown locale gives 3; neither leaves a
    // lock.
    assertEquals(1, FileGetValues.auxMain(new String[] { "-f", missing.toString(), "-l", "C", "-n", "port" }));
    assertEquals(1, FileSetValue.auxMain(new String[] { "-f", missing.toString(), "-l", "C", "-n", "port", "-v", "1" }));
    assertFalse(Files.exists(Path.of(missing + ".lock")));
    assertEquals(3, FileGetValues.auxMain(new String[] { "-f", f.toString(), "-l", "xx_XX", "-n", "port" }));
    assertEquals(3, FileSetValue.auxMain(new String[] { "-f", f.toString(), "-l", "xx_XX", "-n", "port", "-v", "1" }));
    assertFalse(Files.exists(Path.of(f + ".lock")));

    Path lock = Path.of(f + ".lock");
    Files.writeString(lock, "lock_owner: someone else\n");
    // With a lock owned by someone else both return 2 in-process, while the separate JVM exits 254
    // and reports it; the foreign lock and the file's value stay untouched.
    assertEquals(2, FileGetValues.auxMain(new String[] { "-f", f.toString(), "-l", "C", "-n", "port" }));
    assertEquals(2, FileSetValue.auxMain(new String[] { "-f", f.toString(), "-l", "C", "-n", "port", "-v", "1" }));
    String[] r = Daemon.run("hp.ov.ovrequestd.commands.FileSetValue", "-f", f.toString(), "-l", "C", "-n", "port", "-v", "1");
    assertEquals("254", r[0]);
    assertTrue(r[2], r[2].contains("Unable to obtain lock"));
    assertEquals("lock_owner: someone else\n", Files.readString(lock));
    assertTrue(Files.readString(f).contains("port: 4711 @ net,tcp\n"));
  }
}
