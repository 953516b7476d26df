package hp.ov.ovrequestd.utils;

import hp.ov.ovrequestd.exceptions.FileDeleteException;
import hp.ov.ovrequestd.exceptions.FileNotLockedException;
import hp.ov.ovrequestd.exceptions.NonOwnerUnlockException;
import hp.ov.ovrequestd.exceptions.UnableToObtainLockException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Locker
{
	/**
	 * Values of zero or less fall back to 5 attempts.
	 */
	public static int lock_retry_count = 5;
	public static final String lock_attr = "locker";
	public static final String lock_suffix = ".lock";
	
	/**
	 * The number of tries that lock_retry_count asks for, 5 when it is zero or less.
	 */
	public static int attempts()
	{
		return lock_retry_count > 0 ? lock_retry_count : 5;
	}

	/**
	 * Synchronized on the class, so this only serializes callers inside one JVM. Throws the last
	 * UnableToObtainLockException once every attempt has failed.
	 */
	static synchronized public void lock(String filename, String id)
			throws UnableToObtainLockException, IOException, FileNotFoundException
	{
		filename = filename + lock_suffix;
		int attempts = attempts();
		while(true)
		{
			try
			{
				FileAccess.setLock(filename, id);
				break;
			}
			catch(UnableToObtainLockException e)
			{
				--attempts;
				if(attempts == 0)
					throw e;
				// wait a random time below one second before retrying
				try
				{
					// The random delay spreads out retries from competing lockers. The class
					// monitor is released meanwhile, so an owner can unlock; an interrupt only
					// cuts the wait short.
					Locker.class.wait(1 + (long)(1000.0*Math.random()));
				}
				catch(InterruptedException ie)
				{
					;
				}
			}
		}
	}
	
	/**
	 * Only the id stored in the lock file may remove it. A missing lock file throws
	 * FileNotLockedException, and a different owner throws NonOwnerUnlockException.
	 */
	static synchronized public void unlock(String filename, String id)
			throws NonOwnerUnlockException, FileNotLockedException, 
			FileDeleteException, FileNotFoundException,IOException
	{
		String lockFile = filename + lock_suffix;
		if(new File(lockFile).exists() == false)
		{
			throw new FileNotLockedException(filename);
		}
	
		if(FileAccess.getValue(lockFile, lock_attr, "UTF8",false).value().equals(id) == false)
		{
			throw new NonOwnerUnlockException(filename + id);
		}
		FileAccess.delete(lockFile);
	}

	public static void main(String[] args)
	{
		int argc = args.length;
		System.out.println("The value of argc: " + argc);
		System.out.println("Putting a lock file in the directory: " + args[argc-1]);
		if(DirectoryAccess.makeDirectory("c:/temp/" + args[argc-1]))
			System.out.println("Made em");
	}
}
