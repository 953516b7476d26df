package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.exceptions.BrokenSocketException;
import hp.ov.ovrequestd.exceptions.LocalizedException;
import hp.ov.ovrequestd.utils.DirectoryAccess;
import hp.ov.ovrequestd.utils.LocalizedExceptionIterator;
import hp.ov.ovrequestd.utils.MembershipArbitrator;
import hp.ov.ovrequestd.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Vector;

/**
* Implement the serving-side of the Dispatcher protocol.
* <p>
* This class provides 
* only the superclass needed for the actual to-be dispatched commands.
* It reads the arguments sent by a DispatcherClient, runs the command
* when triggered and sends the queued messages back.
* The method you'll have to implement is run.
*/

public abstract
class DispatcherQuery
  extends MembershipArbitrator
{
  //***************************************************************************
  //***************************************************************************
  // STATE VARIABLES: Connection to the Server.
  
  protected Scheduler       _scheduler           ;
  protected InputStreamReader  _input_stream_reader     ;
  protected OutputStreamWriter _output_stream_writer    ;
  protected InputStream     _input_stream = null  ;
  protected OutputStream    _output_stream= null  ;

  //***************************************************************************
  //***************************************************************************
  // Standard logfile formatting.

  private   String  _logfile_string   = null  ;

  //***************************************************************************
  //***************************************************************************
  // Miscellaneous logging flags.

  public static boolean log_query_results    = true;

  //***************************************************************************
  //***************************************************************************
  // STATE VARIABLES: Connection to the Server.

  private boolean _is_triggered       = false ;
  private Vector  _msgs               = null  ;

  //***************************************************************************
  //***************************************************************************
  // Managed name.

  protected static final String _shortname    = "DispatcherQuery" ;
  public    static final String _version = "1.0";

  //***************************************************************************
  //***************************************************************************
  // Protocol strings.

  public static final String trigger_pattern  = "TRIGGER_EXEC"    ;
  /**
   * These words are sent as packets by DispatcherClient and matched exactly here, so both sides
   * must use the same constants.
   */
  public static final String argv_count       = "ARGV_COUNT"      ;
  public static final String argv_item        = "ARGV_ITEM"       ;
  public static final String exit             = "QUERY_EXIT"      ;
  public static final int UNCAUGHT_EXCEPTION_EXIT     = 42        ;

  /**
  * @param _input_stream_reader the InputStream from the client DispatcherClient class
  * @param _output_stream_writer the OutputStream to the DispatcherClient object 
  * @param _scheduler the Scheduler that keeps track of this object
  */
  public final int 
  main( InputStreamReader _input_stream_reader,
        OutputStreamWriter _output_stream_writer,
        Scheduler _scheduler
      )
    throws BrokenSocketException
  {
    //
    // Register for callback.
    this._input_stream_reader  = _input_stream_reader;
    // The parameters shadow the same-named fields, so the this. prefix is what makes these
    // assignments take effect.
    this._output_stream_writer = _output_stream_writer;
    this._scheduler            = _scheduler;

    //
    // Start by reading client query parameters.
    int exit_code = 1; // normal exit for request abort
    String[] argv               = null;
    // This stays at -1 until ARGV_COUNT announces at least one item.
    int next_argv_item          = -1;

    try {
      for (;;) {
        // Unknown packets are skipped. The loop ends only on the trigger, on QUERY_EXIT, or when
        // the socket breaks.
        String str = StreamUtils.getStringPacket(_input_stream_reader);

        if (argv_count.equals(str)) {
          // The count packet follows ARGV_COUNT directly. argv gets exactly that many slots, and
          // the items fill them in arrival order.
          argv = new String[StreamUtils.getIntegerPacket(_input_stream_reader)];

          if (argv.length > 0) {
            next_argv_item = 0;
          }
        }
        else if (argv_item.equals(str)) {
          // Each ARGV_ITEM packet is followed by its value packet.
          argv[next_argv_item++] = StreamUtils.getStringPacket(_input_stream_reader);
        }
        else if (trigger_pattern.equals(str)) {
          //
          // Set the "trigger" flag to start performing the work. 
          _is_triggered = true;

          //
          // Start the query.
          exit_code = run(argv);

          //
          // Perform the clean-up, return control to the caller.
          cleanup(exit_code);
          // The caller sends the exit code itself, after the end-of-output line that cleanup
          // writes.
          return exit_code; // TRIGGER_EXEC..
        }
        else if (exit.equals(str)) { // Time for us to leave.
          // QUERY_EXIT returns without running the command, so exit_code is still 1.
          return exit_code;
        }
      }
    }
    catch (BrokenSocketException e) {
      throw e;
    }
  }

  //***************************************************************************
  //***************************************************************************
  // Send queued messages and the end-of-output line to the client.

  public void cleanup(int exit_code) 
  throws BrokenSocketException
  {
    // Messages are sent before the empty line so the client prints them before it stops reading.
    sendQueuedMessages();

    //
    // Log the event we just finished processing.
    if (Scheduler.wants_full_logging || log_query_results) {
      Scheduler.logMessage
        (shortName() + "   " +
         toString() + " " +
         String.valueOf(exit_code) + " " +
         _logfile_string);
    }

    // The client's read loop ends on this empty packet, so it must be the last thing cleanup
    // writes.
    writeStdout(""); // write special EOF line
  }
  
  protected final void sendQueuedMessages()
                        throws BrokenSocketException {
    // Messages queued before the trigger are never sent if the command did not run.
    if (_msgs == null || !_is_triggered) {
      return;
    }
    LocalizedException le = null;
    LocalizedExceptionIterator msgs = new LocalizedExceptionIterator(_msgs.elements());
    while ((le = msgs.nextException()) != null) {
      String sub_msg;
      // Exceptions with no default text are skipped entirely.
      if ((sub_msg = le.getMsgsString().getDefaultString()) == null) {
        continue;
      }
      // i18n cookie.
      int count = 1;
      String pack_defs = le.getMsgsString().getPackageName();
      String bund_defs = le.getMsgsString().getResBundleName();
      String key_defs  = le.getMsgsString().getResBundleKey();
      if ((pack_defs != null) &&
          (bund_defs != null) &&
          (key_defs  != null))
      {
        // A count of 1 sends the text only. A count of 4 sends the text plus package, bundle and
        // key, and all three are needed for it.
        count = count + 3;
      }
      // This layout must match DispatcherClient.triggerExecNow: cookie, count, text, then the
      // three names when the count is above 1.
      writeStdout("I18N_COOKIE");
      StreamUtils.sendIntegerPacket(_output_stream_writer, count);
      writeStdout(sub_msg);
      if (count > 1) {
        writeStdout(pack_defs);
        writeStdout(bund_defs);
        writeStdout(key_defs);
      }
    }
    return;
  }

  protected void writeStdout(String str) 
  throws BrokenSocketException
  {
    StreamUtils.sendStringPacket(_output_stream_writer, str);
  }

  //***************************************************************************
  //***************************************************************************
  // Utility stuff.

  public void closeStreams()
  {
      if (_input_stream != null) {
          try { _input_stream.close(); _input_stream = null; } catch (IOException e) {;}
      }

      if (_output_stream != null) {
          // The stream is flushed before it is closed, and each step ignores its own failure.
          try { _output_stream.flush(); }     catch (IOException e) {;}
          try { _output_stream.close(); }     catch (IOException e) {;}
          _output_stream = null;
      }

      // Readers and writers are only dropped here, not closed; DispatchedThread closes the ones it
      // created.
      _input_stream_reader = null;
      _output_stream_writer= null;
  }

  /**
   * The streams are closed when the garbage collector finalizes the object.
   */
  public void finalize() {
    closeStreams();
  }

  /**
  * @param p output stream
 */
  public void setOutputStream(OutputStream p) {
    _output_stream = p;
  }

  /**
  * @param p input stream
 */
  public void setInputStream(InputStream p) {
    _input_stream = p;
  }

  /**
  * @param path Path
 */
  public final
  String cleanPath (String path)
  {
    return DirectoryAccess.cleanPath (path);
  }

  /**
  * @param s 
 */
  public void scheduler(Scheduler s) {
    _scheduler = s;
  }

  /**
  * @param x 
 */
  public void sendMessage (LocalizedException x)
  {
    // The list is created on the first message, so _msgs stays null for queries that never queue
    // anything.
    if (_msgs == null) {
      _msgs = new Vector();
    }
    _msgs.addElement(x);
  }

  /**
  * @param s 
 */
  public void formatLogMessage (String s)
  {
    if (_logfile_string != null) {
      // Fragments are joined with no separator. The result ends the query-result log line, which
      // prints "null" if nothing was ever set.
      _logfile_string = _logfile_string + s; 
    } 
    else {
      _logfile_string = s;
    }
  }

  //***************************************************************************
  //***************************************************************************
  //
  // The two following methods have default values, and don't need
  // to be overridden.

  //***************************************************************************
  //***************************************************************************
  // Version Check.

  public String version() 
    { return _version ; }

  //***************************************************************************
  //***************************************************************************
  // Accepts nothing by default.

  /**
  * @param s Name of call
 */
  public boolean accepts(String s) 
    { return false ; }

  //***************************************************************************
  //***************************************************************************

  /**
  * @param argv Array of arguments to be dispatched to DispatchedQuerys run Method
  * return exit code from running DispatcherQuery (command called)
 */
  abstract  public int  
  run (String[] argv) ;

  //***************************************************************************
  //***************************************************************************
  // Name used in log messages; subclasses may override.

  public String shortName () 
  {
    return _shortname;
  }

}
