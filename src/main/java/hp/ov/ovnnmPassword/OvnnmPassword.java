/*
 * Runs a standalone AWT window for installing license passwords. main hands control to auxMain,
 * which shows the frame and then blocks the calling thread until the window is closed; the exit
 * code it returns goes to System.exit. The widgets are built in addNotify, and the one
 * actionPerformed routes every button press to the matching On_ handler, including the Web and
 * Form buttons made later for the request dialog. The handlers call native password routines and
 * report results through InfoDialog. Closing goes through exitValue(int), which stores the code in
 * _exit_value and wakes the thread waiting in exitValue().
 */
package hp.ov.ovnnmPassword;

import hp.ov.util.ChoiceDialog;
import hp.ov.util.InfoDialog;
import hp.ov.util.JavaPathInfo;
import hp.ov.util.MultiLineLabel;
import hp.ov.util.OvwNative;
import hp.ov.util.PasswordNative;
import hp.ov.util.SetupExecNative;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;

public class OvnnmPassword extends Frame 
	  implements ActionListener 
         {

   /**
    * Exit code handed from exitValue(int) to the thread waiting in exitValue(); both paths that
    * set it, the Close button and windowClosing, pass 0.
    */
   private int _exit_value = 0;

   /**
    * These widgets are created in addNotify, not the constructor, so they stay null until the
    * frame gets its native peer, which the pack() call in setVisible brings about.
    */
   MultiLineLabel instructions;
   Button buttonCurrentPassword;
   Button buttonRequestPassword;
   TextField textFieldPassword;

   Button buttonApply;
   Button buttonClose;
   Button buttonHelp;


   public OvnnmPassword () {
   }

   public OvnnmPassword (String title) {
      this ();
      setTitle (title);
   }

   /**
    * Builds the icon path as <htdocs>/C/images/nnm/ovnnmPassword.gif from the platform separator,
    * then packs, which creates the peer and so runs addNotify before the size is taken; each call
    * repeats all of this, including setVisible(false) from finalize.
    */
   public synchronized void setVisible (boolean showp) {

      // load the window icon from the htdocs image directory
      String ovwhtdocs = 
	 JavaPathInfo.getHtdocsPath ();
      String filepath = ovwhtdocs +
	 System.getProperty ("file.separator") + "C" +
	 System.getProperty ("file.separator") + "images" +
	 System.getProperty ("file.separator") + "nnm" +
	 System.getProperty ("file.separator") + "ovnnmPassword.gif";
      // Toolkit.getImage loads the image lazily, so a missing file does not fail at this point.
      Image img = Toolkit.getDefaultToolkit ().getImage ( filepath );
      if (img != null) {
	 setIconImage ( img );
      }

      pack ();
      // Sizes the frame to what the grid layout asks for and puts it at a fixed screen offset of
      // 50,50.
      setSize (getPreferredSize ());
      setLocation (50, 50);
      super.setVisible (showp);
   }

   public static void main (String args[]) {

      // The process exit status is whatever auxMain returns once the window has closed.
      System.exit (auxMain (args));
   }
   

   /**
    * Shows the frame, then blocks in exitValue() until the window is closed, with its Close button
    * or by the window manager, which calls exitValue(int) on this instance.
    */
   public static int auxMain (String args[]) {
      SetupExecNative.setupExecutable ("OvnnmPassword", args);

      OvnnmPassword window = new OvnnmPassword ();
      window.setVisible (true);
      // setVisible returns at once, so the wait inside exitValue() is what keeps auxMain from
      // returning while the window is open.
      return window.exitValue ();
   }
   
   /**
    * The row argument becomes gridx, the horizontal cell, and col becomes gridy; row_cnt and
    * col_cnt become width and height in cells. GridBagLayout copies the constraints in
    * setConstraints, so callers can keep changing the same c between calls.
    */
   private void addGrid (Component cmp,
			 GridBagLayout gridbag,
			 GridBagConstraints c,
			 int row,
			 int col,
			 int row_cnt,
			 int col_cnt) {
      
      c.gridx = row;
      c.gridy = col;
      c.gridwidth = row_cnt;
      c.gridheight = col_cnt;
      
      gridbag.setConstraints (cmp, c);
      add (cmp);
   }

   public void addNotify () {
      super.addNotify ();
      // Each label and button text comes from MsgHandler.getString, which is passed a message
      // number along with the English text.
      instructions = 
	new MultiLineLabel (MsgHandler.getString (1, "If you have an HP License Entitlement Certificate you may\nuse the [Request Password...] button to request your\npermanent password.\nEnter the password below exactly as shown on your returned\npassword certificate.  If you have multiple passwords, enter\nthem one at a time.\n"));
      instructions.setForeground (Color.black);
      
      GridBagLayout gridbag = new GridBagLayout ();
      GridBagConstraints c;
      
      setLayout (gridbag);
      setBackground (new Color (12632256));
      c = new GridBagConstraints ();

      // constants controlling layout appearance
      final int inset_main_top = 10;
      final int inset_main_left = 10;
      final int inset_main_bottom = 3;
      final int inset_main_right = 3;

      final int inset_line2_top = 3;
      final int inset_line2_left = 3;
      final int inset_line2_bottom = 3;

      final int inset_button2_left = 10;
      final int inset_button2_bottom = 10;
      final int inset_button2_right = 20;

      final int inset_passline_top = 25;
      final int inset_passline_left = 40;
      final int inset_passline_bottom = 25;
      final int inset_passline_right = 40;


      // grid cell positions and sizes
      final int gc00 = 0;
      final int gc03 = 3;
      final int gc04 = 4;
      final int gc05 = 5;
      final int gc06 = 6;
      final int gc08 = 8;
      final int gc09 = 9;

      // Weights of 100 let the instructions cell take extra space as the frame grows; the buttons
      // below set weightx to 0 so their columns do not widen.
      c.weightx = 100.0;
      c.weighty = 100.0;
      c.insets = new Insets (inset_main_top, 
			     inset_main_left, 
			     inset_main_bottom, 
			     inset_main_right);
      
      
      c.fill = GridBagConstraints.NONE;
      // The instructions take a 4 by 4 block at the top left, x 0 to 3 and y 0 to 3.
      addGrid (instructions, gridbag, c, gc00, gc00, gc04, gc04);

      // buttons
      c.insets = new Insets (inset_main_top + 10, 
			     inset_line2_left, 
			     0, 
			     inset_button2_left);
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 0.0;
      buttonCurrentPassword = 
	new Button (MsgHandler.getString (2, "Current Password..."));
      // Current and Request sit at x 5, two cells wide, in rows 0 and 1, to the right of the
      // instructions.
      addGrid (buttonCurrentPassword, gridbag, c, gc05, gc00, 2, 1);

      c.insets = new Insets (0, 
			     inset_line2_left, 
			     inset_line2_bottom + 10, 
			     inset_button2_left);
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 0.0;
      buttonRequestPassword = new Button (MsgHandler.getString (3, "Request Password..."));
      addGrid (buttonRequestPassword, gridbag, c, gc05, 1, 2, 1);

      c.insets = new Insets (inset_passline_top, 
			     inset_passline_left, 
			     inset_passline_bottom, 
			     inset_passline_right);
      c.fill = GridBagConstraints.HORIZONTAL;
      textFieldPassword = new TextField ();
      // The password field spans six cells from x 0 in row 8, and its wide insets set it apart
      // from the blocks above and below.
      addGrid (textFieldPassword, gridbag, c, gc00, gc08, gc06, 1);

      buttonApply = new Button (MsgHandler.getString (4, "Apply"));
      c.insets = new Insets (inset_line2_top, 
			     inset_main_left, 
			     inset_button2_bottom, 
			     inset_button2_right);
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 10.0;
      // Apply, Close and Help share row 9 at x 1, 3 and 5; the weightx of 10 set here carries over
      // to Close and Help because c is reused.
      addGrid (buttonApply, gridbag, c, 1, gc09, 1, 1);

      buttonClose = new Button (MsgHandler.getString (5, "Close"));
      c.insets = new Insets (inset_line2_top, 
			     inset_button2_right, 
			     inset_button2_bottom, 
			     inset_button2_right);
      c.fill = GridBagConstraints.HORIZONTAL;
      addGrid (buttonClose, gridbag, c, gc03, gc09, 1, 1);
      

      buttonHelp = new Button (MsgHandler.getString (6, "Help"));
      c.insets = new Insets (inset_line2_top, 
			     inset_button2_right, 
			     inset_button2_bottom, 
			     inset_button2_left);
      c.fill = GridBagConstraints.HORIZONTAL;	
      addGrid (buttonHelp, gridbag, c, gc05, gc09, 1, 1);

      setTitle (MsgHandler.getString (7, "License Password Installer"));
      // This listener ends the wait in auxMain when the window manager closes the frame.
      addWindowListener (new Window (this));

      buttonCurrentPassword.addActionListener (this);
      buttonRequestPassword.addActionListener (this);
      buttonApply.addActionListener (this);
      buttonClose.addActionListener (this);
      buttonHelp.addActionListener (this);

   }

   /**
    * Set by each On_Request that takes the non-autopass branch; actionPerformed compares event
    * sources against these buttons, and On_Web and On_Form dispose choice.
    */
   Button buttonWeb;
   Button buttonForm;
   ChoiceDialog choice;

   /**
    * The native call fills one-element arrays as out-parameters; its status picks the title, the
    * license name plus " Installed" or "No Passwords", and lictext[0] is the body in either case.
    */
   public void On_Current () {

      String licname[] = new String[1];
      String lictext[] = new String[1];
      boolean status = 
	PasswordNative._OVlicCurrentPassword (licname, lictext);

      if (status == true) {
	new InfoDialog (this, 
			licname[0] + 
			MsgHandler.getString (8, " Installed"), 
			lictext[0], 
			0).setVisible (true);
      }
      else {
	new InfoDialog (this, 
			MsgHandler.getString (9, "No Passwords"), 
			lictext[0], 
			0).setVisible (true);
      }
   }

   /**
    * UseAutopass reads the config file to choose between the native autopass request and a dialog
    * offering the Web or Form method.
    */
   public void On_Request () {

      if (UseAutopass() == "YES") {
          String ErrorMessage[] =  new String[1];
          boolean status = PasswordNative._OVautopassRequest(ErrorMessage);
          if (status == true)  {
              new InfoDialog (this, 
                            MsgHandler.getString (10, "Invalid Password"), 
                            ErrorMessage[0], 
                            0).setVisible (true);
          }
     }else {

	buttonWeb = new Button (MsgHandler.getString (20, "Web"));
	buttonWeb.addActionListener (this);
	buttonForm = new Button (MsgHandler.getString (11, "Form"));
	buttonForm.addActionListener (this);

	String msg = 
           MsgHandler.getString (21, "You can request your Password using either the World Wide Web\nor you can request your Password using a form you email or fax\n\nIf you use the form method, be sure to enter\n{0}\nas the IP address of your machine.\n\nWhich method would you like to use to request your Password?\n");
	Object arglst[] = {
	   new String (PasswordNative._OVGetOvaddr ())};
	MessageFormat mf = new MessageFormat (msg);
	String message = mf.format (arglst);
	choice = 
        new ChoiceDialog (this, MsgHandler.getString (12, "Request Password"), message, buttonWeb, buttonForm);
	choice.setVisible (true);
      }
   }

   /**
    * Asks the native side to make the request, shows licname[0] only when it succeeds, then closes
    * the choice dialog; it needs On_Request to have set choice first.
    */
   public void On_Form () {
      String licname[] = new String[1];
      boolean status = PasswordNative._OVlicRequestPassword (licname);

      if (status == true) {
	new InfoDialog (this, MsgHandler.getString (12, "Request Password"), licname[0], 0).setVisible (true);
      }
      choice.dispose ();

      return;
   }

   String getBaseURL () {
      String retval = "http://www.passwords.example/welcomepassword.asp";

      String fn = JavaPathInfo.getShareConfPath ();

      fn = fn + System.getProperty ("file.separator") + "OVLicense" +
	 System.getProperty ("file.separator") + "ovnnmPassword.conf";

      try {
	 BufferedReader bf = 
	    new BufferedReader (new InputStreamReader (new FileInputStream (fn)));

	 // skip comment lines; the first other line may hold the URL
	 String lin = bf.readLine ();
	 while (lin != null && lin.startsWith ("#")) {
	    lin = bf.readLine ();
	 }
	 bf.close ();
	 if (lin != null && lin.startsWith ("http://")) {
	    retval = lin;
	 }
      }
      catch (IOException e) {
      }
      return retval;
   }

   /**
    * Uses the same file and skipping rule as getBaseURL but returns YES when the first non-comment
    * line starts with AUTOPASS, else NO, a missing file included. Since only that one line is
    * checked, a file starting with a URL gives NO, and one starting with AUTOPASS leaves
    * getBaseURL on its default.
    */
   String UseAutopass () {
      String retval = "NO";
      String fn = JavaPathInfo.getShareConfPath ();
      fn = fn + System.getProperty ("file.separator") + "OVLicense" +
            System.getProperty ("file.separator") + "ovnnmPassword.conf";
      try {
         BufferedReader bf =
            new BufferedReader (new InputStreamReader (new FileInputStream (fn)));

         String lin = bf.readLine ();
         while (lin != null && lin.startsWith ("#")) {
            lin = bf.readLine ();
         }
         bf.close ();
         if (lin != null && lin.startsWith ("AUTOPASS")) {
            retval = "YES";
         }
      }
      catch (IOException e) {
      }
      return retval;
   }

   /**
    * Runs <bin>/ovweb with the URL as its only argument; exec with an array passes the URL as one
    * argument. On an IOException it formats the command, the reason and the address into an error
    * dialog, and afterwards it still closes the choice dialog and shows the launch notice.
    */
   public void On_Web () {
      //start the web browser at the URL name
      String url = getBaseURL ();
      String webcmd[] = new String[2];
      String ipaddr = PasswordNative._OVGetOvaddr ();

      webcmd[0] = new String (JavaPathInfo.getBinPath () +
			      System.getProperty ("file.separator") +
			      "ovweb");
      webcmd[1] = new String (url);
      try {
	 Runtime rtexec = Runtime.getRuntime ();
	 rtexec.exec (webcmd);
      }
      catch (IOException e) {
	 String msg = MsgHandler.getString (13, "The web browser could not be started with the command:\n{0} {1}.\nReason: {2}\nEither use the forms method of requesting your password\nor try to reach the URL manually using IP address {3}.");
	 Object arg[] = {webcmd[0], url, new String (e.getMessage ()), ipaddr};
	 MessageFormat mf = new MessageFormat (msg);
	 String message = mf.format (arg);
	 new InfoDialog (this, 
			 MsgHandler.getString (22, "Could Not Start Web Browser"), 
			 message, 
			 0).setVisible (true);
      }
      choice.dispose ();

      //display message telling user that we tried to start web browser.
      String msg = MsgHandler.getString (14, "Attempting to launch your web browser.  Please be patient.\nIf it does not automatically start, then please manually \npoint your web browser to the URL specified on your product\nEntitlement Certificate.\nWhen prompted, enter {1} as the IP address of your machine.");
      // The message only uses {1}, so the address in arg[1] is shown and the URL in arg[0] is not.
      Object arg[] = {new String (url), ipaddr};
      MessageFormat mf = new MessageFormat (msg);
      String message = mf.format (arg);
      new InfoDialog (this, 
		      MsgHandler.getString (23, "Starting Web Browser"), 
		      message, 
		      0).setVisible (true);

      return;
   }

   public void On_Help () {
      // show help for the license
      boolean status = OvwNative._OVlicShowHelp ();

      if (status == true) {
	 new InfoDialog (this, 
			 MsgHandler.getString (15, "Help Not Available"), 
			 MsgHandler.getString (16, "The help system is unavailable."), 
			 1).setVisible (true);
      }

      return;
   }

   /**
    * An empty field stops with a prompt before any native call. Otherwise the text goes to
    * _OVinstallLic, which fills licname[0] for either dialog; the field is cleared only on
    * success, so a rejected password stays there for editing.
    */
   public void On_Apply () {
      // Get the text out of the field
      String lineno = textFieldPassword.getText ();

      if (lineno.equals ("")) {
	 new InfoDialog (this, 
			 MsgHandler.getString (17, "No Password Entered"), 
			 MsgHandler.getString (18, "Please enter a password or press [Close] to terminate this dialog."), 
			 1).setVisible (true);
	 return;
      }

      String licname[] = new String[1];
      boolean status = PasswordNative._OVinstallLic (lineno, licname);

      if (status == true) {
	 new InfoDialog (this, 
			 MsgHandler.getString (19, "Password Installed"), 
			 licname[0], 
			 0).setVisible (true);
	 textFieldPassword.setText ("");
      }
      else {
	 // inform error.
	 new InfoDialog (this, 
			 MsgHandler.getString (10, "Invalid Password"), 
			 licname[0], 
			 0).setVisible (true);
      }

      return;
   }


   /**
    * Closes the frame when the window manager asks and releases the wait in auxMain with exit code
    * 0; the source check ignores events from any other window.
    */
   static class Window extends WindowAdapter {
      private final OvnnmPassword owner;

      Window (OvnnmPassword owner) {
	 super ();
	 this.owner = owner;
      }

      public void windowClosing (WindowEvent ev) {
	 if (ev.getSource () == owner) {
            owner.dispose ();
            owner.exitValue (0);
	 }
      }
   }	// end of inner class Window

   /**
    * Routes by the identity of the event source; buttonWeb and buttonForm are null until the first
    * request dialog, and a null field never matches a real source.
    */
   public void actionPerformed (ActionEvent evt) {
      Object target = evt.getSource ();
      if (target == buttonClose) {
	 dispose ();
	 exitValue (0);
      }
      else if (target == buttonCurrentPassword) {
	 On_Current ();
      }
      else if (target == buttonRequestPassword) {
	 On_Request ();
      }
      else if (target == buttonApply) {
	 // apply password
	 On_Apply ();
      }
      else if (target == buttonHelp) {
	 On_Help ();
      }
      else if (target == buttonWeb) {
	 On_Web ();
      }
      else if (target == buttonForm) {
	 On_Form ();
      }
      return;
   }
   
   
   /**
    * wait gives up this object's monitor so that exitValue(int) can enter and notify. An interrupt
    * ends the wait early and returns whatever _exit_value holds then.
    */
   private final synchronized int exitValue () {
      try {
	 wait ();
      }
      catch (InterruptedException ex) {
      }
      return _exit_value;
   }


   /**
    * Stores the code and wakes every thread waiting in exitValue().
    */
   private final synchronized void exitValue (int value) {
      _exit_value = value;
      notifyAll ();
   }


   // release component references

   public void finalize () {
      // Clears the widget references, then hides and disposes the frame; setVisible(false) here
      // goes through this class's override, which packs and resizes before hiding.
      instructions = null;
      buttonCurrentPassword = null;
      buttonRequestPassword = null;
      textFieldPassword = null;

      buttonApply = null;
      buttonClose = null;
      buttonHelp = null;

      buttonForm = null;
      buttonForm = null;

      setVisible (false);
      dispose ();
   }


}
