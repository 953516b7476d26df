package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.exceptions.CantCreateLogfileException;
import hp.ov.ovrequestd.exceptions.CantWriteLogfileException;
import hp.ov.ovrequestd.exceptions.FileDeleteException;
import hp.ov.ovrequestd.exceptions.FileNotLockedException;
import hp.ov.ovrequestd.exceptions.IllegalTimeEntryException;
import hp.ov.ovrequestd.exceptions.ItsGottaBeARealRequestException;
import hp.ov.ovrequestd.exceptions.NonOwnerUnlockException;
import hp.ov.ovrequestd.exceptions.UnableToObtainLockException;
import hp.ov.ovrequestd.exceptions.UndefinedCommandException;
import hp.ov.ovrequestd.exceptions.UndefinedScheduleException;
import hp.ov.ovrequestd.utils.DirectoryAccess;
import hp.ov.ovrequestd.utils.FileAccessCtlr;
import hp.ov.ovrequestd.utils.Locker;
import hp.ov.ovrequestd.utils.Slist;
import hp.ov.ovrequestd.utils.StringListIterator;
import hp.ov.ovrequestd.utils.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Run via create-new-instance at run-time, evaluate
 * Request files specified as to whether or not they
 * should be added to a service queue.
 *<br>
 * File names are passed in and this solicitor evaluates
 * whether or not the requests should be dispatched
 * to a request queue.
 * If the service manager holds a restart list from a previous
 * shutdown, those requests are enqueued first when this
 * solicitor is started.<p>
 *
 * Request files are initially locked so to insure that requests
 * properties are not rewritten in the midst of attempted
 * evaluation.  Bogus requests are marked bad by renaming
 * their property file.<p>
 *
 * RequestSolicitors don't necessarily "wake up"
 * and scan directories for new requests; rather,
 * evaluateForInclusion() is called as needed.<p>
 * 
 * <blockquote><code><pre>
 *	#### SPECIAL NOTE #### SPECIAL NOTE #### SPECIAL NOTE 
 *	
 *	<i><b>All ovrequestd subclasses should be careful when implementing
 *	access to class variables.  Unless atomic access is necessary,
 *	<b>DO NOT</b> use synchronised blocking.</i></b></i>
 *</pre></code></blockquote>
 *
 * @see RequestManager
 * @see Request
 * @see Scheduler
 */

public class RequestSolicitor extends Solicitor
{
	/* 
	* Fully qualified class name of this Solicitor.
	*/
	public static final String
	_name = "hp.ov.ovrequestd.main.RequestSolicitor";


 	/**
 	* The name of this solicitor.
 	*/
 	private static final String
 	_request_solicitor = "RequestSolicitor";


 	/**
 	* The request property filename this Solicitor is to handle.
 	 */
 	private static final String
 	_request_filename = "request.properties";

 	
 	/**
 	* An instantaneous time setting; used during the
 	* loading of requests after a shutdown.
 	*/
 	private long
 	_primer = 0;
 	
 	/**
 	* Lock reset toggle; not consulted by this class.
 	*/
 	private static boolean
 	_reset_locks = false;


 	/**
 	* A toggle used for special request queue logging.
 	*/
 	public static boolean
 	log_queue_additions = false;


	/**
 	* A toggle used for special Request lock failure logging.
 	*/
 	public static boolean
 	log_failed_lock_attempt = false;


	/**
 	* A toggle used for logging requests whose files cannot be found.
 	*/
 	public static boolean
 	log_bogus_request_evals = false;


 	/**
 	* A toggle used for logging requests marked as dead.
 	*/
 	public static boolean
 	mark_dead_requests = true;

 	

 	/**
 	* Creates a RequestSolicitor for the specified RequestManager, with
 	* the specified look ahead interval applied to each
 	* time evaluation of this RequestSolicitor.
 	*
 	* @param manager The RequestManager controlling this Solicitor.
 	* @param baseDirectory This Solicitor's base directory.
 	* @param interval Look ahead time, in seconds for this solicitor.
 	*/
 	public RequestSolicitor(RequestManager manager, String baseDirectory, String interval)
 	throws FileNotFoundException, CantWriteLogfileException, CantCreateLogfileException
	{
		// The interval arrives in seconds and the superclass takes milliseconds, so "30" becomes
		// 30000; a non-numeric string throws NumberFormatException out of the constructor.
		super(manager, baseDirectory, Long.parseLong(interval) * 1000);

		//
		// Remove any request lock files left over from
		// a previous run.
		//
		resetLocks(baseDirectory);

		//
		// Restore any saved .ov property files to
		// their original names.
		//
		resetPropertyFiles(baseDirectory);
	}




    /**
     * When this object becomes active, any Requests being held
     * for dispatching after a shutdown are enqueued.
     *
     * @see ServiceManager#restartList
     */
    public void start()
    {
		Slist requests;
	
		//
		// If RELOAD_AFTER_SHUTDOWN occurred, then there may be
		// requests found that are already passed the lookahead
		// time; enqueueIfDue() with the standard look ahead time
		// will not be able to enqueue those Requests.
		//
		if ((requests = _service_manager.restartList()) != null)
		{
			Scheduler.logMessage(
					_request_solicitor + "  " + 
					"RELOAD_AFTER_SHUTDOWN");
	
			// A nonzero primer makes the Request overload force each reloaded request's due time
			// to this value, so it is at or before any look ahead deadline.
			_primer = 1;
			StringListIterator
				requests_i = new StringListIterator(requests.elements());
			String filename = null;

			/*
 			* This next loop will enqueue all evaluated Requests but their
 			* timestamps will not have been changed.  We will use the
			* primer (see _primer) to signal the enqueueIfDue() that the
			* time for all of these specified is really "now".
 			*/
			while ((filename = requests_i.nextString()) != null)
			{	enqueueIfDueBy(filename, lookAheadTime());

				// Each reloaded request gets a distinct forced time (1, 2, 3, ...), which keeps
				// their relative order and keeps the primer nonzero for the whole loop.
				_primer++;
			}

			Scheduler.logMessage(
					_request_solicitor + "  " + 
					"RELOAD_AFTER_SHUTDOWN_COMPLETE");
		}
		
		// Cleared before the solicitor starts so normal evaluations use real due times; it is also
		// zero when there was no restart list.
		_primer = 0;
        	super.start();
    }


 	/**
 	 * For logging, this method has to be overridden so
 	 * the proper name is elaborated.
 	 * 
 	 * @return The class name of this solicitor.
 	 */
 	public String name()
 	{	return getClass().getName();
 	}


 	/**
 	 * The name of the file we will be looking for.
 	 * 
 	 * @return The request filename suffix.
 	 */
 	public String requestFilename()
 	{	return _request_filename;
 	}


	/**
 	 * Evaluates the specified request filename for enqueueing.
 	 *
 	 * @param filename The request filename.
 	 * @param dueBy The time by which the request must be due.
 	 */
 	public void evaluateForInclusion(String filename, long dueBy)
 	{
		enqueueIfDueBy(filename, dueBy);
 	}



	/**
 	 * Determines whether the Request represented by "filename"
 	 * is due by the specified time and should be enqueued.
 	 *
 	 * @param filename A filename holding properties of a request
 	 * @param dueBy The time by which the request must be due.
 	 */
 	private void enqueueIfDueBy(String filename, long dueBy)
 	{
		Request request = null;
	
 		try
 		{
			request = new Request(_service_manager, filename, _request_solicitor);
			// The Request constructor is expected to hold the file lock, so the finally block
			// below releases it on every path where construction succeeded.
			enqueueIfDueBy(request, dueBy, "ENQUEUE");
 		}

 		catch (FileNotFoundException fnf)
 		{
 			// Missing files are logged only when full logging or this toggle is on; otherwise the
 			// evaluation is dropped silently and the file is left alone.
 			if (!Scheduler.wants_full_logging)
 			{	if (!log_bogus_request_evals)
 					return;
 			}

 			Scheduler.logMessage(_request_solicitor + "  " + fnf.getMessage());
 		}

 		catch (UnableToObtainLockException ute)
 		{
 			if (!Scheduler.wants_full_logging)
 			{	if (!log_failed_lock_attempt)
 					return;
 			}

 			Scheduler.logMessage(_request_solicitor + "  " + ute.getMessage());
 		}
		
		//
		// Request is bogus; the Request name extension is modified to .DEAD in order
		// to keep responsibility to dispose of the failed Request filename here.
		// The Request itself has failed for some reason and must be scrapped.
		//
 		catch (UndefinedCommandException uce)
 		{
			markAsDead(filename, "UNDEFINED_COMMAND");
 		}
		
 		catch (IllegalTimeEntryException ril)
 		{
			markAsDead(filename, "ILLEGAL_TIME_ENTRY");
 		}

 		catch (UndefinedScheduleException ure)
 		{
			markAsDead(filename, "UNDEFINED_SCHEDULE");
 		}

 		catch (ItsGottaBeARealRequestException irr)
 		{
			markAsDead(filename, "MINIMUM_DEFINITION_INCOMPLETE");
 		}

 		catch (UnsupportedEncodingException uex)
 		{
			markAsDead(filename, "UNSUPPORTED_ENCODING");
 		}

 		catch (IOException iox)
 		{
			// Other I/O failures use the same cause label as an encoding failure.
			markAsDead(filename, "UNSUPPORTED_ENCODING");
 		}

 		catch (NumberFormatException pee)
 		{
			markAsDead(filename, "NUM_FORMAT_EXCEPTION");
 		}


		finally
		{	if (request != null)
				request.unlock();

			// The unlock in this block runs even after markAsDead, which has already tried to
			// remove the lock by filename.
			request = null;
		}
 	}



	/**
 	* When a Request property file is found to be "unusable", it
 	* is marked based upon the failure reason given.  The origin
	* files is renamed. 
	*
	* @param filename Full filename of a given properties file.
	* @param cause Reason for the failure of this given Request.
 	*/
 	public void markAsDead(String filename, String cause)
 	{
 		/*
		* Find the Request, either through its schedule entry
		* or by opening its property file.
 		*/
 		Request request = null;
		// A request already held by the service manager is found through its schedule entry, so it
		// can be completed instead of re-read from disk.
		ScheduleEntry entry = _service_manager.scheduleEntry(filename);

		if (entry != null)
			request = ((RequestManager)_service_manager).getRequest(entry);

		if (request == null)
		{
			try
			{
				FileAccessCtlr accessor = null;
 	    
			 	// Any failure to open the file leaves request null; the rename and unlock below
			 	// still run, and only requestComplete is skipped.
			 	if ((accessor = new FileAccessCtlr(filename, _request_solicitor)) != null)
 	    				request = new Request(_service_manager, accessor);
			}
		
			catch (UnsupportedEncodingException e)
			{	;
			}
		
			catch (UnableToObtainLockException e)
			{	;
			}
		
 			catch (FileNotFoundException e)
			{	;
			}
		
			catch (IOException e)
			{	;
			}
		}
 	  
 		/*
 		* Request as has now been marked as dead
		* 1. The properties file is renamed to a .DEAD file.
		* 2. It is now to be considered complete.
		* 3. Its lock is released.
 		* 4. A message describing the re-naming is logged.
 		*/
 		File prop_file = new File(filename + ".DEAD");
		File our_file = new File(filename);
 
 		// A .DEAD file from an earlier failure is removed first, because renameTo does not
 		// reliably overwrite an existing target on every platform.
 		if (prop_file.exists())
 			prop_file.delete(); 

		// The rename result is not checked; if it fails, the original property file stays under
		// its usual name.
		our_file.renameTo(prop_file);

		if (request != null)
			_service_manager.requestComplete(request);
	
 		// Every unlock failure is ignored, including a lock that is missing or owned by someone
 		// else, so marking a request dead never throws.
 		try
 		{	Locker.unlock(filename, _request_solicitor);
		}
	
		catch (FileDeleteException e)
		{	;
		}
	
		catch (FileNotLockedException e)
		{	;
		}
	
		catch (IOException e)
		{	;
		}
	
		catch (NonOwnerUnlockException e)
		{	;
		}
 
 		if (Scheduler.wants_full_logging ||
 			mark_dead_requests)
 		{
 			Scheduler.logMessage(_request_solicitor + "  " + "MARK_DEAD_REQUEST" +
 			String.valueOf(' ') + filename + String.valueOf(' ') + "CAUSE_OF_DEATH" +
			": " + cause);
 		}
 	}


	/**
 	* Recycles the specified Request.  Its next time due
	* is reset and it is evaluated again for enqueueing.
 	* 
 	* @param request  The Request to be recycled.
 	* @return true if the Request was enqueued, false otherwise
 	*/
 	public synchronized boolean recycle(Request request)
 	{
		// Recomputing the due time first means a recycled request is judged against its next run,
		// not the one that just finished.
		try
		{	request.scheduleEntry().resetNextTimeDue();
		}
	
		catch (IllegalTimeEntryException ile)
		{	return false;
		}
	
 		return enqueueIfDueBy(request, lookAheadTime(), "REQUEUE");
 	}





	/**
	* Adds the specified Request to the request manager's service queue.
	* A Request is added <b>only</b> when it is active and due.
	* Requests whose reference count has run out are deleted.
	*
	* @param request The Request to evaluate for queue inclusion.
	* @param dueBy The time by which the request must be due.
	* @param reason Label used when logging the addition.
	* @return true if Request is acknowledged by the servicing ServiceManager
	* 	  as having been enqueued, false otherwise
	*/
	private synchronized boolean enqueueIfDueBy(
			Request request, long dueBy, String reason)
	{
		String status = request.status();
 		long nextDue = 0;
 		boolean result = false;

 		//
 		// Reference count of 0 means that this Request
		// does not qualify to be rerun and is deleted.
		//
 		try
 		{
 			/*
 			* A reference count of -25 means that
			* the associated request is not reference counted.
 			*/
 			if (request.referenceCount() == Request.NO_REFCOUNT_IN_FILE)
				request.referenceCount(1);

 			// A count of -25 was already turned into 1 above, so only counted requests that have
 			// run out get here and are deleted, not enqueued.
 			if (request.referenceCount() <= 0)
 			{
 	 			request.delete(true);
 	 			return false;
 			}
 		}

 		catch (IOException e)
 		{
			// When the count check throws, the request is marked dead and not queued.
			markAsDead(request.name(), "UNSUPPORTED_ENCODING");
			return false;
 		}

		/*
		* If the Request passes many tests, then it is placed in
		* the queue associated with this RequestManager.  Timing
		* of the execution of the queued Request(s) is not entirely
		* a RequestSolicitor function and is up to the RequestManager
		* alone.
		*/
 		if (status.equals("ACTIVE"))
 		{
 			try
 			{	nextDue = request.nextTimeDue();
 			}

 			catch (IllegalTimeEntryException ile)
			{	return false;
			}
		
 			// Only true during the restart reload in start(); the forced value is used once and
 			// then the due time is recomputed from it.
 			if (_primer != 0)
			{
				nextDue = _primer;
				request.scheduleEntry().forceNextTimeDue(_primer);
	
				try
				{	request.scheduleEntry().resetNextTimeDue();
				}
			
				catch (IllegalTimeEntryException ile)
				{	;
				}
			}

			// forceRecycleOnce clears the forced time as a side effect, so a forced request skips
			// the due check exactly once; add() runs only when the request is due or forced.
			if ((request.scheduleEntry().forceRecycleOnce() ||
				nextDue <= dueBy) &&
				_service_manager.add(request))
			{
				if (Scheduler.wants_full_logging ||
					log_queue_additions)
				{
	 				Scheduler.logMessage(_request_solicitor + "  " + reason + " " +
					request.name() + 
 					String.valueOf(' '), nextDue,
 					"IS_BEFORE", dueBy, null);
 				}

				result = true;
			}
 		}

 		return result;
 	} 





	/**
	* On startup, deletes any request lock files.
	*
	* @param baseDirectory Solicitor's origination directory.
	*/
	private void resetLocks(String baseDirectory)
	throws FileNotFoundException
	{
		// Runs from the constructor, before start(), so leftover locks from a previous run cannot
		// block this run's evaluations.
		Slist locks =
 		DirectoryAccess.find(baseDirectory, "request.properties.lock");
		
		if (locks == null)
			return;
	
		StringListIterator strings = new StringListIterator(locks.elements());
		String filename = null;
 		File lock_file = null;
	
 		while ((filename = strings.nextString()) != null)
 		{
 			int t = 0;
	
 			lock_file = new File(filename);
	
 			// Tries until the file is both deleted and gone, at most Locker.attempts() times; a
 			// lock that can't be deleted is left.
 			while ((!lock_file.delete() || lock_file.exists()) && ++t < Locker.attempts())
	 	     	{;}
 		}
 	}




	/**
	* On startup, searches for and renames any property
	* <b>.ov</b> file to its original form.
	*
	* @param baseDirectory Solicitor's origination directory.
	*/
	private void resetPropertyFiles(String baseDirectory)
	throws FileNotFoundException
	{
		Slist props =
 		DirectoryAccess.find(baseDirectory,
						"request.properties.ov");
		
		if (props == null)
			return;
	
		StringListIterator strings = new StringListIterator(props.elements());
		String filename = null;
 		File saved_file = null;
		File original_file = null;
	
    	
 		while ((filename = strings.nextString()) != null)
 		{
 			saved_file = new File(filename);
			// Dropping the last extension restores the name, e.g. "x/request.properties.ov"
			// becomes "x/request.properties".
			original_file =
				new File(StringUtil.substring(filename, 0, filename.lastIndexOf('.')));

			if ( original_file.exists())
			{	int t = 0;
		
	 	    		// An existing original is deleted first so the saved .ov copy replaces it; after
	 	    		// Locker.attempts() failed tries the rename below replaces it.
	 	    		while ((!original_file.delete() || original_file.exists()) && ++t < Locker.attempts())
	 	        	{;}
			}
				
			saved_file.renameTo(original_file);
		}
 	}
 }
