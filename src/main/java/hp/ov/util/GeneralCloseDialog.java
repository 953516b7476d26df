/*
 * Adds close handling to GeneralDialog. The dialog disposes itself when a watched button fires or
 * when its window close box is used.
 */
package hp.ov.util;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class GeneralCloseDialog extends GeneralDialog implements ActionListener
{
  public GeneralCloseDialog (Frame parent, String title, Component content)
  {
    super (parent, title, content);
  }

  /**
   * Each call registers the dialog on the button and also adds another window listener.
   */
  public void watchCloseButton (Button close)
  {
    close.addActionListener (this);
    addWindowListener (new Window (this));
  }

  /**
   * Any action event from a watched button disposes the dialog, whichever button sent it.
   */
  public void actionPerformed (ActionEvent evt)
  {
    dispose();
  }

  static class Window extends WindowAdapter
  {
    private final GeneralCloseDialog cw;

    Window (GeneralCloseDialog cw)
    {
      this.cw = cw;
    }

    public void windowClosing (WindowEvent evt)
    {
      // Only closing events whose source is this dialog dispose it.
      if (evt.getSource() == cw)
        cw.dispose();
    }
  }
}
