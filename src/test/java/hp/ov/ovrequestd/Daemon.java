/*
 * Starts the scheduler daemon as a child JVM on a temporary root and lets tests run the
 * command-line programs and the socket protocol against it. The constructor builds the root,
 * starts the daemon with its output sent to files inside that root, and blocks until the log
 * reports the query interface, so a constructed Daemon is ready for clients. run and java are
 * static and serve any main class on the test class path. close kills the process forcibly, so
 * try-with-resources ends each daemon even when an assertion fails.
 */
package hp.ov.ovrequestd;

import hp.ov.ovrequestd.utils.StreamUtils;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Test helper: the daemon in its own JVM on a fresh copy of the shipped root, and the programs
 * that talk to it, run as a user runs them.
 */
public class Daemon implements AutoCloseable
{
  public final Path root;
  /**
   * Public and reassignable so that a test can restart the daemon and still have close kill the
   * new process.
   */
  public Process process;
  /**
   * Extra environment variables applied on every start, restarts included.
   */
  final Map<String, String> env;

  public Daemon(String... extra) throws Exception
  {
    this(Map.of(), extra);
  }

  public Daemon(Map<String, String> env, String... extra) throws Exception
  {
    this.env = env;
    root = freshRoot();
    process = start(extra);
    // Construction throws IllegalStateException if the daemon exits or the text is not logged
    // within about 30 seconds.
    waitForLog("QUERY_INTERFACE_AVAILABLE");
  }

  /** A new root: the shipped settings and an empty requests folder. */
  public static Path freshRoot() throws Exception
  {
    Path root = Files.createTempDirectory("ovreq");
    Files.createDirectories(root.resolve("config"));
    Files.createDirectories(root.resolve("requests"));
    // The source path is relative to the working directory, so the tests must run from the project
    // directory.
    Files.copy(Paths.get("root/config/ovrequestd.properties"), root.resolve("config/ovrequestd.properties"));
    return root;
  }

  public Process start(String... extra) throws Exception
  {
    List<String> cmd = new ArrayList<>(Arrays.asList("hp.ov.ovrequestd.main.Scheduler", "-d", root.toString()));
    cmd.addAll(Arrays.asList(extra));
    ProcessBuilder pb = java(cmd);
    // env is applied after java() has set PATH and removed OVSPMD_CONTROL, so a caller's map can
    // put OVSPMD_CONTROL back for this process.
    pb.environment().putAll(env);
    return pb.redirectOutput(root.resolve("daemon.out").toFile())
        .redirectError(root.resolve("daemon.err").toFile()).start();
  }

  /** A ProcessBuilder for a main class of the build, with /opt/OV/bin on PATH. */
  public static ProcessBuilder java(List<String> args)
  {
    List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path")));
    cmd.addAll(args);
    ProcessBuilder pb = new ProcessBuilder(cmd);
    pb.environment().put("PATH", "/opt/OV/bin:" + System.getenv("PATH"));
    // Removed so that a child never inherits the control variable from the test's own environment;
    // only a caller's env map can set it.
    pb.environment().remove("OVSPMD_CONTROL");
    return pb;
  }

  /** Runs a main class to its end: exit code, then its standard output and error. */
  public static String[] run(String... args) throws Exception
  {
    ProcessBuilder pb = java(Arrays.asList(args));
    File out = File.createTempFile("out", ".txt"), err = File.createTempFile("err", ".txt");
    Process p = pb.redirectOutput(out).redirectError(err).start();
    // Waits with no timeout. Output goes to temporary files rather than pipes, so a child that
    // writes a lot cannot stall on a full pipe.
    int rc = p.waitFor();
    return new String[] { String.valueOf(rc), Files.readString(out.toPath()), Files.readString(err.toPath()) };
  }

  public String log() throws Exception
  {
    Path log = root.resolve("log/ovrequestd.log");
    // Empty until the daemon has created its log.
    return Files.exists(log) ? Files.readString(log) : "";
  }

  public void waitForLog(String text) throws Exception
  {
    // Up to 300 polls 100 ms apart, about 30 seconds; a daemon that has died fails at once with
    // its exit value instead of waiting out the time.
    for (int i = 0; i < 300 && !log().contains(text); i++)
    {
      if (!process.isAlive()) throw new IllegalStateException("daemon ended: " + process.exitValue());
      Thread.sleep(100);
    }
    // Checked once more because the text may have arrived during the last sleep.
    if (!log().contains(text)) throw new IllegalStateException("not in the log: " + text);
  }

  /** Speaks the wire protocol: class name, arguments, trigger; returns the output lines and exit code. */
  public String query(String className, String... args) throws Exception
  {
    // The port comes from the network.properties written by the daemon; if there is no port: line,
    // the port stays 0.
    List<String> lines = Files.readAllLines(root.resolve("config/network.properties"));
    int port = 0;
    for (String l : lines) if (l.startsWith("port:")) port = Integer.parseInt(l.substring(5).trim());
    try (Socket s = new Socket("127.0.0.1", port))
    {
      OutputStreamWriter w = new OutputStreamWriter(s.getOutputStream(), "UTF8");
      InputStreamReader r = new InputStreamReader(s.getInputStream(), "UTF8");
      StreamUtils.sendStringPacket(w, className);
      // The daemon answers the class name with two string packets, joined here with bars; when
      // each of the two is a single space, the query counts as refused.
      StringBuilder out = new StringBuilder(StreamUtils.getStringPacket(r) + "|" + StreamUtils.getStringPacket(r) + "|");
      if (out.toString().equals(" | |")) return "refused";
      StreamUtils.sendStringPacket(w, "ARGV_COUNT");
      StreamUtils.sendIntegerPacket(w, args.length);
      for (String a : args)
      {
        StreamUtils.sendStringPacket(w, "ARGV_ITEM");
        StreamUtils.sendStringPacket(w, a);
      }
      StreamUtils.sendStringPacket(w, "TRIGGER_EXEC");
      // Output packets are read until an empty one, and an integer packet then gives the exit
      // code, so the result reads first|second|lines|code.
      for (String line; (line = StreamUtils.getStringPacket(r)).length() > 0; ) out.append(line);
      return out.append("|").append(StreamUtils.getIntegerPacket(r)).toString();
    }
  }

  public void close()
  {
    if (process != null) process.destroyForcibly();
  }
}
