/*
 * Holds an owner-named lock on one file through Locker and routes keyed reads and writes of that
 * file to FileAccess. A constructor takes the lock before the fields are set. The getters and
 * setValue pass the stored filename, and for writes the owner, to FileAccess. unlock() hands path
 * and owner to the static unlock, which retries failed deletes. Logging uses one static logger and
 * static flags shared by all instances; a log that cannot be written or created ends the process
 * with exit code 13 or 12.
 */
package hp.ov.ovrequestd.utils;

import hp.ov.ovrequestd.exceptions.CantCreateLogfileException;
import hp.ov.ovrequestd.exceptions.CantWriteLogfileException;
import hp.ov.ovrequestd.exceptions.FileDeleteException;
import hp.ov.ovrequestd.exceptions.FileNotLockedException;
import hp.ov.ovrequestd.exceptions.NonOwnerUnlockException;
import hp.ov.ovrequestd.exceptions.UnableToObtainLockException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAccessCtlr {

   private String _filename = null;
   /**
    * Owner id handed to Locker; hasLock compares against it.
    */
   private String _lock_owner = null;
   /**
    * Set only after Locker.lock returns, cleared only after a successful unlock.
    */
   private boolean _locked = false;

   private static String _file_access_ctlr = "FileAccessCtlr";
   public static Logger logger = null;
   /**
    * Each flag turns on one kind of log line even when Logger.wants_full_logging is off.
    */
   public static boolean log_locks = false;
   public static boolean log_unlocks = false;
   public static boolean log_problems_unlocking = false;
   public static int CANT_CREATE_LOG_EXIT = 12;
   public static int CANT_WRITE_LOG_EXIT = 13;

   /**
    * Throws FileNotFoundException if fn does not exist; passing okToCreate true to the other
    * constructor locks a path that need not exist.
    */
   public FileAccessCtlr(String fn, String l) throws FileNotFoundException, UnableToObtainLockException, IOException {
       create(fn, l, false);
   }

   public FileAccessCtlr(String fn, String l, boolean okToCreate) throws UnableToObtainLockException, IOException {
   create(fn, l, okToCreate);
   }

   /**
    * Copies lock state without taking a new lock; _locked is per instance, so unlocking one copy
    * leaves the other reporting locked.
    */
   protected FileAccessCtlr(FileAccessCtlr orig) {
   _filename = orig._filename;
   _locked = orig._locked;
   _lock_owner = orig._lock_owner;
   }

   /**
    * The existence check comes before locking, and the fields are set only after Locker.lock
    * returns, so a failed lock never marks this object locked.
    */
   private synchronized void create(String fn, String l, boolean okToCreate) throws FileNotFoundException, UnableToObtainLockException, IOException {
   if (!okToCreate) {
       if (!(new File(fn)).exists()) {
          throw new FileNotFoundException(fn);
       }
   }

   _filename = fn;
   Locker.lock(fn, l);
   _locked = true;
   _lock_owner = l;

   if (logger != null && (Logger.wants_full_logging || log_locks)) {
       try {
           logger.message(_file_access_ctlr + "    LOCK " + _filename + " " + _lock_owner);
       }
       catch(CantWriteLogfileException wle) {
               System.err.println("Couldn't write the new logfile.");
               System.exit(CANT_WRITE_LOG_EXIT);
       }
       catch(CantCreateLogfileException ce) {
               System.err.println("Couldn't create to the logfile.");
               System.exit(CANT_CREATE_LOG_EXIT);
       }
   }
   }

   /**
    * Retries Locker.unlock while it throws FileDeleteException, at most Locker.attempts()
    * times; when the delete still fails, an IOException with the last error is thrown.
    */
   public static synchronized void unlock(String file, String owner) throws FileNotLockedException, NonOwnerUnlockException, IOException {
   boolean retry_unlock = true;
   int unlock_errors = 0;
   String error_msg = null;
   do {
     try {
        // NonOwnerUnlockException is not caught here, so it ends the loop on any attempt.
        Locker.unlock(file, owner);
        retry_unlock = false;

        if (logger != null && (Logger.wants_full_logging || log_unlocks)) {
            try {
                logger.message(_file_access_ctlr + "    UNLOCK " + file + " " + owner);
            }
            catch(CantWriteLogfileException wle) {
               System.err.println("Couldn't write the new logfile.");
               System.exit(CANT_WRITE_LOG_EXIT);
            }
            catch(CantCreateLogfileException ce) {
               System.err.println("Couldn't create to the logfile.");
               System.exit(CANT_CREATE_LOG_EXIT);
            }
        }
     }
     catch (FileNotLockedException fnl) {
        // On the first try this propagates. After an earlier delete failure it breaks out instead,
        // but retry_unlock is still true, so the IOException below is thrown.
        if (unlock_errors == 0) throw fnl;
        else break;
     }
     catch (FileDeleteException fde) {
        // With Locker.attempts() at 3, three straight failures end the loop with retry_unlock true
        // and throw. A success on the second try leaves unlock_errors at 1, which is logged but
        // not thrown.
        unlock_errors++;
        error_msg = fde.getMessage();
     }
   } while (retry_unlock == true && unlock_errors < Locker.attempts());

   // Without a logger the retry count always goes to standard error, whatever the flags.
   if (unlock_errors > 0) {
       if (logger != null) {
           if (Logger.wants_full_logging || log_problems_unlocking) {
              try {
                  logger.message(_file_access_ctlr + "    UNLOCK_ERROR_RETRIES " + error_msg);
              }
              catch(CantWriteLogfileException wle) {
                 System.err.println("Couldn't write the new logfile.");
                 System.exit(CANT_WRITE_LOG_EXIT);
              }
              catch(CantCreateLogfileException ce) {
                 System.err.println("Couldn't create to the logfile.");
                 System.exit(CANT_CREATE_LOG_EXIT);
              }
           }
       }
       else {  // Some drop of information
           System.err.println(_file_access_ctlr + "    UNLOCK_ERROR_RETRIES " + unlock_errors + " " + error_msg);
       }
   }
   if (retry_unlock) throw new IOException(error_msg);

   }

   /**
    * Does nothing when not locked; on any exception from the static unlock, _locked stays true.
    */
   protected synchronized void unlock() throws FileNotLockedException, NonOwnerUnlockException, IOException {
   if (_locked) {
       try {
           unlock(_filename, _lock_owner);
       } catch (FileNotLockedException fnl) {
           throw fnl;
       }
       _locked = false;
   }
   }

   /**
    * A null id, or no owner at all, gives false.
    */
   public boolean hasLock(String id) {
   if (_lock_owner == null || !_lock_owner.equals(id)) return false;
   return true;
   }

   public boolean locked() { return _locked; }

   /**
    * Checks only that key, owner and filename are non-null; it does not read _locked, so calls
    * made after unlock() still reach FileAccess.
    */
   private boolean testLock(Object key) {
   if (key == null || _lock_owner == null || _filename == null) return false;
   return true;
   }

   /**
    * Calls FileAccess.getValue with flag true and returns the entry's value, or null without
    * reading when testLock fails.
    */
   public synchronized String getValue(String key, String locale) throws FileNotFoundException, IOException {
   FileEntry fe = null;

   if (testLock(key)) {
       fe = FileAccess.getValue(_filename, key, locale, true);
       return fe.value();
   }
   return null;
   }

   /**
    * testLock here only checks that the key array is non-null.
    */
   public synchronized SetList getValues(String [] key, String locale) throws FileNotFoundException, IOException {
   if (testLock(key)) {
       return FileAccess.getValues(_filename, key, locale);
   }
   return null;
   }


   /**
    * Same lookup with flag false, returning the entry's attributes instead of its value.
    */
   public synchronized String getAttribute(String key, String locale) throws FileNotFoundException, IOException {
   FileEntry fe = null;

   if (testLock(key)) {
       fe =  FileAccess.getValue(_filename, key, locale, false);
       return fe.attributes();
   }
   return null;
   }

   public synchronized SetList getLinesWithAttributeName(String key, String locale) throws FileNotFoundException, IOException {
   if (testLock(key)) {
       return FileAccess.getLinesWithAttributeName(_filename, key, locale);
   }
   return null;
   }

   /**
    * A null value returns false without writing; otherwise the lock owner is passed along with the
    * write.
    */
   public synchronized boolean setValue(String key, String value, String locale) throws FileNotFoundException, IOException {
   boolean result = false;

   if (testLock(key)) {
       if (value != null) result = FileAccess.setValue(_filename, key, value, _lock_owner, locale);
   }

   return result;
   }

   public String name() { return _filename; }
   /**
    * A missing value reads as 0; a non-numeric one throws NumberFormatException.
    */
   public synchronized int getValueInteger(String key, String locale) throws FileNotFoundException, IOException {
   String s = getValue(key, locale);
   
   if (s == null) return 0;
   return Integer.parseInt(s);
   }

   /**
    * Same rules as getValueInteger, parsed as a long.
    */
   public synchronized long getValueLong(String key, String locale) throws FileNotFoundException, IOException {
   String s = getValue(key, locale);

   if (s == null) return 0;
   return Long.parseLong(s);
   }

   public synchronized String getValueString(String key, String locale) throws FileNotFoundException, IOException {
   return getValue(key, locale);
   }

   /**
    * Demo that locks a request file under a test owner, reads a key, sets VERSION and reads both
    * back. The finally block always releases the lock, ignoring unlock errors.
    */
   public static void main(String[] args) {
   String f = new String("/var/opt/OV/analysis/ovrequestd/requests/ja_JP.SJIS/env_test/request.properties");
   String l = new String("SJIS");
   String s = new String("schedule");

   FileAccessCtlr fac = null;

   System.out.println("Filename:   " + f);
   System.out.println("Search for: " + s);

   try {
       String result;
       fac = new FileAccessCtlr(f, "bozo_test");
       result = fac.getValue(s, l);
       System.out.println(s + " value: " + result);

       fac.setValue("VERSION", "10", l);

       result = fac.getValue("VERSION", l);
       System.out.println("VERSION value: " + result);

       result = fac.getValue(s, l);
       System.out.println(s + " value: " + result);
   } catch (UnableToObtainLockException e) {
       System.err.println("FileAccessCtlr: " + e.getMessage());
       e.printStackTrace();
   } catch (FileNotFoundException fnf) {
       System.err.println("FileAccessCtlr: " + fnf.getMessage());
       fnf.printStackTrace();
   } catch (IOException ie) {
       System.err.println("FileAccessCtlr: " + ie.getMessage());
       ie.printStackTrace();
   } finally {
       if (fac != null) {
          try { fac.unlock(); } catch (NonOwnerUnlockException npe) {}
                           catch (FileNotLockedException k) {}
                           catch (IOException e) {}
       }
   }
   }

}
