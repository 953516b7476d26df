/*
 * Draws text on a Canvas, one line per '\n', with a 5-pixel margin on every side. The text is
 * split again on each size query and each paint. The preferred and minimum size are the widest
 * line plus two margins, by the line count times the font height plus two margins. A plain
 * 12-point Dialog font is used while the component has none.
 */
package hp.ov.util;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A label that shows its text one line per '\n', aligned left (0), centred (1) or right (2) as a
 * java.awt.Label; its preferred size comes from the font.
 */
public class MultiLineLabel extends Canvas
{
  protected static final int margin = 5;

  protected String text;
  protected int alignment;

  public MultiLineLabel (String text)
  {
    this (text, 0);
  }

  public MultiLineLabel (String text, int alignment)
  {
    this.text = text;
    this.alignment = alignment;
  }

  private FontMetrics metrics ()
  {
    Font font = getFont ();
    // Without a font yet, getFont returns null, so sizes are measured with the fallback font.
    return getFontMetrics (font != null ? font : new Font ("Dialog", Font.PLAIN, 12));
  }

  public Dimension getPreferredSize ()
  {
    FontMetrics fm = metrics ();
    String[] lines = text.split ("\n");
    int width = 0;
    for (int i = 0; i < lines.length; i++)
      width = Math.max (width, fm.stringWidth (lines[i]));
    return new Dimension (width + 2 * margin, lines.length * fm.getHeight () + 2 * margin);
  }

  public Dimension getMinimumSize ()
  {
    return getPreferredSize ();
  }

  public void paint (Graphics g)
  {
    FontMetrics fm = metrics ();
    String[] lines = text.split ("\n");
    int width = getSize ().width;
    for (int i = 0; i < lines.length; i++)
    {
      int x = margin;
      // Centring ignores the margin: a 60-pixel line in a 200-pixel canvas starts at x 70. Any
      // alignment other than 1 or 2 draws at the left margin.
      if (alignment == 1)
        x = (width - fm.stringWidth (lines[i])) / 2;
      else if (alignment == 2)
        x = width - margin - fm.stringWidth (lines[i]);
      g.drawString (lines[i], x, margin + fm.getAscent () + i * fm.getHeight ());
    }
  }
}
