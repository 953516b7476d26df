/*
 * Stand-in for the third-party widget mlsoft.mct.MlGrid (not served by Maven Central): a panel
 * with its own vertical scrollbar, which it sets through _setScrollbarValues so that subclasses
 * can adapt the call to the toolkit. Only the members this tree uses.
 */
package mlsoft.mct;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.Scrollbar;

public class MlGrid extends Panel
{
    protected Scrollbar vertScrollbar = new Scrollbar(Scrollbar.VERTICAL);

    public MlGrid()
    {
        setLayout(new BorderLayout());
        add(vertScrollbar, BorderLayout.EAST);
    }

    public void doLayout()
    {
        super.doLayout();
        int visible = getSize().height;
        _setScrollbarValues(vertScrollbar, vertScrollbar.getValue(), visible, 0, visible);
    }

    protected void _setScrollbarValues(Scrollbar scrollbar, int value, int visible, int min, int max)
    {
        scrollbar.setValues(value, visible, min, max);
    }
}
