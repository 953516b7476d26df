/*
 * A Vector that can append every element of another Slist, in that list's order.
 */
package hp.ov.ovrequestd.utils;

import java.util.Enumeration;
import java.util.Vector;

/** an extension of Vector */
public class Slist extends Vector
  {
    /**
     * Initial capacity 1, growing by 5 slots.
     */
    public Slist() { super(1, 5); }
    public Slist(int size, int capacity_increment) { super(size, capacity_increment); }
    public synchronized void add(Slist slist)
      {
        Enumeration e = slist.elements();
        while(e.hasMoreElements()) addElement(e.nextElement());
      }
  }

//-----------------------------------------------------------------------------
