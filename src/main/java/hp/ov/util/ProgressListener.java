package hp.ov.util;

import java.util.EventListener;

/**
 * Told of each progress change of a ProgressDialog.
 */
public interface ProgressListener extends EventListener
{
  /**
   * With ProgressEvent this fits an EventMulticaster built on base name hp.ov.util.Progress.
   */
  public void progressUpdate (ProgressEvent event);
}
