/*
 * Exposes installation paths that native code in the ovutil library reports. The library is loaded
 * once when the class initializes, before any of the paths are read.
 */
package hp.ov.util;

public final class JavaPathInfo
{
  static
  {
    Native.loadOVlibrary ("ovutil");
  }

  public static native String getMainPath ();

  public static native String getPrivLogPath ();

  public static native String getShareLogPath ();

  public static native String getJrePath ();

  public static native String getClassPath ();

  public static native String getCompleteClassPath ();

  public static native String getBinPath ();

  public static native String getShareConfPath ();

  public static native String getHtdocsPath ();

  public static native String getOVASPath ();

  /**
   * Returns the same value as getEtcShareWWWConf.
   */
  static public String getEtcShareWWW ()
  {
     return getEtcShareWWWConf ();
  }

  public static native String getEtcShareWWWConf ();

  public static native String getEtcShareWWWReg ();

  public static native String getDbPath ();
}
