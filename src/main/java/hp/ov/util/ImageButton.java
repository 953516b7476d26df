package hp.ov.util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/*
 * An image button can be used anywhere a button would be except that it
 * only shows an image, with no label. The border appears raised in the
 * normal state and depressed while the button is pressed.
 *
 * The image button will generate an ActionEvent in the same manner
 * as a Java AWT button.
 */
public class ImageButton extends Canvas implements MouseListener
{
    private Image _image;
    private Image _internalInsensitiveImage;
    private Image _insensitiveImage;
    private Image _drawnImage;
    private String _name;
    private Vector _listeners = new Vector();
    private boolean _raised;
    private boolean _sensitive;

    private static final int PAD = 4;

    /* Creates an Image Button */
    public ImageButton(Image image, String name)
    {
        _image = image;
        _insensitiveImage = null;
        _name = name;
        _raised = true;
        _sensitive = true;

        addMouseListener(this);
    }

    public void setImage(Image image)
    {
        _image = image;
    }

    public void setInsensitiveImage(Image image)
    {
        _insensitiveImage = image;
        _internalInsensitiveImage = null;
    }

    public void setSensitive (boolean sensitive)
    {
        _sensitive = sensitive;
        repaint();
    }

    public boolean getSensitive()
    {
        return _sensitive;
    }

    public synchronized void addActionListener (ActionListener al)
    {
        _listeners.addElement(al);
    }

    public synchronized void removeActionListener (ActionListener al)
    {
        _listeners.removeElement(al);
    }

    public void paint (Graphics g)
    {
        Rectangle bounds = getBounds();
        Color oldColor = g.getColor();

	// Use system control-background as the background color.
	g.setColor(SystemColor.control);

        // An insensitive button is always drawn raised, even while pressed.
        g.draw3DRect (0, 0, bounds.width - 1, bounds.height - 1, _raised || !_sensitive);

	// In the insensitive state, use the insensitive image if one was set,
	// otherwise fall back to the normal image.
        Image image = _image;
	if (!_sensitive)
        {
	    // Without an explicit insensitive image the normal image is remembered and shown, so
	    // nothing looks greyed.
	    if ((_insensitiveImage == null) && (_internalInsensitiveImage == null))
            {
		_internalInsensitiveImage = _image;
            }
	    if (_insensitiveImage != null)
            {
                image = _insensitiveImage;
            }
	    else
            {
                image = _internalInsensitiveImage;
            }
        }

	if(image != null)
	{
	    g.drawImage (image, PAD, PAD, this);
	}

        g.setColor (oldColor);
    }

    /**
     * Throws if no image was given; a still-loading image reports -1, which shrinks the size.
     */
    public Dimension getPreferredSize()
    {
	Dimension d = new Dimension(_image.getWidth(this),_image.getHeight(this));
        d.width += 2*PAD;
        d.height += 2*PAD;
        return d;
    }

    public Dimension getMinimumSize()
    {
	return getPreferredSize();
    }

    /* MouseListener */

    public void mouseClicked (MouseEvent evt)
    {
        // Fires on any completed click; processActionEvent drops it when the button is
        // insensitive.
        processActionEvent (new ActionEvent (this, ActionEvent.ACTION_PERFORMED, _name));
    }

    public void mousePressed (MouseEvent evt)
    {
        _raised = false;
        repaint();
    }

    public void mouseReleased (MouseEvent evt)
    {
        _raised = true;
        repaint();
    }

    public void mouseEntered (MouseEvent evt) {}

    public void mouseExited (MouseEvent evt) {}

    /**
     * Process the specified event.  Call all of the ActionListener objects
     * that are registered to receive action events from this object.
     */
    protected void processActionEvent (ActionEvent event)
    {
        if (!_sensitive)
            return;

        Vector listeners;
        
        synchronized (this)
        {
            // A copy lets listeners add or remove listeners during dispatch without upsetting the
            // loop.
            listeners = (Vector) _listeners.clone();
        }
        
        for ( int i=0; i < listeners.size(); i++ )
        {
            ActionListener al = (ActionListener) listeners.elementAt(i);
            // Checked again so a listener that disables the button stops the rest from firing.
            if ( _sensitive )
               al.actionPerformed (event);
        }
    }
}
