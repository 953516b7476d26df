/*
 * Drives one shared password window through its buttons and reads back the dialogs each press
 * opens. The window is opened once before all tests and disposed after them. press dispatches an
 * action event on the AWT event thread and waits for that dispatch to return. dialog then finds
 * the showing dialog by its title, pulls its text out of a MultiLineLabel by reflection and
 * disposes it, so the next check does not meet it again. The locale test and the auxMain test
 * instead run the program in a separate JVM or on a separate thread and wait for it to end.
 */
package hp.ov.ovnnmPassword;

import static org.junit.Assert.*;

import hp.ov.ovrequestd.Daemon;
import hp.ov.util.JavaPathInfo;
import hp.ov.util.MultiLineLabel;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each button's job through the window itself, under a display (Xvfb). */
public class OvnnmPasswordTest
{
  /**
   * Every refusal asserted below starts with this text, so the licence server is expected to be
   * unreachable wherever these tests run.
   */
  static final String REFUSAL = "The licence server is not available";
  /**
   * Shared by every test, so state such as the password field's text carries over from one test to
   * the next.
   */
  static OvnnmPassword window;

  @BeforeClass
  public static void open()
  {
    window = new OvnnmPassword();
    window.setVisible(true);
  }

  @AfterClass
  public static void close()
  {
    window.dispose();
  }

  static void press(Button b) throws Exception
  {
    // invokeAndWait runs the dispatch on the event thread and blocks the caller until the dispatch
    // returns.
    EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
  }

  /** The shown dialog with this title, closed once its text is read; the text, or null if none. */
  static String dialog(String title) throws Exception
  {
    // Only a dialog that is showing and has exactly this title matches, and only its direct
    // children are searched; if several MultiLineLabels are present, the last one's text wins.
    for (Window w : Window.getWindows())
      if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
      {
        String text = null;
        for (Component c : ((Dialog) w).getComponents())
          if (c instanceof MultiLineLabel)
          {
            // The label's text is read from its private field named text.
            Field f = MultiLineLabel.class.getDeclaredField("text");
            f.setAccessible(true);
            text = (String) f.get(c);
          }
        // The matched dialog is disposed even when it holds no MultiLineLabel, and null is then
        // returned just as when no dialog matches.
        w.dispose();
        return text;
      }
    return null;
  }

  @Test
  public void applyRefusesEmptyAndInvalidPasswords() throws Exception
  {
    // An empty field must open the no-password dialog; a malformed value must be refused and must
    // stay in the field afterwards.
    window.textFieldPassword.setText("");
    press(window.buttonApply);
    assertNotNull(dialog("No Password Entered"));
    window.textFieldPassword.setText("ABCD-1234");
    press(window.buttonApply);
    assertTrue(dialog("Invalid Password").startsWith(REFUSAL));
    assertEquals("ABCD-1234", window.textFieldPassword.getText());
  }

  @Test
  public void currentPasswordShowsNone() throws Exception
  {
    press(window.buttonCurrentPassword);
    assertTrue(dialog("No Passwords").startsWith(REFUSAL));
  }

  @Test
  public void requestOffersWebAndForm() throws Exception
  {
    press(window.buttonRequestPassword);
    String text = dialog("Request Password");
    // The lazy prefix stops at the first run of four dot-separated digit groups, and (?s) lets it
    // cross line breaks, so the whole text is replaced by that group; with no such group the text
    // is left unchanged and the lookup below fails.
    String address = text.replaceAll("(?s).*?([0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+).*", "$1");
    InetAddress a = InetAddress.getByName(address);
    // The address shown must be either the loopback address or one bound to a local interface; on
    // failure the message is the dialog text.
    assertTrue(text, a.isLoopbackAddress() || NetworkInterface.getByInetAddress(a) != null);

    // Web must not report a browser failure, and its message must carry the same address that the
    // request dialog showed.
    press(window.buttonRequestPassword);
    press(window.buttonWeb);
    assertNull(dialog("Could Not Start Web Browser"));
    assertTrue(dialog("Starting Web Browser").contains(address));

    press(window.buttonRequestPassword);
    press(window.buttonForm);
    // Form ends in the refusal text, under the Request Password title.
    assertTrue(dialog("Request Password").startsWith(REFUSAL));
  }

  @Test
  public void requestWithAutopassShowsTheRefusal() throws Exception
  {
    // Writes a conf with an AUTOPASS line under the shared conf path; with it present, Request is
    // expected to end in Invalid Password. The finally block deletes it so that later tests on the
    // shared window run without it.
    Path conf = Path.of(JavaPathInfo.getShareConfPath(), "OVLicense", "ovnnmPassword.conf");
    Files.createDirectories(conf.getParent());
    Files.writeString(conf, "# licence requests\nAUTOPASS\n");
    try
    {
      press(window.buttonRequestPassword);
      assertTrue(dialog("Invalid Password").startsWith(REFUSAL));
    }
    finally
    {
      Files.delete(conf);
    }
  }

  @Test
  public void helpIsNotAvailable() throws Exception
  {
    press(window.buttonHelp);
    assertNotNull(dialog("Help Not Available"));
  }

  @Test
  public void closeExitsZeroAndLabelsFollowTheLocale() throws Exception
  {
    // Runs main below in a new JVM, once with the default locale and once with Japanese; both runs
    // must exit with status 0.
    assertEquals("0", Daemon.run(OvnnmPasswordTest.class.getName())[0]);
    assertEquals("0", Daemon.run("-Duser.language=ja", "-Duser.country=JP", OvnnmPasswordTest.class.getName())[0]);
  }

  @Test(timeout = 30000)
  public void auxMainReturnsZeroWhenClosed() throws Exception
  {
    int[] rv = { -1 };
    // auxMain blocks on its own thread until its window is closed; the array carries the return
    // value out of the lambda, and -1 means it never returned.
    Thread t = new Thread(() -> rv[0] = OvnnmPassword.auxMain(new String[0]));
    t.start();
    OvnnmPassword shown = null;
    // Polls every 100 ms until a second showing OvnnmPassword, not the shared one, exists and the
    // thread is parked in WAITING; the test timeout bounds the loop.
    while (shown == null || t.getState() != Thread.State.WAITING)
    {
      Thread.sleep(100);
      for (Frame f : Frame.getFrames())
        if (f instanceof OvnnmPassword && f != window && f.isShowing()) shown = (OvnnmPassword) f;
    }
    press(shown.buttonClose);
    t.join();
    assertEquals(0, rv[0]);
    assertFalse(shown.isShowing());
  }

  /** Run in its own JVM: checks the labels against the default locale's bundle, then presses Close. */
  public static void main(String[] args) throws Exception
  {
    open();
    // Labels are checked only under Japanese: bundle key 4 must match the Apply label and key 7
    // the title, otherwise the JVM exits with 3 and the caller's check for 0 fails.
    if (Locale.getDefault().getLanguage().equals("ja"))
    {
      ResourceBundle ja = ResourceBundle.getBundle("hp.ov.ovnnmPassword.OvnnmPasswordRes", Locale.getDefault());
      if (!window.buttonApply.getLabel().equals(ja.getString("4")) || !window.getTitle().equals(ja.getString("7")))
        System.exit(3);
    }
    // Close is expected to end this JVM, whose exit status the caller asserts is 0.
    press(window.buttonClose);
  }
}
