/*
 * Runs one scheduled request, whose settings are stored in a file in its own directory, as a
 * Runnable on a thread in the scheduler's request thread group. Construction first caches the
 * file's settings. It then checks that a command and a schedule exist unless a constructor is set,
 * and finds or builds the request's ScheduleEntry, releasing its lock if any step fails. run
 * splits the command at unquoted semicolons and runs each part either as a service-manager
 * built-in or through the ovcwd launcher in the request's directory, with an optional hang timer.
 * Afterwards the reference count decides whether the request is deleted through its destructor or
 * handed back to its solicitor.
 */
package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.exceptions.ExecutionException;
import hp.ov.ovrequestd.exceptions.FileNotLockedException;
import hp.ov.ovrequestd.exceptions.IllegalTimeEntryException;
import hp.ov.ovrequestd.exceptions.ItsGottaBeARealRequestException;
import hp.ov.ovrequestd.exceptions.NonOwnerUnlockException;
import hp.ov.ovrequestd.exceptions.UnableToObtainLockException;
import hp.ov.ovrequestd.exceptions.UndefinedCommandException;
import hp.ov.ovrequestd.exceptions.UndefinedScheduleException;
import hp.ov.ovrequestd.utils.DirectoryAccess;
import hp.ov.ovrequestd.utils.FileAccess;
import hp.ov.ovrequestd.utils.FileAccessCtlr;
import hp.ov.ovrequestd.utils.FileUtils;
import hp.ov.ovrequestd.utils.SetList;
import hp.ov.ovrequestd.utils.Slist;
import hp.ov.ovrequestd.utils.StringListIterator;
import hp.ov.ovrequestd.utils.StringUtil;
import hp.ov.ovrequestd.utils.ThreadTimer;
import hp.ov.util.JavaSignals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class Request extends FileAccessCtlr implements Runnable {
    private Thread _thread = null;
    private ServiceManager _service_manager = null;
    private ScheduleEntry _schedule_entry = null;
    private Process _process = null;
    /**
     * Process id of the running ovcwd child, read from its pid file; 0 means no live child, and
     * stopProcess sends no signal then.
     */
    private int _pid = 0;
    /**
     * Directory holding the request file; ovcwd runs there, and the .ovcwd.* stdout, stderr, rc
     * and pid files live there.
     */
    private String _cwd = null;
    /**
     * -1 means not yet read from the settings; it is read lazily by exec or stopProcess and then
     * kept for the life of the request.
     */
    private int _ovcwd_timeout = -1;
    /**
     * Snapshot of selected settings, taken at construction; getValue, getValueInteger and
     * getValueLong consult it before reading the file.
     */
    private SetList _cached_values = null;
    /**
     * Hang timer for the sub-command now running; it is replaced for each sub-command and cleared
     * when run finishes or stop is called.
     */
    private ThreadTimer _timer = null;
    // setable constants
    public static final String _schedule_ndx = "schedule";
    public static final String _command_ndx = "command";
    public static final String _status_ndx = "status";
    public static final String _environment_ndx = "envp";
    public static final String _starttime_ndx = "starttime";
    // This is just the opposite of a "starttime".
    public static final String _stoptime_ndx = "stoptime";
    public static final String _ref_count_ndx = "ref_count";
    public static final String _constructor_ndx = "constructor";
    public static final String _destructor_ndx = "destructor";
    public static final String _retry_rv_ndx = "retry_exit_value";
    public static final String _retry_delay_ndx = "retry_delay_minutes";
    public static final String _debug_ndx = "debug";
    // This is not set directly by the user, but is set
    // when a command in the "command" field returns
    // a non-zero exit code.
    public static final String _command_failure = "command_failure";
    public static final String _request = "Request";
    // This is the maximum amount of time a child
    // process run by OVREQUESTD can take before it
    // is presumed to be "hung" and is killed. If the
    // value is "0", then processes launched by OVREQUESTD
    // never "time out", they will be allowed to live forever
    // on their own if they don't complete by themselves.
    public static final String _hang_timeout_name = "hung_process_timeout";
    // This is the time OVREQUESTD will wait for a response
    // from "ovcwd".
    public static final String _ovcwd_timeout_name = "ovcwd_timeout";
    public static final int _ovcwd_timeout_default = 15;
    // -----------------
    // Error Explanation
    // -----------------
    private static final String EXECUTION_ERROR_EXPLANATION =
	"Following are some common possible causes:\n" +
	"Look for processes consuming inordinate swap and kill it\n" +
	"System configuration of swap space too low\n" +
	"File permission access problem for executable or directories\n" +
	"Insufficient system resources like file descriptors or\n" +
	"number of processes.";

    // ---------------------
    // Global Logging Flags
    // ---------------------
    // Since these values will be used so heavily inside the
    // Request threads, they are static-global in scope.

    public static boolean log_running_source = false;
    /**
     * None of these flags is needed when Scheduler.wants_full_logging is set; each one turns on a
     * single kind of message by itself.
     */
    public static boolean log_stderr = false;
    public static boolean log_exit_values = false;
    public static boolean log_execs = false;
    public static boolean log_launch = false;
    public static boolean log_builtin_exec = false;
    public static boolean log_failed_exec = false;
    public static boolean log_execution_error = false;

    /**
     * Returned by referenceCount when the file has no ref_count entry; being negative, it makes
     * run delete the request, just as a count of 0 does.
     */
    public static final int NO_REFCOUNT_IN_FILE = -25;

    public Request(ServiceManager manager, String request_path, String dir)
    throws	FileNotFoundException,
	    IllegalTimeEntryException,
	    IOException,
	    ItsGottaBeARealRequestException,
	    UnableToObtainLockException,
	    UndefinedCommandException,
	    UndefinedScheduleException,
	    UnsupportedEncodingException {
	// Any failure after this point calls unlock before rethrowing, so a rejected request does not
	// leave its file locked.
	super(request_path, dir, false);
	_thread = null;
	_service_manager = manager;
	_cwd = initializeCWD(request_path);
	// Must come before schedule(), command() and constructor(), because getValue answers them from
	// this cache.
	cacheRequestDotPropertiesValues();
	String schedule = null, command = null, constructor = null;
	try {
	    schedule = schedule();
	    command = command();
	    constructor = constructor();
	    // Fail early if the request lacks a command or schedule.
	    Request.checkIntegrity(request_path, schedule, command, constructor);
	} catch (ItsGottaBeARealRequestException itsgottaberealrequestexception) {
	    unlock();
	    throw itsgottaberealrequestexception;
	} catch (UndefinedCommandException undefinedcommandexception) {
	    unlock();
	    throw undefinedcommandexception;
	} catch (UndefinedScheduleException undefinedscheduleexception) {
	    unlock();
	    throw undefinedscheduleexception;
	}
	try {
	    // A schedule entry already known to the service manager takes priority over one built from
	    // this file's own schedule and command.
	    _schedule_entry = _service_manager.scheduleEntry(request_path);
	    if (_schedule_entry == null) {
		if (schedule != null && command != null) {
		    _schedule_entry = new ScheduleEntry(request_path, schedule, command, null);
		}
	    }
	} catch (UndefinedCommandException undefinedcommandexception) {
	    unlock();
	    throw undefinedcommandexception;
	} catch (IllegalTimeEntryException illegaltimeentryexception) {
	    unlock();
	    throw illegaltimeentryexception;
	} catch (UnsupportedEncodingException e) {
	    unlock();
	    throw e;
	}
	if (_schedule_entry == null)
	    // Fall back to an entry built from the path alone.
	    _schedule_entry = new ScheduleEntry(request_path);
	_process = null;
    }

    /**
     * Uses an existing schedule entry as given and only validates the file; no lookup in the
     * service manager is done.
     */
    public Request(ServiceManager manager, ScheduleEntry schedule_entry, String dir)
    throws	FileNotFoundException,
	    ItsGottaBeARealRequestException,
	    IOException,
	    UndefinedCommandException,
	    UndefinedScheduleException,
	    UnableToObtainLockException {
	super(schedule_entry.name(), dir, false);
	_thread = null;
	_service_manager = manager;
	_schedule_entry = schedule_entry;
	_process = null;
	_cwd = initializeCWD(schedule_entry.name());
	cacheRequestDotPropertiesValues();
	try {
	    String schedule = schedule();
	    String command = command();
	    String constructor = constructor();
	    // Fail early if the request lacks a command or schedule.
	    Request.checkIntegrity(schedule_entry.name(), schedule, command, constructor);
	} catch (ItsGottaBeARealRequestException itsgottaberealrequestexception) {
	    unlock();
	    throw itsgottaberealrequestexception;
	} catch (UndefinedCommandException undefinedcommandexception) {
	    unlock();
	    throw undefinedcommandexception;
	} catch (UndefinedScheduleException undefinedscheduleexception) {
	    unlock();
	    throw undefinedscheduleexception;
	}
    }

    /**
     * Wraps an already opened request file and, unlike the other constructors, tolerates a missing
     * schedule or command without throwing; it always ends with some schedule entry.
     */
    public Request(ServiceManager manager, FileAccessCtlr request)
    throws	IOException, UnsupportedEncodingException {
	super(request);
	_thread = null;
	_service_manager = manager;
	String request_path = request.name();
	_cwd = initializeCWD(request_path);
	cacheRequestDotPropertiesValues();
	String schedule = null, command = null;
	try {
	    schedule = schedule();
	    command = command();
	} catch (ItsGottaBeARealRequestException e) {
	    // Missing values are tolerated here.
	}
	try {
	    try {
		// Lookup errors are swallowed below, so an unparsable entry quietly falls back to the
		// path-only entry.
		_schedule_entry = _service_manager.scheduleEntry(request_path);
		if (_schedule_entry == null) {
		    if (command != null && schedule != null) {
			_schedule_entry = new ScheduleEntry(request_path, schedule, command, null);
		    }
		}
	    } catch (UndefinedCommandException e) {
		// Tolerated; the fallback entry below is used instead.
	    } catch (IllegalTimeEntryException e) {
		// Tolerated; the fallback entry below is used instead.
	    }
	    if (_schedule_entry == null)
		// Fall back to an entry built from the path alone.
		_schedule_entry = new ScheduleEntry(request_path);
	} catch (UnsupportedEncodingException e) {
	    unlock();
	    throw e;
	} catch (IOException e) {
	    unlock();
	    throw e;
	}
	_process = null;
    }

    public ScheduleEntry scheduleEntry() { return _schedule_entry; }

    public synchronized void unlock() {
	try {
	    // Each expected failure (not locked, locked by another owner, I/O) is logged rather than
	    // thrown, so callers on error paths can unlock without further handling.
	    super.unlock();
	} catch (FileNotLockedException fileNotLocked) {
	    Scheduler.logMessage("Request           " + fileNotLocked.getMessage());
	} catch (NonOwnerUnlockException nonOwnerUnlock) {
	    Scheduler.logMessage("Request           " + nonOwnerUnlock.getMessage());
	} catch (IOException e) {
	    Scheduler.logMessage("Request           CONVERTER_CANT_PARSE " + e.getMessage());
	}
    }

    public void start() {
	// While a thread is recorded, further calls do nothing, so one Request never runs on two
	// threads at once.
	if (_thread == null) {
	    _thread = new Thread(Scheduler.request_thread_group, this, name());
	    _thread.start();
	}
    }

    /**
    The creator of the Request, should the situation arrive
    where a Request is known to be timed out, can call
    stopProcess to first explicitly kill any process
    associated with a given request; ordinarilly, stopProcess
    is only invoked internally as part of a stop.
    **/
    public synchronized void stopProcess() {
      // _process stays set after the child exits, so _pid, which exec clears after waitFor, is
      // what shows that a child is still alive.
      if (_process != null && _pid != 0) {
        // Give any ovcwd process associated with this request some
        // chance at cleaning itself up.  The "15" represents Unix SIGTERM.
        JavaSignals.sendSignalToProcess(_pid, 15);
        if (_ovcwd_timeout == -1)
          _ovcwd_timeout = getValueInteger(Request._ovcwd_timeout_name);
        if (_ovcwd_timeout == 0)
          _ovcwd_timeout = Request._ovcwd_timeout_default;
        try {
          // This method is synchronized, so other synchronized calls on this request wait out this
          // grace period too.
          Thread.sleep(_ovcwd_timeout * 1000);
        } catch (InterruptedException e) {
          ;
        }
        // Then force it down with SIGKILL, unless it has ended meanwhile (exec then reset _pid to 0).
        if (_pid != 0)
          JavaSignals.sendSignalToProcess(_pid, 9);
      }
    }

    /**
    The Request will clean itself up, meaning
    that its timer is stopped, its lock on its
    ref_cont file is stopped, its
    process is stopped, and its reference to the thread
    that was running this Request is unlinked.
    **/
    public synchronized void stop() {
      // Teardown order is timer, child process, file lock, references, then the thread itself;
      // after this the request cannot be used again, since its manager and schedule entry are
      // gone.
      if (_timer != null) {
        _timer.stop();
        _timer = null;
      }
      if (_process != null)
        stopProcess();
      if (locked())
        unlock();
      _service_manager = null;
      _schedule_entry = null;
      if (_thread != null) {
        _thread.stop();
        _thread = null;
      }
    }

    // Hands this Request back to the solicitor once the service manager
    // has marked it complete.
    private synchronized void recycle() {
	// The manager's return value is cast to a solicitor; a null result means nobody takes the
	// request back.
	RequestSolicitor solicitor = (RequestSolicitor)_service_manager.requestComplete(this);
	if (solicitor != null)
	  solicitor.recycle(this);
    }

    public void run() {
	// Entry point of the request thread; a missing command ends the thread at once with only a log
	// message.
	String command = command();
	if (command == null) {
	    Scheduler.logMessage("Request           UNDEFINED_COMMAND " + name());
	    return;
	}
	try {
	    // An empty log label marks the main command, which enables the command_failure bookkeeping
	    // and retry scheduling inside run.
	    run("", command, false);
	} catch (ExecutionException e) {
	    // Not worth mentioning
	}
	int ref_count;
	try {
	    // If the count cannot be read, 1 is used, so an I/O error recycles the request rather than
	    // deleting it.
	    ref_count = referenceCount();
	} catch (IOException e) {
	    ref_count = 1;
	}
	// 0 or below (including the -25 for no entry) means no one else refers to the request, so the
	// destructor runs and the directory may be removed.
	if (ref_count <= 0)
	    delete(true);
	else
	    recycle();
	stop();
    }

    /**
     * Returns 0 without running anything when no constructor is set; otherwise it stops at the
     * first failing sub-command.
     */
    public int runConstructor()
    throws ExecutionException {
	int rv = 0;
	String value = constructor();
	if (value != null)
	    rv = run("CONSTRUCTOR", value, false);
	return rv;
    }

    // see runConstructor
    private int runDestructor (boolean keep_running) throws ExecutionException {
	// keep_running comes from delete, so a forced delete runs every destructor sub-command even
	// after a failure.
	int rv = 0;
	String value = getValue(_destructor_ndx);
	if (value != null)
	    rv = run("DESTRUCTOR", value, keep_running);
	return rv;
    }

    // Command can either be executed as-is, or be a set of sub-commands
    // separated by semicolons

    private int run(String log_str, String value, boolean keep_running) throws ExecutionException {
	int rv = 0;
	if (Scheduler.wants_full_logging || log_running_source)
	  Scheduler.logMessage("Request           RUNNING " + log_str + " " + name());
	// Example: "a; b" gives two sub-commands, each run with the same environment list from the
	// envp setting.
	String[] commands = parseIntoCommandArray(value);
	String[] env = StringUtil.evalIntoList(getValue(_environment_ndx), true);
	// Remove persisting files before exec()
	File outFile = new File(_cwd + File.separator + ".ovcwd.stdout");
	File oldOutFile = new File(_cwd + File.separator + ".ovcwd.stdout.old");
	
	if (oldOutFile.exists()) {
	    FileUtils.remove(oldOutFile);
	}
	if (outFile.exists()) {
	    outFile.renameTo(oldOutFile);
	}
		
	// Rotate the stderr file the same way.
	
	File errFile = new File(_cwd + File.separator + ".ovcwd.stderr");
	File oldErrFile = new File(_cwd + File.separator + ".ovcwd.stderr.old");
	  if (oldErrFile.exists()) {
	      FileUtils.remove(oldErrFile);
	  }
	if (errFile.exists()) {
	    errFile.renameTo(oldErrFile);
	}
	
	// The hang timeout is read in hours and the timer counts seconds, so 2 becomes 7200. A value
	// of 0 or below means no timer at all.
	int seconds = getValueInteger(_hang_timeout_name) * 3600;
	// rv keeps the first non-zero exit value; with keep_running, later sub-commands still run but
	// cannot overwrite it.
	for (int i = 0; i < commands.length; ++i) {
	    // Stays -1 if the timer interrupts the thread, so an interrupted sub-command counts as a
	    // failure with value -1.
	    int my_rv = -1;
	    try {
		// A new timer for every sub-command, so the hang limit applies to each one
		// separately rather than to the whole list.
		if (seconds > 0) {
		    if (_timer != null)
			_timer.stop();
		    // ThreadTimer is given this request's thread; an interrupt of that thread surfaces
		    // below as InterruptedException.
		    _timer = new ThreadTimer(seconds, _thread);
		    _timer.start();
		}
		my_rv = performAsCommandOrBuiltin(commands[i], env);
	    } catch (InterruptedException e) {
		// The child is signalled and the timer stopped, then the loop carries on and records the
		// -1 failure.
		stopProcess();
		if (_timer != null)
		    _timer.stop();
	    } catch (ExecutionException e) {
		stopProcess();
		if (_timer != null)
		    _timer.stop();
		throw e;
	    }
	    if (rv == 0)
		rv = my_rv;
	    if (Scheduler.wants_full_logging || log_exit_values)
	      Scheduler.logMessage("Request           EXIT_VALUE " + name() + " " + String.valueOf(i+1) + "/" + String.valueOf(commands.length) + " " + String.valueOf(rv) + " " + " ");
	    if (rv != 0) {
		// Recorded as "position/total exit command @", for example "2/3 1 mycmd @" when the second
		// of three sub-commands exits with 1.
		setValue(_command_failure, String.valueOf(i+1) + "/" + String.valueOf(commands.length) + " " + String.valueOf(rv) + " " + commands[i] + " " + "@");
		if (!keep_running)
		    break;
	    }
	}
	if (rv == 0 && "".equals(log_str))
	    // Clear any earlier failure record.
	    setValue(_command_failure, "");
	else if (rv != 0 && "".equals(log_str)) {
	  // Retry only happens when the main command fails with exactly retry_exit_value and
	  // retry_delay_minutes is positive; for example, a delay of 5 sets the next due time 300000
	  // ms from now.
	  long retry_rv = getValueInteger(_retry_rv_ndx);
	  long delay = getValueInteger(_retry_delay_ndx);
	  if (delay > 0 && retry_rv == rv)
	    _schedule_entry.forceNextTimeDue(System.currentTimeMillis() + delay * 60000L);
	}
	if (_timer != null)
	    _timer.stop();
	_timer = null;
	return rv;
    }

    private int performAsCommandOrBuiltin(String cmd, String[] env) throws InterruptedException, ExecutionException {
	// The first token selects a built-in; otherwise the full, unshifted token list goes to exec.
	String[] cons = StringUtil.evalIntoArgList(cmd);
	boolean builtin_executed = false;
	int rv = 1;
	if (_service_manager.hasBuiltIns() && cons != null) {
	    String cmdname = cons[0];
	    DispatcherQuery builtin_instance = _service_manager.getBuiltInInstance(cmdname);
	    if (builtin_instance != null) {
		// The built-in name is dropped, and redirection tokens are consumed, before the remaining
		// arguments reach the built-in.
		cons = StringUtil.shift(cons);
		cons = connectStdioForBuiltins(builtin_instance, cons);
		rv = builtin_instance.run(cons);
		builtin_instance.closeStreams();
		if (Scheduler.wants_full_logging || log_builtin_exec)
		  Scheduler.logMessage("Request           BUILTIN " + name() + " " + cmd);
		builtin_executed = true;
	    }
	}
	if (!builtin_executed) {
	    rv = exec(cmd, cons, env);
	}
	return rv;
    }
    
    private void cacheRequestDotPropertiesValues() {
	// Suck everything possible from "request.properties".
	String setables[] = new String[11];
	setables[0] = Request._command_ndx;
	setables[1] = Request._schedule_ndx;
	setables[2] = Request._destructor_ndx;
	setables[3] = Request._constructor_ndx;
	setables[4] = Request._environment_ndx;
	setables[5] = "LC_ALL";
	setables[6] = Request._ovcwd_timeout_name;
	setables[7] = Request._retry_rv_ndx;
	setables[8] = Request._retry_delay_ndx;
	setables[9] = Request._debug_ndx;
	setables[10] = Request._hang_timeout_name;
	_cached_values = getValues(setables);
    }

    private int exec(String cmd, String[] cons, String[] env) throws InterruptedException, ExecutionException {
	int not_OK = 1;
	int ci = 4;
	// ovcwd's argument layout is: program, working directory, LC_ALL value, timeout, then the
	// command's own tokens from index 4 on.
	String command[] = new String[ci + cons.length];
	command[0] = "ovcwd";
	// We need to quote-up "cwd" if it has spaces
	if (_cwd.indexOf(' ') != -1)
	    command[1] = new String(String.valueOf('"') + _cwd + String.valueOf('"'));
	else
	    command[1] = _cwd;
	// Same with the "LC_ALL"
	String LC_ALL = getValue("LC_ALL");
	// An unset LC_ALL defaults to the C locale.
	if (LC_ALL == null)
	    LC_ALL = new String("C");
	if (LC_ALL.indexOf(' ') != -1)
	    command[2] = new String(String.valueOf('"') + LC_ALL + String.valueOf('"'));
	else
	    command[2] = LC_ALL;
	// Give ovcwd three quarters of the configured timeout
	if (_ovcwd_timeout == -1)
	    _ovcwd_timeout = getValueInteger(_ovcwd_timeout_name);
	int cwd_timeout = 0;
	if (_ovcwd_timeout == 0)
	    cwd_timeout = 11;
	else
	    cwd_timeout = (int)(0.75 * _ovcwd_timeout);
	command[3] = Integer.toString(cwd_timeout);
	for (int i = ci; i < command.length; ++i)
	    command[i] = cons[i - ci];
	if (env != null) {
	    if (env.length > 0) {
		// Write the environment, one entry per line, to ".ovcwd.rc".
		File envFile = null;
		OutputStreamWriter outStream = null;
		FileOutputStream fileOutputStream = null;
		try {
		    // The file is removed and recreated on each exec, so ovcwd sees only the current envp
		    // entries; write errors are ignored and the command still runs.
		    envFile = new File(_cwd + File.separator + ".ovcwd.rc");
		    FileUtils.remove(envFile);
		    fileOutputStream = new FileOutputStream(envFile);
		    outStream = new OutputStreamWriter(fileOutputStream, "UTF8");
		    for (int i = 0; i < env.length; ++i) {
			outStream.write(env[i] + "\n");
			outStream.flush();
		    }
		} catch (java.io.FileNotFoundException e) {
		    ;
		} catch (java.io.IOException e) {
		    ;
		} finally {
		    if (fileOutputStream != null) {
			try {
			    fileOutputStream.close();
			    fileOutputStream = null;
			} catch (IOException e) {
			    ;  // We tried!
			}
		    }
		    if (outStream != null) {
			try {
			    outStream.close();
			    outStream = null;
			} catch (IOException e) {
			    ;  // We tried!
			}
		    }
		}
	    }
	}
	// Make sure the pid file is gone from the last run
	String pid_path = _cwd + File.separator + ".ovcwd.pid";
	File pid_file = new File(pid_path);
	// Deleting the old pid file ensures that the wait loop below only accepts a pid written by the
	// newly started ovcwd.
	if (pid_file.exists())
	    FileUtils.remove(pid_file);
	Runtime rt = Runtime.getRuntime();
	if (Scheduler.wants_full_logging || log_execs)
	  Scheduler.logMessage("Request           EXECUTING " + name() + " " + cmd);
	try {
	    _process = rt.exec(command);
	} catch (IOException e) {
	    if (Scheduler.wants_full_logging || log_execution_error)
		Scheduler.logException("Request           EXECUTION_ERROR " + name() + " " + e.getMessage() + "\n" + Request.EXECUTION_ERROR_EXPLANATION, e);
	    throw new ExecutionException(e.getMessage());
	}
	if (_process == null) {
	    if (Scheduler.wants_full_logging || log_failed_exec)
	      Scheduler.logMessage("Request           FAILED_EXEC" + name() + " " + command());
	    return not_OK;
	} else {
	    if (Scheduler.wants_full_logging || log_launch)
	      Scheduler.logMessage("Request           LAUNCHED " + name() + " " + cmd);
	}
	// Wait up to 180 seconds for ovcwd to write its pid file
	int tries = 180;
	// Polls once a second, for at most 180 tries, until the pid file exists and is non-empty; an
	// interrupt during the sleep still uses up a try.
	while ((!pid_file.exists() || pid_file.length() == 0) && tries != 0) {
	    try {
		Thread.sleep(1000);
	    } catch (InterruptedException ex) {} finally {
		--tries;
	    }
	}
	// If the pid file is empty or unreadable, _pid stays 0, and stopProcess then cannot signal
	// this child.
	_pid = 0;
	try {
	    _pid = Integer.parseInt(FileAccess.getValue(pid_path, "pid", "UTF8", false).value());
	} catch (NumberFormatException e) {
	    Scheduler.logMessage("Request           PID_FILE_EMPTY");
	} catch (java.io.IOException e) {}
	int rv;
	try {
	    rv = _process.waitFor();
	    // Clearing _pid here lets stopProcess tell that the child has ended, so no SIGKILL
	    // follows.
	    _pid = 0;
	    FileUtils.remove(pid_file);
	} catch (InterruptedException interrupted_exception) {
	    Scheduler.logMessage("Request           INTERRUPTED_DUE_TO_TIMEOUT " + name());
	    throw interrupted_exception;
	}
	if (Scheduler.wants_full_logging || log_stderr) {
	  File errFile = new File(_cwd + File.separator + ".ovcwd.stderr");
	  long size = 0;
	  if (errFile.exists())
	      size = errFile.length();
	  Scheduler.logMessage("Request           STDERR " + name() + "\n" + "STDERR_SIZE" + " " + size);
	}
	return rv;
    }

    private String[] connectStdioForBuiltins(DispatcherQuery builtin_instance, String[] cons) {
	for (int i = 0; i < cons.length; ++i) {
	    // ">" truncates and ">>" appends to the named file, while "<" feeds the built-in's input;
	    // each operator applies only when a file name follows it.
	    boolean appending = cons[i].equals(">>");
	    if ((cons[i].equals(">") || appending) &&
		(i + 1 < cons.length)) {
		try {
		    FileOutputStream fos = 
			new FileOutputStream(cons[i+1], appending);
		    builtin_instance.setOutputStream(fos);
		    // Both consumed tokens are nulled and i skips the file name; compress then builds the
		    // argument list from what is left.
		    cons[i] = null;
		    cons[i+1] = null;
		    i += 1;
		} catch (IOException e) {
		    // Leave the redirection arguments in the list.
		}
	    }
	    else if (cons[i].equals("<") &&
		     (i + 1 < cons.length)) {
		File file = new File(cons[i+1]);
		try {
		    FileInputStream fis = new FileInputStream(file);
		    builtin_instance.setInputStream(fis);
		    cons[i] = null;
		    cons[i+1] = null;
		    i += 1;
		} catch (IOException e) {
		    // Leave the redirection arguments in the list.
		}
	    }
	}
	return StringUtil.compress(cons);
    }

    public String name() { return _schedule_entry.name(); }
    public final long nextTimeDue() throws IllegalTimeEntryException {
      return _schedule_entry.nextTimeDue(); }

    public static boolean checkIntegrity(String name, String schedule, String command, String constructor)
    throws UndefinedScheduleException,
	UndefinedCommandException,
	ItsGottaBeARealRequestException {
	// A constructor alone makes a valid request. Without one, both command and schedule are
	// required, and missing both gives the more general exception.
	if (constructor == null) {
	    if (command == null && schedule == null)
		throw new ItsGottaBeARealRequestException(name);
	    if (command == null)
		throw new UndefinedCommandException(name);
	    if (schedule == null)
		throw new UndefinedScheduleException(name);
	}
	return true;
    }

	public String schedule() throws ItsGottaBeARealRequestException {
		try {
			// Reads straight from the file rather than the cache, turning a missing or unreadable
			// file into ItsGottaBeARealRequestException.
			return super.getValue(_schedule_ndx, "UTF8");
	    } catch (java.io.FileNotFoundException e) {
	    	Scheduler.logMessage("Request           FILE_NOT_FOUND " + e.getMessage());
	    	throw new ItsGottaBeARealRequestException(e.getMessage());
	    } catch (java.io.IOException e) {
	    	Scheduler.logMessage("Request           CONVERTER_CANT_PARSE " + e.getMessage());
	    	throw new ItsGottaBeARealRequestException(e.getMessage());
		}
	}

    public String command() { return getValue(_command_ndx); }
    public String constructor() { return getValue(_constructor_ndx); }
    public String status() {
	String status = getValue(_status_ndx);
	// An unset status reads as SUSPENDED.
	if (status == null)
	    status = new String("SUSPENDED");
	return status;
    }
    /**
     * Synchronized with the other reference-count methods so that read-modify-write updates on one
     * Request do not interleave.
     */
    public synchronized int referenceCount() throws IOException {
	int ref_count = Request.NO_REFCOUNT_IN_FILE;
	// Make sure this routine is thread-level synchronized ...
	String string_value = getValue(Request._ref_count_ndx);
	if (string_value != null)
	    ref_count = Integer.parseInt(string_value);
	return ref_count;
    }

    public synchronized void referenceCount(int ref_count) throws IOException {
	setValue(Request._ref_count_ndx, String.valueOf(ref_count));
    }

    public synchronized int incrementRefCount() throws IOException {
	int ref_count = referenceCount();
	++ref_count;
	setValue(Request._ref_count_ndx, String.valueOf(ref_count));
	return ref_count;
    }

    public synchronized int decrementRefCount() throws IOException {
	int ref_count = referenceCount();
	// Only a positive count is lowered; 0, or the -25 for no entry, is written back unchanged.
	if (ref_count > 0)
	  --ref_count;
	setValue(Request._ref_count_ndx, String.valueOf(ref_count));
	return ref_count;
    }

    /**
     * Splits on semicolons outside double quotes; the quotes themselves stay in the text. Example:
     * a; "b;c" ;;d gives a, "b;c" and d, since blank pieces are dropped.
     */
    public static String[] parseIntoCommandArray(String command) {
	if (command == null)
	    return null;
	String out_command = null;
	Slist array = new Slist(10, 10);
	int length = command.length();
	boolean inQuote = false;
	int cmd = 0;
	for (int i = 0; i < length; ++i) {
	    switch (command.charAt(i)) {
		case '"':
		    inQuote = !inQuote;
		    break;
		case ';':
		    if (!inQuote) {
			out_command = StringUtil.substring(command, cmd, i);
			cmd = i + 1;
		    }
		    break;
	    }
	    // The text after the last split point becomes the final command, unless the last character
	    // was itself a splitting semicolon.
	    if (i == length - 1 && out_command == null)
		out_command = StringUtil.substring(command, cmd, length);	// Final command --> add it
	    if (out_command != null) {
		out_command = out_command.trim();
		if ("".equals(out_command) == false)
		 array.addElement(out_command);
		out_command = null;
	    }
	}
	out_command = null;
	int i = 0;
	// A null command gives null, while an empty command gives an empty array, so run then executes
	// nothing.
	String[] commands = new String[array.size()];
	StringListIterator iter = new StringListIterator(array.elements());
	while ((out_command = iter.nextString()) != null)
	    commands[i++] = out_command;
	return commands;
    }

    public synchronized boolean delete(boolean ok_to_delete) {
		int rv = -1;
		try {
		    // keep_running is tied to ok_to_delete, so a forced delete runs all destructor steps
		    // and deletes even if they fail.
		    rv = runDestructor(ok_to_delete);
		} catch (ExecutionException e) {
		    // not worth mentioning
		}
	
		
		// Without force, a failing destructor vetoes deletion and the request is kept.
		if (rv != 0 && !ok_to_delete) {
		    return false;
		}
		// Allow requests of this type to be debugged a bit.
		if (_service_manager.scheduler().getValueString(_debug_ndx) == null && getValue(_debug_ndx) == null) {
		    String name = _schedule_entry.name();

		    // The request's directory is the name up to its last separator, and it is removed with
		    // everything in it.
		    String dir = name.substring(0, name.lastIndexOf(File.separatorChar));

			DirectoryAccess.removeDirectoryRecursive(dir);
			_service_manager.requestComplete(this);
		    return true;
		} else {
		    _service_manager.solicitor().markAsDead(name(), "DEBUG_MODE:_NOT_DELETING");
		    return true;
		}
    }

    private String initializeCWD(String fullname) {
	String dir = null;
	String name = fullname;
	// Either slash style counts as a separator. Example: "/a/b/c" gives "/a/b", while a name with
	// no separator, or one only at the start such as "/c", uses the process's working directory.
	int slash = name.lastIndexOf('/');
	int backslash = name.lastIndexOf('\\');
	int pos = (slash > backslash ? slash : backslash);
	if (pos <= 0) {
	    dir = DirectoryAccess.getCurrentWorkingDirectory();
	    pos = dir.lastIndexOf(File.separator);
	} else
	    dir = StringUtil.substring(fullname, 0, pos);
	return dir;
    }

	public String getValue(String name) {
		String value = null;
		// Cached values win over the file; a key missing from both, or an unreadable file, gives
		// null.
		if (_cached_values != null)
			value = _cached_values.getValueString(name);
		if (value != null)
			return value;
		try {
		   return super.getValue(name, "UTF8");
		} catch (java.io.FileNotFoundException e) {
	
		} catch (java.io.IOException e) {
			Scheduler.logMessage("Request           CONVERTER_CANT_PARSE " + e.getMessage());
		}
		return null;
    }

    public SetList getValues(String[] names) {
    	try {
    		// Returns null when the file is missing or cannot be read, and the constructors then
    		// run with no cache.
    		return super.getValues(names, "UTF8");
		} catch (java.io.FileNotFoundException e) {		
		} catch (java.io.IOException e) {
			Scheduler.logMessage("Request           CONVERTER_CANT_PARSE " + e.getMessage());
		}
		return null;
	}
    
    /**
     * A missing key or unreadable file reads as 0, which is why 0 stands for "unset" in the
     * timeout settings.
     */
    public int getValueInteger(String name) {
	String value = null;
	if (_cached_values != null)
	    value = _cached_values.getValueString(name);
	if (value != null)
	    return Integer.parseInt(value);
	try {
	  return super.getValueInteger(name, "UTF8");
	} catch (java.io.FileNotFoundException e) {
	} catch (java.io.IOException e) {
	    Scheduler.logMessage("Request           CONVERTER_CANT_PARSE " + e.getMessage());
	}
	return 0;
    }

    public long getValueLong(String name) {
      String value = null;
      if (_cached_values != null)
          value = _cached_values.getValueString(name);
      if (value != null)
          return Long.parseLong(value);
      try {
        return super.getValueLong(name, "UTF8");
      } catch (java.io.FileNotFoundException e) {
      } catch (java.io.IOException e) {
          Scheduler.logMessage("Request           CONVERTER_CANT_PARSE " + e.getMessage());
      }
      return 0;
    }

    public boolean setValue(String name, String value) {
	try {
	  // Writes go to the file only and return false on I/O errors; the cache is not updated.
	  return super.setValue(name, value, "UTF8");
	} catch (java.io.FileNotFoundException e) {
	} catch (java.io.IOException e) {
	    Scheduler.logMessage("Request           CONVERTER_CANT_PARSE " + e.getMessage());
	}
	return false;
    }

    //utility to find a thread associated, this routine facilitates other classes to search for a particular thread 
    public boolean ownsThread(Thread aThread) {
      // Compares by identity; it is false when no thread is recorded, either before start or after
      // stop.
      if ((aThread != null) && (this._thread != null) && (this._thread == aThread))
        return true;
      else
        return false;
    }

}
