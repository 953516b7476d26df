package hp.ov.ovrequestd.utils;

public class SemaphoreObject
  {
    private boolean _released = false;

    /**
     * Blocks until release is called, or returns at once if it was; an interrupt also ends the
     * wait early.
     */
    public synchronized void notifyWhenReady() { try { while(!_released) wait(); } catch(InterruptedException e) {} }
    public synchronized void release() { _released = true; try { notifyAll(); } catch(IllegalMonitorStateException e) {} }
  }
