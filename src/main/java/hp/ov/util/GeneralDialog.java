/*
 * Lays out a modeless dialog with the given content in the centre and a centred row of buttons at
 * the bottom, using system control colors. It repacks as buttons are added and centres itself on
 * its parent whenever it is shown or hidden.
 */
package hp.ov.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class GeneralDialog extends Dialog
{
  protected static final int defaultMargin = 15;

  protected Panel buttonBar;

  public GeneralDialog (Frame parent, String title, Component content)
  {
    super (parent, title, false);

    // Keeps a 15-pixel gap between the content and the button bar.
    setLayout (new BorderLayout (defaultMargin, defaultMargin));
    setBackground (SystemColor.control);
    setForeground (SystemColor.controlText);

    if (content != null)
      add ("Center", content);

    buttonBar = new Panel();
    buttonBar.setLayout (new FlowLayout (FlowLayout.CENTER, defaultMargin, defaultMargin));
    add ("South", buttonBar);

    pack();
  }

  public void addButton (Button button)
  {
    buttonBar.add (button);
    // Repacks so the dialog grows to fit the new button; setChild below does not repack.
    pack();
  }

  public void setChild (Component content)
  {
    add ("Center", content);
  }

  public synchronized void setVisible (boolean b)
  {
    Rectangle parentbounds = getParent().getBounds();

    // Centring is skipped when the parent has no width or sits at x 0 or less. For example, a
    // parent at (100,50) sized 800x600 places a 200x100 dialog at (400,300).
    if ((parentbounds.width > 0) && (parentbounds.x > 0))
    {
      Rectangle thisbounds = getBounds();

      setLocation (
          parentbounds.x + ((parentbounds.width - thisbounds.width) / 2), 
          parentbounds.y + ((parentbounds.height - thisbounds.height) / 2));
    }
 
    super.setVisible (b);
  }
}
