package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.exceptions.IllegalTimeEntryException;
import hp.ov.ovrequestd.exceptions.ItsGottaBeARealRequestException;
import hp.ov.ovrequestd.utils.FileAccess;
import hp.ov.ovrequestd.utils.Slist;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The list is kept sorted by nextTimeDue(), earliest first; entries whose due time throws are
 * placed as if due at 0.
 */
public class TimeOrderedQueue
  extends ServiceQueue
{
  public static boolean log_insertion_order = false;

  ////////////////////////
  // CONSTANTS
  ////////////////////////
  private final String _time_ordered_queue = "TimeOrderedQueue";

  ////////////////////////
  // REFERENCE VARIABLES
  ////////////////////////

  /**
   * Schedule entries, ordered by due time.
   */
  private Slist _list = null;

  /*****************************************************************************/
  /**
   * Constructor
   */
  TimeOrderedQueue(int initial_capacity,
                   int capacity_increment)
  {
    _list = new Slist(initial_capacity,
                      capacity_increment);
  }

  /*****************************************************************************/
  /**
   * This method sorts the request's schedule entry
   * into the queue by its due date.
   *
   * @param request to add to the queue.
   * @return always <code>0</code>.
   * @exception ItsGottaBeARealRequestException must be
   * thrown if an attempt is made to service enqueue
   * an invalid request.
   * @exception IllegalTimeEntryException must be
   * thrown if a bogus entry was made to the time.allow, 
   * time.due, allow.backward, etc.
   */
  public synchronized int add(Request request)
    throws
      ItsGottaBeARealRequestException,
      IllegalTimeEntryException
  {
      // Single requests are inserted after entries of equal due time. A bad time entry propagates
      // to the caller here, unlike the batch add().
      add(request.scheduleEntry(), false);

    return 0;
  }

  /*****************************************************************************/
  /**
   * @param to_add schedule entries to sort into the queue;
   * entries with an illegal due time are skipped.
   */
  public synchronized void add(Slist to_add)
  {
    ScheduleEntryIterator iterator =
     new ScheduleEntryIterator(to_add.elements());

    ScheduleEntry entry = null;

    while((entry = iterator.nextScheduleEntry()) != null)
    {
      try
      {
        // Batch inserts go before entries of equal due time, and any entry with an illegal time is
        // silently dropped.
        add(entry, true);
      }
      catch(IllegalTimeEntryException e)
      {
        // don't now what the dud scheduleEntries were
      }
    }
  }

  /*****************************************************************************/
  /**
   * @param request to be removed from the queue.
   * @return always <code>true</code>.
   */
  public synchronized boolean remove(Request request)
  {
    ScheduleEntry entry = request.scheduleEntry();

    // The entry's queue link is cleared even when the entry was not in this list.
    _list.removeElement(entry);
    entry.serviceQueue(null);

    return true;
  }

  /*****************************************************************************/
  /*****************************************************************************/
  /**
   * @param time of interest.
   * @return the first entry, removed from the queue, if it is
   * due by the given time; <code>null</code> if the queue is empty,
   * the first entry is not yet due, or its due time is illegal
   * (in which case the entry is dropped from the queue).
   */
  public synchronized ScheduleEntry next(long now_plus)
  {
    ScheduleEntry entry = null;
    long time_due = -1;

    if(!_list.isEmpty())
    {
      entry = (ScheduleEntry)_list.elementAt(0);
      try
      {
        time_due = entry.nextTimeDue();
      }
      catch(IllegalTimeEntryException e)
      {
        // An entry whose due time cannot be computed is removed and never returned, so it cannot
        // block the head of the queue.
        _list.removeElementAt(0);
        entry.serviceQueue(null);
        e.printStackTrace();
        return null;
      }

      // Only the head is checked. Since the list is sorted, if the head is not due, nothing behind
      // it is due either.
      if(time_due <= now_plus)
      {
        _list.removeElementAt(0);
	entry.serviceQueue(null);
	return entry;
      }
    }

    return null;
  }

  /*****************************************************************************/
  public void finalize()
  {
    _list.removeAllElements();
  }

  /*****************************************************************************/
  /**
   * @return name of the queue.
   */
  public String name()
  {
    return _time_ordered_queue;
  }

  /*****************************************************************************/
  /**
   * This method places an entry into the queue after
   * the entries due earlier and before those due later.
   * Entries of equal due time are passed over, unless
   * add_fifo is set, in which case the entry is placed
   * before them.
   * @param entry the time ordered schedule entry to insert into the queue.
   * @param add_fifo whether to insert before entries of equal due time.
   */
  private synchronized void add(ScheduleEntry entry,
	                        boolean add_fifo)
    throws
      IllegalTimeEntryException
  {
    // These are extracted out since eliding for more elements,
    // drives up the complexity of this method significantly...
    ScheduleEntry next_to_last = null;
    ScheduleEntry last = null;
    ScheduleEntryIterator iterator;

    long time_due = 0;
    time_due = entry.nextTimeDue();

    long compare_due_date = 0;
    String compare_due_date_str = null;
    int slist_ndx = 0;

    iterator = new ScheduleEntryIterator(_list.elements());

    while((last = iterator.nextScheduleEntry()) != null)
    {
      compare_due_date = 0;

      try
      {
	compare_due_date = last.nextTimeDue();
      }
      catch(IllegalTimeEntryException e)
      {
        // bogus time, treated as due at '0'...
      }

      // With add_fifo, the new entry stops at the first equal due time, ahead of it; otherwise it
      // goes past all equal times. For times 5,5,7 and a new 5, the index is 0 with add_fifo and 2
      // without.
      if(add_fifo && (time_due <= compare_due_date)) break;
      else if(time_due < compare_due_date) break;

      next_to_last = last;
      slist_ndx++;
    }

    iterator = null;

    // Due time of the entry the new one is inserted after
    if(next_to_last != null)
    {
      compare_due_date = 0;

      try
      {
        compare_due_date = next_to_last.nextTimeDue();
      }
      catch(IllegalTimeEntryException e)
      {
      }

      // The string stays null when inserting at the head, so the log shows "null".
      compare_due_date_str = String.valueOf(compare_due_date);
    }

    if(Scheduler.wants_full_logging || log_insertion_order)
    {
      Scheduler.logMessage(_time_ordered_queue +
        "  " + StringPool.INSERTION_ORDER + " " +
          entry.name() + "(" + time_due + ")" +
          " " + "AFTER" + " " +
          next_to_last + "(" + compare_due_date_str + ")");
    }

    _list.insertElementAt(entry, slist_ndx);
    entry.serviceQueue(this);
  }

  /*****************************************************************************/
  /**
   * @return the number of entries in the queue.
   */
  public synchronized int size()
  {
    return _list.size();
  }

  /*****************************************************************************/
  public void saveShutdownState(FileOutputStream save_state_ostream,
          String save_tag)
    throws IOException
  {
    // Sequence numbers start at 1000, so the first three records are numbered 1000, 1001, 1002.
    int seq_ndx = 1000;
    ScheduleEntry entry = null;
    
    // This drains the queue: after saving, the queue is empty. It is not synchronized, so it must
    // not run while other threads still use the queue.
    while(!_list.isEmpty())
    {
      entry = (ScheduleEntry)_list.elementAt(0);
      // A null head ends the save and leaves the remaining entries in the list.
      if(entry == null) break;
      _list.removeElementAt(0);

      FileAccess.appendRecord(save_state_ostream,
                              String.valueOf(seq_ndx++),
                              entry.name(),
                              save_tag);
    }
  }
}
