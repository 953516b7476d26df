package hp.ov.ovrequestd.server;

import hp.ov.ovrequestd.exceptions.DestructorFailureException;
import hp.ov.ovrequestd.exceptions.InternalErrorException;
import hp.ov.ovrequestd.exceptions.ItsGottaBeARealRequestException;
import hp.ov.ovrequestd.exceptions.MissingRequestFileException;
import hp.ov.ovrequestd.exceptions.UnableToObtainLockException;
import hp.ov.ovrequestd.exceptions.UndefinedCommandException;
import hp.ov.ovrequestd.exceptions.UndefinedScheduleException;
import hp.ov.ovrequestd.main.DispatcherQuery;
import hp.ov.ovrequestd.main.Request;
import hp.ov.ovrequestd.main.RequestManager;
import hp.ov.ovrequestd.main.ScheduleEntry;
import hp.ov.ovrequestd.main.Scheduler;
import hp.ov.ovrequestd.main.ServiceManager;
import hp.ov.ovrequestd.main.ServiceManagerIterator;
import hp.ov.ovrequestd.utils.FileAccessCtlr;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Vector;

/**
 * The interface to other processes: deletes requests, or drops
 * a reference to them.
 *<br><br>
 * Instantiate this object,
 * without any options yet specified,
 * then call its <code>run()</code> method.
 *<br><br>
 * The required command-line arguments are of the form:
 *<br>-r   <i>\<request directory\></i>
 *<br>-[f] <i>force_delete</i>
 *<br><br>
 * ...with optional arguments:
 *<br>-g   <i>service manager-specific_subdirectory</i>
 *<br><br>
 */
public class RequestDelete extends DispatcherQuery {

    // control data
    private Vector _request_templates;
    private Vector _forced;
    private String _base_dir;
    private String _requestor;
    private RequestManager _service_manager;

    /**
     * These are per-request codes. The first nonzero one becomes the run's result, except 30,
     * which ends the run at once.
     */
    private static final int NO_REQUEST_RETURN	= 21,
                             FILE_MISSING_RETURN    = 22,
                             COULDNT_DELETE_RETURN  = 23,
                             NO_LOCK_RETURN         = 24,
                             DESTRUCT_FAILED_RETURN = 25;

    public static final String class_name = "hp.ov.ovrequestd.server.RequestDelete";

    /** 
     * RequestDelete Constructor
     *
     * Instantiate an instance of this class, then run it.
     **/
    public      RequestDelete() {
	super();
    }

    // used to undo the creates of a RequestCreate
    protected   RequestDelete(Scheduler s, InputStreamReader r, OutputStreamWriter o) {
        // Lets RequestCreate run deletions on its own scheduler and client streams.
        _scheduler           = s;
	_input_stream_reader = r;
	_output_stream_writer= o;
    }

    /**
     * run()
     *
     * perform the function of the interaction
     **/
    public int
    run(String args[]) {

	// containers
	String s;

	// requestor
	_requestor = toString().replace('@', '.');

	// arguments
	_request_templates = new Vector();
	_forced = new Vector();
	// Same pairing as in RequestCreate: each -r takes the next -f, and only a missing -f or
	// "false" leaves it unforced.
	while ((s = hp.ov.ovrequestd.utils.StringUtil.getopt(args, 'r')) != null) {
	    String force = hp.ov.ovrequestd.utils.StringUtil.getopt(args, 'f');
	    _request_templates.addElement(s);
	    if (force == null || force.equals("false")) {
		_forced.addElement("false");
	    } else {
		_forced.addElement("true");
	    }
	}

	if (_request_templates.size() == 0 || _requestor == null) {
	    InternalErrorException cie = new InternalErrorException("Unable to establish request context for RequestDelete");
	    formatLogMessage(cie.getMessage());
	    sendMessage(cie);
	    return(3);
	}

	// delete the request if we can
	ServiceManagerIterator smi = _scheduler.serviceManagers();
	ServiceManager tm = null;
	while ((tm = smi.nextServiceManager()) != null) {
	    if (tm.name().equals("RequestManager")) {
		_service_manager = (RequestManager) tm;
		break;
	    }
	}
	if (_service_manager == null) {
	    InternalErrorException cie = new InternalErrorException("No service manager!");
	    formatLogMessage("CANNOT_LOCATE_SERVICE_MANAGER: RequestManager" + cie.getMessage());
	    sendMessage(cie);
	    return(4);
	}
	String group = hp.ov.ovrequestd.utils.StringUtil.getopt(args, 'g');
	if (group == null) {
	    _base_dir = _service_manager.serviceBaseDirectory();
	} else {
	    _base_dir = _service_manager.serviceBaseDirectory() + java.io.File.separator + group;
	}
	int ret = 0, first_failure = 0;
	int limit = _request_templates.size();
	for (int i = 0; i < limit; i++) {
	    try {
		ret = deleteRequest((String) _request_templates.elementAt(i), ((String)_forced.elementAt(i)).equals("true"));
		// A COULDNT_DELETE_RETURN from deleteRequest reaches the client only as this generic
		// message.
		if (ret != 0) {
		    InternalErrorException cie = new InternalErrorException("Couldn't delete task for unknown reason.");
		    sendMessage(cie);
		}
	    } catch (MissingRequestFileException e) {
		ret = NO_REQUEST_RETURN;
		formatLogMessage("REQUEST_FILE_MISSING: " + e.getMessage());
		sendMessage(e);
	    } catch (UnableToObtainLockException e) {
		ret = NO_LOCK_RETURN;
		formatLogMessage("UNABLE_TO_LOCK: " + e.getMessage());
		sendMessage(e);
	    } catch (DestructorFailureException e) {
		ret = DESTRUCT_FAILED_RETURN;
		formatLogMessage("DESTRUCTOR_FAILURE: " + e.getMessage());
		sendMessage(e);
	    } catch (hp.ov.ovrequestd.exceptions.MalformedCharSequenceException e) {
		ret = 30;
		formatLogMessage(e.getMessage());
		sendMessage(e);
		return(ret);
	    }
	    // The first failure is the run's result, even when a later request is deleted.
	    if (first_failure == 0)
		first_failure = ret;
	}
	return(first_failure);
    }

    /**
     * deleteRequest()
     *
     *      delete an existing request from the host's list of such things.
     **/
    private int
    deleteRequest(String template, boolean forceDelete)
        throws MissingRequestFileException,
               UnableToObtainLockException,
	       hp.ov.ovrequestd.exceptions.MalformedCharSequenceException,
               DestructorFailureException {
	int exit = 0;
	Request request = null;

	// is this really just an entry in our real base directory?
	String fullRequestName = cleanPath(_base_dir + java.io.File.separator + template);
	String configFileName = fullRequestName + java.io.File.separatorChar + _service_manager.serviceFilename();
	File requestDir = new File(fullRequestName);
	File configFile = new File(configFileName);
	// Both the request directory and its main file must exist; otherwise the request is reported
	// missing.
	if (requestDir.exists() == false || configFile.exists() == false) {
	    throw(new MissingRequestFileException(configFileName));
	}

	String lang = null;
	try {
	    ScheduleEntry se = _service_manager.scheduleEntry(configFileName);
	    if (se != null) {
		// A request the service manager currently holds is handled by deleteIfRunning alone, and
		// the call counts as success.
		if (deleteIfRunning(forceDelete, se)) {
		    return(0);
		}
	    }
	    try {
		// get this request to respond to all things which reference it
		if (se != null) try {
		    // Definition errors are ignored here so that a broken request can still be deleted
		    // through the file-based Request built below.
		    request = new Request(_service_manager, se, class_name);
		} catch (ItsGottaBeARealRequestException e) {
		} catch (UndefinedCommandException e) {
		} catch (UndefinedScheduleException e) {
		}
		if (request == null) {
		    // Actually, we need to establish a full-blown
		    // Request to perform all of the interactions.
		    FileAccessCtlr fileAccess = new FileAccessCtlr(configFileName, _requestor, true);
		    request = new Request(_service_manager, fileAccess);
		}
	    } catch (UnableToObtainLockException e) {
		// attempt to delete running job
		if (deleteIfRunning(forceDelete, se)) {
		    // A lock held elsewhere is accepted only when the service manager holds the request;
		    // otherwise the lock failure is passed on.
		    return(0);
		}

		// throw this exception if deleting running request did not work
		throw(e);
	    }
	    if (request != null) {
		// if force option is present, then we mightn't care
		// if the reference count is hosed

		// drop one reference, or delete the request when
		// forced or when this is the last reference
		int ref = request.referenceCount();
		// When unforced with more than one reference, one reference is dropped (for example, 3
		// becomes 2) and the files stay. When forced, or at the last reference, delete runs; if it
		// fails, the lock is released before the exception.
		if (forceDelete == false && ref > 1) {
		    request.decrementRefCount();
		    request.unlock();
		} else if (request.delete(forceDelete) == false) {
		    // raise exception if destructor failed
		    request.unlock();
		    throw(new DestructorFailureException());
		}
	    } else {
		return(COULDNT_DELETE_RETURN);
	    }

	    return(exit);
	} catch (java.io.UnsupportedEncodingException e) {
	    throw(new hp.ov.ovrequestd.exceptions.MalformedCharSequenceException(configFileName, lang));
	} catch (java.io.IOException e) {
	    throw(new hp.ov.ovrequestd.exceptions.MalformedCharSequenceException(configFileName, lang));
	}
    }

    // attempt to delete running job
    private boolean
    deleteIfRunning(boolean force, ScheduleEntry sch)
    throws java.io.IOException {
	// Returns true only when the service manager holds a Request for this entry. Forced drops
	// every reference and stops its process; otherwise one reference is dropped. No files are
	// removed here.
	Request request = _service_manager.getRequest(sch);
	if (request != null) {
	    if (force) {
		// forced: drop all references and stop its process
		request.referenceCount(0);
		request.stopProcess();
	    } else {
		// otherwise just drop one reference
		request.decrementRefCount();
	    }

	    return(true);
	}

	return(false);
    }

    protected static final String _shortname = "RequestDelete";
    public     String shortName() { return _shortname; }

}
