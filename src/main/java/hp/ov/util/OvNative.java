/*
 * Returns the server name reported by native code in the "ov" library, which is loaded once when
 * the class initializes.
 */
package hp.ov.util;

public final class OvNative
{
  static
  {
    Native.loadOVlibrary ("ov");
  }

  public synchronized static native String getOVServerName ();
}
