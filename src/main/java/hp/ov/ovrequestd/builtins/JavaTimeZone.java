package hp.ov.ovrequestd.builtins;

import hp.ov.ovrequestd.main.DispatcherQuery;
import hp.ov.ovrequestd.main.Scheduler;

/**
*** This class is a Dispatcher builtin function.<P>
***
*** Purpose:<BR>
*** Returns the time zone used by the scheduler.
*/

public class JavaTimeZone
	extends DispatcherQuery
{
///////////////////////////////
//
//	COMPONENT IDENTIFICATION
//
///////////////////////////////

public static final String name = "hp.ov.ovrequestd.builtins.JavaTimeZone";

protected static final String _shortname = "JavaTimeZone";

///////////////////////////////
//
//	BUILTIN OPERATIONS
//
///////////////////////////////

/**
*** Starts the operations associated with this component.
****/

public int run(String[] args)
{
	// The time zone comes from the scheduler, so this reports what the scheduler uses, not the JVM
	// default.
	args[0] = Scheduler.getTimeZone();

	return(0);
}

}
