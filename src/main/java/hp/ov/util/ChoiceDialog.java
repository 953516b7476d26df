/*
 * Shows a modeless message dialog with the caller's two buttons followed by a localized Cancel.
 * Only Cancel and the window's close box dispose the dialog; the caller must wire the two choice
 * buttons.
 */
package hp.ov.util;

import java.awt.Button;
import java.awt.Frame;

public class ChoiceDialog extends GeneralCloseDialog
{
  protected Button cancel;

  public ChoiceDialog (Frame parent, String title, String text,
       Button choice1, Button choice2)
  {
    super (parent, title, new MultiLineLabel (text));

    addButton (choice1);
    addButton (choice2);

    cancel = new Button (MsgHandler.getString (3, "Cancel"));

    addButton (cancel);

    watchCloseButton (cancel);
    pack();
  }
}
