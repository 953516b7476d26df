/*
 * Applet that shows an error message, the default one or one passed to its constructor. init takes
 * the background from the optional bgColor parameter through ColorObj, or uses white, then lays
 * the message out word by word in a left-aligned flow with zero gaps.
 */
package hp.ov.awt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Label;
import java.util.StringTokenizer;

/**
 * Simple Applet
 */
public class JavaVersionError extends Applet
{

    static final String DEFMSG = "ERROR:  The Web browser you are using cannot properly display "
                               + "this Java interface. \n "
                               + "You must use a Java1.1 compatible browser:  "
                               + "Netscape 4.06/Internet Explorer 4.0 or better with the "
                               + "Java/JavaScript options enabled.";


    String msg;


    /**
     * Uses the default message.
     */
    public JavaVersionError() 
    {
        msg = DEFMSG;
    }


    /**
     * Uses the given message.
     */

    public JavaVersionError(String m)
    {
        msg = m;
    }


    public void init() 
    {

        String bgColorStr = getParameter("bgColor");

        setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
        if (bgColorStr != null) 
            setBackground(new ColorObj(bgColorStr).getColor());
        else
            setBackground(Color.white);

        // one label per word
        StringTokenizer st = new StringTokenizer(msg);
        // Default tokenizer delimiters include newlines, so the "\n" in DEFMSG gives no line
        // break; lines come only from FlowLayout wrapping the labels.
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            add(new Label(token));
        }
    }


}
