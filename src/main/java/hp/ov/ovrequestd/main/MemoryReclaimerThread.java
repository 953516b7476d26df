/*
 * Holds a 100000-byte heap reserve and runs a maximum-priority thread that blocks on a semaphore
 * until the daemon has to shut down. Once released, it drops the reserve and requests a garbage
 * collection. It then has its thread group save state and stop threads, sends the exit message,
 * shuts the scheduler down with the exit value and finally stops its own thread.
 * MaintenanceThreadGroup creates one and sets the exit value and message before releasing the
 * semaphore.
 */
package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.utils.SemaphoreObject;

public class MemoryReclaimerThread implements Runnable
{
//  _thread
//  -------
//
   private Thread _thread = null;
//  _heap_reserve_memory
//  --------------------
//    Reserve that is released when memory runs out, so the daemon
//    can save its state and shut down.
//

   private MaintenanceThreadGroup _maintenance_thread_group = null;
   private byte[] _heap_reserve_memory = null;
   private Scheduler _scheduler = null;
   private boolean _initialized = false;
   private SemaphoreObject _memory_semaphore = null;
   /**
    * Default exit code, used only if the thread is released without exitValue having been called.
    */
   private int _exit_value = Scheduler.OUT_OF_MEMORY_EXIT;
   private String _exit_message = null;
//*************************************************************************
//*********        public          MemoryReclaimerThread             *****
//*************************************************************************
   public MemoryReclaimerThread(Scheduler scheduler,
                                MaintenanceThreadGroup group,
                                SemaphoreObject semaphore)
   {
      _scheduler = scheduler;
      _maintenance_thread_group = group;
      _memory_semaphore = semaphore;
      // Looked up at construction, while memory is still available; message id 3 falls back to the
      // English text.
      _exit_message = new String(MsgHandler.getString
                                              (3, "Out of memory. Will attempt to restart."));
   // Allocated up front so that freeing it at 401 leaves heap for the shutdown work.
   _heap_reserve_memory = new byte [100000];
   }
//*************************************************************************
//*********        public          start            *********
//*************************************************************************
   public void start()
   {
      _thread = new Thread(this, "MaintenanceThread");
      // Maximum priority so that the shutdown work is scheduled ahead of the daemon's other
      // threads.
      _thread.setPriority(Thread.MAX_PRIORITY);
      _thread.start();
   }
//*************************************************************************
//*********        public              stop              **************
//*************************************************************************
public void stop()
{
// The reserve is dropped even when no thread was started.
_heap_reserve_memory = null;
   if (_thread != null)
   {
      _thread.stop();
      _thread = null;
   }
}
//*************************************************************************
//*        public              run                    *
//*                          executes suspension of service               *
//*************************************************************************
   public void run()
   {
      // Blocks here until MaintenanceThreadGroup.shutdown releases the semaphore.
      _memory_semaphore.notifyWhenReady();
      _heap_reserve_memory = null;
      System.gc();
      // Saving state happens before the scheduler shutdown, so managers can still write their
      // files.
      _maintenance_thread_group.performOrderlyShutdown();
      Scheduler.spmdExitMessage(_exit_message);
      _scheduler.shutdown(_exit_value);
      // Called last from inside run, so this stops the reclaimer's own thread.
      this.stop();
   }
//*************************************************************************
//*        public              exitValue              *
//*************************************************************************
   public void exitValue(int value)
   {
      _exit_value = value;
   }
//*************************************************************************
//*        public              exitMessage              *
//*************************************************************************
   public void exitMessage(String message)
   {
      // A null message keeps the current one; this is how the out-of-memory path keeps the default
      // text.
      if (message != null) _exit_message = message;
   }
}
