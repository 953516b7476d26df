/*
 * Shows a top-level AWT window holding a progress bar and a status line, and the window is visible
 * as soon as any constructor returns. Callers push changes through updateText or updateProgress.
 * Each progress update clamps the percent to 0–100, redraws the bar and then sends a ProgressEvent
 * to every registered ProgressListener on the caller's thread. Closing the window from its title
 * bar hides and disposes it.
 */
package hp.ov.util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import mlsoft.mct.MlProgress;

public class ProgressDialog
   extends   Frame
   implements WindowListener
{
   private Panel panel;
   private MlProgress progress;
   private Label status;

   private String dialogtitle;
   private String dialogtext;

   /**
    * Listeners are held in registration order, and a listener added twice is notified twice.
    */
   private   Vector   listeners   = new Vector();
   /**
    * Initial window size in pixels, applied in initDialog just before the window is shown.
    */
   private   final   int   DEFAULT_WIDTH    = 375;
   private   final   int   DEFAULT_HEIGHT   = 110;
   public ProgressDialog( )
   {
      super();
      // Ids 1 and 2 match keys in the utilRes bundles, with English text passed alongside.
      dialogtitle = MsgHandler.getString(1, "Progress:");
      dialogtext  = MsgHandler.getString(2, "Loading Classes");
      initDialog();
   }

   public ProgressDialog( String title )
   {
      super();
      dialogtitle = title;
      dialogtext  = MsgHandler.getString(2, "Loading Classes");
      initDialog();
   }

   public ProgressDialog( String title, String status )
   {
      super();
      dialogtitle = title;
      dialogtext  = status;
      initDialog();
   }

   /**
    * Shared by all constructors, and it ends by showing the window, so no separate show call is
    * needed.
    */
   private void initDialog( )
   {
      //
      // Set the title of the frame to dialogtitle
      //
      setTitle( dialogtitle );

      //
      // window listener is set
      //
      addWindowListener( this );

      //
      // Add a panel to the dialog and set it to use
      // BorderLayout
      //
      panel = new Panel();
      // A Frame's default layout is BorderLayout, so the panel fills the window.
      add(panel, BorderLayout.CENTER);
      panel.setLayout( new BorderLayout() );

      //
      // Add a progress bar to the panel
      //
      progress = new MlProgress();
      // A complete value of 100 lines up with the 0–100 clamp used by updateProgress.
      progress.setCompleteValue(100);
      panel.add( progress, BorderLayout.CENTER );

      //
      // Add a status label to the panel to show the current
      // status
      //
      status = new Label();
      panel.add( status, BorderLayout.SOUTH );
      status.setText( dialogtext );

      setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
      setVisible(true);
   }

   public void updateText( String text )
   {
      status.setText( text );
   }

   public void updateProgress( String text, int percent )
   {
      status.setText( text );
      // Out-of-range input is clamped before use, so -5 becomes 0 and 150 becomes 100, and
      // listeners receive the clamped value.
      if( percent < 0 )
         percent = 0;
      if( percent > 100 )
         percent = 100;
      progress.setValue( percent );
      progress.updateDisplay();
      sendProgressEvent( new ProgressEvent(this, percent) );
   }

   /**
    * Same as the overload above, but the status text is left unchanged.
    */
   public void updateProgress( int percent )
   {
      if( percent < 0 )
         percent = 0;
      if( percent > 100 )
         percent = 100;
      progress.setValue( percent );
      progress.updateDisplay();
      sendProgressEvent( new ProgressEvent(this, percent) );
   }


   //-- ProgressListener Interface -------------------------------------------

   public synchronized void addProgressListener(ProgressListener l)
   {
       listeners.addElement(l);
   }

   public synchronized void removeProgressListener(ProgressListener l)
   {
       listeners.removeElement(l);
   }

   private void sendProgressEvent( ProgressEvent pe )
   {
       Vector targets;
       synchronized (this)
       {
          // The copy is taken under the lock and the listeners are called outside it, so a
          // listener that adds or removes listeners during dispatch only affects later events.
          targets = (Vector) listeners.clone();
       }

       for (int i = 0; i < targets.size(); i++)
       {
          ProgressListener s = (ProgressListener) targets.elementAt(i);
          // An exception thrown by a listener skips the remaining listeners and propagates to the
          // updateProgress caller.
          s.progressUpdate(pe);
       }
   }


   //-- WindowListener Interface ---------------------------------------------

   public void windowActivated(WindowEvent e)
   {
   }

   public void windowClosed(WindowEvent e)
   {
   }

   public void windowClosing(WindowEvent e)
   {
      close();
   }

   public void windowDeactivated(WindowEvent e)
   {
   }

   public void windowDeiconified(WindowEvent e)
   {
   }

   public void windowIconified(WindowEvent e)
   {
   }

   public void windowOpened(WindowEvent e)
   {
   }

   /**
    * Hides the window first, then dispose releases its native window resources.
    */
   public void close()
   {
      setVisible(false);
      dispose();
   }

}
