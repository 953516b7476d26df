/*
 * Wraps an Enumeration in the shared Iterator base and returns each element cast to
 * DispatchedThread.
 */
package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.utils.Iterator;

import java.util.Enumeration;

/**
* An iterator over DispatchedThreads
*/

public
class DispatchedThreadIterator
  extends Iterator
{
  public
  DispatchedThreadIterator (Enumeration e)
  {
    super (e); 
  }

  public DispatchedThread
  nextDispatchedThread ()
  {
    return (DispatchedThread) super.next();
  }

}
