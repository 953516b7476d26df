/*
 * Wraps one component in a panel that draws an etched-in frame around it. The insets reserve room
 * for the frame, the gap and the top padding. The drawing and sizing are delegated to an
 * EtchedRectangle, which must be resized whenever the panel is.
 */
package hp.ov.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;

public class EtchedBorder extends Panel
{
  protected int thickness;
  protected int gap;
  protected int topPadding;
  protected EtchedRectangle border;

  protected static int defaultThickness = 2;
  protected static int defaultGap = 0;
  protected static int defaultTopPadding = 0;

  public EtchedBorder ( Component component,
			int thickness, int gap, int topPadding)
  {
    super();

    this.thickness = thickness;
    this.gap = gap;
    this.topPadding = topPadding;

    border = new EtchedRectangle (this, thickness, topPadding, EtchedRectangle.IN);

    setLayout (new BorderLayout());
    add ("Center", component);
  }

  public Insets getInsets ()
  {
    // The top inset also includes topPadding. For example, thickness 2, gap 3 and padding 5 give
    // insets of 10 at the top and 5 on each other side.
    return new  Insets (thickness+gap+topPadding, thickness+gap, thickness+gap, thickness+gap);
  }

  public Rectangle getInnerBounds()
  {
    return border.getInnerBounds();
  }

  public void setLineColor (Color lineColor)
  {
    border.setLineColor (lineColor);
  }

  public Color getLineColor ()
  {
    return border.getLineColor();
  }

  /**
   * The border draws through the panel's own fresh Graphics, not through g.
   */
  public void paint(Graphics g)
  {
    border.paint();
  }

  /**
   * Sends the resize through setBounds so the border's size follows the panel's.
   */
  public void setSize (int w, int h)
  {
    Point p = getLocation ();

    setBounds (p.x, p.y, w, h);
  }

  public void setBounds (int x, int y, int w, int h)
  {
    super.setBounds (x,y,w,h);

    border.setSize (w, h);
  }

  public EtchedRectangle border()
  {
    return border;
  }
}
