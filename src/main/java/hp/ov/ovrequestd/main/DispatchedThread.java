package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.exceptions.BrokenSocketException;
import hp.ov.ovrequestd.exceptions.CantLoadClassException;
import hp.ov.ovrequestd.exceptions.LocalizedException;
import hp.ov.ovrequestd.utils.Loader;
import hp.ov.ovrequestd.utils.StreamUtils;
import hp.ov.ovrequestd.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;

/**
* One of these is created for every request we receive from a DispatcherClient.
* It's responsible for loading and instantiating
* the command named by that client.
* When that command is instantiated, this class
* invokes its main method.  It keeps control over the socket connection
* and passes the opened InputStreamReader and OutputStreamWriter to the command.
*/
public final
class DispatchedThread
  extends DispatcherQuery
  implements Runnable
{
  //***************************************************************************
  //***************************************************************************
  // State variables.
  private Socket _socket = null;
  private Thread _thread = null;
  private DispatcherQuery _instance = null;
  private InputStreamReader _input_stream_reader = null;
  private OutputStreamWriter _output_stream_writer = null;
  /**
   * This Loader is shared by every DispatchedThread, and run dereferences it, so initialize must
   * be called before the first request is served.
   */
  private static Loader _loaded_commands = null;

  //***************************************************************************
  //***************************************************************************
  // Log File Information.
  private static final String _shortname = "DispatchedThread";
  public static boolean log_starting_action = false;
  public static boolean log_finish_action = false;
  public static boolean log_action_failure = false;

    //*************************************************************************
    //*************************************************************************
  /**
  * Sets Loader Class member to created instance of Loader
  */
  public static void initialize (Loader loaded_commands) {
    _loaded_commands = loaded_commands;
  }

    //*************************************************************************
    //*************************************************************************
  /**
  * Checks if Thread "t" is the same as DispatchedThread Threads
  */
  public 
  boolean ownsThread (Thread t) {
    // This is an identity comparison, so a null t, or a thread that was never started or has been
    // cleared by stop, never matches.
    return ((t != null) && (_thread != null) && (_thread == t));
  }

    //*************************************************************************
    //*************************************************************************
  /**
  * creates Stream Reader and Writer from passed socket
  */
  public 
  DispatchedThread (Scheduler s, Socket socket)
                            throws IOException {
    //
    // SUPERCLASS CONFIGURATION.
    super();
    // The _scheduler field is inherited from DispatcherQuery, and stop reports back to it through
    // queryTerminating.
    _scheduler = s;

    //
    // LOCAL CONFIGURATION.
    _socket = socket;
    try {
      //
      // Create the streams.
      InputStream instream = _socket.getInputStream();
      // Both directions use UTF-8, the same encoding DispatcherClient uses on its end of the
      // socket.
      _input_stream_reader = new InputStreamReader (instream, "UTF8");
      OutputStream outstream = _socket.getOutputStream();
      _output_stream_writer = new OutputStreamWriter (outstream, "UTF8");
    }
    catch (IOException e) {
      // Even though no thread was started, stop closes whatever was already opened and tells the
      // scheduler this query has ended.
      stop(); // be sure to close any streams which may have been left open
      // but rethrow the exception for the benefit of Scheduler's catch.
      throw e;
    }
  }

    //*************************************************************************
    //*************************************************************************
  /**
  * uses this (run Method of this class) to start this new thread in the query thread group
  */
  public 
  void start () {
    // The thread joins the scheduler's query thread group, and keeping a reference to it lets
    // ownsThread and stop find it later.
    _thread = new Thread (Scheduler.query_thread_group, this);
    _thread.start();
  }

    //*************************************************************************
    //*************************************************************************
  /**
  * tries to close streams, socket. Sets object and _thread to null
  */
  public 
  void stop () {
    // The writer is closed before the socket so buffered output can still go out. Each close has
    // its own catch, so one failure does not skip the rest.
    try {
      try {
        if (_output_stream_writer != null) {
          _output_stream_writer.close();
        }
      }
      catch (IOException e) {
        Scheduler.logMessage
          (shortName() + "  " +
           "INSTREAM_IOEXCEPTION" + " " +
           String.valueOf(_instance));
      }

      try {
        if (_input_stream_reader != null) {
          _input_stream_reader.close();
        }
      }
      catch (IOException e) {
        Scheduler.logMessage
          (shortName() + "  " +
           "OUTSTREAM_IOEXCEPTION" + " " +
           String.valueOf(_instance));
      }

      try {
        if (_socket != null) {
          _socket.close();
        }
      }
      catch (IOException e) {
        Scheduler.logMessage
          (shortName() + "  " +
           "SOCKET_IOEXCEPTION" + " " +
           String.valueOf(_instance));
      }
    }

    finally {
      // This block runs however the closes went: references are dropped and the scheduler is told
      // the query has finished.
      if (Scheduler.wants_full_logging || log_finish_action) {
        Scheduler.logMessage
          (shortName() + "  " +
           "FINISH" + " " +
           String.valueOf(_instance));
      }

      _instance = null;
      _input_stream_reader = null;
      _output_stream_writer = null;
      _socket = null;
      _scheduler.queryTerminating (this);

      // The thread is stopped last, after the scheduler has been notified, because stop may be
      // running on this very thread.
      if (_thread != null) {
        _thread.stop();
      }
      _thread = null;
    }
  }

    //*************************************************************************
    //*************************************************************************
  /**
  * Gets command name from stream and calls run Method with command name
  */
  public 
  void run () {
    // get the command name from the input and do the work
    String[] commandNameArray = null;
    try {
      // The first packet from the client is always the command name.
      String commandName = StreamUtils.getStringPacket(_input_stream_reader);
      if (commandName == null) {
          throw new NullPointerException();
      }
      // The name is wrapped in a one-element array because run(String[]) expects the command name
      // in slot 0.
      commandNameArray = new String[1] ;
      commandNameArray[0] = commandName ;
      run(commandNameArray);

    } 

    catch (BrokenSocketException e) {
        // A broken socket while reading the name ends the request without sending any reply.
        Scheduler.logMessage(shortName() + "  " +
           "INSTREAM_IOEXCEPTION" + " " + String.valueOf(_instance)
            + " " + e.getMessage());
      stop();
    } 
  }

    //*************************************************************************
    //*************************************************************************
  /**
  * Loads and instantiates through the Loader the DispatcherQuery named by
  * the first element, and answers the client with its name and version
  * (blanks on failure). Then runs the query's main method and sends its
  * exit code to the OutputStreamWriter.
  * param command_name_array command name followed by its arguments
  * return Exit code from the DispatcherQuery's main method
  */
  public 
  int run (String[] command_name_array) {
    // The method returns 1 whenever the command cannot be loaded, acknowledged or run.
    int exit_code = 1; // normal exit for request abort
    String      err_msg          = null;
    String      command_name     = command_name_array[0] ;
    StringUtil.shift(command_name_array) ;

    try {

      //
      // Load the DispatcherQuery command if needed, then instantiate it.
      if ( !_loaded_commands.containsKey( command_name) ) {
        _loaded_commands.loadClass(command_name, true);
      }

      // The name is checked again because loadClass might return without registering it. In that
      // case _instance stays null and the client receives blank packets.
      if ( _loaded_commands.containsKey( command_name) ) {
        _instance = (DispatcherQuery) _loaded_commands.newInstance(command_name);
      }
    }
    catch (ClassNotFoundException ev) {
      Scheduler.logMessage(shortName() + "  " +
        "ILLEGAL_ACTION_FAILURE" + " " + "ClassNotFoundException: " + ev.getMessage()) ;
      err_msg = ev.getMessage() ;
    }
    catch (CantLoadClassException ec) {
      Scheduler.logMessage(shortName() + "  " +
        "ILLEGAL_ACTION_FAILURE" + " " + "CantLoadClassException: " + ec.getMessage()) ;
      err_msg = ec.getMessage() ;
    }

    finally {
      try {
        // Return ACK/NACK to client (loaded class not found when NACK).
        String name_packet = " " ;
        String version_packet = " " ;
        if ( err_msg == null && _instance != null) {
          name_packet = command_name ;
          version_packet = _instance.version() ;
        }
        StreamUtils.sendStringPacket(_output_stream_writer, name_packet ); 
        StreamUtils.sendStringPacket(_output_stream_writer, version_packet );
        // Only a load error returns here. A null _instance with no error falls through, skips
        // main, and ends at the final stop.
        if (err_msg != null) {
          stop() ;
          return 1 ; // No instance, no point in entering next section.
        }
      }
      catch (BrokenSocketException e) {
        Scheduler.logMessage(shortName() + "  " + 
          "INSTREAM_IOEXCEPTION" + " " + String.valueOf(_instance) 
            + " " + e.getMessage()) ;
        stop() ;
        return 1 ; // No instance, no point in entering next section.
      }
    }

    //
    // This block of code calls the DispatcherQuery's main method.
    if (_instance != null) {
      if (Scheduler.wants_full_logging || log_starting_action) {
        Scheduler.logMessage
          (shortName() + "  " +
           "STARTING" + " " +
           _instance.toString());
      }
      try {
        // The command's main reads its arguments and the trigger from this same reader. The exit
        // code sent next is the last packet the client waits for.
        exit_code = _instance.main (_input_stream_reader, _output_stream_writer, _scheduler);
        StreamUtils.sendIntegerPacket (_output_stream_writer, exit_code);
      } catch (BrokenSocketException e) {
        Scheduler.logMessage
          (shortName() + "  " +
           "INSTREAM_IOEXCEPTION" + " " +
           _instance.toString() + " " + 
           e.getMessage());
        stop () ;
        return exit_code;
      }
    }

    // This is the normal end of a request.
    stop();
    return exit_code;
  }

    //*************************************************************************
    //*************************************************************************
  /**
  * invokes cleanup on the current DispatcherQuery, sends the passed value to the outputStream and stops
  * param exit_code exit code
  */
  public 
  void abort (int exit_code) {
    // cleanup writes the queued messages and the empty end-of-output line before the exit code,
    // which is the order the client reads them in.
    try {
      if (_instance != null) {
        _instance.cleanup (exit_code);
      }
      StreamUtils.sendIntegerPacket (_output_stream_writer, exit_code);
    } catch (BrokenSocketException e) { ; }
    stop();
  }

    //*************************************************************************
    //*************************************************************************
  /**
  * adds the Exception to the _msgs field of the _instance variable
  */
  public 
  void sendMessage (LocalizedException l) {
    // Messages that arrive before a command is instantiated, or after stop, are dropped.
    if (_instance != null) {
      _instance.sendMessage (l);
    }
  }

    //*************************************************************************
    //*************************************************************************
  /**
  * Message Accessor
  */
  public 
  String shortName () {
    return _shortname;
  }
}
