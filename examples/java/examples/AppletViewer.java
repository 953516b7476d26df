/*
 * Runs an applet class named on the command line inside an AWT Frame, with this object as its
 * AppletStub answering getParameter and getCodeBase. main creates the applet reflectively and sets
 * the stub before init, so init can already read bgColor. It then adds the applet to the frame and
 * calls init and start before sizing and showing the frame; closing the window exits the JVM.
 */
package examples;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

/**
 * Does a browser's part for an applet of this tree: shows it in a Frame, answering its
 * getParameter("bgColor") and getCodeBase().
 * Usage: AppletViewer CLASS [BGCOLOR], e.g. AppletViewer hp.ov.launcher.Launcher "#c0c0c0"
 */
public class AppletViewer implements AppletStub
{
    /**
     * The only parameter answered; null when no second argument is given, so
     * getParameter("bgColor") then returns null.
     */
    private final String bgColor;

    AppletViewer(String bgColor)
    {
        this.bgColor = bgColor;
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return getCodeBase(); }
    public URL getCodeBase()
    {
        try { return new URL("http://localhost/"); } catch (Exception e) { throw new IllegalStateException(e); }
    }
    public String getParameter(String name) { return "bgColor".equals(name) ? bgColor : null; }
    public AppletContext getAppletContext() { return null; }
    public void appletResize(int width, int height) { }

    public static void main(String[] args) throws Exception
    {
        // Needs a no-argument constructor and a class that extends Applet, or the cast fails.
        Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        applet.setStub(new AppletViewer(args.length > 1 ? args[1] : null));
        Frame frame = new Frame(args[0]);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { System.exit(0); }
        });
        frame.add(applet);
        applet.init();
        applet.start();
        frame.setSize(500, 200);
        frame.setVisible(true);
    }
}
