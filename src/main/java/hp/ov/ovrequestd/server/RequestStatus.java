/*
 * Sets the status field of one request file for a dispatcher query. run reads the -g, -r, -s and
 * -f options, finds the service manager named "RequestManager" and calls changeStatus. Each
 * checked failure is logged, sent back as a message and returns 1; missing arguments return 3 and
 * a missing manager returns 4. changeStatus resolves the request directory below the service base
 * directory and keeps it there. A request that is running gets its status through changeIfRunning;
 * otherwise the request is opened, given the status, handed back through requestComplete and
 * recycle, then unlocked.
 */
package hp.ov.ovrequestd.server;

import hp.ov.ovrequestd.exceptions.IllegalTimeEntryException;
import hp.ov.ovrequestd.exceptions.InternalErrorException;
import hp.ov.ovrequestd.exceptions.ItsGottaBeARealRequestException;
import hp.ov.ovrequestd.exceptions.MalformedCharSequenceException;
import hp.ov.ovrequestd.exceptions.MissingRequestFileException;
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
import hp.ov.ovrequestd.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class RequestStatus extends DispatcherQuery {

    public RequestStatus() {}

    private String _request_path;
    private String _requestor;
    private String _status;

    private String _groupname;
    /**
     * Set only when -f is exactly "true"; changeIfRunning reads it to decide whether a running
     * request is also stopped.
     */
    private boolean _forced = false;
    private RequestManager _service_manager;

    /**
     * Queries the RequestManager and sets the status of the file
     * supplied as a parameter. The files MUST be in one of the
     * service base directories hierarchies. If a user specifies the -g
     * flag, requests in the groups directory of the service_base_directory
     * may be specified.
     *
     * @param args	a String array of command line arguments
     */
    public int run(String[] args) {
	ServiceManager manager = null;

        _groupname = StringUtil.getopt(args,'g');
        _request_path = StringUtil.getopt(args,'r');
        _status = StringUtil.getopt(args,'s');
        _requestor = toString().replace('@','.');
	String str = StringUtil.getopt(args,'f');
	// Only the exact string "true" forces; values such as "TRUE" or "yes" leave _forced false.
	if(str != null && str.equals("true"))
	    _forced = true;

	// internal error, forgot the _requestor; -r and -s are both needed
	if(_request_path == null || _request_path.length() == 0 || _status == null || _requestor == null) 
	    return 3;
	// get the rm
	ServiceManagerIterator smi = _scheduler.serviceManagers();
	// The first manager named "RequestManager" is kept and the loop stops; other managers are
	// never consulted.
	while((manager = smi.nextServiceManager()) != null) {
	    if(manager.name().equals("RequestManager")) {
		_service_manager = (RequestManager)manager;
		break;
	    }
	}
	if(_service_manager == null) {
	    InternalErrorException iee = 
		new InternalErrorException("No service manager!");
	    formatLogMessage("CANNOT_LOCATE_SERVICE_MANAGER: " + 
					"RequestManager" + 
					iee.getMessage());
	    sendMessage(iee);
	    return 4;
	}
	try {
	    changeStatus();
	}

	catch(UnableToObtainLockException utoo) {
	    formatLogMessage("UNABLE_TO_LOCK: " + 
					utoo.getMessage());
	    sendMessage(utoo);
	    return 1;
	}
	catch(MissingRequestFileException mrfe) {
	    formatLogMessage("REQUEST_FILE_MISSING: " + 
					mrfe.getMessage());
	    sendMessage(mrfe);
	    return 1;
	}
       catch(MalformedCharSequenceException uee) {
	    formatLogMessage("UNSUPPORTED_ENCODING: " + 
					uee.getMessage());
	    sendMessage(uee);
	    return 1;
       }
	catch(IllegalTimeEntryException itee) {
	    formatLogMessage("ILLEGAL_TIME_ENTRY: " + 
					itee.getMessage());
	    sendMessage(itee);
	    return 1;
	}
	catch(ItsGottaBeARealRequestException igbarre) {
	    formatLogMessage("MINIMUM_DEFINITION_INCOMPLETE: " + 
					igbarre.getMessage());
	    sendMessage(igbarre);
	    return 1;
	}
	catch (UndefinedCommandException uce) {
	    formatLogMessage("UNDEFINED_COMMAND: " + 
					uce.getMessage());
	    sendMessage(uce);
	    return 1;
	}
	catch (UndefinedScheduleException use) {
	    formatLogMessage("UNDEFINED_SCHEDULE: " + 
					use.getMessage());
	    sendMessage(use);
	    return 1;
	}
	return 0;
    }

    public void changeStatus() throws MissingRequestFileException, 
                IllegalTimeEntryException, 
                ItsGottaBeARealRequestException, 
                UnableToObtainLockException, 
                UndefinedCommandException, 
                UndefinedScheduleException, 
		MalformedCharSequenceException {

	ScheduleEntry _schedule = null;
	String rpth = null,
	    path = null;

        if(_groupname == null)
            rpth = _service_manager.serviceBaseDirectory();
        else 
            rpth = _service_manager.serviceBaseDirectory() + 
		File.separator + _groupname;

	// Example: base /srv, -g grp, -r a/b gives rpth /srv/grp/a/b and path /srv/grp/a/b followed by
	// the service filename.
	rpth = cleanPath(rpth + File.separator + _request_path);
	path = rpth + File.separatorChar +
            _service_manager.serviceFilename();
	// The bound is the service base directory, not the group directory, so a -r value climbing out
	// of a group still passes if the result stays under the base.
	if(!isInside(_service_manager.serviceBaseDirectory(), rpth))
	    throw new MissingRequestFileException(path);
	File request_dir = new File(rpth);
	File request_file = new File(path);
	// The directory and the request file inside it must both exist; either missing is reported
	// with the file path.
	if(!request_dir.exists() || !request_file.exists())
	    throw new MissingRequestFileException(path);
	Request request = null;

	// A non-null entry means the manager has this request scheduled, so it may currently be
	// running.
	_schedule = _service_manager.scheduleEntry(path);

	try {
	    try {
		if(_schedule != null) {
		    // When a live Request exists, its status is changed in place and no second Request is
		    // built for the file.
		    if(changeIfRunning(_schedule))
			return;
		    request = new Request(_service_manager,
				      _schedule,
				      class_name);
		}
		else {
		    request = new Request(_service_manager,
				      path,
				      _requestor);
		}
	    }
	    catch(UnableToObtainLockException utoo) {
		// A lock failure is accepted only if the request turned out to be running; with a null
		// schedule changeIfRunning returns false and the lock error is rethrown.
		if(changeIfRunning(_schedule))
		    return;
		throw utoo;
	    }
	}
	catch(UnsupportedEncodingException uee) {
	    // Both encoding failures and other IO failures are reported as a UTF8 character sequence
	    // error on the request path.
	    throw new MalformedCharSequenceException(path,
						     "UTF8");
	}
	catch(IOException ioee) {
	    throw new MalformedCharSequenceException(path,
						     "UTF8");
	}

	// The status is set and the request is handed back to the manager before unlock, so the lock
	// is held while requestComplete and recycle run.
	request.setValue("status", _status);
	((RequestSolicitor)_service_manager.requestComplete(request)).recycle(request);
	request.unlock();
	
    }

    /**
     * Implement the mandatory shortName() method, so this
     * request's name appears meaningfully in error messages.
     *
     * @return a String representing this object's name.
     */
    protected static final String _shortname = "RequestStatus";
    public String shortName() { return _shortname; }

    public static final String class_name = 
			       "hp.ov.ovrequestd.server.RequestStatus";

    /**
     * Canonical paths resolve ".." and links. Appending the separator keeps /srv/data from
     * matching /srv/database. An IO failure yields false, which changeStatus reports as a missing
     * request file.
     */
    private static boolean isInside(String base, String path) {
	try {
	    String b = new File(base).getCanonicalPath();
	    String p = new File(path).getCanonicalPath();
	    if(p.equals(b))
		return(true);
	    if(!b.endsWith(File.separator))
		b = b + File.separator;
	    return(p.startsWith(b));
	}
	catch(IOException ioe) {
	    return(false);
	}
    }

    /**
     * Returns true only when the manager holds a live Request for the entry. Only a forced,
     * non-ACTIVE status also completes and stops it; otherwise just the status value changes.
     */
    private boolean changeIfRunning(ScheduleEntry _schedule) 
	throws IOException
    {
	if(_schedule == null)
	    return(false);
	Request request = _service_manager.getRequest(_schedule);

	if(request == null) 
	    return(false);
	
	request.setValue("status", _status);
	if(_forced && !_status.equals("ACTIVE")) {
	    _service_manager.requestComplete(request);
	    request.stop();
	}
	return(true);
    }

}
