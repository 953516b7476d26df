package hp.ov.ovrequestd.server;

import hp.ov.ovrequestd.exceptions.ConstructorFailureException;
import hp.ov.ovrequestd.exceptions.ExecutionException;
import hp.ov.ovrequestd.exceptions.IllegalTimeEntryException;
import hp.ov.ovrequestd.exceptions.InternalErrorException;
import hp.ov.ovrequestd.exceptions.ItsGottaBeARealRequestException;
import hp.ov.ovrequestd.exceptions.RequestAlreadyExistsException;
import hp.ov.ovrequestd.exceptions.TemplateMissingException;
import hp.ov.ovrequestd.exceptions.UnableToObtainLockException;
import hp.ov.ovrequestd.exceptions.UndefinedCommandException;
import hp.ov.ovrequestd.exceptions.UndefinedScheduleException;
import hp.ov.ovrequestd.main.DispatcherQuery;
import hp.ov.ovrequestd.main.Request;
import hp.ov.ovrequestd.main.RequestManager;
import hp.ov.ovrequestd.main.RequestSolicitor;
import hp.ov.ovrequestd.main.ScheduleEntry;
import hp.ov.ovrequestd.main.ServiceManager;
import hp.ov.ovrequestd.main.ServiceManagerIterator;
import hp.ov.ovrequestd.utils.DirectoryAccess;
import hp.ov.ovrequestd.utils.FileAccessCtlr;

import java.io.File;
import java.util.Vector;

/**
 * The interface to other processes: creates requests from templates.
 *<br><br>
 * The required command-line arguments are of the form:
 *<br>-r <code>\<request\></code>
 *<br>-b          <i>template_base_directory</i>
 *<br>-[f] <i>force-create</i>
 *<br><br>
 * ...with optional arguments:
 *<br>-[l]        <i>locale</i>
 *<br>-g          <i>service manager-specific_subdirectory</i>
 *<br><br>
 */
public class RequestCreate extends DispatcherQuery {

    // control data
    private String _template_base_dir;		// where the templates live
    private Vector _request_templates;		// base names
    private Vector _forced;			// force flag per template
    private String _base_dir;			// target task directory
    private String _request_filename;		// pathname of main create arg
    private String _requestor;			// who asked for this?
    private String _locale;			// locale
    private RequestManager _service_manager;	// as advertised

    public static final String class_name	= "hp.ov.ovrequestd.server.RequestCreate";

    /**
     * run()
     *
     * perform the function of the interaction
     **/
    public int
    run(String args[]) {

	// containers
	String s;

	// arguments
	_request_templates = new Vector();
	_forced = new Vector();
	// Each -r is paired with the next -f that getopt returns, so _forced always has one entry per
	// template at the same index. A missing -f or the value "false" stores "false"; any other
	// value stores "true".
	while ((s = hp.ov.ovrequestd.utils.StringUtil.getopt(args, 'r')) != null) {
	    String force = hp.ov.ovrequestd.utils.StringUtil.getopt(args, 'f');
	    _request_templates.addElement(s);
	    if (force == null || force.equals("false")) {
		_forced.addElement("false");
	    } else {
		_forced.addElement("true");
	    }
	}
	_request_filename = null;

	// requestor
	_locale = hp.ov.ovrequestd.utils.StringUtil.getopt(args, 'l');
	// Any '@' in this object's string form becomes '.', and the result is the holder name passed
	// to FileAccessCtlr and Request.
	_requestor = toString().replace('@', '.');
	_template_base_dir = hp.ov.ovrequestd.utils.StringUtil.getopt(args, 'b');
	// Return code 3 means no base directory or no -r was given, and nothing has been created yet.
	if (_template_base_dir == null
	    || _request_templates.size() == 0
	    || _requestor == null) {
	    InternalErrorException cie = new InternalErrorException("Unable to establish request context for RequestCreate");
	    formatLogMessage(cie.getMessage());
	    sendMessage(cie);
	    return(3);
	}

	// create the task if we can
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
	    // With -g, requests live in a subdirectory of the service base directory, and the same
	    // group is handed to undoCreates.
	    _base_dir = _service_manager.serviceBaseDirectory() + java.io.File.separator + group;
	}
	int errno = 0;
	int limit = _request_templates.size();
	int i = 0;
	try {
	    // An exception leaves the loop before i++ runs, so i ends at the failing template's index
	    // and only earlier templates count as created.
	    for (; i < limit && errno == 0; i++) {
		createRequest((String) _request_templates.elementAt(i), ((String)_forced.elementAt(i)).equals("true"));
	    }	// for (; i < limit;
	} catch (TemplateMissingException e) {
	    errno = 20;
	    formatLogMessage("TEMPLATE_MISSING: " + e.getMessage());
	    sendMessage(e);
	} catch (ItsGottaBeARealRequestException e) {
	    errno = 21;
	    formatLogMessage("MINIMUM_DEFINITION_INCOMPLETE: " + e.getMessage());
	    sendMessage(e);
	} catch (IllegalTimeEntryException e) {
	    errno = 23;
	    formatLogMessage("ILLEGAL_TIME_ENTRY: " + e.getMessage());
	    sendMessage(e);
	} catch (UnableToObtainLockException e) {
	    errno = 24;
	    formatLogMessage("UNABLE_TO_LOCK: " + e.getMessage());
	    sendMessage(e);
	} catch (UndefinedCommandException e) {
	    errno = 25;
	    formatLogMessage("UNDEFINED_COMMAND: " + e.getMessage());
	    sendMessage(e);
	} catch (UndefinedScheduleException e) {
	    // UndefinedCommand and UndefinedSchedule share code 25, so the caller cannot tell them
	    // apart by the return value.
	    errno = 25;
	    formatLogMessage("UNDEFINED_SCHEDULE: " + e.getMessage());
	    sendMessage(e);
	} catch (RequestAlreadyExistsException e) {
	    errno = 26;
	    formatLogMessage("ALREADY_EXISTS: " + e.getMessage());
	    sendMessage(e);
	} catch (ConstructorFailureException e) {
	    errno = 27;
	    formatLogMessage("CONSTRUCTOR_FAILURE: " + e.getMessage());
	    sendMessage(e);
	} catch (hp.ov.ovrequestd.exceptions.FileCopyException e) {
	    errno = 29;
	    formatLogMessage(e.getMessage());
	    sendMessage(e);
	} catch (hp.ov.ovrequestd.exceptions.MalformedCharSequenceException e) {
	    errno = 30;
	    formatLogMessage(e.getMessage());
	    sendMessage(e);
	} catch (hp.ov.ovrequestd.exceptions.ExecutionException e) {
	    errno = 31;
	    // The client receives two messages here: a generic constructor failure first, then the
	    // execution error itself.
	    ConstructorFailureException cf = new ConstructorFailureException("ExecutionException");
	    formatLogMessage(cf.getMessage());
	    sendMessage(cf);
	    sendMessage(e);
	}

	// undo, undo, undo...
	if (errno != 0) {
	    // Only templates 0..i-1 are undone. For example, with three templates and a failure at i =
	    // 1, undoCreates(0, group) removes just the first.
	    undoCreates(i - 1, group);
	}
	return(errno);
    }

    /**
     * createRequest()
     *
     *      create a new request under the auspices of the host's request daemon,
     * and add it to the schedule so that it's new start-time will be
     * recognized.
     **/
    public void
    createRequest(String template, boolean force)
        throws ConstructorFailureException,
	       hp.ov.ovrequestd.exceptions.ExecutionException,
	       hp.ov.ovrequestd.exceptions.FileCopyException,
               IllegalTimeEntryException,
               ItsGottaBeARealRequestException,
	       hp.ov.ovrequestd.exceptions.MalformedCharSequenceException,
               RequestAlreadyExistsException,
	       TemplateMissingException,
               UnableToObtainLockException,
               UndefinedCommandException,
               UndefinedScheduleException {
	// is this an entry in our real base directory?
	String fullTemplateName = cleanPath(_template_base_dir + java.io.File.separator + template);
	// The template must be a readable entry under the template base directory and must contain the
	// service manager's main file.
	File templateDir = new File(fullTemplateName);
	if (templateDir.exists() == false || templateDir.canRead() == false) {
	    throw (new TemplateMissingException(fullTemplateName));
	}

	// does this template contain a 'real' task?
	String templateFilename = fullTemplateName + java.io.File.separator + _service_manager.serviceFilename();
	File templateFile = new File(templateFilename);
	if (templateFile.exists() == false || templateFile.canRead() == false) {
	    throw (new TemplateMissingException(templateFilename));
	}

	// establish the full destination filename
	String fullRequestName = cleanPath(_base_dir + java.io.File.separator + template);

	File requestDir = new File(fullRequestName);
	_request_filename = fullRequestName + java.io.File.separatorChar + _service_manager.serviceFilename();
	File requestFile = new File(_request_filename);
	Request request;
	RequestSolicitor solicitor;
	solicitor   = (RequestSolicitor) _service_manager.solicitor();
	String encoding = "UTF8";

	// copy all files into the working directory
	// and remember to rename the main file
	boolean deleteDirectory;
	try {
	    // A missing main file means a new request is built. An existing one only gets another
	    // reference, and only when force is set.
	    if (requestFile.exists() == false) {
		if (requestDir.exists() == false) {
		    // The request directory is removed after a failed copy only if this call created it,
		    // so the contents of an existing directory are kept.
		    deleteDirectory = true;
		    requestDir.mkdirs();
		} else {
		    deleteDirectory = false;
		}

		// get access to the request file
		FileAccessCtlr fileAccess;
		fileAccess = new FileAccessCtlr(_request_filename, _requestor, true);

		// copy the template
		try {
		    DirectoryAccess.copyDirectory(fullTemplateName, fullRequestName);
		} catch (hp.ov.ovrequestd.exceptions.FileCopyException e) {
		    if (deleteDirectory == true) {
			// clean up request directory so not as to take-up
			// room for nothing
			DirectoryAccess.removeDirectoryRecursive(fullRequestName);
		    }
		    throw (e);
		}

		// The copied main file is kept under an ".orig" name, and the hidden ".<main>.UTF8" copied
		// from the template takes the main name. For example, with a main file "req", "req"
		// becomes "req.orig" and ".req.UTF8" becomes "req".
		String origname = _request_filename + "." + "orig";
		String tmpname = "." + _service_manager.serviceFilename() + "." + encoding;
		tmpname = fullRequestName + java.io.File.separatorChar + tmpname;
		File origfile = new File(origname);
		File tmpfile = new File(tmpname);
		requestFile.renameTo(origfile);
		tmpfile.renameTo(requestFile);

		// establish the request, knowing that it already exists
		// 	might cause the creation of a new entry in 
		// 	the schedule-entry list
		request = new Request(_service_manager, fileAccess);

		// sanity check...
		try {
		    // Every integrity or constructor failure deletes the request with force before
		    // rethrowing, so a failed create leaves no request behind.
		    Request.checkIntegrity(_request_filename, request.schedule(), request.command(), request.constructor());
		} catch (ItsGottaBeARealRequestException e) {
		    request.delete(true);
		    request = null;
		    throw (e);
		} catch (UndefinedCommandException e) {
		    request.delete(true);
		    request = null;
		    throw (e);
		} catch (UndefinedScheduleException e) {
		    request.delete(true);
		    request = null;
		    throw (e);
		}

		// run constructor
		int result = -1;
		try {
		    result = request.runConstructor();
		} catch (ExecutionException e) {
		    request.delete(true);
		    request = null;
		    throw (e);
		}
		// A nonzero constructor exit is also a failure, and its exit code becomes the exception
		// message.
		if (result != 0) {
		    request.delete(true);
		    request = null;
		    // this _should_ produce an error message...
		    throw (new ConstructorFailureException(result + ""));
		}

		// be sure we hang onto this one...
		if (request != null) {
		    // A fresh request starts with one reference and status ACTIVE. It is unlocked before
		    // the solicitor evaluates it for the schedule.
		    request.referenceCount(1);
		    request.setValue("status", "ACTIVE");

		    request.unlock();
		    request = null;

		    solicitor.evaluateForInclusion(_request_filename);
		}

	    } else {
		// the request exists already: only with 'force'
		// is another reference added to it
		if (force == false) {
		    // the caller didn't care, so they should
		    // be informed of this ambiguous behavior
		    throw (new RequestAlreadyExistsException(fullRequestName));
		} else if (requestDir.canRead() == false
			   || requestFile.canRead() == false) {
		    // request file is not a regular file
		    throw (new ItsGottaBeARealRequestException(_request_filename));
		}

		// add the 'other' reference
		boolean onhold = true;
		try {
		    // If the file is locked elsewhere, the request held by the service manager is used
		    // instead. onhold then stays false, so a lock this call never took is not released.
		    request = new Request(_service_manager, _request_filename, _requestor);
		} catch (UnableToObtainLockException e) {
		    // the request is locked; fall back to the one
		    // held by the service manager
		    //
		    // reconstruct schedule entry
		    ScheduleEntry se = _service_manager.scheduleEntry(_request_filename);

		    // get preexisting request
		    if ((request = _service_manager.getRequest(se)) == null) {
			throw (e);
		    }

		    // not going to 'unwind' this one
		    onhold = false;
		} catch (java.io.IOException e) {
		    throw (new hp.ov.ovrequestd.exceptions.MalformedCharSequenceException(_request_filename, encoding));
		}
		// A file with no stored count gets 2: the reference it already had plus this one.
		if (request.referenceCount() == Request.NO_REFCOUNT_IN_FILE) {
		    // during a possible 'create'
		    // it is possible to de-reference something
		    // that hasn't been 'closed'
		    request.referenceCount(2);
		} else {
		    // increment reference count
		    request.incrementRefCount();
		}

		// release our own lock
		if (onhold == true) {
		    request.unlock();
		}
	    }
	} catch (java.io.UnsupportedEncodingException e) {
	    throw (new hp.ov.ovrequestd.exceptions.MalformedCharSequenceException(_request_filename, encoding));
	} catch (java.io.IOException e) {
	    throw (new hp.ov.ovrequestd.exceptions.MalformedCharSequenceException(_request_filename, encoding));
	}

	return;
    }

    /**
     * undoCreates()
     *
     *      run RequestDelete on these arguments, in the same group
     **/
    private void
    undoCreates(int limit, String group) {
	String args[] = new String[group == null ? 4 : 6];
	int i = 0;
	// The delete shares this query's scheduler and streams, so its messages reach the same client.
	// Its return values are ignored.
	RequestDelete rd = new RequestDelete(_scheduler, _input_stream_reader, _output_stream_writer);
	// limit is inclusive, so -1 undoes nothing. No -f is passed, so each delete drops one
	// reference and removes the request only at its last one; this also undoes a forced extra
	// reference.
	for (i = 0; i <= limit; i++) {
	    args[0] = "-r";
	    args[1] = (String) _request_templates.elementAt(i);
	    args[2] = "-u";
	    args[3] = class_name;
	    if (group != null) {
		args[4] = "-g";
		args[5] = group;
	    }

	    if (rd != null) {
		rd.run(args);
	    }
	}
	return;
    }

    protected static final String _shortname = "RequestCreate";
    public     String shortName() { return _shortname; }

}
