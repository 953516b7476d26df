/*
 * Declares one native setup call, linked from the ovutil library on load.
 */
package hp.ov.util;

public final class SetupExecNative {

   public static native void setupExecutable(String platform, String[] message);

   static {
        Native.loadOVlibrary("ovutil");
   }
}
