/*
 * Checks that Locker hands a lock to a retrying thread once its owner unlocks, and that
 * SemaphoreObject keeps a release made before the wait.
 */
package hp.ov.ovrequestd.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Locks and hand-overs between threads of one JVM. */
public class LockingTest
{
  @Test(timeout = 30000)
  public void lockerRetriesWhileTheOwnerUnlocks() throws Exception
  {
    String file = Files.createTempFile("locked", ".properties").toString();
    int saved = Locker.lock_retry_count;
    // The retry count is a static shared by the whole JVM, so it is lowered here and restored in
    // finally, where the lock file is also removed.
    Locker.lock_retry_count = 20;
    try
    {
      Locker.lock(file, "owner");
      Exception[] failure = { null };
      Thread other = new Thread(() -> {
        try { Locker.lock(file, "other"); } catch (Exception e) { failure[0] = e; }
      });
      other.start();
      Thread.sleep(300);
      long before = System.currentTimeMillis();
      Locker.unlock(file, "owner");
      // unlock must return in under two seconds while the other thread is retrying.
      assertTrue(System.currentTimeMillis() - before < 2000);
      other.join();
      assertNull(failure[0]);
      // The lock file now names the other thread's owner under locker.
      assertEquals("other", FileAccess.getValue(file + ".lock", "locker", "UTF8", false).value());
    }
    finally
    {
      Locker.lock_retry_count = saved;
      new File(file + ".lock").delete();
    }
  }

  @Test(timeout = 10000)
  public void semaphoreReleasedBeforeTheWaitLetsItPass()
  {
    SemaphoreObject s = new SemaphoreObject();
    // The release must not be lost: notifyWhenReady must return at once rather than block until
    // the 10-second timeout.
    s.release();
    s.notifyWhenReady();
  }
}
