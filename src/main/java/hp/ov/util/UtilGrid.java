package hp.ov.util;

import java.awt.Scrollbar;
import java.awt.Toolkit;

import mlsoft.mct.MlGrid;

public class UtilGrid extends MlGrid
{



   /**
    * The platform independent way to call setValue on a scroll bar.  This
    * method should be used when MlGrid or an implementor wishes to call
    * setValue on a scrollbar so that it correctly behaves on all platforms
    */

   protected void _setScrollbarValues ( Scrollbar scrollbar, int value, int  visibleAmount,
                                               int minimum, int maximum )
   {
      _tkSpecificScroll( scrollbar, value, visibleAmount, minimum, maximum);
   }



   static String  toolkit = 
      Toolkit.getDefaultToolkit().getClass().toString();

   static String  version = System.getProperty("java.version");

   static final boolean verboseScroll = false;
   /**
    * Does nothing when start >= end. Sun and most toolkits treat the maximum as exclusive of the
    * thumb, so end+width is passed. Only ms.awt on version "1.1" gets the raw end. For example,
    * value 5, width 10, range 0..50 becomes setValues(5,10,0,60).
    */
   static void   _tkSpecificScroll(Scrollbar   scroller, 
        		      int  value,
        		      int  width,
        		      int  start,
        		      int  end)
   {
      // nothing to do for an empty range
      if( start >= end )
        { return; }



      if( toolkit.indexOf("sun.awt") != -1 )
        {
	   scroller.setValues( value, width, start, end+width );
        }
      else
        if( toolkit.indexOf("ms.awt") != -1 )
        {
	    if( version.equals("1.1") )
	    {
	        scroller.setValues( value, width, start, end );
	    }
	    else
	      	scroller.setValues( value, width, start, end+width);
	}
	else
	{
	  scroller.setValues( value, width, start, end + width);
	}
    }
}
