package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.utils.Iterator;

import java.util.Enumeration;

/**
 * Iterate the schedule entries  on a given service manager.
 */

public class ScheduleEntryIterator extends Iterator
{
/**
 * Constructor.
 */
public ScheduleEntryIterator(Enumeration enumer)
{
	super(enumer);
} 


/**
 * This method returns the next object in the enumerator
 * that this iterator is working with.
 * Will return null when at the end of the enumerator.
 */
public ScheduleEntry nextScheduleEntry() 
{
	// Returns null when the enumeration is exhausted; the cast fails if the enumeration holds
	// anything else.
	return (ScheduleEntry)super.next();
}
 
}
