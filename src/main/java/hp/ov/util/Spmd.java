/*
 * Connects a process to a control channel through five abstract hooks and runs that channel's
 * message loop on its own thread. The constructor calls initialize and, if asked,
 * initializeComplete, and it exits the JVM with status 9 on a negative result. run() calls
 * dispatchMessages over and over. Pausing, resuming and detaching coordinate with that loop
 * through this object's monitor, and events go to the optional SpmdClient.
 */
package hp.ov.util;

public abstract class Spmd implements Runnable {
    private SpmdClient	_spmd_client = null;
    private Thread	_thread = null;
    private ThreadGroup	_thread_group = null;
    private boolean	_continuous = true;
    private int		_pause_count = 0;
    private int		_paused = 0;

    private static final String SPMD = "Spmd";
    /**
     * The prefix is 4 chars plus 14 spaces, so tags start at column 18. The stop message pads
     * "Native" with 8 spaces to reach the same column.
     */
    private static final String SPACES_14 = "              ";
    private static final String START_FAILURE = 
				"START_FAILURE";
    private static final String READY_TO_STOP = 
				"READY_TO_STOP";
    private static final String RESUMING_AFTER_BACKUP = 
				"RESUMING_AFTER_BACKUP";

public Spmd(SpmdClient spmd_client, String process_id, 
	ThreadGroup thread_group, boolean wait_for_completion)
{

    _spmd_client = spmd_client;
    _thread_group = thread_group;

    // The constructor runs before subclass fields are set, so the hook implementations must not
    // rely on them.
    int	handle = initialize(process_id);

    if (handle < 0) {
	if (_spmd_client != null) {
	    _spmd_client.logSpmdMessage(SPMD + SPACES_14 + START_FAILURE +
			" Couldn't connect to ovspmd.");
	}
	System.err.println(MsgHandler.getString(5, "Couldn't connect to ovspmd."));
	// The process exits with status 9 instead of leaving a half-connected object.
	System.exit(9);
    } else if (wait_for_completion) {
	// A null process name is passed, and the handle comes from initialize above.
	if (initializeComplete(handle, null) < 0) {
	    if (_spmd_client != null) {
		_spmd_client.logSpmdMessage(SPMD + SPACES_14 + START_FAILURE +
			" Couldn't connect to ovspmd.");
	    }
	    System.err.println(MsgHandler.getString(5, "Couldn't connect to ovspmd."));
	    System.exit(9);
	}
    }
}

/**
 * This sets how many readyForPause calls make up one pause. With 0 or 1, every call acknowledges a
 * pause at once.
 */
public void pauseCount(int pause_count) {
    _pause_count = pause_count;
}

/**
 * Each worker calls this when it is ready. Once the count reaches pauseCount, the pause is
 * acknowledged and the count starts again for the next pause. Every caller, including the last,
 * then blocks until resumeAfterBackup notifies.
 */
public final synchronized void readyForPause() {
    if (++_paused >= _pause_count) {
	_paused = 0;
	acknowledgePauseRequest(true);
    }
    try {
	wait();
    } catch (InterruptedException ie) { }
}

public synchronized void resumeAfterBackup() {
	if (_spmd_client != null) {
	    _spmd_client.logSpmdMessage(SPMD + SPACES_14 + 
						RESUMING_AFTER_BACKUP);
	}
	// This wakes every thread waiting on this monitor, which includes a thread blocked in detach
	// as well as those in readyForPause.
	notifyAll();
}

public void pauseExecutionForBackup() {
    if (_spmd_client != null) {
	_spmd_client.pauseExecutionForBackup();
    }
}

public void communicationFailure() {
    if (_spmd_client != null) {
	_spmd_client.communicationFailure();
    }
}

/**
 * Returns only after some notifyAll on this object. That is normally run() finishing its loop, but
 * resumeAfterBackup also wakes it.
 */
public synchronized void detach() {
    _continuous = false;
    try {
	wait();
    } catch (InterruptedException ie) { }
}

private synchronized void notifyWaiters() {
    notifyAll();
}

public void run() {
    do {
	try {
	    int status = dispatchMessages();
	    // In a do-while, continue jumps to the always-true condition, so the loop dispatches
	    // again.
	    if (_continuous && status == 0) {
		continue;
	    }
	    if (_spmd_client != null) {
		_spmd_client.logSpmdMessage(SPMD + SPACES_14 + READY_TO_STOP);
	    }
	    // Releases detach and any other waiter before the thread is ended.
	    notifyWaiters();
	    // Thread.stop throws ThreadDeath, an Error, so the catch of Exception does not stop it and
	    // the thread ends.
	    _thread.stop();
	} catch (Exception e) {
	}
    } while (true);
}

public void start() {
    if (_thread == null){
	// The thread is named after the concrete class and is created only while _thread is null, so
	// repeated start calls are ignored.
	_thread = new Thread(_thread_group, this, getClass().getName());
	_thread.start();
    }
}

public void stop() {
    _continuous = false;
    if (_spmd_client != null) {
	_spmd_client.logSpmdMessage(SPMD + "Native        STOP");
    }
    // With the client cleared, later log, halt, pause and failure forwarding all become no-ops.
    _spmd_client = null;
    _thread_group = null;

    if (_thread != null) {
	_thread.stop();
	_thread = null;
    }
}

public void halt() {
    if (_spmd_client != null) {
	_spmd_client.halt();
    }
}

public abstract int initialize(String process_id);
public abstract int initializeComplete(int handle, String process_name);
public abstract int acknowledgePauseRequest(boolean os_pause_request);
public abstract int dispatchMessages();
public abstract int disconnect(String event_ack);
}
