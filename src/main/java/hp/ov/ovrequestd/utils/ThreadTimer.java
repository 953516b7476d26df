/*
 * Sleeps in its own thread for the given number of seconds, then interrupts the target thread if
 * one was given.
 */
package hp.ov.ovrequestd.utils;

public class ThreadTimer extends Thread
{
	int _timeout = 0;
	Thread _thread = null;

	public ThreadTimer (int timeout, Thread thread)
	{
		_timeout = timeout;
		_thread = thread;
	}

	public void run ()
	{
		try
		{
			// Interrupting this timer during the sleep cancels it without touching the target.
			Thread.sleep(_timeout * 1000);
			if (_thread != null)
			_thread.interrupt();
		}
		catch(InterruptedException ie)
		{
		}

	}
}
