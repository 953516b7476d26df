/*
 * Declares one native help check, linked from the ovw library at class load.
 */
package hp.ov.util;

public final class OvwNative
{
   public static native boolean _OVlicShowHelp();
   static
   {
      Native.loadOVlibrary("ovw");
   }
}
