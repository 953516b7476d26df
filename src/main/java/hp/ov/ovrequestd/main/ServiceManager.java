package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.exceptions.CantCreateLogfileException;
import hp.ov.ovrequestd.exceptions.CantLoadClassException;
import hp.ov.ovrequestd.exceptions.CantWriteLogfileException;
import hp.ov.ovrequestd.utils.Loader;
import hp.ov.ovrequestd.utils.Resolver;
import hp.ov.ovrequestd.utils.Slist;
import hp.ov.ovrequestd.utils.TimeUtils;
import hp.ov.util.Spmd;

import java.io.FileNotFoundException;
import java.util.Hashtable;

/**
 * This is the RequestManager base class.  A RequestManager manages a class
 * of user request files - not only are Request files to be
 * examined, but launching of the requests must be handled too.
 *<p>
 * Each ServiceManager creates its Solicitor and loads its built-in
 * keywords when it is constructed, and runs its own thread which
 * periodically dispatches the work that is due.
 *<p>
 * When a pause is requested for a backup, the ServiceManager waits
 * until no requests are running before acknowledging it.
 * <br>
 * #### SPECIAL NOTE #### SPECIAL NOTE #### SPECIAL NOTE 
 *	
 *	<i><b>All ovrequestd subclasses should be careful when implementing
 *	access to class variables.  Unless atomic access is necessary,
 *	<b>DO NOT</b> use synchronised blocking.</i></b></i>
 *
 * @see Scheduler
 */


public abstract class ServiceManager extends Resolver
implements Runnable
{

	/**
 	* Our parent.
 	*/
 	private Scheduler
 	_scheduler;


	/**
 	* The solicitor of new requests to be handled.
 	*/
 	private Solicitor
 	_solicitor;


	/**
 	* The thread for our ovo requestmanager.
 	*/
 	private Thread
 	_thread;


	/**
 	 * Maps request names to their ScheduleEntry objects.
 	 */
 	private Hashtable
 	_current_requests;


	/**
 	 * The dynamic loader for this scheduler.
 	 */
 	private Loader
 	_loader;


	/**
 	 * Each service manager is given its own base directory for
 	 * Request files.
 	 */
 	private String
 	_base_directory;


 	/**
 	* The next time this RequestManager will wakeup.
 	* This Service Manager will sleep in its own separate
 	* thread.
 	*/
 	private long
 	_next_wakeup_time;



	/**
 	 * Set once a built-in keyword has been loaded.
 	 */
 	private boolean
 	_has_builtins;


	/**
 	* For handling the file system management daemon when
 	* request pauses are dictated for doing file system backups.
 	*/
 	private volatile Spmd
 	_spmd;












	/**
	 * Toggles logging of solicitor creation.
 	 */
 	public static boolean
 	log_solititor_creation = true;


	/**
	* Toggles writing messages for all seek requests messages (log only).
	*/
	public static boolean
 	log_seek_for_requests = false;


	/**
 	* Toggles logging of sleep start messages.
 	*/
 	public static boolean
 	log_sleep_starts = false;

	

	/**
 	* Our local constant string; used where a
 	* class identifier is wanted.
 	*/
 	private static final String
 	_service_manager = "ServiceManager";







	/**
     * Each ServiceManager is associated with a solicitor
 	* which evaluates request files for this RequestManager.
 	*
     * @param scheduler  Parent Scheduler for this service manager.
     * @param base_directory  Controlling directory for request files to be handled.
     * @param next_wakeup_time millis time that the service manager is to first run.
	 * @param look_ahead_time Time increment for solicitor seeking cycles.
	 *
	 * @throws ClassNotFoundException Loading is crapping out
 	 * @throws CantLoadClassException Loading is crapping out
	 * @throws FileNotFoundException Getting crappy....
 	 */
 	public ServiceManager(Scheduler scheduler, String base_directory, 
				long next_wakeup_time, String look_ahead_time)
                throws ClassNotFoundException, CantLoadClassException, FileNotFoundException,
		CantCreateLogfileException, CantWriteLogfileException,
		Exception
 	{
      		_scheduler = scheduler;
       	_base_directory = base_directory;
		_next_wakeup_time = next_wakeup_time;
 		// A load factor of 0.1 makes the table rehash once it holds about 26 entries, giving much
 		// more room than entries in exchange for fewer collisions.
 		_current_requests = new Hashtable(256, (float)0.1);
     		_has_builtins = false;
		_spmd = null;

		_loader = scheduler.loader();

     		// The solicitor is built during this constructor and receives this half-built manager,
     		// so the solicitor constructor must not depend on subclass state set after the super
     		// call.
     		_solicitor =
			createSolicitorOfChoice(
			solicitorClassName(), base_directory, look_ahead_time);
	
		// Built-ins are loaded after the solicitor exists, so the solicitor constructor cannot yet
		// find them.
		loadBuiltInKeywords();
 	}


 	/**
     * Creates a Solicitor for this ServiceManager.
     * 
     * @param solicitor_class Class name of the solicitor we wish loaded.
     * @param base_directory Base directory handed to the solicitor.
     * @param look_ahead_time Look ahead time handed to the solicitor.
 	 * 
     * @throws ClassNotFoundException Class not found
     * @throws CantLoadClassException Generic load error
 	 */
 	private Solicitor createSolicitorOfChoice(String solicitor_class, String base_directory, String look_ahead_time)
                throws ClassNotFoundException, CantCreateLogfileException, CantWriteLogfileException,
			CantLoadClassException, FileNotFoundException, Exception
 	{
     		Solicitor solicitor = null;
	
     		// A null class name leaves the solicitor null, and start() and stop() would then throw
     		// NullPointerException.
     		if (solicitor_class != null)
 		{
 			if (Scheduler.wants_full_logging ||
 				log_solititor_creation)
 			{	Scheduler.logStartupMessage(_service_manager + "    " + 
 					"CREATING" + " " + solicitor_class);
 			}
			
			// The class is loaded first so newInstance can find it under its name; the init
			// arguments must match the solicitor's (manager, String, String) constructor.
			_loader.loadClass(solicitor_class, true);

 			Object []initargs =
 				{
 					this,
 					base_directory,
					look_ahead_time
				};

          		solicitor = 
				(Solicitor)_loader.newInstance(solicitor_class, 
				null, initargs);
     		}
	
     		return solicitor;
 	}


     /**
 	 * Fetches the Solicitor for new requests managed
 	 * by this ServiceManager.
 	 */
 	public Solicitor solicitor()
 	{	return _solicitor;
 	}


 	/**
 	* Which directory does this Solicitor handle?
 	*
 	* @return The directory being scanned by this ServiceManager.
 	*/
 	public String serviceBaseDirectory()
 	{	return _base_directory;
 	}


	/**
     * Starts this ServiceManager's thread in the admin thread
	 * group, then starts its Solicitor.
  	 */
 	public void start()
 	{
 		// Calling start twice does not create a second thread, but the solicitor is started again.
 		if (_thread == null)
		{
           		_thread = new Thread(Scheduler.admin_thread_group, this, name());
			_thread.start();
		}
	
           	_solicitor.start();
 	}


     	public synchronized void stop()
 	{
 		// Synchronized, so the thread is not stopped inside manageWorkDueBy or another
 		// synchronized update; the solicitor is stopped even when Thread.stop throws, as it does
 		// on recent JVMs.
 		try
 		{
 			if (_thread != null)
			{
 				_thread.stop();
 				_thread = null;
			}
 		}
 		finally
 		{
           		_solicitor.stop();
 		}
 	}


     	/**
      	 * Override this as necessary.
      	 */
     	public void finalize()
     	{
 	    	_current_requests = null;
 	    	_loader = null;
 	    	_thread = null;
		_solicitor = null;
 	}

     

	/**
      	 * Service management alarm clock.  We work and sleep
	 * at the same time.
	 *
  	 */
 	public final void run()
 	{
       	long current_time;
 		boolean did_request = true;
		
		for (;;)
 		{
			current_time = System.currentTimeMillis();

			/*
 			* We will normally stay in the manageWorkDueBy() loop.
			* However, we must exit there if the scheduler signals
			* us that a backup is trying to be started.  When we
			* exit we must isolate ourselves from waking up until
			* that backup completes - _spmd.readyForPause()
			* returns when the backup is done.
			*/
			do
			{
				// A pending pause stops the dispatch loop at once; the backup is handled below,
				// once no request is running.
				if (_spmd != null)
				{	did_request = false;
					break;
				}

				// The wakeup is set to a minute boundary of now; the loop repeats only while no
				// request was dispatched and that boundary has already passed.
				_next_wakeup_time = 
					TimeUtils.alignTimeToMinuteBoundary(current_time);
	
				if (Scheduler.wants_full_logging ||
					log_seek_for_requests)
				{	Scheduler.logMessage(_service_manager + "    " + 
  	 					"SEEKING_REQUESTS_DUE",
  	 					current_time, String.valueOf(current_time));
	 			}
					
				did_request = manageWorkDueBy(current_time);
		
				current_time = System.currentTimeMillis();
			}
			while (!did_request && _next_wakeup_time < current_time);
	
			long computed_span = atCapacityDelay();

			// Zero from the subclass means no capacity wait, so dispatch is retried about every 2
			// seconds.
			if (computed_span == 0)
               		computed_span = 2000;
 			// When nothing was dispatched, sleep until the next minute boundary; e.g. at 12:00:40
 			// the span is 20000 ms.
 			if (!did_request)
           		computed_span = TimeUtils.alignTimeToMinuteBoundary(current_time) - current_time;

			// The pause is acknowledged only when no request is running; otherwise the loop keeps
			// sleeping and checks again.
			if (_spmd != null && currentlyRunningRequests() == 0)
			{
				Scheduler.logMessage(_service_manager + "    " + 
  	 					"PAUSING_FOR_BACKUP");

				// Blocks this thread until the backup finishes, so nothing is dispatched during
				// it.
				// Cleared first, so a pause asked for during this backup is kept for the next pass.
				Spmd spmd = _spmd;
				_spmd = null;
				spmd.readyForPause();

				Scheduler.logMessage(_service_manager + "    " + 
  	 					"RESUMING_AFTER_BACKUP");

				current_time = System.currentTimeMillis();
				// A short sleep after the backup so work that came due during the pause is picked
				// up quickly.
				computed_span = 1000;
			}
				
			if (Scheduler.wants_full_logging ||
				log_sleep_starts)
			{	Scheduler.logMessage(_service_manager + "    " + 
		   			"SLEEP_TILL", (current_time + computed_span), "");
			}

			// An interrupt only cuts the sleep short; the loop keeps running.
			try
			{	Thread.sleep(computed_span);
			}

			catch (InterruptedException irx)
			{
				Scheduler.logMessage(_service_manager + "    " + 
 					"SLEEP INTERRUPTED" + " " + irx.getMessage());
			}
			
 		}
 	}



	/**
	* Ask the service manager if the specified Request
 	* is currently running.
 	*
	* @param name The name of the request in the Hash Collection.
 	*/
 	protected final synchronized boolean containsRequest(String name)
 	{
 	    // The map holds requests now being run, keyed by name, so this only answers whether one is
 	    // running.
 	    return _current_requests.containsKey(name);
 	}



	/**
 	 * Accesses the schedule entry used in the determination of the
	 * neceessity of the specified Request's current execution.
	 *
	 * @param name The name of the request in the Hash Collection.
 	 */
 	public final synchronized ScheduleEntry scheduleEntry(String name)
 	{
 		return (ScheduleEntry)_current_requests.get(name);
 	}



	/**
 	 * Lists all the currently running Request(s)
	 * managed by this ServiceManager.
 	 */
 	public final synchronized void printCurrentRequests()
 	{
		ScheduleEntry entry = null;
 		ScheduleEntryIterator sched_entries =
 			new ScheduleEntryIterator(_current_requests.elements());
 	    	int sequence_id = 1;
 	    
 		while ((entry = sched_entries.nextScheduleEntry()) != null)
		{	System.out.println(sequence_id + ": "
				+ entry.name() + "    " +
				entry.serviceQueue() + "  end");
	
	 	    sequence_id++;
		}
	}


    
 	/**
 	 * Adds a name/ScheduleEntry association to a running request hash table.
	 *
	 * @param name The name which associates with this request.
	 * @param entry The schedule entry held in the collection.
 	 */
 	protected final synchronized void currentRequestsAdd(String name, ScheduleEntry entry)
 	{       _current_requests.put(name, entry);
 	}
    





	/**
 	 * Removes the specified request from the current collection.
 	 *
 	 * @param name Removes an active request referenced by this key.
 	 */
 	protected final synchronized void currentRequestsRemove(String name)
 	{	_current_requests.remove(name);
 	}
  	 




 	/**
 	 * When the ServiceManager executes its run() method,
 	 * the next wakeup time is set.
 	 * 
 	 * @return The next wakeup time of next time this service manager runs
 	 */
 	public final long nextAwakeningTime()
 	{	return _next_wakeup_time;
 	}



	/**
     * Do we have any built-in DispatcherQuery keywords loaded?
 	 *
 	 * @return True if at least one built-in keyword has been loaded.
 	 */
 	public boolean hasBuiltIns()
 	{	return _has_builtins;
 	}


     /**
 	 * Does this Request Manager have the specified
 	 * built-in command recorded?
 	 */
 	public boolean containsBuiltInKeyword(String keyword)
 	{	return _loader.containsKey(keyword);
 	}



	/**
	 * Adds a keyword/query pair to this ServiceManager's
 	 * list of usable options.
 	 * 
 	 * @param name Keyword associated with this built in
 	 * @param className A DispatchQuery derivative
	 *
 	 */
 	protected void addBuiltInKeyword(String name, String className)
 	{
 		try
		{	_loader.loadClass(className, true);
			_loader.alias(name, className);

 	    		// Set only when loading and aliasing both succeed; a missing class is logged and
 	    		// leaves the flag unchanged.
 	    		_has_builtins = true;
 		}
	
 		catch (ClassNotFoundException cnf)
 		{	
 			Scheduler.logMessage(className + "         " +
 				"CLASS_NOT_FOUND" + " " + cnf.getMessage());
 		}
 	}




	/*
 	* Searches for a builtin and gets an instance of it.
	*
	* @param keyword A possible Request command keyword.
	* @return available DispatcherQuery or null if keyword is not recorded.
	*/
 	public DispatcherQuery getBuiltInInstance(String keyword)
 	{
 		// Unknown keywords return null without trying to load anything.
 		if (_loader.containsKey(keyword) == false)
			return null;

 		DispatcherQuery query = null;
	
 		try
 		{
			// A class that is not a DispatcherQuery is logged and gives null.
			query = (DispatcherQuery)_loader.newInstance(keyword);
			query.scheduler(_scheduler);
 		}

 		catch (ClassCastException cc)
 		{
 			Scheduler.logMessage(_service_manager +
 				"    " + "CLASS_CAST_FAILURE" +
				" " + cc.getMessage());
 		}
		
 		catch (CantLoadClassException cl)
 		{
 			Scheduler.logMessage(_service_manager +
 				"    " + "CLASS_LOAD_FAILURE" +
				" " + cl.getMessage());
 		}
		
 		return query;
 	}


	/**
 	* Runs the builtin associated with the specified keyword
	* and returns its result.
	*
	* @param keyword A keyword associated with a builtin.
	* @return The builtin's result, or null if no builtin is recorded.
	*/
 	public String resolve(String keyword)
 	{
		
 		DispatcherQuery query = null;

 		if ((query = getBuiltInInstance(keyword)) != null)
		{
			// The query writes its result into the first slot; if it writes nothing, resolve
			// returns null.
			String [] _keyword = new String[1];

			query.run(_keyword);
			return _keyword[0];
		}
		
		return null;
	}


	/**
 	* Called by the Scheduler when this service manager should
 	* pause for a backup.
	*
	* @param spmd "File System Maintenance Daemon".
 	*/
 	public void pause(Spmd spmd)
 	{
		// Only records the daemon; the pause itself happens in run() when no request is running.
		_spmd = spmd;
 	}


	/**
 	 * Allows the subclasser access to the Scheduler.
 	 *
 	 * @return The scheduler of this ServiceManager
 	 */
 	public Scheduler scheduler()
 	{
 		return _scheduler;
 	}






 	/*
 	* ###############################
 	* ##   ABSTRACT FUNCTIONS      ##
 	* ##   Basic support           ##
 	* ###############################
 	*/



   	/**
 	 * Basic abstract function for ServiceManager(s).
 	 * 
 	 * @return The name of the service managers file description file.
 	 */
 	public abstract String serviceFilename();


     	/**
 	* A simple string describing what we are servicing.
 	*/
 	public abstract String name();


   	/**
 	 * Basic abstract function for ServiceManager(s).
 	 * 
 	 * @return Class name of a Solicitor
 	 */
 	public abstract String solicitorClassName();


   	/**
 	 * Called at time the ServiceManager is being created.  Load
	 * the builtins that NEED to be seen by the solicitor.
 	 * 
 	 */
	public abstract void loadBuiltInKeywords();


     	/**
      	 * Called each time the service manager is told to try to
	 * dispatch work to the server it is controlling.<p>
      	 * 
	 * @param now Time at which Services are to be managed.
      	 * @return True if there is more work, and more work can be done
      	 */
 	public abstract boolean manageWorkDueBy(long now);


	/**
 	* Requests are submitted to their corresponding
	* service manager by the solicitor.  Whether a
	* Request is added to a queue or not depends upon
	* a service managers particular qualification criteria.
	* 
	* @param candidate Request determined by the Solicitor not to be bogus
	* corresponding to the RequestManager.
	* @return true if the service manager now owns this request
	*/
    	public abstract boolean add(Request candidate);


 	/*
      	 * The RequestManager must remove the specified Request from any
 	 * internal collection(s) of current requests and return a reference
	 * to the objects parent solicitor.
	 * 
 	 * If the requested Request is not being maintained by the
 	 * servicing RequestManager this method should return null. 
      	 * 
	 * @param complete  A Request that has completed executing by this ScheduleManager.
      	 */
     	public abstract Solicitor requestComplete(Request complete);
    


     	/**
	 * @return Number of currently executing requests
      	 */
    	public abstract int currentlyRunningRequests();



     	/**
 	 * Called upon to save any currently dequeued work into reload file(s).
 	 *
 	 */
 	public abstract void saveShutdownState();


   	/**
      	 * A RequestManager may be running up to a maximum number of Request(s).
	 * When it is at capacity, this tells how long to wait before it
	 * might be ready to execute more dispatched work.
      	 * 
 	* @return The number of milliseconds to wait until the next request can run
      	 */
    	public abstract long atCapacityDelay();



	/**
 	* The Requests that were enqueued when the previous
	* run was shut down.
	*
 	* @return A list of the file names of previously enqueued Request(s).
	*/
 	public abstract Slist restartList();


	/**
 	* Finds the object serviced by the specified thread.
	*
 	* @param thread The thread assigned to the servicing of a given Request
 	* @return The servicing object too.
 	*/
 	public abstract Object servicesThread(Thread thread);

}
