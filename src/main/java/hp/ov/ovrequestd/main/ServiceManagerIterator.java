package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.utils.Iterator;

import java.util.Enumeration;

/**
 * Iterate the service managers of an enumeration.
 */

public class ServiceManagerIterator extends Iterator
{

/**
 * Constructor.
 */

public ServiceManagerIterator(Enumeration enumer)
{
	// The enumeration must yield ServiceManager objects, or nextServiceManager throws
	// ClassCastException.
	super(enumer);
}

/**
 * This method returns the next object
 * that this iterator is working with.
 * Will return null when at the end of the enumeration.
 */

public ServiceManager nextServiceManager() 
{
	// Returns null at the end, which ends the caller's while loop.
	return (ServiceManager)super.next();
}
 
}
