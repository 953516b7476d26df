package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.exceptions.CantCreateLogfileException;
import hp.ov.ovrequestd.exceptions.CantLoadClassException;
import hp.ov.ovrequestd.exceptions.CantWriteLogfileException;
import hp.ov.ovrequestd.exceptions.FileNotLockedException;
import hp.ov.ovrequestd.exceptions.InternalErrorException;
import hp.ov.ovrequestd.exceptions.NonOwnerUnlockException;
import hp.ov.ovrequestd.exceptions.UnableToObtainLockException;
import hp.ov.ovrequestd.utils.DirectoryAccess;
import hp.ov.ovrequestd.utils.FileAccess;
import hp.ov.ovrequestd.utils.FileAccessCtlr;
import hp.ov.ovrequestd.utils.FileEntry;
import hp.ov.ovrequestd.utils.FileEntryIterator;
import hp.ov.ovrequestd.utils.FileUtils;
import hp.ov.ovrequestd.utils.Loader;
import hp.ov.ovrequestd.utils.Locker;
import hp.ov.ovrequestd.utils.Logger;
import hp.ov.ovrequestd.utils.SetList;
import hp.ov.ovrequestd.utils.Slist;
import hp.ov.ovrequestd.utils.StringUtil;
import hp.ov.ovrequestd.utils.TimeUtils;
import hp.ov.util.Spmd;
import hp.ov.util.SpmdClient;
import hp.ov.util.SpmdNative;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.MessageFormat;

/**
 * The main class for the Scheduler.
 */
public class Scheduler extends FileAccessCtlr implements java.lang.Runnable, SpmdClient
{
    /** 
     * hard-coded true/false value for global logging.
     */
    public static     boolean wants_full_logging     = false;

    /*
     * Pointer to the logger.
     */
    private static Logger _logger                    = null;
    
    /*
     * Pointer to the singular scheduler.
     */
    private static Scheduler _scheduler              = null;

    /*
     * The thread we execute under.
     */
    private Thread _thread                           = null;

    /*
     * The list of service managers that can execute requests.
     */
    private Slist _service_managers                  = null;

    /*
     * The server socket we listen on.
     */
    private ServerSocket _server_socket              = null;

    /*
     * Flag marking whether we should use the socket to receive queries.
     */
    private boolean _use_socket                      = true;

    /*
     * The list of queries we've dispatched.
     */
    private Slist _dispatched_queries                = null;

    /*
     * Our class loader.
     */
    private Loader _loader                           = null;

    /*
     * Our exit value.
     */
    private int _exit_value                          = 0;
    private boolean _shutdown_called                 = false;

    /*
     * Request thread group.
     */
    public static RequestThreadGroup request_thread_group  = null;

    /*
     * Administrative thread group.
     */
    public static AdminThreadGroup admin_thread_group = null;

    /*
     * Query manager thread group.
     */
    public static QueryThreadGroup query_thread_group    = null;

    /*
     * last message sent through spmd.
     */
    private static String _last_spmd_message         = null;
    
    /*
     * Object for communication with a spmd.
     */
    private static Spmd _spmd                        = null;

    /*
     * Current timezone.
     */
    private static String _timezone                  = null;

    /*
     * Flag marking whether we should use the spmd.
     */
    private static boolean _use_spmd                 = false;
    
    /*
     * Root directory of the ovrequestd.properties file and subdirectories (config, log, etc.).
     */
    private static String _root_dir                  = null;

    /*
     * ovrequestd.properties filename.
     */
    private static String _properties_filename       = null;

    /*
     * network properties file.
     */
    private static String _network_properties        = null;

    /*
     *  Scheduler name.
     */
    private final static String _scheduler_name      = "Scheduler";
    
    /*
     *  properties file name.
     */
    private static final String _properties_file     = "ovrequestd.properties";
    
    /*
     *  communication properties filename.
     */
    private static final String _communication_file  = "network.properties";
    
    /*
     * Localhost Interface.
     */
    private static final String _localhost           = "127.0.0.1";
    
    /*
     * Log Directory.
     */
    private static final String _log_dir_ndx         = "log_directory";

    /*
     * logging rollover.
     */
    private static final String _logfile_rollover_size = "logfile_rollover_size";

    /*
     * flag for full logging.
     */
    private static final String _full_logging_ndx     = "full_logging";

    /*
     * spmd implementor.
     */
    private static final String _spmd_implementor_ndx= "spmd_implementor";

    /*
     * global logging (messages) flag.
     */
    private static final String _logvar              = "logvar";

    /*
     * global notification flag
     */
    private static final String _passfailvar         = "notification_var";

    /*
     * Timezone.
     */
    private static final String _timezone_ndx        = "timezone";

    /*
     * Logfile date pattern.
     */
    private static final String _date_pattern_ndx    = "logfile_date_pattern";

    /*
     * Port.
     */
    private static final String _port_ndx            = "port";

    /*
     * Host.
     */
    private static final String _host_ndx            = "host";

    /*
     * Socket accept backlog.
     */
    private static final String _backlog_ndx         = "backlog";

    /*
     * Number of times to retry when trying to lock a file.
     */
    private static final String _lock_retry_count_ndx= "lock_retry_count";

    /*
     * Exit value of the scheduler run.
     */
    private static int rv                   = 0;
    
    public static final int CLEAN_EXIT              = 0;
    public static final int NO_OVREQ_FILE_EXIT      = 1;
    public static final int NO_OVREQ_LOCK_EXIT      = 2;
    public static final int USAGE_EXIT              = 3;
    public static final int NO_NETWORK_FILE_EXIT    = 4;
    public static final int NETWORK_LOCK_EXIT       = 5;
    public static final int NO_TIMEZONE_EXIT        = 7;
    public static final int CANNOT_PARSE_PROPS      = 8;
    public static final int SPMD_PROBLEM_EXIT       = 9;
    public static final int CLASS_NOT_FOUND_EXIT    = 10;
    public static final int CANT_UNLOCK_EXIT        = 11;
    public static final int CANT_CREATE_LOG_EXIT    = 12;
    public static final int CANT_WRITE_LOG_EXIT     = 13;
    public static final int UNHANDLED_EXCEPTION     = 14;
    public static final int FILE_PERMS_EXIT         = 15;
    public static final int OUT_OF_MEMORY_EXIT      = 999;
    
    /**
     * Entry point for execution of the scheduler.
     * 
     * @param args  Command line arguments. 
     * @return the exit value.
     */
    public static int auxMain(String args[])
    {
        /*
         * Reset the exit value.
         */
        rv = CLEAN_EXIT;
        
        /*
         * Check to see if we're to use a spmd server.
         */
        if (StringUtil.getopt(args, 's') != null)
        {
            _use_spmd = true;
        }
        
        String spmd_exit_message = null;
        
        try
        {
            /*
             * Read the properties and establish globals.
             */
            _scheduler = new Scheduler(args);
            
            /*
             * Let scheduler move along.
             */
            _scheduler.start();
            

            /*
             * Wait for the end.
             */
            rv = _scheduler.waitForExitValue();
            // Only the out-of-memory case logs SHUTDOWN here. A normal stop logs STOP later inside
            // stop().
            if (rv == OUT_OF_MEMORY_EXIT)
            {
                Scheduler.logMessage("Scheduler         " + "SHUTDOWN " + String.valueOf(rv));
            }
        }
        catch (FileNotFoundException e) 
        {
            /*
             * Print the exit message.
             */
            String spmd_message_pattern = MsgHandler.getString(4,
                    "Required file or directory not found or not accessible: {0}");
            Object[] spmd_args = { new String(e.getMessage()) };
            spmd_exit_message = new MessageFormat(spmd_message_pattern).format(spmd_args);
            System.err.println("Required file or directory not found: " + e.getMessage());
            rv = NO_OVREQ_FILE_EXIT;
        }
        catch (UnableToObtainLockException e)
        {
            /*
             * Print the exit message.
             */
            System.err.println(e.getMessage());
            spmd_exit_message = e.getLocalizedMsg();
            rv = e.errorCode();
            // Example: a lock exception built with NETWORK_LOCK_EXIT exits with 5. One carrying 0
            // exits with 2.
            if (rv <= 0)
            {
                rv = NO_OVREQ_LOCK_EXIT;
            }
            // A lock failure leaves the process at once with the lock's own code. A code of zero
            // or below is replaced by NO_OVREQ_LOCK_EXIT so the exit is never reported as clean.
            System.exit(rv);
        }
        catch (IOException e)
        {
            /*
             * Print the exit message.
             */
            String spmd_message_pattern = MsgHandler.getString(5,
                    "Can't parse properties file: {0}");
            Object[] spmd_args = { new String(e.getMessage()) };
            spmd_exit_message = new MessageFormat(spmd_message_pattern).format(spmd_args);
            System.err.println("Can't parse properties file: " + e.getMessage());
            rv = CANNOT_PARSE_PROPS;
        }
        catch (CantCreateLogfileException e)
        {
            System.err.println(e.getMessage());
            spmd_exit_message = e.getLocalizedMsg();
            rv = CANT_CREATE_LOG_EXIT;
        }
        catch (CantWriteLogfileException e)
        {
            System.err.println(e.getMessage());
            spmd_exit_message = e.getLocalizedMsg();
            rv = CANT_WRITE_LOG_EXIT;
        }
        catch (CantLoadClassException e)
        {
            System.err.println(e.getMessage());
            spmd_exit_message = e.getLocalizedMsg();
            rv = CLASS_NOT_FOUND_EXIT;
        }
        catch (InternalErrorException e)
        {
            // The message for an internal error was already queued with spmdExitMessage where it
            // was thrown, so only the code is taken here.
            rv = e.errorCode();
        }
        catch (ClassNotFoundException e)
        {
            String spmd_message_pattern = MsgHandler.getString(6,
                    "Required class not found: {0}");
            Object[] spmd_args = { new String(e.getMessage()) };
            spmd_exit_message = new MessageFormat(spmd_message_pattern).format(spmd_args);
            System.err.println("Required class not found: " + e.getMessage());
            rv = CLASS_NOT_FOUND_EXIT;
        }
        catch (Exception e)
        {
            // Every other failure, including a NumberFormatException from a bad -p value, is
            // reported as a loader problem with CLASS_NOT_FOUND_EXIT.
            String spmd_message_pattern = MsgHandler.getString(7,
            "Class loader encountered a problem: {0}");
            Object[] spmd_args = { new String(e.getMessage()) };
            spmd_exit_message = new MessageFormat(spmd_message_pattern).format(spmd_args);
            System.err.println("Loader problem: " + e.getMessage());
            rv = CLASS_NOT_FOUND_EXIT;
        }
        finally
        {
            // Appends this run's failure text to any message queued earlier. It is sent to spmd
            // later, either by stop() or by the temporary connection below.
            if (spmd_exit_message != null)
            {
                spmdExitMessage(spmd_exit_message);
            }
        }

        /*
         * Enter the track so we can release the resources and terminate.
         */
        MaintenanceThreadGroup.reset();
        // A non-null scheduler means the constructor finished and holds the properties lock, so
        // stop() releases everything. Its unlock status overrides rv only when rv was still clean.
        // Otherwise rv becomes the value passed to shutdown.
        if (_scheduler != null)
        {
            int exit_value = _scheduler.stop();
            if (exit_value != 0 &&
                    rv == 0)
            {
                System.err.println("Unable to unlock the ovrequestd.properties file.");
                if (rv == 0)
                {
                    rv = exit_value;
                }
            }
            else
            {
                rv = _scheduler._exit_value;
            }
        }
        else
        {
            // The constructor failed part-way, so nothing owns the resources through stop(). Each
            // one that may already exist is cleaned up here one by one.
            if (_use_spmd)
            {
                // Delivers the queued failure text even though no spmd connection was set up
                // during the failed start-up.
                sendLastMessageToTempSpmd();
            }
            // Removes network.properties if it was written, so clients do not find an address for
            // a scheduler that is not running.
            if (_network_properties != null)
            {
                File file = new File(_network_properties);
                if (file.exists())
                {
                    FileUtils.remove(file);
                }
            }
            if (_properties_filename != null)
            {
                try
                {
                    // The lock may never have been taken or may belong to another holder. Each
                    // unlock failure is ignored because the process is exiting either way.
                    FileAccessCtlr.unlock(_properties_filename, _scheduler_name);
                }
                catch (FileNotLockedException e) 
                {
                }
                catch (NonOwnerUnlockException e)
                {
                }
                catch (IOException e)
                {
                }
            }
        }
        // An out-of-memory run returns its value to the caller instead of exiting, so main or
        // another embedding caller decides how the JVM ends. Every other value ends the process
        // here.
        if (rv != OUT_OF_MEMORY_EXIT)
        {
            System.exit(rv);
        }
        return rv;
    }
    
    public static void main(String args[])
    {
        System.exit(auxMain(args));
    }

    /**
     * The constructor.
     * 
     * @param args                      Command line arguments. 
     */

    private Scheduler(String args[]) 
        throws FileNotFoundException, UnableToObtainLockException, 
               IOException, CantCreateLogfileException, CantWriteLogfileException,
               CantLoadClassException, ClassNotFoundException, InternalErrorException, Exception
    {
        /*
         * We override FileAccessCtlr so that we have an object holding the property file locked
         * when we are working.
         */
        super(establishPropertyFilename(args), _scheduler_name);
        
        /*
         * Read the properties file and establish globals, logging, file locks, threads, system properties.
         */
        setupEnvironment (args);
        // Needs _root_dir for the default log directory. It must come before setupLoader, which
        // hands the logger to the Loader.
        setupLogging(args);
        setupThreadGroups();
        // The loader must exist before setupDispatcherSocketServer and initializeServiceManagers,
        // which both use it.
        setupLoader();
        setupLockRetryCount();
        
        /*
         * Setup read socket for query dispatching.
         */
        setupDispatcherSocketServer(args);

        /*
         * Turn on control variables (logging, etc.).
         */
        enableLoggingBasedOnConfig();
        enablePassFailOperationsBasedOnConfig();

        /*
         * Setup Service Manager
         */
        initializeServiceManagers(args);

        /*
         * setup trap server.
         */
        initializeSnmpEventImplementor();

        /*
         * setup spmd.
         */
        initializeSpmdImplementor();
    }
    
    /**
     * Scheduler start-up.
     */
    public void start()
    {
        /*
         * Turn on the service managers.
         */
        ServiceManagerIterator iterator = new ServiceManagerIterator(_service_managers.elements());
        // Service managers are started before the accept thread, so no query is accepted before
        // they can run requests.
        ServiceManager sm = null;
        while ((sm = iterator.nextServiceManager()) != null)
        {
            sm.start();
        }
        
        /*
         * Start ourselves.
         */
        _thread = new Thread(admin_thread_group, this, _scheduler_name);
        _thread.start();
    }

    /**
     * Scheduler stop.
     */
    public void halt()
    {
        _spmd = null;
        // Calls stop() and ends the process with its unlock status: 0, CANT_UNLOCK_EXIT or
        // CANNOT_PARSE_PROPS.
        System.exit(stop());
    }

    /**
     * spmd interface.
     * @return connection to spmd
    */
    public Spmd spmdConnection()
    {
        return _spmd;
    }

    /**
     * Scheduler stop.
     * 
     */
    public int stop()
    {
        int exit_value = 0;
        
        /*
         * Stop accepting queries.
         */
        _use_socket = false;
        
        /*
         * Let all of those outstanding dispatched queries go.
         */
        if (_dispatched_queries != null)
        {
            // Stops each outstanding query thread, then drops the list. Callbacks from
            // queryTerminating after this point would find the list null.
            DispatchedThreadIterator iter = dispatchedQueries();
            DispatchedThread t = null;
            while ((t = iter.nextDispatchedThread()) != null)
            {
                t.stop();
            }
            _dispatched_queries = null;
        }
        
        /*
         * Take down the host and port files indicating that we're not running.
         */
        
        if (_network_properties != null)
        {
            // Removed before the unlock and the service-manager stop, so clients stop finding this
            // instance as early as possible.
            FileUtils.remove(new File(_network_properties));
        }
        
        /*
         * Unlock ovrequestd.properties file.
         */
        exit_value = releaseLock();
        if (exit_value != 0)
        {
            System.err.println("Unable to unlock the ovrequestd.properties file.");
        }

        
        /*
         * Stop the service managers.
         */
        if (_service_managers != null)
        {
            ServiceManagerIterator iter = new ServiceManagerIterator(_service_managers.elements());
            ServiceManager sm = null;
            while ((sm = iter.nextServiceManager()) != null)
            {
                sm.stop();
                sm = null;
            }
        }

        /*
         * Stop the spmd interface.
         */
        if (_spmd != null)
        {
            // The queued failure text goes out on disconnect, except on an out-of-memory exit.
            if (_last_spmd_message != null)
            {
                if (_exit_value != OUT_OF_MEMORY_EXIT)
                {
                    _spmd.disconnect(_last_spmd_message);
                }
            }
            _spmd.stop();
        }
        
        /*
         * normal scheduler shutdown.
         */
        logMessage("Scheduler         " + "STOP");

        /*
         * Close the logger.
         */
        FileAccess.logger(null);
        FileAccessCtlr.logger = null;
        _loader.releaseLogger();
        
        if (_thread != null)
        {
            // The thread is stopped last, after every resource it could touch has been released.
            _thread.stop();
            _thread = null;
        }
        
        return exit_value;
    }

    /**
     * A callback from a dispatched query that's terminating. We remove the referenced thread
     * from our list.
     */
    public void queryTerminating(DispatchedThread t)
    {
        // After stop() the list is gone, and there is nothing to remove.
        Slist queries = _dispatched_queries;
        if (queries != null) queries.removeElement(t);
    }

    /**
     * Returns an iterator of the current dispatched queries.
     * 
     * @return Iterator     Iterator over the list of dispatch threads.
     */
    public DispatchedThreadIterator dispatchedQueries()
    {
        return new DispatchedThreadIterator(_dispatched_queries.elements());
    }

    /**
     * Returns an iterator of the current service managers.
     * 
     * @return Iterator     Iterator over the list of service managers.
     */
    public ServiceManagerIterator serviceManagers()
    {
        return new ServiceManagerIterator(_service_managers.elements());
    }

    /**
     * The main query thread activity is to process query dispatches from the Query interface.
     */
    public void run()
    {
        // Accept timeout in milliseconds. It bounds how long a cleared _use_socket goes unnoticed
        // and sets the idle sleep length.
        int socket_timeout = 15000;
        
        /*
         * Let incoming queries from the interface run.
         */
        _use_socket = true;
        
        /*
         * Set timeouts on socket accepts.
         */
        try
        {
            _server_socket.setSoTimeout(socket_timeout);
        }
        catch (SocketException sockete)
        {
        }
        
        /*
         * Let everyone know we're ready to go.
         */
        logMessage("Scheduler         " + "QUERY_INTERFACE_AVAILABLE");

        /*
         * Thread loop.
         */
        for (;;)
        {
            // While set, each pass either accepts a connection or times out after 15 s and loops
            // again.
            if (_use_socket)
            {
                /*
                 * Accept incoming request.
                 */
                Socket query_socket = null;
                try
                {
                    DispatchedThread t = null;
                    query_socket = _server_socket.accept();
                    t = new DispatchedThread(this, query_socket);
                    if (t != null)
                    {
                        // The thread is added to the list before it starts, so its removal in
                        // queryTerminating always finds it. After stop() it isn't started.
                        Slist queries = _dispatched_queries;
                        if (queries != null)
                        {
                            queries.addElement(t);
                            t.start();
                        }
                    }
                }
                catch (InterruptedIOException timeoutexception)
                {
                }
                catch (IOException ioe) 
                {
                    if (query_socket != null)
                    {
                        try
                        {
                            query_socket.close();
                        }
                        catch (IOException e)
                        {
                        }
                    }
                }
            }
            else
            {
                /*
                 * Close and drop the server socket and idle until the thread is stopped.
                 */
                try
                {
                    if (_server_socket != null) _server_socket.close();
                }
                catch (IOException e)
                {
                }
                _server_socket = null;
                
                try
                {
                    Thread.sleep(socket_timeout);
                }
                catch (InterruptedException iex)
                {
                }
            }
        }
    }

    /**
     * Return the root directory.
     * 
     * @return String - root path.
     */
    public String baseDirectory()
    {
        return _root_dir;
    }

    /**
     * Return a config path relative to a root based directory.
     * 
     * @return String - root/config path.
     */
    public String configDirectory()
    {
        return _root_dir + File.separator + "config";
    }

    /**
     * Return a the dynamic loader for this context.
     * 
     * @return Loader - the loader for this context.
     */
    public Loader loader()
    {
        return _loader;
    }

    /**
     * Releases the lock on ovrequestd.properties.
     * @return 0 on success, otherwise an exit value.
     */
    private int releaseLock()
    {
        int rv = 0;
        
        try
        {
            // Unlocks the ovrequestd.properties lock taken in the constructor. Returns 0,
            // CANT_UNLOCK_EXIT when the file was not locked or is held by another owner, and
            // CANNOT_PARSE_PROPS on an I/O error.
            unlock();
        }
        catch (NonOwnerUnlockException ex)
        {
            System.err.println(ex.getMessage());
            logException("Scheduler         " + "UNLOCK_FAILED", ex);
            rv = CANT_UNLOCK_EXIT;
        }
        catch (FileNotLockedException ex)
        {
            System.err.println(ex.getMessage());
            logException("Scheduler         " + "UNLOCK_FAILED", ex);
            rv = CANT_UNLOCK_EXIT;
        }
        catch (IOException ex)
        {
            /*
             * Add error information to the exit value.
             */
            System.err.println(ex.getMessage());
            logException("Scheduler         " + "UNLOCK_FAILED", ex);
            rv = CANNOT_PARSE_PROPS; 
        }
        return rv;
    }


    /**
     * Pause all the service managers in ALL the request managers. A count is set, and 
     * then each service manager is notified so that no new requests will be dispatched and
     * when they finish what they're currently processing, they acknowledge that they're
     * paused.
     */
    public void pauseExecutionForBackup()
    {
        /*
         * First set a count so that spmd will wait for all those who have to pause.
         */
        _spmd.pauseCount(_service_managers.size());
        logMessage("Scheduler         " + "PAUSING_FOR_BACKUP " + _service_managers.size());

        /*
         * Now bother them to pause.
         */
        ServiceManagerIterator iter = new ServiceManagerIterator(_service_managers.elements());
        ServiceManager sm = null;
        while ((sm = iter.nextServiceManager()) != null)
        {
            sm.pause(_spmd);
        }
    }

    /**
     * Callback indicating an unresolved network shutdown problem
     * propogation from SelectLoop.
     */
    public void communicationFailure()
    {
        logMessage("Scheduler         " + "SELECT_LOOP_FAILURE");
    }
    
    /**
     * Appends a message to the exit message sent to spmd.
     */
    public static void spmdExitMessage (String message)
    {
        // Messages accumulate one per line. Example: "A" followed by "B" gives "A\nB". The whole
        // text is sent once, at disconnect.
        if (_last_spmd_message == null)
        {
            _last_spmd_message = message;
        }
        else
        {
            _last_spmd_message = _last_spmd_message + "\n" + message;
        }
    }

    /**
     * Waits for someone to indicate we can shutdown
     * 
     * @return int  -   The exit value of the Scheduler.
     */
    private final synchronized int waitForExitValue()
    {
        try
        {
            // Blocks the calling thread until shutdown() has been called, before or during this
            // wait, then returns the value that shutdown stored.
            while (!_shutdown_called) wait();
        }
        catch (InterruptedException waitx)
        {
        }
        return _exit_value;
    }

    /**
     * Shuts down the Scheduler.
     * 
     * @param int exit_value -  Exit value to Scheduler's creator.
     */
    public final synchronized void shutdown(int exit_value)
    {
        // Stored before the wake-up, so waitForExitValue always reads the value passed here.
        _exit_value = exit_value;
        _shutdown_called = true;
        try
        {
            notifyAll();
        }
        catch (IllegalMonitorStateException x)
        {
        }
    }
    
    /**
     * Sets up the timezone.
     * 
     * @param String args[] -   Command line arguments.
     */
    private void setupEnvironment(String args[])
    throws IOException, InternalErrorException
    {
        /*
         * Timezone.
         */
        _timezone = StringUtil.getopt(args, 't');
        if (_timezone == null)
        {
            _timezone = getValueString(_timezone_ndx);
        }
        
        /*
         * Make sure we really have a timezone.
         */
        if (_timezone == null)
        {
            /*
             * We couldn't find a timezone so take the default JVM.
             */
            _timezone = TimeUtils.init();
        }
        else
        {
            _timezone = TimeUtils.init(_timezone);
        }
        // TimeUtils.init returns null when no usable zone is found, so start-up stops with
        // NO_TIMEZONE_EXIT (7).
        if (_timezone == null)
        {
            spmdExitMessage(MsgHandler.getString(8, "Unable to determine timezone."));
            System.err.println("Unable to determine timezone.");
            throw new InternalErrorException("Unable to determine timezone.", NO_TIMEZONE_EXIT);
        }
    }

    public static String getTimeZone()
    {
        return _timezone;
    }
    
    /**
     * Sets up Logging.
     * 
     * @param String args[] -   Command line arguments.
     */
    private void setupLogging(String args[])
        throws CantCreateLogfileException, CantWriteLogfileException
    {
        /*
         * Log directory.
         */
        String log_directory = StringUtil.getopt(args, 'l');
        if (log_directory == null)
        {
            log_directory = _root_dir + File.separator + "log";
        }
        
        /*
         * Create the directory if necessary.
         */
        DirectoryAccess.makeDirectory(log_directory);
        
        /*
         * Log file extension.
         */
        String log_filename = log_directory + File.separator + 
                              "ovrequestd" + ".log";
        
        String logfile_date_pattern = getValueString(_date_pattern_ndx);

        /*
         * Logfile rollover size.
         */
        long rollover_size = getValueLong(_logfile_rollover_size);

        /*
         * Create the logger.
         */
        _logger = Logger.createLogfile(log_filename, rollover_size, logfile_date_pattern);
        FileAccess.logger(_logger);
        FileAccessCtlr.logger = _logger;

        /*
         * First Entry into logfile.
         */
        logStartupMessage("Scheduler         " + "START");
    }

    /**
     * Sets up All Threads.
     */
    private void setupThreadGroups()
    {
        /*
         * Register with the maintenance thread group.
         */
        MaintenanceThreadGroup.setScheduler(this);
        
        // These groups must exist before start() and initializeSpmdImplementor, which create
        // threads inside them.
        request_thread_group    = new RequestThreadGroup();
        query_thread_group      = new QueryThreadGroup();
        admin_thread_group      = new AdminThreadGroup();
    }

    /**
     * Sets up Loader for dynamically loading new classes.
     */
    private void setupLoader()
    {
        /*
         * Setup the loader.
         */
        _loader = new Loader(_logger);
    }

    /**
     * Enable variables set in ovrequestd.properties to control logging, notification, etc.
     * @param control_lvar
     * @throws CantCreateLogfileException
     * @throws CantWriteLogfileException
     * @throws IOException
     */
    private void enableGlobalConfigVariables(String control_lvar)
        throws CantCreateLogfileException, CantWriteLogfileException, IOException
    {
        /*
         * Make sure we have to init logging from the config file.
         */
        SetList enabled_logging = null;
        try
        {
            // Entries whose value names this control variable. Each entry's name has the form
            // "ClassName,fieldName".
            enabled_logging = getLinesWithAttributeName(control_lvar, "UTF8");
        }
        catch (IOException e)
        {
            throw e;
        }

        FileEntry ent = null;
        FileEntryIterator iter = enabled_logging.elements();
        while ((ent = iter.nextFileEntry()) != null)
        {
            /*
             * Parse out the class and the attribute to provide dynamic
             * registration.
             */
            String stringarray[] = StringUtil.parseIntoStringArray(ent.name(), ',');
            // Names that do not split into exactly two parts are skipped without a message.
            if (stringarray.length == 2)
            {
                try 
                {
                    Class c = Class.forName(stringarray[0]);
                    try
                    {
                        Field f = c.getField(stringarray[1]);
                        if (f != null)
                        {
                            // Example: an entry named "a.b.C,verbose" with the value "true" sets
                            // the public static boolean C.verbose to true. Any value other than
                            // "true" sets it to false.
                            String var = ent.value();
                            if (var != null)
                            {
                                boolean val = false;
                                if (var.equals("true"))
                                {
                                    val = true;
                                }
                                // The null target requires a static field. A field that is not
                                // public or not boolean fails here, and the error is only logged.
                                f.setBoolean(null, val);
                            }
                        }
                    }
                    catch (java.lang.SecurityException ne)
                    {
                        logStartupMessage("Scheduler         " + "SECURITY_ACCESS_EXCEPTION" + stringarray[0] + "." + stringarray[1]);
                    }
                    catch (java.lang.IllegalAccessException | IllegalArgumentException | NullPointerException ie)
                    {
                        logStartupMessage("Scheduler         " + "ILLEGAL_ACCESS_EXCEPTION" + stringarray[0] + "." + stringarray[1]);
                    }
                    catch (java.lang.NoSuchFieldException fe)
                    {
                        logStartupMessage("Scheduler         " + "FIELD_NOT_FOUND " +
                                          stringarray[0] + "." + stringarray[1]);
                    }
                }
                catch (ClassNotFoundException e)
                {
                    logStartupMessage("Scheduler         " + "CLASS_NOT_FOUND " + stringarray[0]);
                }
            }
        }
    }

    /**
     * Turn on/off logging of messages based on the entries in ovrequestd.properties that
     * have '= logvar' attached to them.
     * 
     * @throws CantWriteLogfileException
     * @throws IOException
     * @throws CantCreateLogfileException
     */
    private void enableLoggingBasedOnConfig()
        throws CantCreateLogfileException, CantWriteLogfileException, IOException
    {
        enableGlobalConfigVariables(_logvar);
    }

    /**
     * Turn on/off pass/fail notification based on the entries in ovrequestd.properties that
     * have '= notification_var' attached to them.
     * 
     * @throws CantWriteLogfileException
     * @throws IOException
     * @throws CantCreateLogfileException
     */
    private void enablePassFailOperationsBasedOnConfig()
    throws CantCreateLogfileException, CantWriteLogfileException, IOException
    {
        enableGlobalConfigVariables(_passfailvar);
    }

    /**
     * Set the global count of how many times to try opening a locked file.
     * 
     */
    private void setupLockRetryCount()
    {
        int retry_count = getValueInteger(_lock_retry_count_ndx);
        // 0 means the property is missing or could not be parsed, so Locker keeps its own default.
        if (retry_count != 0)
        {
            Locker.lock_retry_count = retry_count;
        }
    }
    
    /**
     * Sets up the SocketServer for accepting requests dispatched from the Query 
     * Interface.
     * 
     * @param args - Command line arguments. 
     * @throws IOException
     * @throws UnableToObtainLockException
     * @throws InternalErrorException 
     */
    private void setupDispatcherSocketServer(String args[])
        throws IOException, InternalErrorException, UnableToObtainLockException
    {
        /*
         * Initialize the thread processing requests itemwise.
         */
        DispatchedThread.initialize(_loader);
        
        /*
         * Retrieve port if any from command line.
         */
        String port_string = StringUtil.getopt(args, 'p');
        int port = 0;
        // Without -p the port stays 0, and the system picks a free port. A non-numeric value
        // throws NumberFormatException, which start-up reports as a loader problem.
        if (port_string != null)
        {
            port = Integer.parseInt(port_string);
        }
        
        /*
         * Create the thread collection object.
         */
        _dispatched_queries = new Slist(10, 10);

        /*
         * Read the accept backlog from the property file.
         */
        int backlog_count = getValueInteger(_backlog_ndx);
        
        /*
         * Setup socket server accept and backlog queue length.
         */
        _server_socket = new ServerSocket(port, backlog_count);
        InetAddress localhost = null;
        try
        {
            localhost = InetAddress.getLocalHost();
        }
        catch (UnknownHostException unknownhostexception)
        {
        }

        /*
         * Get the port actually bound.
         */
        int port_number = 0;
        if (_server_socket != null)
        {
            // Reads the port actually bound, which differs from the requested one when port 0 was
            // asked for.
            port_number = _server_socket.getLocalPort();
        }
        
        /*
         * Standard output to a properties file.
         */
        String results[] = new String[2];
        networkProperties(_scheduler_name, _root_dir, _localhost, String.valueOf(port_number), results);
    }

    /**
     * Sets up the service managers.
     * 
     * @param args - Command line arguments. 
     * @throws IOException 
     * @throws FileNotFoundException 
     * @throws CantWriteLogfileException 
     * @throws CantCreateLogfileException 
     * @throws ClassNotFoundException 
     * @throws CantLoadClassException 
     * 
     */
    private void initializeServiceManagers(String args[])
        throws IOException, FileNotFoundException, CantCreateLogfileException, CantWriteLogfileException,
               ClassNotFoundException, CantLoadClassException, Exception
    {
        /*
         * Go through configuration values for the service managers (ServiceManager=).
         */
        _service_managers = new Slist (1, 1);
        FileEntry ent           = null;
        FileEntryIterator iter  = null;
        SetList configuration   = null;
        try
        {
            // Each entry with the value "ServiceManager" names a class to load.
            iter = getLinesWithAttributeName("ServiceManager", "UTF8").elements();
        }
        catch (IOException e)
        {
            throw e;
        }

        while ((ent = iter.nextFileEntry()) != null)
        {
            /*
             * Get this service manager's configuration information.
             */
            try
            {
                // A manager's own configuration is the set of lines whose value equals its class
                // name.
                configuration = getLinesWithAttributeName(ent.name(), "UTF8");
            }
            catch (IOException e)
            {
                throw e;
            }
            
            /*
             * This SM's configuration and a pointer to the request manager to which this service manager
             * is attached.
             */
            Object constructor_args[] = { this, configuration };
            
            ServiceManager sm = null;
            try
            {
                /*
                 * Advise the loader not to load in .jar files first.
                 */
                boolean use_jar = false;
                _loader.loadClass(ent.name(), use_jar);
                // Each manager is constructed with (Scheduler, SetList). A class without a
                // matching constructor fails start-up through the exception rethrown below.
                sm = (ServiceManager)_loader.newInstance(ent.name(), null, constructor_args);
            }
            catch (ClassNotFoundException classe)
            {
                throw classe;
            }
            catch (Exception e) 
            {
                throw e;
            }            
            
            // A null instance is skipped, so the manager list may be shorter than the configured
            // entries.
            if (sm != null)
            {
                _service_managers.addElement(sm);
            }
        }
    }

    /**
     * Setup the spmd control object. 
     */
    private void initializeSpmdImplementor()
    {
        /*
         * Who implements spmd?
         */
        String client_type = null;
        client_type = getValueString(_spmd_implementor_ndx);

        /*
         * Initialize spmd listener.
         */
        if (_use_spmd &&
            client_type != null)
        {
            _spmd = new SpmdNative(this, "ovrequestd", admin_thread_group, true);
            _spmd.pauseCount(_service_managers.size());
            _spmd.start();
        }
    }
    
    /**
     * Send the last message to spmd, through a temporary spmd connection
     * if none is open.
     */
    private static void sendLastMessageToTempSpmd()
    {
        // With an open connection, the queued text is sent on disconnect. Otherwise, when -s was
        // given, a short-lived connection reports status -1 with the text.
        if (_spmd != null)
        {
            _spmd.disconnect(_last_spmd_message);
            _spmd.stop();
        }
        else if (_use_spmd)
        {
            SpmdNative spmd = new SpmdNative(null, "ovrequestd", admin_thread_group, false);
            spmd.start();
            spmd.initializeComplete(-1, _last_spmd_message);
            spmd.stop();
        }
        // Cleared so the same text is not sent twice.
        _last_spmd_message = null;
    }
    
    /**
     * Setup of the snmp trap listener; currently does nothing.
     */
    private void initializeSnmpEventImplementor()
    {

    }
    
    /**
     * Read the network properties.
     * @param application_dir   The directory from which all config, jobs,
     * log, ruleset and delete subdirectories extend.
     * @param results           the properties:
     *                          host_name - <host>, and
     *                          port      - <port>.
     * Note: Caller must deal with IOExceptions.
     */
    public static void networkProperties(String application_dir, String results[])
        throws IOException
    {
        /*
         * Set the filename for the network properties.
         */
        _network_properties = application_dir + File.separatorChar + "config" +
                              File.separatorChar + _communication_file;
        
        /*
         * Retrieve host and port properties.
         */
        try
        {
            /*
             * Host.
             */
            results[0] = FileAccess.getValue(_network_properties, _host_ndx, "UTF8", false).value();
            
            /*
             * Port.
             */
            results[1] = FileAccess.getValue(_network_properties, _port_ndx, "UTF8", false).value();
        }
        catch (IOException e)
        {
            throw e;
        }
    }
    
    /**
     * Set properties with the following strategy:
     *  if host == null and port == null then
     *       read from the file.
     *  else if host != null and port != null then
     *       set the file to host and port, and return.
     *  else
     *       if host then write
     *       if port then write
     * Note: Caller must handle lock failures (UnableToObtainLockException),
     * missing files (InternalErrorException) and IOExceptions.
     */
    private static void networkProperties(String  application_name, String  application_dir, 
                                          String  host,             String  port, 
                                          String  results[])
                                          
        throws IOException, UnableToObtainLockException, InternalErrorException
    {
        FileAccessCtlr lock_ctlr = null;
        
        /*
         * Set up the filename for the network properties.
         */
        _network_properties = application_dir + File.separatorChar + "config" +
                              File.separatorChar + _communication_file;
        
        /*
         * Retrieve or set host and port properties.
         */
        try
        {
            /*
             * See if we really have to write the file. If both are set the writer gets 
             * to own and keep the file locked.
             */
            if (host == null || port == null)
            {
                lock_ctlr = new FileAccessCtlr(_network_properties, application_name);
            }
            else
            {
                try
                {
                    lock_ctlr = new FileAccessCtlr(_network_properties, application_name, true);
                }
                catch (IOException e)
                {
                    throw e;
                }
            }
            
            /*
             * Host.
             */
            if (host != null)
            {
                lock_ctlr.setValue(_host_ndx, host, "UTF8");
                results[0] = host;
            }
            else
            {
                results[0] = lock_ctlr.getValue(_host_ndx, "UTF8");
            }
            
            /*
             * Port.
             */
            if (port != null)
            {
                lock_ctlr.setValue(_port_ndx, port, "UTF8");
                results[1] = port;
            }
            else
            {
                results[1] = lock_ctlr.getValue(_port_ndx, "UTF8");
            }
        }
        catch (UnableToObtainLockException e)
        {
            /*
             * Return the thrown exception based on our location result.
             */
            throw new UnableToObtainLockException(e, NETWORK_LOCK_EXIT);
        }
        catch (FileNotFoundException e) 
        {
            /*
             * Print the exit message.
             */
            String spmd_message_pattern = MsgHandler.getString(4,
                    "Required file or directory not found or not accessible: {0}");
            Object[] spmd_args = { new String(e.getMessage()) };
            String spmd_exit_message = new MessageFormat(spmd_message_pattern).format(spmd_args);
            System.err.println("Required file or directory not found: " + e.getMessage());
            
            /*
             * Send the exit status message to the spmd.
             */
            spmdExitMessage(spmd_exit_message);
            
            // The missing-file message is queued first, so spmd learns the reason along with
            // NO_NETWORK_FILE_EXIT (4).
            throw new InternalErrorException(e.getMessage(), NO_NETWORK_FILE_EXIT);
        }
        catch (IOException e)
        {
            throw e;
        }
        finally
        {
            // The network file's lock is always released here, even when a value was just written.
            // This process keeps no lock on it after the call.
            if (lock_ctlr != null)
            {
                try
                {
                    FileAccessCtlr.unlock(_network_properties, application_name);
                }
                catch (FileNotLockedException e1)
                {
                	System.err.println(e1.getMessage());
                }
                catch (NonOwnerUnlockException e1)
                {
                	System.err.println(e1.getMessage());
                }
                catch (IOException e1)
                {
                    throw e1;
                }
                finally
                {
                    lock_ctlr = null;
                }
            }
        }
        
    }
    
    /**
     * Establishes the filename of ovrequestd.properties based on the -d option on the command line.
     * @param String args[]    Command line arguments.
     */
    private static String establishPropertyFilename(String args[])
        throws InternalErrorException
    {
        File file = null;
        
        /*
         * Get the properties filename.
         */
        String config_dir = StringUtil.getopt(args, 'd');

        // Without -d the current working directory is the root.
        if (config_dir == null)
        {
            config_dir = DirectoryAccess.getCurrentWorkingDirectory();
        }
        file = new File(config_dir);
        try
        {
            // The canonical form gives every later path the same absolute root. Example: -d
            // /opt/ovr gives /opt/ovr/config/ovrequestd.properties.
            _root_dir = file.getCanonicalPath();
        }
        catch (IOException e)
        {
            spmdExitMessage(MsgHandler.getString(9,
                    "Couldn't get path to the ovrequestd.properties file."));
            System.err.println("Couldn't get path to the ovrequestd.properties file.");
            throw new InternalErrorException ("Couldn't get path to the ovrequestd.properties file.", NO_OVREQ_FILE_EXIT);
        }
        
        /*
         * Ovreq property filename.
         */
        _properties_filename = _root_dir + File.separator + "config" + File.separatorChar + _properties_file;
        
        return _properties_filename;
    }
    
    /**
     * Handy little exception shield method` to return a named value from the
     * ovrequestd.properties.
     * @param name - key ovrequestd.properties file.
     * @return String - assoc value if any.
     */
    public synchronized String getValueString(String name)
    {
        // Returns null both for a missing key and for a read error, which is logged. Callers treat
        // null as "not configured".
        String value = null;
        try
        {
            value = getValueString(name, "UTF8");
        }
        catch (IOException e)
        {
            logMessage("Scheduler         " + "CONVERTER_CANT_PARSE " + e.getMessage());
        }
        return value;
    }

    /**
     * Handy little exception shield method` to return a named value from the
     * ovrequestd.properties.
     * @param name - key ovrequestd.properties file.
     * @return long - assoc value if any.
     */
    public synchronized long getValueLong(String name)
    {
        // Returns 0 on a read error, so 0 cannot be told apart from an explicit 0 in the file.
        long value = 0L;
        try
        {
            value = getValueLong(name, "UTF8");
        }
        catch (IOException e)
        {
            logMessage("Scheduler         " + "CONVERTER_CANT_PARSE " + e.getMessage());
        }
        return value;
    }

    /**
     * Handy little exception shield method` to return a named value from the
     * ovrequestd.properties.
     * @param name - key ovrequestd.properties file.
     * @return int - assoc value if any.
     */
    public synchronized int getValueInteger(String name)
    {
        // Returns 0 on a read error, so 0 cannot be told apart from an explicit 0 in the file.
        int value = 0;
        try
        {
            value = getValueInteger(name, "UTF8");
        }
        catch (IOException e)
        {
            logMessage("Scheduler         " + "CONVERTER_CANT_PARSE " + e.getMessage());
        }
        return value;
    }

    /**
     * Little message method to log the message directly
     */
    public  void logSpmdMessage(String message)
    {
        if (_logger != null)
        {
            try
            {
                _logger.message(message);
            }
            catch (CantWriteLogfileException e)
            {
                /*
                 * If we can't get any messages out at all we can't
                 * make this error semi-permanent, so we can't
                 * log it. We can't throw an exception cause the
                 * caller can't catch it without seeing either
                 */
                _logger = null;
                
                System.err.println(e.getMessage());
                spmdExitMessage(e.getLocalizedMsg());
                shutdown(CANT_WRITE_LOG_EXIT);
            }
            catch (CantCreateLogfileException e) 
            {
                /*
                 * If this exception gets thrown we've had an error creating
                 * a replacement log file when rolling over our current one
                 * and is not quite so bad.
                 */
                _logger = null;
                
                /*
                 * Exit with a failure exit code.
                 */
                System.err.println(e.getMessage());
                spmdExitMessage(e.getLocalizedMsg());
                shutdown(CANT_CREATE_LOG_EXIT);
            }
        }
}

    /**
     * Little message method to log the message directly
     */
    public static  int logMessage(String message)
    {
        int rv = 0;
        // Returns 0 when logged, 1 on a create failure, 2 on a write failure and 3 when there is
        // no logger. On either failure the logger is dropped, so every later call returns 3
        // without touching the file again. The scheduler, if built, is told to shut down with the
        // matching exit value.
        if (_logger != null)
        {
            try
            {
                _logger.message(message);
            }
            catch (CantWriteLogfileException writeexception)
            {
                /*
                 * If we can't get any messages out at all we can't
                 * make this error semi-permanent, so we can't
                 * log it. We can't throw an exception cause the
                 * caller can't catch it without seeing either
                 */
                _logger = null;
                
                System.err.println(writeexception.getMessage());
                spmdExitMessage(writeexception.getLocalizedMsg());
                // _scheduler is still null while the constructor runs, so a logging failure during
                // start-up only records the message. Start-up then reports it through
                // logStartupMessage instead of through shutdown.
                if (_scheduler != null)
                {
                    _scheduler.shutdown(CANT_WRITE_LOG_EXIT);
                }
                rv = 2;
            }
            catch (CantCreateLogfileException createexception) 
            {
                /*
                 * If this exception gets thrown we've had an error creating
                 * a replacement log file when rolling over our current one
                 * and is not quite so bad.
                 */
                _logger = null;
                System.err.println(createexception.getMessage());
                spmdExitMessage(createexception.getLocalizedMsg());
                if (_scheduler != null)
                {
                    _scheduler.shutdown(CANT_CREATE_LOG_EXIT);
                }
                /*
                 * Exit with a failure exit code.
                 */
                rv = 1;
            }
        }
        else
        {
            rv = 3;
        }
        return rv;
    }

    /**
     * Little message method to log the message directly
     * @param format    Format of the log message containing 
     *                  valid %ds and %ss.
     * @param obj1      Number to inject in format string.
     * @param obj2      String to inject in format string.
     */
    public static  int logMessage(String format, long obj1, String obj2)
    {
        int rv = 0;
        if (_logger != null)
        {
            try
            {
                _logger.message(format, obj1, obj2);
            }
            catch (CantWriteLogfileException writeexception)
            {
                /*
                 * If we can't get any messages out at all we can't
                 * make this error semi-permanent, so we can't
                 * log it. We can't throw an exception cause the
                 * caller can't catch it without seeing either
                 */
                _logger = null;
                
                System.err.println(writeexception.getMessage());
                spmdExitMessage(writeexception.getLocalizedMsg());
                if (_scheduler != null)
                {
                    _scheduler.shutdown(CANT_WRITE_LOG_EXIT);
                }
                rv = 2;
            }
            catch (CantCreateLogfileException createexception)
            {
                /*
                 * If this exception gets thrown we've had an error creating
                 * a replacement log file when rolling over our current one
                 * and is not quite so bad.
                 */
                _logger = null;
                
                /*
                 * Exit with a failure exit code.
                 */
                System.err.println(createexception.getMessage());
                spmdExitMessage(createexception.getLocalizedMsg());
                if (_scheduler != null)
                {
                    _scheduler.shutdown(CANT_CREATE_LOG_EXIT);
                }
                rv = 1;
            }
        }
        else
        {
            rv = 3;
        }
        return rv;
    }

    /**
     * Little message method to log the message directly
     * @param format    Format of the log message containing 
     *                  valid %ds and %ss.
     * @param obj1      Number to inject in format string.
     * @param obj2      String to inject in format string.
     * @param obj3      Number to inject in format string.
     * @param obj4      String to inject in format string.
     */
    public static  int logMessage(String format, long obj1, String obj2, long obj3, String obj4)
    {
        int rv = 0;
        if (_logger != null)
        {
            try
            {
                _logger.message(format, obj1, obj2, obj3, obj4);
            }
            catch (CantWriteLogfileException writeexception)
            {
                /*
                 * If we can't get any messages out at all we can't
                 * make this error semi-permanent, so we can't
                 * log it. We can't throw an exception cause the
                 * caller can't catch it without seeing either
                 */
                _logger = null;
                
                System.err.println(writeexception.getMessage());
                spmdExitMessage(writeexception.getLocalizedMsg());
                if (_scheduler != null)
                {
                    _scheduler.shutdown(CANT_WRITE_LOG_EXIT);
                }
                rv = 2;
            }
            catch (CantCreateLogfileException createexception) 
            {
                /*
                 * If this exception gets thrown we've had an error creating
                 * a replacement log file when rolling over our current one
                 * and is not quite so bad.
                 */
                _logger = null;
                
                /*
                 * Exit with a failure exit code.
                 */
                System.err.println(createexception.getMessage());
                spmdExitMessage(createexception.getLocalizedMsg());
                if (_scheduler != null)
                {
                    _scheduler.shutdown(CANT_CREATE_LOG_EXIT);
                }
                rv = 1;
            }
        }
        else
        {
            rv = 3;
        }
        return rv;
    }

    /**
     * Exception message method to log the message directly.
     * 
     * @param message      String exception tag.
     * @param exception    Exception to stringify.
     */
    public static  int logException(String message, Exception exception)
    {
        int rv = 0;
        // The logger is left set after a failure here, unlike the other log methods, so the next
        // message will try the file again.
        if (_logger != null)
        {
            try
            {
                _logger.message(message, exception);
            }
            catch (CantWriteLogfileException writeexception)
            {
                /*
                 * If we can't get any messages out at all we can't
                 * make this error semi-permanent, so we can't
                 * log it. We can't throw an exception cause the
                 * caller can't catch it without seeing either
                 */
                System.err.println(writeexception.getMessage());
                spmdExitMessage(writeexception.getLocalizedMsg());
                if (_scheduler != null)
                {
                    _scheduler.shutdown(CANT_WRITE_LOG_EXIT);
                }
                rv = 2;
            }
            catch (CantCreateLogfileException createexception) 
            {
                /*
                 * If this exception gets thrown we've had an error creating
                 * a replacement log file when rolling over our current one
                 * and is not quite so bad.
                 */
                
                /*
                 * Exit with a failure exit code.
                 */
                System.err.println(createexception.getMessage());
                spmdExitMessage(createexception.getLocalizedMsg());
                if (_scheduler != null)
                {
                    _scheduler.shutdown(CANT_CREATE_LOG_EXIT);
                }
                rv = 1;
            }
        }
        else
        {
            rv = 3;
        }
        return rv;
    }
        
    /**
     * Little message method log CantCreate or CantWrite exception message directly
     * @param String message   - tag for error message.
     */
    public static  void logStartupMessage(String message) 
        throws CantCreateLogfileException, CantWriteLogfileException
    {
        // Maps the status codes of logMessage onto exceptions so that start-up code can abort. 1
        // means the log file could not be created and 2 means it could not be written. 0 (logged)
        // and 3 (no logger yet or any more) both return quietly, so a missing logger never fails
        // start-up.
        int rv = logMessage(message);
        if (rv == 1)
        {
            /*
             * Exit with a failure exit code.
             */
            throw new CantCreateLogfileException(null);
        }
        else if (rv == 2)
        {
            /*
             * Exit with a failure exit code.
             */
            throw new CantWriteLogfileException(null);
        }
    }
    
}
