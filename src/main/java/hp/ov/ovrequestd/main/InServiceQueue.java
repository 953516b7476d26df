/*
 * Keeps a fixed number of slots for running requests and is the queue that RequestManager starts
 * requests into. `add` fills the first empty slot and links the request's schedule entry back to
 * this queue; `remove` empties the slot and clears that link. `add`, `remove` and `size` lock on
 * the queue. The two `getRequest` lookups and the shutdown methods run without the lock.
 * `saveShutdownState`, `stop` and `finalize` each stop every held request and empty its slot, and
 * only `saveShutdownState` also writes a record for each one.
 */
package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.exceptions.FullRequestCapacityException;
import hp.ov.ovrequestd.exceptions.ItsGottaBeARealRequestException;
import hp.ov.ovrequestd.utils.FileAccess;

import java.io.FileOutputStream;
import java.io.IOException;

public class InServiceQueue extends ServiceQueue
{
//  _current_requests
//  ----------------
//    nullable
//
   private Request[] _current_requests = null;
//**************************************************************************
//*********               Constructor;   new InServiceQueue        *********
//**************************************************************************
   public InServiceQueue(int slots)
   {
      super();
      // The slot count is fixed here for the life of the queue; with zero slots every later add
      // throws FullRequestCapacityException.
      _current_requests = new Request[slots];
      for(int i=0;i<slots; i++) _current_requests[i] = null;
   }
//  name
//  ----
//    well known
//
   private static final String _name = "InServiceQueue";
//*************************************************************************
//*********            public   String   name              ****************
//*************************************************************************
   public String name()
   {
      return _name;
   }
//*************************************************************************
//*********            public   int   add                  ****************
//*************************************************************************
   public synchronized int add(Request request)
                                   throws ItsGottaBeARealRequestException,
                                     FullRequestCapacityException
   {
      // A null request is rejected before any slot is touched, so the queue never holds null as a
      // request.
      if (request == null) throw new ItsGottaBeARealRequestException();
      //
      for(int i=0; i < _current_requests.length; i++)
      {
         // First empty slot wins: with 3 slots where slot 0 is taken and slot 1 is free, the
         // request goes to slot 1 and 1 is returned.
         if (_current_requests[i] == null)
         {
            _current_requests[i] = request;
            // The back-link on the schedule entry is how RequestManager.getRequest(entry) and
            // requestComplete find this queue later; it is set under the same lock as the slot.
            request.scheduleEntry().serviceQueue(this);
            return i;
         }
      }
      // Reached only when no slot is empty; RequestManager.startRequest catches this and requeues
      // the entry for a later pass.
      throw new FullRequestCapacityException();
   }
//*************************************************************************
//*********            public   boolean   remove           ****************
//*************************************************************************
   public synchronized boolean remove(Request request)
   {
      for(int i=0; i < _current_requests.length; i++)
      {
         // Matches by identity (==), not equals, so only the very object that was added is
         // removed.
         if (_current_requests[i] == request)
         {
            // (there is only one occurance of a request in the queue.)
            _current_requests[i] = null;
            // Clearing the back-link means a later requestComplete finds no queue and does not try
            // to remove the request again.
            request.scheduleEntry().serviceQueue(null);
            return true;
         }
      }
      // False when the request is in no slot, for example after stop or saveShutdownState has
      // already emptied the slots.
      return false;
   }
//*************************************************************************
//*********            public   synchronized   size        ****************
//*************************************************************************
   public synchronized int size()
   {
      // Counts occupied slots by scanning the whole array, so the result ranges from 0 to the slot
      // count.
      int size = 0;
      int len = _current_requests.length;
      for(int i=0; i < len; i++)
      {
         if (_current_requests[i] != null) size++;
      }
      return size;
   }
//*************************************************************************
//*********            public   getRequest                 ****************
//*************************************************************************
   public Request getRequest(ScheduleEntry entry)
   {
      // Not synchronized, so a slot may change while this scan runs; each slot is read once and
      // null-checked.
      int len                   = _current_requests.length;
      //
      for(int i = 0; i < len; i++)
      {
         // Empty slots and requests without a schedule entry are skipped, which also keeps equals
         // from being called on null.
         // The slot is copied into a local so that the checks and the result see the same request.
         Request rr = _current_requests[i];
         if (rr == null ||
                     rr.scheduleEntry() == null) continue;
         // Unlike remove, this lookup uses equals on the schedule entry, so an equal but distinct
         // entry still finds the request.
         if (entry.equals(rr.scheduleEntry()))
                                                      return rr;
      }
      return null;
   }
//*************************************************************************
//*********            public   getRequest                 ****************
//*************************************************************************
   public Request getRequest(Thread thread)
   {
      int len                   = _current_requests.length;
      for (int i = 0; i < len; i++)
      {
         Request rr = _current_requests[i];
         if (rr == null) continue;
         // Returns the first slot whose request reports owning the thread, or null at 126 if none
         // does.
         if (rr.ownsThread(thread))
         {
            return rr;
         }
      }
      return null;
   }
//*************************************************************************
//*********            public   void      saveShutdownState   ****************
//*************************************************************************
   public void saveShutdownState(FileOutputStream fos, String service)
                                                        throws IOException
   {
      // Each occupied slot's name is read before stop is called, then the record is written and
      // the slot emptied; the entry's serviceQueue link is not cleared here.
      for(int i=0; i < _current_requests.length; i++)
      {
         if (_current_requests[i] != null)
         {
            // The slot position, as text, is saved as the first field of the record.
            String index   = String.valueOf(i);
            String name    = _current_requests[i].name();
            _current_requests[i].stop();
            // The service argument tags each record; RequestManager passes its time-ordered
            // queue's class name and later reads lines back by that same tag.
            FileAccess.appendRecord(fos, index, name, service);
            _current_requests[i] = null;
          }
      }
   }
//*************************************************************************
//*********            public   void      stop                ****************
//*************************************************************************
   public void stop()
   {
      for(int i=0; i < _current_requests.length; i++)
      {
         if (_current_requests[i] != null)
         {
            // Same as saveShutdownState but without writing any record.
            _current_requests[i].stop();
            _current_requests[i] = null;
         }
      }
   }
//*************************************************************************
//*********            public   void      finalize            ****************
//*************************************************************************
   public void finalize()
   {
      for(int i=0; i < _current_requests.length; i++)
      {
         if (_current_requests[i] != null)
         {
            // Stops each remaining request and empties its slot, as stop does.
            _current_requests[i].stop();
            _current_requests[i] = null;
         }
      }
   }
}
