package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.exceptions.IllegalTimeEntryException;
import hp.ov.ovrequestd.exceptions.UndefinedCommandException;
import hp.ov.ovrequestd.utils.TimeEntry;
import hp.ov.ovrequestd.utils.TimeUtils;

import java.io.UnsupportedEncodingException;

/**
 * Objects of this class contain meta data describing
 * the different time forms that are supported by ovrequestd.<p>
 *
 * Each schedule entry also records the service queue
 * associated with it.
 *
 * @see Scheduler
 * @see ServiceQueue
 * @see Request
 */

public class ScheduleEntry extends TimeEntry
{
	/**
	 * The queue doing the operations we are associated with.
	 */
	private ServiceQueue
	_service_queue = null;


 	/**
 	* The name which initially identifies this Request.
 	*/
 	private String
 	_name = null;
	

	/**
 	* The dynamically changing tick mark of the next
 	* time this entry is due to run.
 	*/
 	private long
 	_next_time_due = 0;


	/**
 	* If this value is non-zero, then checks for
 	* next time due will use this value once.
 	*/
 	private long
 	_forced_next_time_due = 0;
	
 	
	/**
 	 * Class identifier used in log messages.
 	 */
 	private static String
 	_schedule_entry = "ScheduleEntry";


	/**
 	* Turns on logging of due date resets.
 	*/
 	public static boolean
 	log_sched_entry_resets = false;




	/**
	 * Creates an entry with only a name.
	 */
	public ScheduleEntry(String name)
	{	_name = name;
	}


	/**
	 * Creates a ScheduleEntry from the specified string.
	 * The form of the string is as defined in TimeEntry.java.
 	 *
 	 * @param name  The name of this entry.
 	 * @param string  A string describing the schedule entry.
 	 * @param keyword  The keyword associated with this entry.
	 * @param queue Queue valid for servicing this entry.
 	 * 
 	 * @throws IllegalTimeEntryException
 	 * A time related exceptions occurs
	 *
	 * @throws UndefinedCommandException
	 * No keyword is associated with this entry.
	 */
	public ScheduleEntry(String name, String string,  String keyword, ServiceQueue queue)
	throws IllegalTimeEntryException, UndefinedCommandException, UnsupportedEncodingException
	{	
		super(string);
		_name = name;
		// The due time is computed before the keyword check, so an illegal time string throws
		// IllegalTimeEntryException even when the keyword is null.
		_next_time_due = TimeUtils.nextTimeDue(this);

		if (keyword == null)
			throw new UndefinedCommandException(keyword);

		_service_queue = queue;
	}


	/**
 	 * Two ScheduleEntry objects are equivalent if there names
 	 * are "the same".
 	 */
 	public boolean equals(ScheduleEntry entry)
 	{
 		// This overloads equals rather than overriding equals(Object), so hash tables and
 		// equals(Object) calls still use identity.
 		return _name.equals(entry._name);
 	}


	/**
	* Sets what "service queue" this
 	* schedule entry may be serviced under.
 	*/
 	public void serviceQueue(ServiceQueue queue)
	{
		_service_queue = queue;
 	}



	/**
	* Fetches the "service queue" that this schedule entry
 	* may be serviced by.
 	*/
 	public ServiceQueue serviceQueue()
	{
		return _service_queue;
 	}


	

	/**
	* The tentative next time the specified entry is to run.
 	* 
 	*
 	* @return The next time,in millis, that this request entry is expected to run.
 	*
	* @throws IllegalTimeEntryException
 	* when this entry is not initialized
 	*/
	public final long nextTimeDue()
	throws IllegalTimeEntryException
	{
		// Entries built with only a name are never initialized here, so asking them for a due time
		// throws.
		if (initialized() == false)
			throw new IllegalTimeEntryException("IllegalTimeEntryException: not initialized.");

		return _next_time_due;
	}




	/**
	* Resets the next time this entry will be due for processing.
	* A forced next time due, if set, is used instead of the
	* computed one.
	* 
 	* @return The next time, in millis, that this request entry is expected to run.
 	*
	* @throws IllegalTimeEntryException
 	*/
	public long resetNextTimeDue()
	throws IllegalTimeEntryException
	{
		// A forced time replaces the computed one but is not cleared here; forceRecycleOnce clears
		// it.
		if (_forced_next_time_due != 0)
		{	_next_time_due = _forced_next_time_due;
		}
	
		else	_next_time_due = TimeUtils.nextTimeDue(this);
	
		if (Scheduler.wants_full_logging ||
			log_sched_entry_resets)
		{
			Scheduler.logMessage(_schedule_entry + "     " + 
					"RESET_DUE_DATE" + " " +
					_name + " " + 
					String.valueOf(_next_time_due));
		}
		
		return _next_time_due;
 	}





	/**
	* Clears the forced next time due, if it is set.
	*
	* @return true if forced_next_time_due was set, otherwise false.
	*/
	public boolean forceRecycleOnce()
	{
		// Zero means no forced time, so a forced value of 0 cannot be requested.
		if (_forced_next_time_due != 0)
		{	_forced_next_time_due = 0;
			return true;
		}
			
		return false;
	}



	/**
	* Forces the next time this schedule entry to the specified time.
	*/
	public void forceNextTimeDue(long next)
	{	_forced_next_time_due = next;
	}





	/**
 	* @return The name of this schedule entry.
 	*/
	public String name()
	{	return _name;
	}



	/**
 	* Returns this object's identifying name.
	*/
 	public String toString()
	{	return _name;
	}
}
