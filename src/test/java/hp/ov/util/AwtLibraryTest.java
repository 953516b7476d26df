/*
 * Exercises the AWT library without a browser. host gives an applet a stub and context built from
 * dynamic proxies, so the code base, bgColor and showDocument calls all come from the test. shown
 * collects each showDocument call. Other tests call ProgressDialog, ArraySort, URLSafeString,
 * XMLutil and Util directly and compare their results.
 */
package hp.ov.util;

import static org.junit.Assert.*;

import hp.ov.awt.JavaVersionError;
import hp.ov.launcher.Launcher;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Label;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The AWT library's jobs and the rules they rest on, under a display (Xvfb). */
public class AwtLibraryTest
{
  /**
   * Static and shared across tests, so a test that reads it clears it first.
   */
  static final List<Object> shown = new ArrayList<>();

  /** A browser's part: code base, the bgColor parameter, and a context that records showDocument. */
  static Applet host(Applet applet, String codeBase, String bgColor) throws Exception
  {
    URL base = new URL(codeBase);
    AppletContext context = (AppletContext) Proxy.newProxyInstance(AppletContext.class.getClassLoader(),
        new Class<?>[] { AppletContext.class }, (p, m, a) -> {
          // Each call is recorded as the URL text, a space and the target name; every context
          // method returns null.
          if (m.getName().equals("showDocument")) shown.add(a[0] + " " + a[1]);
          return null;
        });
    applet.setStub((AppletStub) Proxy.newProxyInstance(AppletStub.class.getClassLoader(),
        new Class<?>[] { AppletStub.class }, (p, m, a) -> switch (m.getName()) {
          case "getCodeBase", "getDocumentBase" -> base;
          // Only bgColor has a value; any other parameter reads as absent.
          case "getParameter" -> "bgColor".equals(a[0]) ? bgColor : null;
          case "getAppletContext" -> context;
          case "isActive" -> true;
          default -> null;
        }));
    return applet;
  }

  @Test
  public void actionWindowAsksTheLauncherWithTheServerFilledIn() throws Exception
  {
    shown.clear();
    ActionWindow w = new ActionWindow(host(new Applet(), "http://127.0.0.1:8080/ov/", null));
    w.setName("alarms");
    w.setType("limited");
    // $OVwWebServer becomes the code base's host without its port, and the whole URL is
    // percent-encoded into ovlaunch's URL parameter on the code base's host and port, followed by
    // the window name and window options, with OvWwwLauncher as the target.
    w.start("http://$OVwWebServer/ov/alarms?x=1");
    assertEquals(List.of("http://127.0.0.1:8080/OvCgi/ovlaunch.exe?URL=http%3A%2F%2F127.0.0.1%2Fov%2Falarms%3Fx%3D1"
        + "&Mode=Window&Window=alarms&Toolbar=no&Location=no&Directories=no&Status=no&Menubar=no"
        + "&Scrollbars=no&Resizable=yes OvWwwLauncher"), shown);
  }

  @Test
  public void progressDialogSendsClampedEventsToItsListeners() throws Exception
  {
    ProgressDialog dialog = new ProgressDialog("Progress", "Loading");
    List<String> seen = new ArrayList<>();
    // Records each percent, marking with ? any event whose source is not the dialog.
    dialog.addProgressListener(e -> seen.add(e.getPercent() + (e.getSource() == dialog ? "" : "?")));
    dialog.updateProgress(40);
    dialog.updateProgress("more", 130);
    dialog.updateProgress(-5);
    dialog.close();
    // 130 is clamped to 100 and -5 to 0, and close adds no event.
    assertEquals(List.of("40", "100", "0"), seen);
  }

  @Test
  public void appletsShowTheirWordsOnTheBgColorBackground() throws Exception
  {
    Applet grey = host(new Launcher(), "http://localhost/", "#c0c0c0");
    grey.init();
    // A bgColor of #c0c0c0 becomes that RGB colour; without bgColor the background is white.
    assertEquals(new Color(0xc0c0c0), grey.getBackground());
    assertEquals(31, grey.getComponentCount()); // the default message, a label a word
    assertEquals("ERROR:", ((Label) grey.getComponent(0)).getText());

    Applet plain = host(new JavaVersionError("two words"), "http://localhost/", null);
    plain.init();
    assertEquals(Color.white, plain.getBackground());
    // Two words give two components.
    assertEquals(2, plain.getComponentCount());
  }

  @Test
  public void arraySortMovesTheCompanionInStep()
  {
    String[] names = { "delta", "alpha", "charlie", "bravo" };
    Integer[] sizes = { 4, 1, 3, 2 };
    // Sorts indices 0 to 3 inclusive, ascending by the comparator, and makes every move in sizes
    // too, so each number stays with its name.
    ArraySort.sort(names, sizes, 0, names.length - 1, true, (a, b) -> ((String) a).compareTo((String) b));
    assertArrayEquals(new String[] { "alpha", "bravo", "charlie", "delta" }, names);
    assertArrayEquals(new Integer[] { 1, 2, 3, 4 }, sizes);
    // false sorts descending.
    ArraySort.sort(names, false, ArraySort.STRING_SORT);
    assertArrayEquals(new String[] { "delta", "charlie", "bravo", "alpha" }, names);
  }

  @Test
  public void textIsMadeSafeForUrlsAndXml()
  {
    // Space, ?, =, & and % are all percent-encoded.
    assertEquals("a%20b%3Fc%3Dd%26e%25f", URLSafeString.encodeURL("a b?c=d&e%f"));
    // The five XML special characters become entities and the tab becomes &#9;, while null gives
    // an empty string.
    assertEquals("&lt;a href=&quot;x&quot;&gt;Tom&apos;s &amp; co&#9;&lt;/a&gt;", XMLutil.makeSafeXML("<a href=\"x\">Tom's & co\t</a>"));
    assertEquals("", XMLutil.makeSafeXML(null));
    // Replacements are not scanned again: $A becomes $1, which is left as it is.
    assertEquals("$1 costs 5", Util.translate("$A costs $B", new String[] { "$A", "$B" }, new String[] { "$1", "5" }));
  }
}
