/*
 * Moves a ProgressDialog through eleven updates, 0 to 100 in steps of 10 with 300 ms between them,
 * while a listener prints each event's percent. It then opens an InfoDialog owned by the progress
 * dialog; closing that dialog ends the JVM.
 */
package examples;

import hp.ov.util.InfoDialog;
import hp.ov.util.ProgressDialog;

/**
 * Opens a ProgressDialog, advances it to 100 %, then shows an InfoDialog; closing the dialog ends.
 */
public class ProgressExample
{
    public static void main(String[] args) throws Exception
    {
        ProgressDialog progress = new ProgressDialog("Example", "Working");
        progress.addProgressListener(e -> System.out.println(e.getPercent() + "%"));
        for (int percent = 0; percent <= 100; percent += 10)
        {
            // Integer division: percent 30 gives "Step 3 of 10", and 0 gives "Step 0 of 10".
            progress.updateProgress("Step " + percent / 10 + " of 10", percent);
            Thread.sleep(300);
        }
        InfoDialog done = new InfoDialog(progress, "Done", "All steps are done.\nClose this dialog to end.");
        done.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent e) { System.exit(0); }
        });
        done.setVisible(true);
    }
}
