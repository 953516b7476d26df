package hp.ov.ovrequestd.utils;

import java.util.Enumeration;

//-----------------------------------------------------------------------------

/** A class which extends Iterator and knows how to return only String objects */
public class StringListIterator extends Iterator
  {
    public StringListIterator(Enumeration list)
      {
        super(list);
      }

    /**
     * Throws ClassCastException if the list holds anything that isn't a String.
     */
    public String nextString() { return (String)super.next(); }
  }
//-----------------------------------------------------------------------------
