/*
 * Shares static state among all thread groups that extend it, and drives the daemon's shutdown
 * when memory runs out or shutdown is called. The first instance built creates the semaphore and
 * starts a MemoryReclaimerThread that waits on it; `shutdown` releases that semaphore at most
 * once. `uncaughtException` calls `shutdown` on an OutOfMemoryError, passes every throwable to the
 * parent group and logs it unless it is a ThreadDeath. For anything that is neither a ThreadDeath
 * nor an OutOfMemoryError it calls the subclass's `dealWithOrphanedThread`.
 * `performOrderlyShutdown` stops the threads of every registered group and then has each service
 * manager save its state. `setScheduler` must run before the first constructor, because the
 * reclaimer receives `_scheduler` at that moment.
 */
package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.utils.SemaphoreObject;

public abstract class MaintenanceThreadGroup extends ThreadGroup
{
   /**
    * Looked up once by name in the first constructor and used with isInstance in
    * uncaughtException.
    */
   private static Class _out_of_memory_class = null;
   private static Class _thread_death_class = null;
   private static MemoryReclaimerThread _reclaimer = null;
   /**
    * Marks that the one-time setup in the constructor has run; the check and set are not done
    * under a lock.
    */
   private static boolean _initialized = false;
   /**
    * Set by the first shutdown call so that the exit value, message and semaphore release happen
    * only once.
    */
   private static boolean _released = false;
   private static SemaphoreObject _memory_semaphore = null;
   private static MaintenanceThreadGroup[] _maintenance_thread_groups = null;
   private static int _maintenance_group_count = 0;
   public  static boolean unhandled_exception_halt = false;;
   /**
    * Shared by every group and read by subclasses, for example QueryThreadGroup, to reach
    * dispatched queries.
    */
   protected static Scheduler _scheduler = null;
//*************************************************************************
//*********            public            setScheduler            *********
//*************************************************************************
   public static void setScheduler(Scheduler scheduler)
   {
      // The reclaimer captures this value when the first group is built, so a later call does not
      // reach it.
      _scheduler = scheduler;
   }
//*************************************************************************
//*********            protected        MaintenanceThreadGroup            *****
//*************************************************************************
   protected MaintenanceThreadGroup(String name)
   {
      super(name);
      //
      if (!_initialized)
      {
         // Set first so that each later construction skips the shared setup and only registers
         // itself.
         _initialized = true;
         //
         _memory_semaphore          = new SemaphoreObject();
         // The first group built is the one the reclaimer calls performOrderlyShutdown on; that
         // method still walks every registered group.
         _reclaimer                 = new MemoryReclaimerThread(_scheduler,
                                                                this,
                                                                _memory_semaphore);
         // The reclaimer thread starts at once and blocks on the semaphore until shutdown releases
         // it.
         _reclaimer.start();
         //
         //  _maintenance_thread_groups
         //  --------------------------
         //    A list of every MaintenanceThreadGroup, room for 3.
         //    This list is used to control the shutdown process.
         //
         _maintenance_thread_groups = new MaintenanceThreadGroup[3];
         //
         // Initialize static memory for information when an exception occurs.
         //
         try
         {
            // Loaded by name into a Class object so that uncaughtException can test throwables
            // with isInstance.
            _out_of_memory_class = Class.forName("java.lang.OutOfMemoryError");
         }
         catch(ClassNotFoundException eClassNotFound) {}
         try
         {
            _thread_death_class = Class.forName("java.lang.ThreadDeath");
         }
         catch(ClassNotFoundException eClassNotFound) {}
      }
      //
      _maintenance_thread_groups[_maintenance_group_count++] = this;
   }
//*************************************************************************
//*********            public static        reset                    *********
//*************************************************************************
   public static void reset()
   {
      // Stops the reclaimer and drops its memory reserve; _initialized stays true, so groups built
      // afterwards do not start a new reclaimer.
      if (_reclaimer != null) _reclaimer.stop();
   }
//*************************************************************************
//*********        public    synchronized      uncaughtException            *****
//*************************************************************************
   //
   // @see java.lang.ThreadGroup#uncaughtException(Thread, Throwable)
   //
   public final synchronized void uncaughtException(Thread thread,
                                                    Throwable throwable)
   {
      // The OutOfMemoryError path passes a null message, so the reclaimer keeps its default
      // out-of-memory text.
      if (_out_of_memory_class.isInstance(throwable))
      {
         if (!_released) shutdown(Scheduler.OUT_OF_MEMORY_EXIT, null);
      }
      // Every throwable, including ThreadDeath and OutOfMemoryError, is also passed to the parent
      // group's handler.
      ThreadGroup par_grp = this.getParent();
      if (par_grp != null) par_grp.uncaughtException(thread, throwable);
      // An Error is logged wrapped in an Exception; ThreadDeath, the normal end of a query
      // thread, is not logged.
      if (!_thread_death_class.isInstance(throwable))
         Scheduler.logException("MaintenanceThreadGroup    EXCEPTION ", throwable instanceof Exception ?
                                (Exception) throwable : new Exception(throwable));
      // Orphan handling runs only for ordinary failures; an OutOfMemoryError is left to the
      // shutdown path above.
      if (!_thread_death_class.isInstance(throwable)   &&
                             !_out_of_memory_class.isInstance(throwable))
         dealWithOrphanedThread(thread, throwable);
   }
//*************************************************************************
//*********               performOrderlyShutdown                    *****
//*************************************************************************
   public final synchronized void performOrderlyShutdown()
   {
      //
      //  Stop all maintenance threads.
      //
      for(int i = 0; i < _maintenance_group_count; i++)
            _maintenance_thread_groups[i].suspend(_scheduler);
      //
      //  Save state of the managers/queues.
      //
ServiceManagerIterator smi = _scheduler.serviceManagers();
// Managers save their state only after every registered group's threads have been stopped.
ServiceManager manager  = null;
      while( (manager = smi.nextServiceManager()) != null)
              manager.saveShutdownState();
          
   }
//*************************************************************************
//*********            private        suspend                        *********
//*************************************************************************
   private void suspend(Scheduler scheduler)
   {
      // activeCount is an estimate, so enumerate may fill fewer entries than the array holds; the
      // null check at 300 covers the unfilled ones.
      int    active_threads = this.activeCount();
      Thread[] threads    = new Thread[active_threads];
      this.enumerate(threads);
      //
      for(int i=0; i < active_threads; i++)
      {
         if (threads[i] == null) continue;
         String  name  = threads[i].getName();
         // Threads with these three names are left running; each other thread in the group is
         // logged and stopped.
         if (name.equals("process reaper") ||
                     name.equals("hp.ov.util.SpmdNative") ||
                     name.equals("Scheduler"))
         {
         }
         else
         {
            Scheduler.logMessage("MaintenanceThread SUSPENDED " + this.getName() + " " + name);
            threads[i].stop();
         }
      }
   }
//*************************************************************************
//*        protected        dealWithOrphanedThread                        *
//*                  an exception gone awry, determine what to do with it  *
//*************************************************************************
   protected abstract void dealWithOrphanedThread(Thread thread,
                                                  Throwable throwable);
   
//*************************************************************************
//*********            public   synchronized   shutdown        ************
//*************************************************************************
   public final synchronized void shutdown(int status, String message)
   {
      // The first call wins; later calls, including ones from uncaughtException, change nothing.
      if (!_released)
      {
         _released = true;
         // The exit value and message are stored before the release so the reclaimer reads them
         // once it wakes.
         _reclaimer.exitValue(status);
         _reclaimer.exitMessage(message);
         _memory_semaphore.release();
      }
   }
}
