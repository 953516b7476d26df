/*
 * Appends timestamped lines to one UTF-8 log file and, when a size limit is set, rolls the file
 * over before a line would push it past the limit. createLogfile makes the parent directories,
 * checks that an existing file is writable and builds a Logger, whose constructor opens the file
 * for appending. Every public message overload builds its text and reaches write through the
 * private message(long, String), which puts the current time in front. All overloads share one
 * calendar and formatter, and synchronization keeps each caller's set-time-then-format steps
 * together. The writer stays open between calls and is closed and reopened around rollovers and
 * stack traces.
 */
package hp.ov.ovrequestd.utils;

import hp.ov.ovrequestd.exceptions.CantCreateLogfileException;
import hp.ov.ovrequestd.exceptions.CantWriteLogfileException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class Logger
  {
    private String            _cleaned_filename  = null;
    /**
     * Both streams are null after closeLogfile until openLogfile runs again; _file_writer wraps
     * _file_output_stream.
     */
    private FileOutputStream  _file_output_stream = null;
    private OutputStreamWriter _file_writer = null;
    /**
     * Shared by every message method: its time is set just before formatting, and _date_formatter
     * formats through it, so its time zone governs the output.
     */
    private GregorianCalendar      _calendar        = null;
    private SimpleDateFormat  _date_formatter   = null;
    /**
     * Zero turns rollover off; any other value is compared in write with the file length plus the
     * next message's length.
     */
    private long              _max_logfile_size = 0;
    

    //-------------------------------------------------------------------------
    
    public static synchronized Logger createLogfile(String filename, long max_logfile_size, String pattern) throws CantCreateLogfileException
      {
        // The cleaned path is what the Logger keeps; the directory part is everything before its
        // last separator character.
        String path = DirectoryAccess.cleanPath(filename);
        String dir = StringUtil.substring(path, 0, path.lastIndexOf(File.separatorChar));
        // The result of mkdirs is not checked; if the directory is still missing, opening the file
        // in the constructor fails with CantCreateLogfileException.
        new File(dir).mkdirs();
        File f = new File(path);
        // A file that does not exist yet passes; only an existing file that cannot be written is
        // rejected here.
        if(f.exists()) if(!f.canWrite())throw new CantCreateLogfileException(f.getName());
        return new Logger(path, max_logfile_size, pattern);
      }
    public static boolean wants_full_logging = false;
    
    //-------------------------------------------------------------------------
    
    private Logger(String cleaned_filename, long max_logfile_size, String pattern) throws CantCreateLogfileException
      {
        _cleaned_filename = cleaned_filename;
        _max_logfile_size = max_logfile_size;
        _calendar = TimeUtils.calendar();
        _date_formatter = new SimpleDateFormat();
        _date_formatter.applyPattern(pattern);
        // With _calendar set on the formatter, formatted times follow that calendar's time zone.
        _date_formatter.setCalendar(_calendar);
        // Append mode keeps lines already in the file from earlier runs.
        openLogfile(true);
      }
    
    //-------------------------------------------------------------------------
    
    private synchronized void write(String time, String terminator, String message) throws CantWriteLogfileException, CantCreateLogfileException
      {
        File f = new File(_cleaned_filename);

        // Example: with a limit of 1000000, a file of 999990 bytes and a 20-character message give
        // 1000010, which is over the limit, so the file is rolled over first.
        if(_max_logfile_size != 0 && (f.length() + message.length()) > _max_logfile_size)
          {
            closeLogfile();
            FileUtils.shiftCurrentFileToDotOld(f);
            // Reopening with append false starts an empty file at the same path.
            openLogfile(false);
          }
        
        try
          {
            _file_writer.write(time);
            _file_writer.write(terminator);
            _file_writer.write(message);
            _file_writer.write('\n');
            // Flushing after each line puts it on disk at once, so f.length() in the next size
            // check counts it.
            _file_writer.flush();
          }
        catch(IOException e)
          {
            // Only the file name is carried into the exception; the IOException itself is not
            // passed on.
            throw new CantWriteLogfileException(_cleaned_filename);
          }

      }
    
    //-------------------------------------------------------------------------
    
    private synchronized void closeLogfile()
      {
        // Returns at once when already closed, so a second call, such as from finalize, does
        // nothing.
        if(_file_writer == null) return;
        // Each step is tried on its own so that a failed flush or writer close still lets the
        // stream be closed; the finally clears both fields even when the stream close fails.
        try { _file_writer.flush();         } catch(IOException e) {}
        try { _file_writer.close();         } catch(IOException e) {}
        try { _file_output_stream.close();  } catch(IOException e) { return; }
        finally
          {
            _file_writer = null;
            _file_output_stream = null;
          }
      }
    
    //-------------------------------------------------------------------------
    
    private synchronized void openLogfile(boolean append) throws CantCreateLogfileException
      {
        try
          {
            // A FileNotFoundException here, for example when the directory is missing, is an
            // IOException and becomes CantCreateLogfileException.
            _file_output_stream = new FileOutputStream(_cleaned_filename, append);
            // UTF8 names the UTF-8 charset, so a non-ASCII character takes more than one byte in
            // the file.
            _file_writer = new OutputStreamWriter(_file_output_stream,"UTF8");
          }
        catch(IOException e) { throw new CantCreateLogfileException(_cleaned_filename); }
      }
    
    //-------------------------------------------------------------------------
    
    public synchronized void message(String text) throws CantWriteLogfileException, CantCreateLogfileException
      {
        message(System.currentTimeMillis(),
                text);
      }
    
    //-------------------------------------------------------------------------
    
    public synchronized void message(String text, Exception e) throws CantWriteLogfileException, CantCreateLogfileException
      {
        message(System.currentTimeMillis(),
                text);
        // The stack trace goes straight to _file_writer after the text line and is not counted by
        // the size check in write.
        PrintWriter pw = new PrintWriter(_file_writer, true);
        e.printStackTrace(pw);
        pw.flush();
        pw.close();
        // Closing the PrintWriter also closes _file_writer, so the file is closed and reopened in
        // append mode to leave a usable writer for the next call.
        closeLogfile();
        openLogfile(true);
      }
    
    //-------------------------------------------------------------------------
    
    public synchronized void message(String start_text, long time, String end_text) throws CantWriteLogfileException, CantCreateLogfileException
      {
        Date date = new Date(time);
        _calendar.setTime(date);
        // For start "job" and end "done", the line reads "job", the formatted given time, then
        // "done", with the current-time stamp still put in front.
        message(System.currentTimeMillis(),
                start_text + " " + _date_formatter.format(_calendar.getTime()) + " " + end_text);
      }
    
    //-------------------------------------------------------------------------
    
    public synchronized void message(String start_text, long time, String middle, long other_time, String end_text) throws CantWriteLogfileException, CantCreateLogfileException
      {
        // Each time is turned into a Date through _calendar before the next setTime overwrites it,
        // so both are captured before either is formatted.
        _calendar.setTime(new Date(time));
        Date start_date = _calendar.getTime();
        _calendar.setTime(new Date(other_time));
        Date end_date = _calendar.getTime();
        message(System.currentTimeMillis(),
                start_text + " " + _date_formatter.format(start_date) + " " + middle + " "
                + _date_formatter.format(end_date) + " " + end_text);
      }
    
    //-------------------------------------------------------------------------
    
    private synchronized void message(long time, String rest) throws CantWriteLogfileException, CantCreateLogfileException
      {
        // Every public overload ends here; the formatted time and the text go to write with one
        // space between them.
        Date date = new Date(time);
        _calendar.setTime(date);
        write(_date_formatter.format(_calendar.getTime()), " ", rest);
      }
    
    //-------------------------------------------------------------------------
    
    @Override
    public void finalize()
      {
        // Closes the file if the Logger is collected while still open; finalize runs only when the
        // collector reaches the object.
        closeLogfile();
      }
      
    //-------------------------------------------------------------------------
    
    public static void main(String[] args)
      {
        // Called before createLogfile, whose constructor takes its calendar from TimeUtils.
        TimeUtils.init("MST");
        String pattern = "MMM_d_yyyy_hh:mm:ss_a_z";
        String message = null;
        try
          {
            Logger l = createLogfile("c:/tmp/logfile", 1000000, pattern);
            // The message is 77 characters, so 100 lines with their stamps come to roughly 10000
            // bytes, far below the 1000000 limit; one run rolls over only if the file is already
            // near the limit.
            for(int i = 0; i < 100; i++)
              {
                message = "This is just a string which is long enough to force the log file to roll over";
                l.message(message);
              }
          }
        catch(CantCreateLogfileException e)
          {
            // Failures are printed to standard error, and the demo still reaches its final line.
            System.err.println(e.getMessage());
          }
        catch(CantWriteLogfileException e)
          {
            System.err.println(e.getMessage());
          }
        System.out.println("Made it");
      }
  }
