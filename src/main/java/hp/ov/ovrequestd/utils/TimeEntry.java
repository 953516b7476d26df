package hp.ov.ovrequestd.utils;

import hp.ov.ovrequestd.exceptions.IllegalTimeEntryException;

/**
 * <p>
 * This class implements a particular scheduled time specified as five
 * space separated fields: minute, hour, month, day of month and day of week.
 * Example schedule:
 * <ul>
 * <tt>
 * <li>44 6 * * *            - 6:44 am every day</li>
 * </tt>
 * </ul>
 * </p>
 */
public class TimeEntry 
{
  /**
   * <p>
   * Used to limit the schedule time on the minute.
   * </p>
   */
  private String _minute = null;

  /**
   * <p>
   * Used to limit the schedule time on the hour.
   * </p>
   */
  private String _hour = null;

  /**
   * <p>
   * Used to limit the schedule on the month.
   * </p>
   */
  private String _month = null;

  /**
   * <p>
   * Used to limit the schedule on the day of month.
   * </p>
   */
  private String _day_of_month = null;

  /**
   * <p>
   * Used to limit the schedule on the day of week.
   * </p>
   */
  private String _day_of_week = null;

  /**
   * <p>
   * Flag to see if schedules was initialized
   * </p>
   */
  private boolean _initialized = false;

  /**
   * Empty String
   */
  private final static String empty = "";

  /**
   * Internal flag */
  private static boolean test_mode = false;

  /** 
   * Error message
   */
  private static final String _not_enough_arguments_message = "Not enought arguments to create TimeEntry: has ";
  
  private static final String _needs = " needs ";

  /**
   * <p>
   * Was this schedule initialized from a string?
   * </p>
   */
  public boolean initialized()
  {
    return _initialized;
  }

  /** 
   * Get the minute
   */
  public String minute()
  {
    return _minute;
  }

  /** 
   * Get the hour
   */
  public String hour()
  {
    return _hour;
  }

  /** 
   * Get the month
   */
  public String month()
  {
    return _month;
  }


  /** 
   * Get the day of Month
   */
  public String dayOfMonth()
  {
    return _day_of_month;
  }

  /** 
   * Get the day of week
   */
  public String dayOfWeek()
  {
    return _day_of_week;
  }

  /**
   * Print out all members of this time schedule.
   */
  public void print()
  {
    System.out.println("Minute:       " + _minute);
    System.out.println("Hour:         " + _hour);
    System.out.println("Month:        " + _month);
    System.out.println("Day of month: " + _day_of_month);
    System.out.println("Day of week:  " + _day_of_week);
    return;
  }

  /**
   * Initialize a schedule out of a sting of the proper format.
   */
  private void initializeSchedule(String sched_str)
	  throws IllegalTimeEntryException
  {
    // Leading and trailing white space, such as a newline, is dropped.
    sched_str = sched_str.trim();

    int total_length = sched_str.length();
    int start = 0;
    int argument_number = 1;
    // Fields must be separated by exactly one space. Two spaces in a row give an empty field
    // instead of an error.
    int end = sched_str.indexOf(StringUtil.SPACE, start);
    if (end == -1)
    {
      throw new IllegalTimeEntryException(sched_str + "\n" +
      	_not_enough_arguments_message + argument_number +
      	_needs);
    }

    _minute = StringUtil.substring(sched_str, start, end);
    argument_number++;

    // Moves past the single space that ended the previous field. For "3 9 * * *", the hour starts
    // at index 2.
    start = ++end;
    end = sched_str.indexOf(StringUtil.SPACE, start);
    if (end == -1)
    {
      throw new IllegalTimeEntryException(sched_str + "\n" +
      _not_enough_arguments_message + argument_number +
      _needs);
    }

    _hour = StringUtil.substring(sched_str, start, end);
    argument_number++;

    start = ++end;
    end = sched_str.indexOf(StringUtil.SPACE, start);
    if (end == -1)
    {
      throw new IllegalTimeEntryException(sched_str + "\n" +
        _not_enough_arguments_message + argument_number +
      	_needs);
    }

    _month = StringUtil.substring(sched_str, start, end);
    argument_number++;

    start = ++end;
    end = sched_str.indexOf(StringUtil.SPACE, start);
    if (end == -1)
    {
      throw new IllegalTimeEntryException(sched_str + "\n" +
      	_not_enough_arguments_message + argument_number +
      	_needs);
    }

    _day_of_month = StringUtil.substring(sched_str, start, end);
    argument_number++;

    start = ++end;
    end = sched_str.indexOf(StringUtil.SPACE, start);
    if (end == -1)
    {
      // The last field alone may end at the end of the string, with no space after it. A string
      // that ends right after the fourth space has no fifth field, so it is rejected.
      if (start >= total_length)
      {
    	throw new IllegalTimeEntryException(sched_str + "\n" +
    	  _not_enough_arguments_message + argument_number + 
    	  _needs);
      }

      end = total_length;
    }

    // Any text after a fifth space is silently ignored.
    _day_of_week = StringUtil.substring(sched_str, start, end);
    return;
        
  }


  /**
   * <p>
   * Constructor to be used by derived classes
   * </p>
   */
  protected TimeEntry()
  {
    // Nothing to add.
  }

  /**
   * <p>
   * Create a schedule out of a properly formatted string argument.
   * </p>
   */
  public TimeEntry(String sched_str)
  		throws IllegalTimeEntryException
  {
    if (sched_str == null)
    {
      throw new IllegalTimeEntryException("IllegalTimeEntryException: no schedule");
    }

      initializeSchedule(sched_str);
      // Set only after every field parses. A throw leaves no constructed object.
      _initialized = true;
  }

  public static void main(String[] argv)
  {
    String test_str1 = new String("3 9 * * *");
    TimeEntry sched = null;

    try 
    {
      sched = new TimeEntry(test_str1);
    } 
    catch (IllegalTimeEntryException ise) 
    {
    }

    // If parsing fails, sched stays null and this throws NullPointerException.
    sched.print();


    String test_str2 = new String("3-30 9-12 * 4 6");
    try
    {
      sched = new TimeEntry(test_str2);
    }
    catch (IllegalTimeEntryException ise)
    {
    }

    sched.print();
  }
}
