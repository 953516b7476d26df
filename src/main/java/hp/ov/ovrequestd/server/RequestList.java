package hp.ov.ovrequestd.server;

import hp.ov.ovrequestd.exceptions.BrokenSocketException;
import hp.ov.ovrequestd.exceptions.FileNotLockedException;
import hp.ov.ovrequestd.exceptions.IllegalTimeEntryException;
import hp.ov.ovrequestd.exceptions.NonOwnerUnlockException;
import hp.ov.ovrequestd.main.DispatcherQuery;
import hp.ov.ovrequestd.main.RequestManager;
import hp.ov.ovrequestd.main.ScheduleEntry;
import hp.ov.ovrequestd.main.Scheduler;
import hp.ov.ovrequestd.main.ServiceManager;
import hp.ov.ovrequestd.main.ServiceManagerIterator;
import hp.ov.ovrequestd.utils.DirectoryAccess;
import hp.ov.ovrequestd.utils.FileAccessCtlr;
import hp.ov.ovrequestd.utils.FileEntry;
import hp.ov.ovrequestd.utils.FileEntryIterator;
import hp.ov.ovrequestd.utils.Slist;
import hp.ov.ovrequestd.utils.StringListIterator;
import hp.ov.ovrequestd.utils.StringUtil;
import hp.ov.ovrequestd.utils.TimeEntry;
import hp.ov.ovrequestd.utils.TimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lists every request file below each service base directory, one line per request, with its
 * status first and then the requested field values.
 */
public class RequestList extends DispatcherQuery {

    private String _requestor = null;
    private int _size = 0;
    private boolean[] _expanded_fields = null;
    private String[] _names = null;
    private final String next_time_due = "next_time_due";
    private RequestManager _service_manager;

    /**
     * Lists the requests found below each service base directory
     * (or the group directory given with -g) together with their
     * status and the values of the field names passed as arguments.
     *
     * @param args	a String array of command line arguments
     */
    public int run(String[] args) {
	// These are not to be used.
	StringUtil.getopt(args,'d');
	String group = StringUtil.getopt(args,'g');
	StringUtil.getopt(args,'u');

	setupArgvList(args);
	// The object's identity string with '@' replaced is used as the lock owner name, so the unlock
	// in getNameValues must pass the same value.
	_requestor = this.toString().replace('@','.');

	String basepath = null;
	String path = null;
	ServiceManager mgr = null;
	Slist list = null;
	StringListIterator sli = null;
	int n;

	ServiceManagerIterator smi = _scheduler.serviceManagers();
	while((mgr = smi.nextServiceManager()) != null) {
	    // The cast is made only when the manager's name matches; any later manager with that name
	    // replaces the earlier one.
	    if(mgr.name().equals("RequestManager"))
		_service_manager = (RequestManager)mgr;

	    basepath = null;
	    if(group != null) {
		basepath = mgr.serviceBaseDirectory() + 
		    File.separator + group;
	    }
	    else basepath = mgr.serviceBaseDirectory();
	    // Canonical paths are compared so that a group such as "../x" cannot reach outside the
	    // base directory; one bad group stops the whole listing with status 1.
	    if(group != null && !isInside(mgr.serviceBaseDirectory(), basepath)) {
		Scheduler.logMessage(shortName() + "   " + 
				     "FILE_NOT_FOUND" + " " + 
				     toString() + " " +
				     basepath);
		return 1;
	    }
	    path = mgr.serviceFilename();

	    list = null;
	    try {
		list = DirectoryAccess.find(basepath,path,-1,null);
	    }
	    catch(FileNotFoundException fnfe) {
		Scheduler.logMessage(shortName() + "   " + 
				     "FILE_NOT_FOUND" + " " + 
				     toString() + " " +
				     fnfe.getMessage());
		return 1;
	    }

	    // A null result ends the whole run with 0, so managers after this one are not listed.
	    if(list == null)
		return 0;

	    sli = new StringListIterator(list.elements());
	    // The +1 skips the separator after basepath, so each line starts with the request's
	    // directory relative to the base.
	    n = basepath.length()+1;
	    String pathname = null,
		result = null;

	    while((pathname = sli.nextString()) != null) {
		result = StringUtil.substring(pathname, 
					      n, 
					      pathname.lastIndexOf(File.separator));
		result = result + " " + getNameValues(pathname,"UTF8");
		try {
		    writeStdout(result);
		}
		catch(BrokenSocketException bse) {
		    Scheduler.logMessage(shortName() + "   " + 
					 "INSTREAM_IOEXCEPTION" + " " + 
					 toString() + " " +
					 bse.getMessage());
		    // After a broken output stream, no further requests are written.
		    sendMessage(bse);
		    return 1;
		}
	    }
	}
	return 0;

    }

    public boolean accepts(String request_type) {
	return true;
    }

    /**
     * Returns true when path is base itself or lies below it after canonicalisation; a path that
     * cannot be resolved counts as outside.
     */
    private static boolean isInside(String base, String path) {
	try {
	    String b = new File(base).getCanonicalPath();
	    String p = new File(path).getCanonicalPath();
	    if(p.equals(b))
		return(true);
	    // The trailing separator stops "/base2" from matching the base "/base".
	    if(!b.endsWith(File.separator))
		b = b + File.separator;
	    return(p.startsWith(b));
	}
	catch(IOException ioe) {
	    return(false);
	}
    }

    /**
     * Returns space delimited String
     */
    // just a bit different since you may query more than one thing
    private String getNameValues(String request, String encoding) {
	FileEntryIterator feli = null;
	FileEntry fe = null;
	String result = " ";
	FileAccessCtlr fi = null;
	boolean needs_unlocking = true;
	// A copy is made because the running branch below nulls and compresses the array, and _names
	// must stay whole for the next request.
	String[] names = new String[_names.length];
	System.arraycopy(_names,0,names,0,_names.length);

	try {
	    if(_service_manager != null) {
		ScheduleEntry _schedule = _service_manager.scheduleEntry(request);
		if(_schedule != null) {
		    // a running request
		    fi = _service_manager.getRequest(_schedule);
		}
	    }
	    if(fi == null) {
		// not running, just get values
		fi = new FileAccessCtlr(request,_requestor,true);
	    }
	    else {
		// running schedule entry, the request is running
		// so the status is reported as LOCK
		result = result + "LOCK" + " ";
		needs_unlocking = false;
		// For a running request the status comes from the literal "LOCK", so "status" is dropped
		// from the queried names; the loop below then starts _expanded_fields at 1.
		names[0] = null;
		names = StringUtil.compress(names);
	    }
	    feli = fi.getValues(names,encoding).elements();
	    int n = _names.length - names.length;
	    while((fe = feli.nextFileEntry()) != null) {
		try {
		// For "schedule" fields expanded from next_time_due, the last three digits are cut from
		// the value, e.g. 1700000000123 becomes 1700000000.
		if(_expanded_fields[n] && fe.name().equals("schedule")) {
		    long nt = TimeUtils.nextTimeDue(new TimeEntry(fe.value()));
		    String s = String.valueOf(nt);
		    fe.value(s.substring(0,s.length()-3));
		}
		}
		catch(IllegalTimeEntryException itee) {}
		result = result + fe.value() + " ";
		n++;
		fe = null;
	    }
	    return(result);
	}

	catch(java.io.FileNotFoundException fnfe) {
	    // Only the first column gets the marker; v is then null, so the later columns print as
	    // "null".
	    String v = "FILE_NOT_READABLE";
	    for(int f=0; f<names.length; f++) {
		result = result + v + " ";
		v = null;
	    }
	    return(result);
	}
	catch(java.io.IOException ioe) {
	    String v = "IO_EXCEPTION_READING_FILE";
	    for(int f=0; f<names.length; f++) {
		result = result + v + " ";
		v = null;
	    }
	    return(result);
	}
	catch(hp.ov.ovrequestd.exceptions.UnableToObtainLockException utoo) {
	    String v = "LOCK";
	    for(int f=0; f<names.length; f++) {
		result = result + v + " ";
		v = null;
	    }
	    return(result);
	}
	finally {
	    // A running request's controller is not unlocked here because that lock is not held by
	    // this query.
	    if(fi != null && needs_unlocking == true) {
		try {
		    FileAccessCtlr.unlock(request, _requestor);
		}
		catch(FileNotLockedException fnle) {} // This should
		// never be.
		catch(NonOwnerUnlockException nou) {} // This should
		// never be.
		catch(java.io.IOException ioe) {} // This can occur,
		// but we can't do
		// anything about it.
		finally {
		    fi = null;
		}
	    }
	}
    }

    /**
     * Builds _names with "status" always first, followed by the non-null arguments; next_time_due
     * is queried as "schedule" with its expanded flag set.
     */
    private void setupArgvList(String[] fields) {
	String[] destn = null;
	_size = 0;

	// The arrays are one longer than the argument count to hold the leading "status" entry.
	_expanded_fields = new boolean[fields.length+1];
	destn = new String[fields.length+1];
	_expanded_fields[_size] = false;
	destn[_size++] = new String("status"); // always add this

	for(int z=0; z<fields.length; z++) {
	    if(fields[z] != null) {
		if(fields[z].equals(next_time_due)) {
		    destn[_size] = new String("schedule");
		    _expanded_fields[_size] = true;
		}
		else {
		    destn[_size] = fields[z];
		    _expanded_fields[_size] = false;
		}
		_size++;
	    }
	}

	_names = StringUtil.compress(destn);

    }

    /**
     * Returns the name of this query, RequestList.
     *
     * @return a String containing the value "RequestList"
     */
    protected static final String _shortname = "RequestList";
    public String shortName() { return _shortname; }

    public static final String class_name = 
			       "hp.ov.ovrequestd.server.RequestList";

}
