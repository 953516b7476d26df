package hp.ov.ovrequestd.utils;

public class SemaphoreObject
  {
    /**
     * Blocks until release is called; an interrupt also ends the wait early.
     */
    public synchronized void notifyWhenReady() { try { wait(); } catch(InterruptedException e) {} }
    public synchronized void release() { try { notifyAll(); } catch(IllegalMonitorStateException e) {} }
  }
