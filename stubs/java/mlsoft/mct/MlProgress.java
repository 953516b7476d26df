/*
 * Stand-in for the third-party widget mlsoft.mct.MlProgress (not served by Maven Central): a bar
 * that shows value out of the complete value, with only the members this tree uses.
 */
package mlsoft.mct;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class MlProgress extends Canvas
{
    private int completeValue = 100;
    private int value = 0;

    public void setCompleteValue(int completeValue)
    {
        this.completeValue = completeValue;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    public void updateDisplay()
    {
        repaint();
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(200, 20);
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        int filled = completeValue > 0 ? (d.width - 4) * Math.min(value, completeValue) / completeValue : 0;
        g.setColor(Color.gray);
        g.drawRect(1, 1, d.width - 3, d.height - 3);
        g.setColor(Color.blue);
        g.fillRect(2, 2, filled, d.height - 4);
        g.setColor(Color.black);
        String text = (completeValue > 0 ? 100 * value / completeValue : 0) + "%";
        g.drawString(text, (d.width - g.getFontMetrics().stringWidth(text)) / 2, d.height / 2 + g.getFontMetrics().getAscent() / 2 - 1);
    }
}
