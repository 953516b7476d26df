package hp.ov.jovgraph.util;

import java.awt.Panel;

/**
 * A tab of the grapher's control panel: its fields edit settings, apply sends them and reset
 * reloads them.
 */
public abstract class ControlTab extends Panel
{
  protected String title;
  /**
   * Set by setChanged; nothing in this class clears it.
   */
  protected boolean changed;

  public ControlTab(String title)
  {
    this.title = title;
  }

  public String getTitle()
  {
    return title;
  }

  /** Marks the tab's fields as edited and not yet applied. */
  public void setChanged()
  {
    changed = true;
  }

  /**
   * Callers may pass null, as the examples do.
   */
  public abstract void apply(Controllable controllable);

  public abstract void reset(Controllable controllable);
}
