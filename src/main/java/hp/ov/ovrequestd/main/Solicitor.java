package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.exceptions.CantCreateLogfileException;
import hp.ov.ovrequestd.exceptions.CantWriteLogfileException;
import hp.ov.ovrequestd.utils.DirectoryAccess;
import hp.ov.ovrequestd.utils.Slist;
import hp.ov.ovrequestd.utils.StringListIterator;

import java.io.FileNotFoundException;
import java.text.MessageFormat;

/*****************************************************************************/
/**
 * The Solicitor is a Thread responsible for 
 * enqueuing soon-due requests. The requests
 * are enqueued early because they must be started
 * within their 'lookahead window', e.g., though
 * storage requests are typically run at 2AM,
 * they must be enqueued in time to physically
 * run--which is essentially their 'lookahead window'.
 * Also, not all requests are scheduled to run
 * at fixed points in time; some are scheduled to run
 * at 'intervals' from the moment they are started. This
 * is accomodated in the system by delaying their
 * enqueueing until, essentially, the moment of
 * execution.
 */
public abstract class Solicitor implements Runnable
{
  ///////////////////////////
  // REFERENCE VARIABLES
  ///////////////////////////

  /**
   * A reference to the Service Manager is
   * required in order to do construct and do
   * all necessary behind-the-scenes work.
   */
  protected ServiceManager _service_manager = null;

  private String _starting_directory = null;

  /**
   * Index just past the starting directory
   * in a request pathname.
   */
  private int _start_request_ndx = 0;

  private long _lookahead_interval = 0;
  private Thread _thread = null;

  private String _request_file_name = null;

  ///////////////////////////
  // CONSTANTS
  ///////////////////////////
  private static final String _solicitor = "Solicitor";
  private static final String _interval = "lookahead_interval";

  /**
   * For debugging purposes...
   */
  public static boolean log_solicitor_runs = false;
  public static boolean log_solicitor_setup = false;
  public static boolean log_solicitor_evals = false;

  /*****************************************************************************/
  /*****************************************************************************/
  /**
   * Constructor.
   */
  protected Solicitor(ServiceManager service_manager,
                   String starting_directory,
                   long lookahead_interval)
    throws
      CantCreateLogfileException,
      CantWriteLogfileException
  {
    _service_manager = service_manager;
    _starting_directory = starting_directory;
    // The +1 skips the separator after the starting directory, so a request path like "/a/b/x"
    // under "/a" gives index 3, where "b/x" begins.
    _start_request_ndx = _starting_directory.length() + 1;
    // Called from the constructor, so a subclass's requestFilename() runs before that subclass's
    // own fields are set; it must not depend on them.
    _request_file_name = requestFilename();
    _service_manager = service_manager;
    _lookahead_interval = lookahead_interval;

    // Logging is on when either the global flag or this class's setup flag is set.
    if(Scheduler.wants_full_logging || log_solicitor_setup)
    {
      Scheduler.logStartupMessage(_solicitor +
        "         " + StringPool.INTERVAL +
        " " + _interval +
        ": " + lookahead_interval);
    }
  }

  /*****************************************************************************/
  /*****************************************************************************/
  /**
   * Implementation of run-able.
   */
  public void run()
  {
    // Loops until stop() kills the thread; each pass scans once, then sleeps.
    for(;;)
    {
      try
      {
        if(Scheduler.wants_full_logging || log_solicitor_runs)
          Scheduler.logMessage(_solicitor +
            "         " + StringPool.RUNNING);

        // The look-ahead time is computed once per pass, so every request found in one scan is
        // judged against the same moment.
        long look_ahead = lookAheadTime();
        visit(look_ahead);

        if(Scheduler.wants_full_logging || log_solicitor_runs)
          Scheduler.logMessage(_solicitor +
            "         " + StringPool.FINISHED);

        System.gc();

        // Sleeping half the look-ahead interval means each due time is seen by at least two scans
        // before it falls due; with a 60000 ms interval the thread wakes every 30000 ms. An
        // interval of 0 gives a zero sleep and a busy loop, and a negative interval makes sleep
        // throw IllegalArgumentException, which is not caught here.
        Thread.sleep(_lookahead_interval / 2);
      }
      catch(InterruptedException e)
      {
        // An interrupt ends the solicitor rather than cutting one sleep short.
        stop();
      }
      catch(FileNotFoundException e)
      {
        // The localized message with id 10 is preferred; the English text is the fallback, and {0}
        // is filled with the exception message.
        String str = MsgHandler.getString(10,
	  "File permissions problem on {0}. \nRun as user 'root' or 'bin', and \nmake sure bin has correct permissions.");
	Object args[] = { new String(e.getMessage()) };
	MessageFormat msg_format = new MessageFormat(str);
	Scheduler.spmdExitMessage(msg_format.format(args));

        System.err.println("File permissions problem on " + e.getMessage());
        Scheduler.logMessage(_solicitor +
              "         " + StringPool.FILE_PERMS_PROBLEM + " " +
              e.getMessage());
         
        // A missing or unreadable request file is treated as fatal: the scheduler is asked to shut
        // down with code 15, then this thread stops itself.
        _service_manager.scheduler().
          shutdown(Scheduler.FILE_PERMS_EXIT);
        stop();
      }
    }
  }

  /*****************************************************************************/
  /*****************************************************************************/
  /**
   * Starts the run()ing thread.
   */
  public void start()
  {
    // Repeated calls to start() while running are ignored, so only one thread ever runs per
    // solicitor.
    if(_thread == null)
    {
      // The thread is put in the admin group and named after the subclass's name().
      _thread = new Thread(Scheduler.admin_thread_group,
                           this, name());
      _thread.start();
    }
  }

  /*****************************************************************************/
  /*****************************************************************************/
  /**
   * Stops the run()ing thread.
   */
  public void stop()
  {
    if(_thread != null)
    {
      // Thread.stop() throws ThreadDeath in the target thread at whatever point it has reached.
      // When called from run(), this stops the calling thread itself, so nothing after this call
      // in run() executes.
      _thread.stop();
      // Clearing the reference lets start() create a new thread later.
      _thread = null;
    }
  }
 
  /*****************************************************************************/
  /*****************************************************************************/
  /**
   * The solicitor computes a future time of
   * interest, namely, the current time plus
   * the interval stipulated at startup.
   * Requests entered in queues
   * with 'due dates' less than the look ahead
   * time will be spawned.
   * @return the future look ahead time.
   */
  protected long lookAheadTime()
  {
    // The sum overflows if the interval is near Long.MAX_VALUE.
    return System.currentTimeMillis() + _lookahead_interval;
  }

  /*****************************************************************************/
  /*****************************************************************************/
  /**
   * This method is declared 'final' since a
   * subclass should not need to cleanpath() the
   * path.
   * @param path to consider for inclusion.
   */
  public final void evaluateForInclusion(String path)
  {
    // The path is normalized first, and the look-ahead time is taken now, not from the last scan.
    evaluateForInclusion(DirectoryAccess.cleanPath(path), 
      lookAheadTime());
  }

  /*****************************************************************************/
  /*****************************************************************************/
  /**
   * Visits request specifications under this solicitor's
   * sphere of influence, e.g., under the configuration
   * directory.
   * @param look_ahead_time is the time of interest.
   */
  private void visit(long look_ahead_time)
    throws
      FileNotFoundException
  {
    String str = null;

    Slist requests = DirectoryAccess.find(_starting_directory, 
		                          _request_file_name);
    // If find() returns null, the pass ends with nothing evaluated.
    if(requests == null) return;
    StringListIterator iterator = new StringListIterator(requests.elements());

    while((str = iterator.nextString()) != null)
    {
      if(Scheduler.wants_full_logging || log_solicitor_evals)
        Scheduler.logMessage(_solicitor +
          "         " + StringPool.EVALUATING + " " + str);

      // Do not evaluate requests already in
      // The queues...
      if(!_service_manager.containsRequest(str))
      {
        // Requests already held by the service manager are skipped, so a request that is still
        // queued is not enqueued twice.
        evaluateForInclusion(str, look_ahead_time);
      }
    }
  }

  /*****************************************************************************/
  /*****************************************************************************/
  /**
   * @return the name of the solicitor.
   */
  public abstract String name();

  /*****************************************************************************/
  /*****************************************************************************/
  /**
   * @return the name of the type of request this
   * solicitor looks for, i.e., time or storage.
   */
  public abstract String requestFilename();

  /*****************************************************************************/
  /*****************************************************************************/
  /**
   * @param path and name of the request
   * to consider for inclusion.
   * @param lookahead time.
   */
  protected abstract void evaluateForInclusion(String path,
                                               long lookahead_time);
    

  /*****************************************************************************/
  /*****************************************************************************/
  /**
   * Marks the named request as dead, giving
   * the cause of death.
   */
  protected abstract void markAsDead(String request_name, String cause_of_death);

}
