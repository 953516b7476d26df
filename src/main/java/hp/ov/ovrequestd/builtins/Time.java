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
*** <hh><mm>.<BR>
*/

public class Time
	extends DispatcherQuery
{
///////////////////////////////
//
//	COMPONENT IDENTIFICATION
//
///////////////////////////////

public static final String name = "hp.ov.ovrequestd.builtins.Time";

protected static final String _shortname = "Time";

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
	String time_str;

	time_str = getTime();

	args[0] = time_str;

	return(0);
}

private static void initializeFormatter()
{
	_calendar = TimeUtils.calendar();

	_date_formatter = new SimpleDateFormat();
	_date_formatter.setCalendar(_calendar);
        // Uses 24-hour time, so 14:05 becomes "1405".
        _date_formatter.applyPattern("HHmm");
}

/**
 * Synchronized because the shared static formatter is not thread safe and is initialized lazily
 * here.
 */
private static synchronized String getTime()
{
	String time_str;
	java.util.Date date;

	date = new java.util.Date();

	if (_date_formatter == null || _calendar == null)
	{
		initializeFormatter();
	}
        _calendar.setTime(date);
        date = _calendar.getTime();

	time_str = _date_formatter.format(date);

	return(time_str); 
}

/**
*** Returns a short name for this builtin.
****/

public String shortName()
{
	return(_shortname);
}

}
