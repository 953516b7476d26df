/*
 * Runs the client side of one request against the server, for the command that a subclass names
 * through className. implementCommunicationProtocol drives it in order: connectToScheduler reads
 * the host and port and opens a UTF-8 socket, then the class name is sent and the echoed name and
 * version are checked, then the arguments plus "-u" and the user name are sent, then the trigger.
 * After the trigger it prints each returned line until an empty one and reads the integer exit
 * code. The socket, reader and writer are instance fields set by connectToScheduler and used by
 * every later step, so it must run first; the method is synchronized so one instance carries one
 * exchange at a time. Failures map to exit codes: 3 unknown host, 4 missing file, failed connect
 * or broken socket, 5 class not loaded by the server.
 */
package hp.ov.ovrequestd.main;

import hp.ov.Msgs.MsgsString;
import hp.ov.ovrequestd.exceptions.BrokenSocketException;
import hp.ov.ovrequestd.exceptions.CantConnectException;
import hp.ov.ovrequestd.exceptions.CantLoadClassException;
import hp.ov.ovrequestd.utils.StreamUtils;
import hp.ov.ovrequestd.utils.StringUtil;
import hp.ov.util.ConvertCharsetNative;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.MessageFormat;

/**
* Implement the requesting-side of the communication protocol between a client-side
* DispatcherClient and a server-side DispatchedThread (running a DispatcherQuery command).
* <p>
* This class provides only the protocol and the superclass needed to
* start the client protocol.
*
*/

public abstract
class DispatcherClient
{

  /**
   * Opened by connectToScheduler and closed by disconnectFromScheduler; it stays null when no
   * connection was made.
   */
  private         Socket _client_socket        = null;
  /**
   * Set to className() on connect and sent as the last argument, right after "-u".
   */
  private         String _user_name            = null;
  /**
   * Both filled from the two packets the server answers with after receiving the class name.
   */
  private         String _server_version_number= null;
  private         String _server_class_name    = null;
  private         boolean _verbose             = false;
  private         int    _exit_value           ;

  /**
   * UTF-8 streams over the socket; every protocol packet passes through them, so they must exist
   * before any send or receive.
   */
  private OutputStreamWriter _output_stream_writer = null;
  private InputStreamReader  _input_stream_reader  = null;

  //***************************************************************************
  //***************************************************************************
  /**
  * Run the protocol and forward the exit value up to 'exit'.
  */
/**
* param argv An array of the arguments passed for the Command to be run 
*/
  public static void
  main (String[] argv)
  {
    // The int from auxMain becomes the process exit status.
    System.exit (auxMain(argv));
  }
  public static int
  auxMain (String[] argv)
  {
    try {
      DispatcherClient d = newInstance();
      // A null client gives exit code 1 without any network activity.
      if (d == null)   return 1;
      return d.implementCommunicationProtocol (argv);
    }
    catch ( IOException e ) {
      // Only an IOException that escapes implementCommunicationProtocol reaches here; it is
      // printed and mapped to 2.
      ConvertCharsetNative.printStderr(e.toString());
    }
    return 2;
  }

  //***************************************************************************
  //***************************************************************************
  /**
  * This is the one and only interface required to send a command to the Scheduler.
  */

  public final synchronized int
  implementCommunicationProtocol ( String[] argv) 
    throws IOException
  {
    String dflt = className();
    int    exit_code   = 0                                            ;
    // The property file path is taken from the arguments by StringUtil.getopt for 'd' and may be
    // null; it is passed on unchanged to Scheduler.networkProperties.
    String prop_path   = StringUtil.getopt( argv, 'd')                ;
    exit_code          = connectToScheduler (prop_path)               ;
    // A nonzero code from connecting (3 or 4) returns at once, before disconnectFromScheduler is
    // reached.
    if (exit_code != 0)          return exit_code                      ;
    try {
      // If instantiationIsAcceptable rejects the server's name and version, no arguments or
      // trigger are sent and the exit code stays 0.
      if ( sendClassNameToServer(dflt)) {
        int      exit_code_from_scheduler                             ;
        String[] argv_merge    = StringUtil.compress(argv)            ;
        sendArgsToServer(argv_merge)                                  ;
        triggerExecNow()                                              ;
        // The server's exit code replaces the local 0 only when the whole exchange completes.
        exit_code_from_scheduler = getServerSideExitValue()           ;
        exit_code              = exit_code_from_scheduler             ;
      }
    }
    catch (BrokenSocketException e) {
      // A broken connection gives 4, and a class name the server did not echo back gives 5.
      ConvertCharsetNative.printStderr(e.getLocalizedMsg())                       ;
      exit_code = 4                                                   ;
    }
    catch (CantLoadClassException e) {
      ConvertCharsetNative.printStderr(e.getLocalizedMsg())                       ;
      exit_code = 5                                                   ;
    }

    // Reached after success and after either caught failure, closing the socket that
    // connectToScheduler opened.
    disconnectFromScheduler()                                         ;

    return exit_code;                                                       
  }

  //***************************************************************************
  //***************************************************************************
  /**
  * Internal- Connect to the Scheduler and prepare the communication.
  */

  private final int
  connectToScheduler (String propfile) throws IOException
  {

    int    exit_code  =  0         ;
    _user_name        =  className() ;

    // Scheduler.networkProperties fills slot 0, used as the host, and slot 1, parsed as the port;
    // if either stays null no connection is tried.
    String network[]  = new String[] { null, null };
    try {
      Scheduler.networkProperties( propfile, network);
    }
    catch (FileNotFoundException e) {
        // A missing property file prints a localized message naming the file from the exception
        // and yields 4.
        String pattern = MsgHandler.getString(2, "Required file not found: {0}") ;
        String msg   = new String (e.getMessage()) ;
        Object[] arr = new Object[] { msg };
        MessageFormat fmt = new MessageFormat (pattern) ;
        ConvertCharsetNative.printStderr(fmt.format (arr)) ;
        exit_code = 4;
    }
    if ( exit_code == 0 && network[0] != null && network[1] != null) {

      try {
        String host   =network[0];
        String socket =network[1];
        int port      =Integer.parseInt( socket );
        // Constructing the socket opens the connection; both streams use UTF-8, the same encoding
        // DispatchedThread uses on the server side.
        _client_socket
          = new Socket(host, port); // <-- INITIATES THE CONNECTION
        _output_stream_writer = new OutputStreamWriter (
                                         _client_socket.getOutputStream(),
                                         "UTF8");
        _input_stream_reader = new InputStreamReader (
                                           _client_socket.getInputStream(),
                                           "UTF8");
      } // try...
      catch (UnknownHostException e) {
        // An unresolvable host maps to 3, while any other IO failure during connecting maps to 4.
        ConvertCharsetNative.printStderr(new CantConnectException (e, network[0], network[1]).getLocalizedMsg());
        exit_code = 3 ;
      } // catch(UnknownHostException e)...
      catch (IOException e) {
        ConvertCharsetNative.printStderr(new CantConnectException (e, network[0], network[1]).getLocalizedMsg());
        exit_code = 4;
      }
    } // if
    else {
      // Reports the host and port values found, which may be null, and returns 4.
      ConvertCharsetNative.printStderr(new CantConnectException (network[0], network[1]).getLocalizedMsg());
      exit_code = 4;
    }
    return exit_code;
  }

  //***************************************************************************
  //***************************************************************************
  /**
  * Internal- Disconnect from the Scheduler.
  */

  public final void
  disconnectFromScheduler ()
  {
    try
    {
      // Any close error is ignored, since the exit code is already decided by then.
      _client_socket.close();
    }
    catch ( IOException e )
    {
        ;
    }
  }

  //***************************************************************************
  //***************************************************************************
  /**
  * Returns the client to run; the base class provides none.
  */

  protected static DispatcherClient
  newInstance ()
  {
    // The base class supplies no client; auxMain treats null as exit code 1.
    return null; 
  }

  //***************************************************************************
  //***************************************************************************
  /**
  * Actually trigger the query's execution (PROGRAMMATIC).
  */

  private final void
  triggerExecNow ()
    throws BrokenSocketException
  {
    // The trigger makes the server-side query run; the server then streams output packets and ends
    // them with an empty one, written by DispatcherQuery.cleanup.
    StreamUtils.sendStringPacket( _output_stream_writer, DispatcherQuery.trigger_pattern);

    for (;;) {
      String nextline = StreamUtils.getStringPacket(_input_stream_reader);

      if (nextline.length() == 0) {
        break;
      }

      boolean sub_is_err = false ;
      String  sub_msg    = null ;

      // A cookie is followed by an integer count and the default text; a count above 1 (the server
      // sends 4) brings package, bundle and key, which are used to build a localized string. For
      // example, count 4 reads three more packets, while count 1 prints the default text as is;
      // cookie messages go to stderr and plain lines to stdout.
      if ( nextline.equals( "I18N_COOKIE" )) {
        sub_is_err = true ;
        int count = StreamUtils.getIntegerPacket(_input_stream_reader);
        sub_msg = StreamUtils.getStringPacket(_input_stream_reader);
        if (count > 1) {
          String package_name = StreamUtils.getStringPacket(_input_stream_reader);
          String bundle_name = StreamUtils.getStringPacket(_input_stream_reader);
          String key = StreamUtils.getStringPacket(_input_stream_reader);
          MsgsString msgsString = new MsgsString(sub_msg, package_name, bundle_name, key);
          sub_msg = msgsString.getLocalizedString();
        }
      }
      else {
        sub_msg = nextline ;
      }

      if (sub_is_err) {
        ConvertCharsetNative.printStderr( sub_msg );
    }
      else {
        ConvertCharsetNative.printStdout  ( sub_msg );
    }
    }
  }

  //***************************************************************************
  //***************************************************************************
  /**
  * Actually send command (class) name noted.
  * Fail if the server's answer is not acceptable.
  * Throw if the server did not load the class.
  */

  private final boolean
  sendClassNameToServer(String default_class_name)
                   throws BrokenSocketException, CantLoadClassException
  {
    String class_name = className();

    StreamUtils.sendStringPacket(_output_stream_writer, class_name);
    // DispatchedThread answers with the loaded class name and its version, or a single blank for
    // each when loading fails.
    _server_class_name           = StreamUtils.getStringPacket(_input_stream_reader);
    _server_version_number       = StreamUtils.getStringPacket(_input_stream_reader);

    // An exact match is required, so a blank answer throws CantLoadClassException, which the
    // caller turns into exit code 5.
    if ( !class_name.equals( _server_class_name )) {
      throw new CantLoadClassException(class_name);
    }

    if ( this.instantiationIsAcceptable(_server_class_name, _server_version_number )) {
      return true;
    }
    else {
      return false;
    }
  }

  //***************************************************************************
  //***************************************************************************
  /**
  * Actually send command arguments.
  * Add'l stuff: automatically append "-u" and _user_name to the commandline.
  */

  private final void
  sendArgsToServer (String[] args)
    throws BrokenSocketException
  {
    // DispatcherQuery.main sizes its argument array from this count and fills it from each
    // ARGV_ITEM, so the count must equal the items sent; hence the +2 for the appended pair. For
    // example, args {"a","b"} send count 4 and then the items a, b, -u and the user name.
    StreamUtils.sendStringPacket(_output_stream_writer, DispatcherQuery.argv_count);
    StreamUtils.sendIntegerPacket(_output_stream_writer, (args.length + 2));

    for (int i = 0; i < args.length; i++) {
      StreamUtils.sendStringPacket(_output_stream_writer, DispatcherQuery.argv_item);
      StreamUtils.sendStringPacket(_output_stream_writer, args[i]);
    }

    StreamUtils.sendStringPacket(_output_stream_writer, DispatcherQuery.argv_item);
    StreamUtils.sendStringPacket(_output_stream_writer, "-u");
    StreamUtils.sendStringPacket(_output_stream_writer, DispatcherQuery.argv_item);
    StreamUtils.sendStringPacket(_output_stream_writer, DispatcherClient.this._user_name);
  }

  //***************************************************************************
  //***************************************************************************
  /**
  * Get the client command-name, aka the java class to be run on the server
  */
  public abstract String
  className ();

  //***************************************************************************
  //***************************************************************************
  /**
  * Actually receive exit value.
  */

  private int
  getServerSideExitValue()
    throws BrokenSocketException
  {
    // The integer comes from DispatchedThread after the query's main returns, or from its abort.
    return StreamUtils.getIntegerPacket(_input_stream_reader);
  }

  //***************************************************************************
  //***************************************************************************
  /**
  * This test is applied during initial client/server handshake.
  *<p>
  */
/**
* param query_name Name Query
* param version Version of Query 
*/
  public boolean
  instantiationIsAcceptable (String query_name, String version)
  {
    // Accepts any name and version by default; a subclass returning false makes the exchange stop
    // after the handshake with exit code 0.
    return true;
  }

}
