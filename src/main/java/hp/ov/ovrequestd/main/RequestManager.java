/*
 * Runs scheduled requests. Schedule entries wait in a time-ordered queue, and requests that have
 * started sit in a fixed-size InServiceQueue sized by the request_capacity setting. `add`
 * registers a request's name and queues its entry. `deployRequestDueBy` takes due entries, builds
 * a Request for each and starts it through `startRequest`, putting back entries that hit a full
 * queue or a lock failure. `requestComplete` frees the name and the slot. On shutdown,
 * `saveShutdownState` writes running and queued requests to a file named after this class in the
 * config directory. `start` reads that file back into a restart list, which `restartList` hands
 * out once.
 */
package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.exceptions.CantLoadClassException;
import hp.ov.ovrequestd.exceptions.FileDeleteException;
import hp.ov.ovrequestd.exceptions.FullRequestCapacityException;
import hp.ov.ovrequestd.exceptions.IllegalTimeEntryException;
import hp.ov.ovrequestd.exceptions.ItsGottaBeARealRequestException;
import hp.ov.ovrequestd.exceptions.UnableToObtainLockException;
import hp.ov.ovrequestd.exceptions.UndefinedCommandException;
import hp.ov.ovrequestd.exceptions.UndefinedScheduleException;
import hp.ov.ovrequestd.utils.DirectoryAccess;
import hp.ov.ovrequestd.utils.FileAccess;
import hp.ov.ovrequestd.utils.FileEntry;
import hp.ov.ovrequestd.utils.FileEntryIterator;
import hp.ov.ovrequestd.utils.Set;
import hp.ov.ovrequestd.utils.SetList;
import hp.ov.ovrequestd.utils.Slist;
import hp.ov.ovrequestd.utils.TimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class RequestManager extends ServiceManager
{
//  _time_ordered_queue
//  ------------------
//
   private TimeOrderedQueue _time_ordered_queue;
//  _in_service_queue
//  ----------------
//
   private InServiceQueue _in_service_queue;
//  _next_awakening_time
//  --------------------
//
   private long _next_awakening_time = 0l;
//  _capacity_delay
//  ---------------
//    pause in milliseconds when at capacity, taken from the
//    at_capacity_pause_duration setting (seconds).
//
   private long _capacity_delay = 20000l;
//  _restart_list
//  -------------
//
   private Slist _restart_list = null;
//  _request_manager
//  ---------------
//    well known
//
   public static final String _request_manager = "RequestManager";
//  _service_directory
//  --------------------
//
   private static final String _service_directory = "requests";
//  _slots_ndx
//  ----------
//    index is required.
//
   private static final String _slots_ndx  = "request_capacity";
//  _lookahead_interval_ndx
//  ----------
//    index is required.
//
   private static final String _lookahead_interval_ndx  = "lookahead_interval";
//  _lookahead_partitions_ndx
//  ----------
//
   private static final String _lookahead_partitions_ndx  = "lookahead_partitions";
//  _at_capacity_ndx
//  ----------------
//
   private static final String _at_capacity_ndx = "at_capacity_pause_duration";
//  _request_count_ndx
//  ------------------
//
   private static final String _request_count_ndx = "request_capacity";
//  _request_filename
//  ----------------
//
   private static final String _request_filename = "request.properties";
//  DEFAULT_CAPACITY_DELAY
   private static final int DEFAULT_CAPACITY_DELAY = 20000;
//  log_queue_depth
//  ---------------
//
   public static boolean log_queue_depth = false;
//  log_request_not_found
//  -----------------
//
   public static boolean log_request_not_found = false;
//  log_full_service_queue
//  -------------------
//
   public static boolean log_full_service_queue = false;
//  log_illegal_requests
//  ---------------
//
   public static boolean log_illegal_requests = false;
//  log_unable_to_lock
//  ------------------
//
   public static boolean log_unable_to_lock = false;
   //*************************************************************************
//*********        public        RequestManager        *********
//*************************************************************************
   public RequestManager(Scheduler scheduler, SetList configuration)
                                                                   throws ClassNotFoundException,
                                                                     CantLoadClassException,
                                                                     FileNotFoundException,
                                                                     Exception
   {
      // The service directory is "requests" under the scheduler's base directory, and the start
      // time is aligned to a minute boundary.
      super(scheduler,
                 DirectoryAccess.cleanPath(scheduler.baseDirectory() + File.separatorChar
                                           + _service_directory),
                 TimeUtils.alignTimeToMinuteBoundary(System
                                                           .currentTimeMillis()),
                 configuration.getValueString(_lookahead_interval_ndx));
      //
      int slots = configuration.getValueInteger(_slots_ndx);
      // request_capacity fixes how many requests can run at once; when every slot is taken,
      // startRequest requeues.
      _in_service_queue = new InServiceQueue(slots);
      //
      _capacity_delay = configuration.getValueLong(_at_capacity_ndx)*1000;

      _time_ordered_queue = new TimeOrderedQueue(256, 64);
      // Aligned to a minute boundary, matching the start time passed to the base class.
      _next_awakening_time = TimeUtils.alignTimeToMinuteBoundary(System
                                                                         .currentTimeMillis());
   }
//*************************************************************************
//*********            public   String   name                    *********
//*************************************************************************
   public String name()
   {
      return _request_manager;
   }
   //*************************************************************************
//*********            public   String   serviceFilename                    *********
//*************************************************************************
   public String serviceFilename()
   {
      return _request_filename;
   }
//*************************************************************************
//*********            public   String   solicitorClassName
//*************************************************************************
   public String solicitorClassName()
   {
      return "hp.ov.ovrequestd.main.RequestSolicitor";
   }
//*************************************************************************
//*********            public    void  loadBuiltInKeywords          *******
//*************************************************************************
   public void loadBuiltInKeywords()
   {
      addBuiltInKeyword("cp", "hp.ov.ovrequestd.builtins.Copy");
      addBuiltInKeyword("mv", "hp.ov.ovrequestd.builtins.Move");
      addBuiltInKeyword("rm", "hp.ov.ovrequestd.builtins.Remove");
      addBuiltInKeyword("time", "hp.ov.ovrequestd.builtins.Time");
      addBuiltInKeyword("date", "hp.ov.ovrequestd.builtins.Date");
      addBuiltInKeyword("OV_BIN", "hp.ov.ovrequestd.builtins.BinPath");
      addBuiltInKeyword("OV_JRE", "hp.ov.ovrequestd.builtins.Jre");
      addBuiltInKeyword("OV_PERL", "hp.ov.ovrequestd.builtins.PerlPath");
      addBuiltInKeyword("OV_CLASSPATH", "hp.ov.ovrequestd.builtins.ClassPath");
      addBuiltInKeyword("JAVA_TZ", "hp.ov.ovrequestd.builtins.JavaTimeZone");
      // Registers this manager as the resolver used by Set; stop clears it again at 720.
      Set.resolver(this);
   }
//*************************************************************************
//*********              public           String   resolve     *********
//*************************************************************************
   public String resolve(String property_name)
   {
      // OV_REQROOT resolves to this service's base directory; every other name goes to the base
      // class.
      if ("OV_REQROOT".equals(property_name))
      {
         return serviceBaseDirectory();
      }
      else return super.resolve(property_name);
   }   
//*************************************************************************
//*********            public           void            stop         *********
//*************************************************************************
   public void stop()
   {
      // The base class stops first, then every running request in the in-service queue is stopped.
      super.stop();
      _in_service_queue.stop();
      Scheduler.logMessage("RequestManager    SHUTDOWN");
      Set.resolver(null);
   }
//*************************************************************************
//*********            public           void            finalize         *********
//*************************************************************************
   public void finalize()
   {
      super.finalize();
      _time_ordered_queue.finalize();
      _in_service_queue.finalize();
   }
//*************************************************************************
//*********                          add                             *********
//*************************************************************************
   public synchronized boolean add(Request request)
   {
      String name = request.name();
      // A name that is already registered is rejected before any state changes.
      if (containsRequest(name)) return false;

      boolean retn = false;
      //
      try
      {
         //
         //  Filter out bad Requests
         //
         currentRequestsAdd(name, request.scheduleEntry());
         // If the time queue rejects the entry's time, the name registration is undone so the same
         // name can be added again later.
         try
         {
            _time_ordered_queue.add(request);
            retn = true;
         }
         catch(IllegalTimeEntryException e)
         {
            currentRequestsRemove(name);
            return false;
         }
      }
      catch(ItsGottaBeARealRequestException e)
      {
         // Reached when either call reports an invalid request; it is only logged, and retn stays
         // false.
         if (Scheduler.wants_full_logging || log_illegal_requests)
         Scheduler.logMessage("RequestManager    ILLEGAL_REQUEST " + e.getMessage());
      }
      return retn;
   }
//*************************************************************************
//*********            public   Request   getRequest                    *****
//*************************************************************************
   public Request getRequest(ScheduleEntry entry)
   {
      if (entry == null) return null;
      ServiceQueue service_queue = entry.serviceQueue();
      if (service_queue == null) return null;
      // Only entries linked to the in-service queue are searched; the == test relies on equal
      // string literals being interned, so it matches the constant returned by
      // InServiceQueue.name().
      if (service_queue.name() == "InServiceQueue")   
          return _in_service_queue.getRequest(entry);
      else return null;
   }
//*************************************************************************
//*********            public   Request   getRequest                    *****
//*************************************************************************
   public Request getRequest(Thread thread)
   {
      // Only running requests own threads, so only the in-service queue is searched.
      return _in_service_queue.getRequest(thread);
   }
//*************************************************************************
//*********            public   synchronized   manageWorkDueBy           *****
//*************************************************************************
   public synchronized boolean manageWorkDueBy(long time_now)
   {
      // Managing work for this service means deploying the requests that are due.
      return deployRequestDueBy(time_now);
   }
//*************************************************************************
//*********            public   synchronized   deployRequestDueBy          *****
//*************************************************************************
//
//   deployRequestDueBy
//   ------------------
//     Deploy as many requests as possible.
//     
   public synchronized boolean deployRequestDueBy(long time_now)
   {
      //
      Slist      capacity_fulls = new Slist(5,5);
      //
      if (Scheduler.wants_full_logging || log_queue_depth)
      Scheduler.logMessage("RequestManager    QUEUE_DEPTH " + _time_ordered_queue.size());
      Request           request          = null;
      ScheduleEntry     entry            = null;

      // Takes due entries one at a time until the time queue has none left for time_now.
      while((entry = _time_ordered_queue.next(time_now)) != null)
      {
         request = null;
         try
         {
            // Building the Request reads its file and takes its lock; each failure below is
            // handled differently.
            request = new Request(this, entry, _request_manager);
         }
         catch(FileNotFoundException e)
         {
            //
            //  The request file is not available, just log the fact.
            //
            if (Scheduler.wants_full_logging || log_request_not_found)
            Scheduler.logMessage("RequestManager    REQUEST_NOT_FOUND " + e.getMessage());
            // A missing request file only skips this entry; it is neither requeued nor marked
            // dead.
            continue;
         }
         catch(UnableToObtainLockException e)
         {
            //
            //  Requeue the entry and retry later.
            //
            if (Scheduler.wants_full_logging || log_unable_to_lock)
            {
               Scheduler.logMessage("RequestManager    UNABLE_TO_OBTAIN_LOCK " + e.getMessage());
               
            }
                
            // A lock failure is retried: the entry is gathered and put back into the time queue
            // after the loop.
            capacity_fulls.addElement(entry);
            continue;
         }
         catch(UnsupportedEncodingException e)
         {
            // On these failures the request is marked dead and the whole pass ends; gathered
            // retries are put back below.
            solicitor().markAsDead(entry.name(), "UNSUPPORTED_ENCODING");
            break;
         }
         catch(IOException e)
         {
            solicitor().markAsDead(entry.name(), "IO_EXCEPTION");
            break;
         }
         catch(UndefinedCommandException e)
         {
            solicitor().markAsDead(entry.name(), "UNDEFINED_COMMAND");
            break;
         }
         catch(UndefinedScheduleException e)
         {
            solicitor().markAsDead(entry.name(), "UNDEFINED_SCHEDULE");
            break;
         }
         catch(ItsGottaBeARealRequestException e)
         {
            solicitor().markAsDead(entry
                                         .name(), "MINIMUM_DEFINITION_INCOMPLETE");
            break;
         }
         //
         // Submitting request to service manager
         //
         if (!startRequest(request, capacity_fulls)) break;
      }
      // True only when entries were put back, meaning some due work is still waiting on capacity
      // or a lock.
      if (capacity_fulls.size() > 0)
      {
         _time_ordered_queue.add(capacity_fulls);
         return true;
      }
      else return false;
   }
//**************************************************************************
//*********              private                 startRequest          ********
//**************************************************************************
   private boolean startRequest(Request request, Slist capacity_fulls)
   {
      // Stays false unless the request got a slot and was started.
      boolean started = false;

      try
      {
         try
         {
            //
            //  Attempt to start the request.
            //
            _in_service_queue.add(request);
         }
         catch(FullRequestCapacityException e)
         {
            // With every slot full, the entry goes back for retry, its lock is released and
            // request is nulled so the finally block does not start it.
            if (Scheduler.wants_full_logging || log_full_service_queue)
               Scheduler.logMessage("RequestManager    FULL_INSERVICE_QUEUE WILL_RETRY");
            capacity_fulls.addElement(request.scheduleEntry());
            //
            //  Release the lock the request may be holding.
            //
            request.unlock();
            request = null;
         }
         catch(ItsGottaBeARealRequestException e)
         {
            // This should not happen.
            Scheduler.logMessage("RequestManager    ILLEGAL_REQUEST");
            // The request is marked DEFECTIVE and stopped; nulling it keeps the finally block from
            // starting it.
            request.setValue("status", "DEFECTIVE");
            request.stop();
            request = null;
         }
      }
      finally
      {
         // Only a request that got a slot is started, and only then is true returned.
         if (request != null)
         {
            request.start();
            //
            // Give the child process a chance to start up.
            //
        	try
        	{
   			  // The pause happens while the manager's lock is held, so a pass that starts three
   			  // requests takes at least 15 seconds.
   			  Thread.sleep(5000);
   	    	}
   	        catch(InterruptedException e)
   	        {
   			  //ignore        	
   	        }           
            //
            started = true;
         }
      }
      // False ends the deploy loop: with capacity 2 and both slots busy, a third due entry is
      // requeued and the pass stops there.
      return started;
   }
//*************************************************************************
//*********            public final      requestComplete                      ********
//*************************************************************************
   public final synchronized Solicitor requestComplete(Request request)
   {
      // The name is freed first so it can be added again; the queue is found through the entry's
      // back-link, and remove clears it.
      currentRequestsRemove(request.name());
      ServiceQueue service_queue = request.scheduleEntry().serviceQueue();
      if (service_queue != null) service_queue.remove(request);
      return solicitor();	
   }
//*************************************************************************
//*********            public           synchronized          currentlyRunningRequests
//*************************************************************************
   public synchronized int currentlyRunningRequests()
   {
      // The number of occupied slots in the in-service queue.
      return _in_service_queue.size();
   }
//**************************************************************************
//*********              public                 atCapacityDelay         ********
//**************************************************************************
   public long atCapacityDelay()
   {
      // Set from the at_capacity_pause_duration setting times 1000, e.g. a setting of 30 gives
      // 30000 ms.
      return _capacity_delay;
   }
//*************************************************************************
//*********              saveShutdownState
//*************************************************************************
   public void saveShutdownState()
   {
      // Same path that start reads from: the config directory plus this class's full name.
      String    service = scheduler().configDirectory() + File.separator
                          + this.getClass().getName();
      try
      {
         FileOutputStream fos = new FileOutputStream(service);
         // Both queues tag their records with the time queue's class name, so start can read all
         // of them back by that one attribute name.
         String cn = _time_ordered_queue.getClass().getName();
         // The in-service queue is written first, and doing so stops each running request and
         // empties its slot.
         _in_service_queue.saveShutdownState(fos, cn);
         _time_ordered_queue.saveShutdownState(fos, cn);
         fos.flush();
         fos.close();
      }
      catch(IOException e)
      {
         // A failed save is only logged; shutdown goes on.
         Scheduler.logMessage("RequestManager    SHUTDOWN_STATE_NOT_SAVED " + e.getMessage());
      }
   }
//*************************************************************************
//*        public        start  request manager        *
//*************************************************************************
   public void start()
   {
      String service = scheduler().configDirectory() + File.separator
                       + this.getClass().getName();
      File file = new File(service);
      // A saved-state file exists only after a previous saveShutdownState, so a first start skips
      // all of this.
      if (file.exists())
      {
         _restart_list = new Slist(5, 5);
         String cn = _time_ordered_queue.getClass().getName();
         FileEntry line = null;
         try
         {
            // Collects the value of every line tagged with the time queue's class name; a missing
            // file leaves the list empty.
            FileEntryIterator iterator = FileAccess.getLinesWithAttributeName(service, cn,
                                                                  "UTF8").elements();
            while((line = iterator.nextFileEntry()) != null)
            {
               String val = line.value();
               if (val != null) _restart_list.addElement(val);
            }
         }
         catch(FileNotFoundException e)
         {}
         catch(IOException e)
         {
            Scheduler.logMessage("RequestManager    SHUTDOWN_STATE_NOT_READ " + e.getMessage());
         }
         try
         {
            // The file is deleted after reading so saved state is restored only once; a failed
            // delete is ignored.
            FileAccess.delete(service);
         }
         catch(FileDeleteException e)
         {}
      }
      // The base class starts only after the restart list has been built.
      super.start();
   }
//*************************************************************************
//*        public        restartList        *
//*************************************************************************
   public Slist restartList()
   {
      // Hands the list out once; the next call returns null.
      Slist list = _restart_list;
      _restart_list = null;
      return list;
   }
//*************************************************************************
//*********              public              servicesThread
//*************************************************************************
public Object servicesThread(Thread thread)
{
// The running request that owns the thread, or null when none does.
return getRequest(thread);
}
}
