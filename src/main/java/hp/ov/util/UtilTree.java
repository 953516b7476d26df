package hp.ov.util;

import java.awt.Scrollbar;

import mlsoft.mct.MlTree;

/**
 * Shares UtilGrid's scrollbar handling, so both widgets behave the same on each toolkit.
 */
public class UtilTree extends MlTree
{

   /**
    * The platform independent way to call setValue on a scroll bar.  This
    * method should be used when MlTree or an implementor wishes to call
    * setValue on a scrollbar so that it correctly behaves on all platforms
    */

   protected void _setScrollbarValues ( Scrollbar scrollbar, int value, int  visibleAmount,
                                               int minimum, int maximum )
   {
      UtilGrid._tkSpecificScroll( scrollbar, value, visibleAmount, minimum, maximum);
   }

}
