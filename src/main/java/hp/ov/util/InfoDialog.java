/*
 * Shows a modeless message dialog with a single localized OK button. The button and the window
 * close box both dispose the dialog.
 */
package hp.ov.util;

import java.awt.Button;
import java.awt.Frame;

public class InfoDialog extends GeneralCloseDialog
{
  protected Button button;

  public InfoDialog (Frame parent, String title, String message, int alignment)
  {
    super (parent, title, new MultiLineLabel (message, alignment));

    button = new Button (MsgHandler.getString (4, "OK"));

    watchCloseButton (button);
    addButton (button);
  }

  public InfoDialog (Frame parent, String title, String message)
  {
    // Passes alignment 1 through to MultiLineLabel.
    this(parent, title, message, 1);
  }
}
