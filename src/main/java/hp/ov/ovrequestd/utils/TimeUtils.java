/*
 * Computes, for a cron-style TimeEntry, the next epoch millisecond at which it is due. The entry's
 * minute, hour, day-of-month, month and day-of-week fields are strings such as "*", "5", "1,15" or
 * "22-6". One of the init methods must run first: it fixes the zone name and builds the shared
 * static calendar that nextTimeDue repositions on every call, which is why the calendar users are
 * synchronized. nextTimeDue resolves each field with nextGreaterOrEqualInList. It first tries to
 * stay within today, otherwise picks a later day and month, counting whole days with daysBetween
 * and daysInMonth, then checks a listed hour against the calendar's wall clock. Minute alignment,
 * a calendar dump and a command-line epoch formatter stand apart from that path.
 */
package hp.ov.ovrequestd.utils;

import hp.ov.ovrequestd.exceptions.IllegalTimeEntryException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * Sentinel for "nothing found yet" in nextGreaterOrEqualInList; a list value of 100 or more
     * can't be told apart from it.
     */
    private final static int DUMMY = 100;
    /**
     * These units are seconds; nextTimeDue multiplies their sums by 1000 to get milliseconds.
     */
    private final static long MINUTE  = 60;         // 1 minute = 60 seconds
    private final static long HOUR    = MINUTE*60;  // 1 hour   = 60 minutes
    private final static long DAY     = HOUR*24;    // 1 day    = 24 hours
    
    /**
     * Zone name read by calendar(); init(String) stores it before checking it, so a rejected name
     * is kept here too.
     */
    private static String timezone_name = null;
    /**
     * Shared calendar that nextTimeDue repositions on each call; it stays null until an init
     * builds it, and nextTimeDue needs it.
     */
    private static GregorianCalendar _calendar = null;
    
    /**
     * Returns the name when accepted, or null when TimeZone maps it to GMT although GMT was not
     * asked for; on null the previous calendar is kept.
     */
    public synchronized static String init(String timezone) {
        timezone_name = timezone;
        TimeZone tz = TimeZone.getTimeZone(timezone_name);
        // An unknown ID is answered with GMT.
        if (tz == null || ("GMT".equals(tz.getID()) && !"GMT".equals(timezone_name)))
            return null;
        _calendar = new GregorianCalendar(tz);
        return timezone_name;
    }
    
    /**
     * Adopts the JVM default zone and returns its ID.
     */
    public synchronized static String init() {
        TimeZone tz = TimeZone.getDefault();
        timezone_name = tz.getID();
        _calendar = new GregorianCalendar(tz);
        return timezone_name;
    }
    
    /**
     * Hands callers their own calendar in the configured zone, apart from the shared one that
     * nextTimeDue moves.
     */
    public synchronized static GregorianCalendar calendar() {
        TimeZone tz = TimeZone.getTimeZone(timezone_name);
        return new GregorianCalendar(tz);
    }
    
    /**
     * Returns i if the list (or "*") covers it, else the smallest single value or range start
     * above i, else the smallest such value overall, i.e. the list wraps. A range a-b with b > a
     * covers a..b; with b <= a it wraps, covering values above a or up to b. Range ends never
     * become candidates. For "5,10-20": i=12 gives 12, i=7 gives 10, i=25 gives 5.
     */
    public static int nextGreaterOrEqualInList(int i, String string) {
        if ("*".equals(string))
            return i;
        
        int inext = DUMMY, imin = DUMMY;

        int crange = DUMMY, jrange = DUMMY;
        int j = DUMMY;                        
        string = string.trim();
        int first = 0;
        int last = string.length();
        int next = string.indexOf(",", first);
        if (next == -1)
            next = last;
        String list = StringUtil.substring(string, first, next);
        boolean range;

        // Each pass checks one item, then moves first past its comma; the pass where next reaches
        // last is the final one.
        while (true) {
            jrange = list.indexOf("-");
            if (jrange == -1) { // not a range list
                range = false;
                j = Integer.parseInt(list);
            } else {
                range = true;
                crange = j = Integer.parseInt(StringUtil.substring(list, 0, jrange));
                jrange = Integer.parseInt(StringUtil.substring(list, jrange+1,list.length()));
            }
            
            // Exact hits return at once; otherwise j feeds both the overall minimum and the
            // nearest value above i.
            if (j==i)
                return i;
            if (j < imin)
                imin = j;
            if (j > i && j < inext)
                inext = j;
            if (range) {
                if (jrange > crange) {  // 0-10
                    if ((i>crange) && (i<=jrange))
                        return i;
                } else {  // 20-10
                    // For 20-10, i=22 and i=5 are covered, i=15 is not.
                    if (i>crange)
                        return i;
                    else if (i<=jrange)
                        return i;
                }
            }

            // No hit after the last item: the nearest larger value wins, and with none the list
            // wraps to its minimum.
            if (next >= last) {
                if (inext != DUMMY)
                    return inext;
                else
                    return imin;
            }
            first = next + 1;
            next = string.indexOf(",", first);
            if (next == -1)
                next = last;
            list = StringUtil.substring(string, first, next);
        }
    }
    
    /**
     * Rounds up to the next whole minute; a time already on a boundary still moves a full minute.
     * 125000 is 5000 into its minute, so 55000 is added, giving 180000.
     */
    public static long alignTimeToMinuteBoundary(long time) {
        long millis = (MINUTE*1000L) - (time % (MINUTE*1000L));
        return time + millis;
    }
    
    /**
     * Non-leap month lengths, indexed from 0 for January.
     */
    private static int[] daysInEachMonth = { 31,28,31,30,31,30,31,31,30,31,30,31 };
    /**
     * February (month 1) gains a day whenever year is divisible by 4; callers pass the year minus
     * 1900, which keeps that test unchanged since 1900 is divisible by 4.
     */
    private static int daysInMonth(int month, int year) {
        return daysInEachMonth[month] + ((month==1 && (year % 4 == 0)) ? 1:0);
    }

    /**
     * Counts the days strictly between two dates, neither end included. Across months it adds the
     * rest of month1 after day1, the days before day2 and each whole month between, raising year1
     * when the walk passes December. Day 30 of January to day 3 of February gives 31-30+3-1 = 3.
     * Same month with day1 > day2 walks the other eleven months; year2 only enters the equality
     * test.
     */
    private static int daysBetween(
        int month1, int day1, int year1, int month2, int day2, int year2
    ) {
        if (month1 == month2 && day1 == day2 && year1 == year2)
            return 0;
        else if (month1 == month2 && day1 < day2)
            return (day2-day1-1);
        else {
            int number_of_days = daysInMonth(month1,year1) - day1 + day2-1;
            int month = (month1+1) % 12;
            while (month != month2) {
                if (month == 0)
                    year1++;
                number_of_days += daysInMonth(month,year1);
                month = (month+1) % 12;
            }
            return number_of_days;
        }
    }

    /**
     * Due time measured from the current system clock.
     */
    public static long nextTimeDue(TimeEntry t) throws IllegalTimeEntryException {
        return nextTimeDue(t,System.currentTimeMillis());
    }

    /**
     * Returns milliseconds with the sub-second part dropped, searching from the minute after
     * date_from; synchronized because it repositions the shared calendar.
     */
    public synchronized static long nextTimeDue(TimeEntry t, long date_from) throws IllegalTimeEntryException {
        long date_to = date_from;
        if (!t.initialized())
            throw new IllegalTimeEntryException("IllegalTimeEntryException: not initialized.");

        Date d = new Date(date_to);
        _calendar.setTime(d);

        // 'month' unit
        int month = nextGreaterOrEqualInList(_calendar.get(Calendar.MONTH)+1,t.month()) - 1; // Note: january == 0
        // Nearest listed day of month and weekday (0 = Sunday, as DAY_OF_WEEK counts Sunday as 1);
        // for "*" they equal today's values.
        int inext = nextGreaterOrEqualInList(_calendar.get(Calendar.DATE),t.dayOfMonth());
        int inext2 = nextGreaterOrEqualInList(_calendar.get(Calendar.DAY_OF_WEEK)-1,t.dayOfWeek());
        boolean dayok;
        // With one day field "*" the other must match today; with both listed either may match;
        // with both "*" today always qualifies.
        if (("*".equals(t.dayOfMonth()) && ((_calendar.get(Calendar.DAY_OF_WEEK)-1 != inext2))) ||
            ("*".equals(t.dayOfWeek())  && ((_calendar.get(Calendar.DATE) != inext))) ||
            ((_calendar.get(Calendar.DATE) != inext) && (_calendar.get(Calendar.DAY_OF_WEEK)-1 != inext2))) {
            dayok = false;
        } else {
            dayok = true;
        }
        // True only when the current month is itself listed.
        boolean monthok = _calendar.get(Calendar.MONTH) == month ? true : false;
        
        // 'minute' and 'hour' units, starting with the next minute
        int minute_from = _calendar.get(Calendar.MINUTE)+1;
        // A minute below minute_from means the list wrapped into the next hour. At 10:58 with
        // minute "15": minute_from 59, imin 15, hour_from 11.
        int imin = nextGreaterOrEqualInList(minute_from%60,t.minute());
        int hour_from = _calendar.get(Calendar.HOUR_OF_DAY) + (imin < minute_from ? 1 : 0);
        inext = nextGreaterOrEqualInList(hour_from%24,t.hour());
        // A smaller hour means the list wrapped past midnight; hour_from 24 searches from 0 and
        // always overflows.
        boolean hour_overflow = inext < hour_from;

        // target day of month
        int iday = 0;

        // 'day' unit
        boolean nextday = true;
        // Due later today. When the chosen hour is not the current one the minute restarts at the
        // first listed minute. Both branches below add (inext-hour)*60 + imin - minute minutes,
        // and removing the seconds lands on :00. At 10:20:35 with minute "30", hour "*": 10
        // minutes added, 35 seconds removed, giving 10:30:00.
        if (!hour_overflow && dayok && monthok) {
            // still due today
            if (inext != _calendar.get(Calendar.HOUR_OF_DAY))
                imin = nextGreaterOrEqualInList(0,t.minute());
            if (_calendar.get(Calendar.MINUTE) > imin) {
                date_to += ((inext - _calendar.get(Calendar.HOUR_OF_DAY) - 1)*HOUR
                        + (60 - _calendar.get(Calendar.MINUTE) + imin)*MINUTE)*1000L;
            } else {
                date_to += ((inext - _calendar.get(Calendar.HOUR_OF_DAY))*HOUR
                        + (imin - _calendar.get(Calendar.MINUTE))*MINUTE)*1000L;
            }
            date_to -= (_calendar.get(Calendar.SECOND)*1000);
            // iday records the intended day for the hour check at the end.
            iday = _calendar.get(Calendar.DATE);
            nextday = false;
        }
        
        // The entry fires on a later day, at the first listed hour and minute.
        if (nextday) {
            // 'minute' unit
            imin = nextGreaterOrEqualInList(0,t.minute());

            // 'hour' unit
            inext = nextGreaterOrEqualInList(0,t.hour());

            // Starts at tomorrow's date, wrapping to 1 after the month's last day (31 in a 31-day
            // month gives 1); a result below tomorrow means the day falls in a later month.
            inext2 = nextGreaterOrEqualInList((_calendar.get(Calendar.DATE)-1+1) % daysInMonth(_calendar.get(Calendar.MONTH),_calendar.get(Calendar.YEAR)-1900)+1,t.dayOfMonth());
            boolean day_rollover_error = inext2 < (_calendar.get(Calendar.DATE)+1) ? true : false;
            // Nearest listed weekday from tomorrow, then turned into a date. On Wednesday the 10th
            // of a 30-day month with weekday "1": tomorrow is 4, 7-4+1 = 4 days, date (10+4)%30+1
            // = 15.
            int inext3 = nextGreaterOrEqualInList((_calendar.get(Calendar.DAY_OF_WEEK)-1+1)%7,t.dayOfWeek());
            int number_of_days_until_next_day_of_week;
            if (inext3 < (_calendar.get(Calendar.DAY_OF_WEEK)-1+1))
                number_of_days_until_next_day_of_week = 7 - (_calendar.get(Calendar.DAY_OF_WEEK)-1+1) + inext3;
            else
                number_of_days_until_next_day_of_week = inext3 - (_calendar.get(Calendar.DAY_OF_WEEK)-1+1);
            inext3 = (_calendar.get(Calendar.DATE)+number_of_days_until_next_day_of_week)%daysInMonth(_calendar.get(Calendar.MONTH),_calendar.get(Calendar.YEAR)-1900)+1;
            boolean week_rollover_error = inext3 < (_calendar.get(Calendar.DATE)+1) ? true : false;

            // With only one day field listed, its result stands for both, so the other's "*" value
            // (tomorrow) can't win the minimum below.
            if ("*".equals(t.dayOfMonth()) && (!"*".equals(t.dayOfWeek()))) {
                inext2 = inext3;
                day_rollover_error = week_rollover_error;
            } else if ((!"*".equals(t.dayOfMonth())) && "*".equals(t.dayOfWeek())) {
                inext3 = inext2;
                week_rollover_error = day_rollover_error;
            }
            
            int new_year = _calendar.get(Calendar.YEAR)-1900;
            int new_month;
            // A new month is needed when both candidates spill past month end or the current month
            // is not listed.
            if ((day_rollover_error && week_rollover_error) || (_calendar.get(Calendar.MONTH) != month)) {
                // compute the next valid month!!!
                new_month = nextGreaterOrEqualInList((_calendar.get(Calendar.MONTH)+1)%12 + 1,t.month()) - 1; // Note: january == 0
                // The year advances when the chosen month is not after the current one; from
                // December (11) the search starts at 1, giving January (0) and year + 1.
                new_year += (new_month < (_calendar.get(Calendar.MONTH)+1) ? 1:0);
                // compute the next valid day in the new month
                int first_valid_day_of_month = nextGreaterOrEqualInList(1,t.dayOfMonth());
                // Days from today to the new month's 1st, giving that day's weekday; from day 30
                // of a 31-day month this is 1 + 1 = 2.
                int number_of_days_until_first_of_month = daysBetween(_calendar.get(Calendar.MONTH),_calendar.get(Calendar.DATE),_calendar.get(Calendar.YEAR)-1900, new_month,1,new_year) + 1;
                int first_of_month_day_of_week = (_calendar.get(Calendar.DAY_OF_WEEK) - 1 + number_of_days_until_first_of_month) % 7;
                int inext4 = nextGreaterOrEqualInList(first_of_month_day_of_week,t.dayOfWeek());
                int first_valid_day_of_week;
                // Date of the first listed weekday in the new month; if the 1st is a Friday (5)
                // and the list is "1", it is 8-5+1 = 4.
                if (inext4 < first_of_month_day_of_week)
                    first_valid_day_of_week = 8 - first_of_month_day_of_week + inext4;
                else
                    first_valid_day_of_week = 1 + inext4 - first_of_month_day_of_week;
                if ((!"*".equals(t.dayOfMonth())) && "*".equals(t.dayOfWeek()))
                    first_valid_day_of_week = first_valid_day_of_month;
                if ("*".equals(t.dayOfMonth()) && (!"*".equals(t.dayOfWeek())))
                    first_valid_day_of_month = first_valid_day_of_week;
                // With both day fields listed, the earlier date wins.
                iday = first_valid_day_of_month < first_valid_day_of_week ? first_valid_day_of_month : first_valid_day_of_week;
            } else {
                new_month = _calendar.get(Calendar.MONTH);
                // Picks the earlier candidate still in this month.
                if (!day_rollover_error && !week_rollover_error)
                    iday = inext2 < inext3 ? inext2 : inext3;
                else if (!day_rollover_error)
                    iday = inext2;
                else
                    iday = inext3;
            }
            // Whole days strictly between today and the target; the sum below counts fixed 24-hour
            // days.
            int number_of_days = daysBetween(_calendar.get(Calendar.MONTH),_calendar.get(Calendar.DATE),_calendar.get(Calendar.YEAR)-1900, new_month,iday,new_year);
            // Rest of today, then the target time, then those days. At 22:15:40 with target
            // tomorrow 06:00: 1 h + 45 min - 40 s reaches midnight, 6 h more gives 06:00.
            date_to = date_to
                    + ((23 - _calendar.get(Calendar.HOUR_OF_DAY))*HOUR
                        + (60 - _calendar.get(Calendar.MINUTE))*MINUTE
                        + inext*HOUR + imin*MINUTE + number_of_days*DAY)*1000L
                    - _calendar.get(Calendar.SECOND)*1000L;
        }
        
        // 'hour' unit
        if (!"*".equals(t.hour())) /* calculate specified hour of day */ {
            Date d2 = new Date(date_to);  // after this calendar will have a different date!
            _calendar.setTime(d2);
            // The sums above use fixed hour and day lengths, which do not follow zone offset
            // changes; if the wall clock shows another day, hour or minute than intended, the gap
            // is corrected.
            if ((iday != _calendar.get(Calendar.DATE)) ||
                (inext != _calendar.get(Calendar.HOUR_OF_DAY)) ||
                (imin != _calendar.get(Calendar.MINUTE))) {
                long save_date_to = date_to;
                // Shifts by the intended minus the shown time of day, in minutes.
                date_to += ((((inext*60 + imin) - (_calendar.get(Calendar.HOUR_OF_DAY)*60 + _calendar.get(Calendar.MINUTE)))*60)*1000);
                // A shown date one below iday, or more than one above it (as 31 against iday 1,
                // read as across month end), adds a day; the mirror cases subtract one.
                if (((_calendar.get(Calendar.DATE) < iday) &&(iday-1 <= _calendar.get(Calendar.DATE))) || (_calendar.get(Calendar.DATE)-1 > iday)) {
                    date_to += (24*3600*1000);
                } else if (((iday < _calendar.get(Calendar.DATE)) && (_calendar.get(Calendar.DATE)-1 <= iday)) || (iday-1 > _calendar.get(Calendar.DATE))) {
                    date_to -= (24*3600*1000);
                }
                // Reloads the calendar with the corrected date_to. If its hour differs from inext,
                // the correction is undone.
                Date d3 = new Date(date_to);  // after this calendar will have a different date!
                _calendar.setTime(d3);
                if (inext != _calendar.get(Calendar.HOUR_OF_DAY)) {
                    date_to = save_date_to;
                }
            }
        }

        // Drops milliseconds left over from date_from; only whole seconds were removed above.
        date_to = (date_to/1000) * 1000;  // Note: truncate msec
        return date_to;
    }

    /**
     * Prints one calendar field per line; the zone and DST offsets are cut to whole hours, so
     * 19800000 ms prints 5.
     */
    public static void print(Calendar c) {
        System.out.println("ERA: "+c.get(c.ERA));
        System.out.println("YEAR: "+c.get(c.YEAR));
        System.out.println("MONTH: "+c.get(c.MONTH));
        System.out.println("WEEK_OF_YEAR: "+c.get(c.WEEK_OF_YEAR));
        System.out.println("WEEK_OF_MONTH: "+c.get(c.WEEK_OF_MONTH));
        System.out.println("DATE: "+c.get(c.DATE));
        System.out.println("DAY_OF_MONTH: "+c.get(c.DAY_OF_MONTH));
        System.out.println("DAY_OF_YEAR: "+c.get(c.DAY_OF_YEAR));
        System.out.println("DAY_OF_WEEK: "+c.get(c.DAY_OF_WEEK));
        System.out.println("DAY_OF_WEEK_IN_MONTH: "+c.get(c.DAY_OF_WEEK_IN_MONTH));
        System.out.println("AM_PM: "+c.get(c.AM_PM));
        System.out.println("HOUR: "+c.get(c.HOUR));
        System.out.println("HOUR_OF_DAY: "+c.get(c.HOUR_OF_DAY));
        System.out.println("MINUTE: "+c.get(c.MINUTE));
        System.out.println("SECOND: "+c.get(c.SECOND));
        System.out.println("MILLISECOND: "+c.get(c.MILLISECOND));
        System.out.println("ZONE_OFFSET: "+(c.get(c.ZONE_OFFSET)/(60*60*1000)));
        System.out.println("DST_OFFSET: "+(c.get(c.DST_OFFSET)/(60*60*1000)));
    }
    
  /**
   * Formats the epoch seconds given with option 'e' in the zone given with option 't', or MST when
   * absent; exits with status 1 without 'e' and with status 3 after printing. It touches neither
   * init nor the shared calendar.
   */
  public static void main(String args[]) throws IllegalTimeEntryException {
    TimeZone tz;
    String zone;
    if ((zone = StringUtil.getopt(args,'t')) == null)
        tz = TimeZone.getTimeZone("MST");
    else
        tz = TimeZone.getTimeZone(zone);
    String epoch = null;

    if ((epoch = StringUtil.getopt(args,'e')) == null)
            System.exit(1);
    // Epoch seconds to milliseconds.
    long msec = Long.parseLong(epoch) * 1000;
    Date d = new Date(msec);
    
    GregorianCalendar c = new GregorianCalendar(tz);
    c.setTime(d);
    SimpleDateFormat sdf = new SimpleDateFormat();
    sdf.applyPattern("EEE MMM d  HH:mm:ss z yyyy");
    sdf.setCalendar(c);
      
    System.out.println(sdf.format(d));
    System.exit(3);
  }
}
