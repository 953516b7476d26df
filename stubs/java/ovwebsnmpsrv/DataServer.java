/*
 * Stand-in for ovwebsnmpsrv, the management station's SNMP data server, which polls other
 * machines and cannot be had here. It serves rows read from a data file instead:
 *   java -cp target/classes ovwebsnmpsrv.DataServer PORT FILE [INTERVAL]
 * FILE's first line holds the series titles (split by ',', ';', '|' or a tab), each later line
 * one row of values as the client reads them (split by the delimiter it is set to). It listens
 * on this machine only. A client sends INIT and gets "+++ GETPOLLING:true:<active>:<interval>"
 * and one "+++ LINE:1:0:<title>" per series, then a row every INTERVAL (default 1s) while
 * polling is active and the client has not sent PAUSE (RESUME goes on);
 * "SETPOLLING:<active>:<interval>" changes both and is answered with a fresh GETPOLLING. Once
 * the rows are spent it sends "+++ TIMEOUT" and closes.
 */
package ovwebsnmpsrv;

import hp.ov.jovgraph.util.TimeUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class DataServer
{
    private final List<String> lines;
    private final PrintWriter out;
    private boolean active = true;
    private boolean paused = false;
    private String interval;

    DataServer(List<String> lines, Socket client, String interval) throws Exception
    {
        this.lines = lines;
        this.interval = interval;
        out = new PrintWriter(client.getOutputStream(), true);
    }

    public static void main(String[] args) throws Exception
    {
        List<String> lines = Files.readAllLines(Paths.get(args[1]));
        String interval = args.length > 2 ? args[2] : "1s";
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 5, InetAddress.getLoopbackAddress());
        for (;;)
        {
            Socket client = server.accept();
            DataServer session = new DataServer(lines, client, interval);
            new Thread(() -> session.serve(client)).start();
        }
    }

    private synchronized void send(String line)
    {
        out.println(line);
    }

    private synchronized void status()
    {
        send("+++ GETPOLLING:true:" + active + ":" + interval);
    }

    private synchronized boolean sending()
    {
        return active && !paused;
    }

    private synchronized long pace() throws Exception
    {
        return Math.max(1, new TimeUtil.Interval(interval).secs()) * 1000;
    }

    /** Takes the client's commands. */
    private void listen(BufferedReader in) throws Exception
    {
        for (String cmd; (cmd = in.readLine()) != null; )
        {
            synchronized (this)
            {
                if (cmd.equals("PAUSE"))
                    paused = true;
                else if (cmd.equals("RESUME"))
                    paused = false;
                else if (cmd.startsWith("SETPOLLING:"))
                {
                    String[] f = cmd.split(":", 3);
                    active = Boolean.parseBoolean(f[1]);
                    interval = f[2];
                    status();
                }
                notifyAll();
            }
        }
    }

    private void serve(Socket client)
    {
        try (client)
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
            if (!"INIT".equals(in.readLine()))
                return;
            Thread commands = new Thread(() -> { try { listen(in); } catch (Exception e) { } });
            commands.setDaemon(true);
            commands.start();
            status();
            for (String title : lines.get(0).split("[,;\t|]"))
                send("+++ LINE:1:0:" + title.trim());
            for (int row = 1; row < lines.size(); )
            {
                synchronized (this)
                {
                    wait(pace());
                }
                if (sending())
                    send(lines.get(row++));
            }
            send("+++ TIMEOUT");
            Thread.sleep(500);
        }
        catch (Exception e)
        {
        }
    }
}
