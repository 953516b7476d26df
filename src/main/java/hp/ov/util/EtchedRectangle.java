/*
 * Holds the geometry of an etched frame and paints it directly onto a component. Each paint
 * fetches a fresh Graphics and disposes of it, and does nothing if the component cannot yet supply
 * one. Colors are derived from the component's background the first time they are needed and then
 * reused.
 */
package hp.ov.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class EtchedRectangle extends Rectangle
{
  public static final int OUT = 1;
  public static final int IN = 2;

  protected Component drawInto;
  protected int thickness;
  protected int topPadding;
  protected int etching;

  private Color lineColor;
  private Color fillColor;

  public EtchedRectangle (Component drawInto, int thickness, int topPadding, int etching)
  {
    super();

    this.drawInto = drawInto;
    this.thickness = thickness;
    this.topPadding = topPadding;
    this.etching = etching;

    // The frame starts topPadding below the component's top edge, with zero size until setSize is
    // called.
    setBounds (0, topPadding, 0, 0);
  }

  public Component getComponent ()
  {
    return drawInto;
  }

  public int getThickness()
  {
    return thickness;
  }

  public void setThickness(int thickness)
  {
    this.thickness = thickness;
  }

  public void setLineColor (Color lineColor)
  {
    this.lineColor = lineColor;
  }

  public void setFillColor (Color fillColor)
  {
    this.fillColor = fillColor;
  }

  public void fill ()
  {
    fill (getFillColor());
  }

  /**
   * Fills the inner area, shortened by topPadding, and keeps the color as the new fill color. The
   * Graphics color is restored before the Graphics is disposed.
   */
  public void fill (Color fillColor)
  {
    Graphics g = drawInto.getGraphics();

    if(g == null)
      return;

    Rectangle r = getInnerBounds();
    Color c = g.getColor();

    g.setColor (fillColor);
    g.fillRect (r.x, r.y, r.width, r.height-topPadding);

    setFillColor (fillColor);

    g.setColor (c);
    g.dispose ();
  }

  public Color getLineColor ()
  {
    // The background is darkened three times. The result is cached, so a later background change
    // does not alter it.
    if (lineColor == null)
      lineColor = drawInto.getBackground().darker().darker().darker();

    return lineColor;
  }

  public Color getFillColor ()
  {
    if (fillColor == null)
      fillColor = drawInto.getBackground();

    return fillColor;
  }

  public Rectangle getInnerBounds()
  {
    // Shrinks by the thickness on every side; for example, width 100 and thickness 2 give an inner
    // width of 96.
    return new Rectangle (x+thickness, y+thickness,
			  width - thickness*2,
			  height - thickness*2);
  }

  public boolean isEtchedIn ()
  {
    return etching == IN;
  }

  public void paint()
  {
    if (etching == IN)
      paintEtchedIn ();
    else
      paintEtchedOut ();
  }

  public void paintEtchedIn ()
  {
    Graphics g = drawInto.getGraphics();
    if(g == null)
      return;

    // Etched in uses the dark line color outside and the highlight inside; etched out swaps the
    // two.
    paintEtched (g, getLineColor(), brighter());
    g.dispose ();
  }

  public void paintEtchedOut ()
  {
    Graphics g = drawInto.getGraphics();
    if(g == null)
      return;

    paintEtched (g, brighter(), getLineColor());
    g.dispose ();
  }

  /**
   * Draws thickness/2 rectangles in each color, with the second set offset by thickness/2. For
   * example, thickness 2 gives one rectangle at (x,y) in the first color and one at (x+1,y+1) in
   * the second. Thickness 3 also gives one of each.
   */
  private void paintEtched (Graphics g, Color one, Color two)
  {
    int i;
    int ht = getThickness();
    int w = width-ht;
    int h = height-ht-topPadding;
    Color c = g.getColor();

    g.setColor(one);
    for(i=0; i<ht/2; i++)
    {
      g.drawRect(x+i,y+i,w,h);
    }

    g.setColor(two);
    for(i=0; i<ht/2; i++)
    {
      g.drawRect(x+ht/2+i,y+ht/2+i,w,h);
    }

    g.setColor(c);
  }

  /**
   * Derived from the line color by brightening it four times.
   */
  protected Color brighter ()
  {
    return getLineColor().brighter().brighter().brighter().brighter();
  }
}
