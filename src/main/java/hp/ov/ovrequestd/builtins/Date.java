package hp.ov.ovrequestd.builtins;

import hp.ov.ovrequestd.main.DispatcherQuery;
import hp.ov.ovrequestd.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
*** This class is a Dispatcher builtin function.<P>
***
*** Purpose:<BR>
*** Returns the current server time in the following format:
*** <yyyy><mm><dd>.<BR>
*/

public class Date
	extends DispatcherQuery
{
///////////////////////////////
//
//	COMPONENT IDENTIFICATION
//
///////////////////////////////

public static final String name = "hp.ov.ovrequestd.builtins.Date";

protected static final String _shortname = "Date";

private static GregorianCalendar _calendar = null;

private static SimpleDateFormat _date_formatter = null;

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
        String date_str;

	date_str = getTime();

	args[0] = date_str;

	return(0);
}

private static void initializeFormatter()
{
	_calendar = TimeUtils.calendar();

	_date_formatter = new SimpleDateFormat();
	_date_formatter.setCalendar(_calendar);
	// For example, 5 March 2024 is formatted as "20240305".
	_date_formatter.applyPattern("yyyyMMdd");

}

/**
 * Synchronized because the static calendar and formatter are shared and SimpleDateFormat is not
 * thread safe.
 */
private static synchronized String getTime()
{
	String date_str;
	java.util.Date date;

	// The formatter is built on first use, inside the synchronized method, so only one thread
	// initializes it.
	if (_date_formatter == null || _calendar == null)
	{
		initializeFormatter();
	}

	date = new java.util.Date();
	// Passing the time through the shared calendar keeps the formatting in the calendar's time
	// zone.
	_calendar.setTime(date);
	date = _calendar.getTime();

	date_str = _date_formatter.format(date);

	return(date_str); 
}

/**
*** Returns a short name for this builtin.
****/

public String shortName()
{
	return(_shortname);
}

}
