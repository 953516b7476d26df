package hp.ov.awt;

import java.awt.Color;

/**
 * A colour given as HTML text, "#rrggbb" (the '#' may be left out), as in an applet's bgColor
 * parameter.
 */
public class ColorObj
{
    private Color color;

    public ColorObj(String html)
    {
        String hex = html.trim();
        if (hex.startsWith("#"))
            hex = hex.substring(1);
        // "#c0c0c0" and "c0c0c0" both give 0xc0c0c0. Text that is not hex throws
        // NumberFormatException, and null html throws NullPointerException.
        color = new Color(Integer.parseInt(hex, 16));
    }

    public Color getColor()
    {
        return color;
    }
}
