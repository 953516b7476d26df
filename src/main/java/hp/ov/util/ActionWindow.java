/*
 * Collects the settings for a browser window (a type that sets its decorations, per-flag overrides
 * and an optional size) and turns them into a request to a launcher CGI, which the applet shows in
 * a named frame. setType rewrites every flag. The flag setters do nothing while the type is FULL,
 * so callers must set the type first and apply overrides after it. start encodes the target with
 * prepareURL, appends each setting as a yes/no query parameter and resolves the request against
 * the applet's code base.
 */
package hp.ov.util;

import java.applet.Applet;
import java.net.URL;
import java.net.URLEncoder;

public class ActionWindow
{
  /**
   * Codes stored in type; setType(int) stores FULL for any other value.
   */
  private static final int FULL = 1;
  private static final int INTERMEDIATE = 2;
  private static final int LIMITED = 3;

  private String name = null;
  /**
   * FULL is the default, so every flag setter returns without effect until setType picks another
   * type.
   */
  private int type = FULL;
  private boolean toolbar = true;
  private boolean location = true;
  private boolean status = true;
  private boolean scrollbars = true;
  private boolean resizable = true;
  /**
   * Zero means no size; start sends Width and Height only when both are above zero.
   */
  private int width = 0;
  private int height = 0;
  private Applet applet;

  public ActionWindow (Applet applet)
  {
    this.applet = applet;
  }

  public String getName ()
  {
    return name;
  }

  public Applet getApplet ()
  {
    return applet;
  }

  public void setApplet (Applet applet)
  {
    this.applet = applet;
  }

  public void setName (String name)
  {
    this.name = name;
  }

  public int getType ()
  {
    return type;
  }

  /**
   * Matches the exact, case-sensitive names "full", "intermediate" and "limited"; null or any
   * other text, such as "Full", gives FULL.
   */
  public void setType (String type)
  {
    int iType = FULL;

    if (type == null)
      iType = FULL;
    else if (type.equals ("full"))
      iType = FULL;
    else if (type.equals ("intermediate"))
      iType = INTERMEDIATE;
    else if (type.equals ("limited"))
      iType = LIMITED;
    else
      iType = FULL;

    setType (iType);
  }

  /**
   * Overwrites all five flags for the chosen type and so discards earlier overrides. INTERMEDIATE
   * sets the same flags as FULL but leaves the flag setters active; LIMITED clears every flag
   * except resizable.
   */
  public void setType (int type)
  {
    this.type = type;

    switch (type)
    {
      case FULL:
        toolbar = true;
        location = true;
        status = true;
        scrollbars = true;
        resizable = true;
        break;

      case INTERMEDIATE:
        toolbar = true;
        location = true;
        status = true;
        scrollbars = true;
        resizable = true;
        break;

      case LIMITED:
        toolbar = false;
        location = false;
        status = false;
        scrollbars = false;
        resizable = true;
        break;

      default:
        // An unknown code is stored as FULL, but the flags keep whatever values they had.
        this.type = FULL;
        break;
    }
  }

  public boolean getToolbar ()
  {
    return toolbar;
  }

  /**
   * Null or empty text keeps the current value. Other text goes through stringToBoolean, so only
   * "on" sets the flag, and "yes" or "true" clears it.
   */
  public void setToolbar (String toolbar)
  {
    if (type == FULL)
      return;

    if ((toolbar == null) || (toolbar.equals ("")))
      return;

    setToolbar (stringToBoolean (toolbar));
  }

  public void setToolbar (boolean toolbar)
  {
    if (type == FULL)
      return;

    this.toolbar = toolbar;
  }

  public boolean getLocation ()
  {
    return location;
  }

  /**
   * Same rules as setToolbar: ignored under FULL, unchanged on null or empty text, true only for
   * "on".
   */
  public void setLocation (String location)
  {
    if (type == FULL)
      return;

    if ((location == null) || (location.equals ("")))
      return;

    setLocation (stringToBoolean (location));
  }

  public void setLocation (boolean location)
  {
    if (type == FULL)
      return;

    this.location = location;
  }

  public boolean getStatus ()
  {
    return status;
  }

  public void setStatus (String status)
  {
    if (type == FULL)
      return;

    if ((status == null) || (status.equals ("")))
      return;

    setStatus (stringToBoolean (status));
  }

  public void setStatus (boolean status)
  {
    if (type == FULL)
      return;

    this.status = status;
  }

  public boolean getScrollbars ()
  {
    return scrollbars;
  }

  public void setScrollbars (String scrollbars)
  {
    if (type == FULL)
      return;

    if ((scrollbars == null) || (scrollbars.equals ("")))
      return;

    setScrollbars (stringToBoolean (scrollbars));
  }

  public void setScrollbars (boolean scrollbars)
  {
    if (type == FULL)
      return;

    this.scrollbars = scrollbars;
  }

  public boolean getResizable ()
  {
    return resizable;
  }

  public void setResizable (String resizable)
  {
    if (type == FULL)
      return;

    if ((resizable == null) || (resizable.equals ("")))
      return;

    setResizable (stringToBoolean (resizable));
  }

  public void setResizable (boolean resizable)
  {
    if (type == FULL)
      return;

    this.resizable = resizable;
  }

  public int getWidth ()
  {
    return width;
  }

  public void setWidth (int width)
  {
    this.width = width;
  }

  public int getHeight ()
  {
    return height;
  }

  public void setHeight (int height)
  {
    this.height = height;
  }

  /**
   * Because the launcher path starts with a slash, new URL keeps the code base's host and port and
   * replaces its path. The query is built in this order: URL, Mode, Window, seven yes/no flags,
   * then the optional Width and Height.
   */
  public void start (String url)
  {
    String query = null;
    String urlStr = "/OvCgi/ovlaunch.exe?";
    // The Directories parameter is always sent as "no".
    boolean directories = false;

    // the target URL is passed as a parameter, so encode it first
    //
    String encodedURLstr = prepareURL (url);

    query = urlStr + "URL=" + encodedURLstr;

    // window name, decorations and, if given, the size.
    // only a full window gets a menubar.
    //
    boolean menubar = false;

    if (type == FULL)
      menubar = true;

    // The name is encoded as a parameter value; no name is sent as an empty one.
    query = query + "&Mode=Window" + "&Window=" + (name == null ? "" : URLSafeString.encodeURL (name));

    query = query + "&Toolbar=" + booleanToString (toolbar) +
                    "&Location=" + booleanToString (location) +
                    "&Directories=" + booleanToString (directories) +
                    "&Status=" + booleanToString (status) +
                    "&Menubar=" + booleanToString (menubar) +
                    "&Scrollbars=" + booleanToString (scrollbars) +
                    "&Resizable=" + booleanToString (resizable);

    // For example, width 640 with height 0 sends no size at all.
    if ((width > 0) && (height > 0))
      query = query + "&Width=" + width + "&Height=" + height;

    // show the document in the launcher frame
    //
    String resultsFrameName = "OvWwwLauncher";

    try
    {
      // A failure while building or showing the URL is only printed, and the caller gets no signal
      // of it.
      URL outUrl = new URL (applet.getCodeBase(), query);
      System.out.println ("invoking URL: " + outUrl);
      applet.getAppletContext().showDocument (outUrl, resultsFrameName);
    }
    catch (Exception ex)
    {
      System.out.println ("invoking URL:" + ex.toString());
    }
  }

  /**
   * Only the exact check-box value "on" gives true; "ON", "true" and null all give false.
   */
  private boolean stringToBoolean (String str)
  {
    // we have a check box here, so the value for "true" is "on"
    //
    if (str == null)
      return false;

    if (str.equals ("on"))
      return true;

    return false;
  }

  /**
   * The launcher parameters use "yes" and "no" rather than Java's true and false.
   */
  private String booleanToString (boolean value)
  {
    if (value)
      return "yes";

    return "no";
  }


  //
  // replaces $OVwWebServer with the code base host and URL-encodes
  // the result so it can be passed as a query parameter.
  //

  private String prepareURL (String URL)
  {
    String[] translateKeys = {
      "$OVwWebServer"
    };

    String[] translateValues = {
      ""
    };

    translateValues[0] = applet.getCodeBase().getHost();

    if (translateValues[0] != null)
    {
      translateValues[0] = URLEncoder.encode (translateValues[0]);
    }
    else
    {
      translateValues[0] = "";
    }

    String translatedURL = Util.translate (URL, translateKeys, translateValues);
    String URLencoded = null;

    // A null result from Util.translate gives an empty URL parameter instead of an exception.
    if (translatedURL != null)
      URLencoded = URLEncoder.encode (translatedURL);
    else
      URLencoded = "";

    return URLencoded;
  }
}
