/*
 * Loads native libraries for the other utility classes. On Windows the library is loaded by name
 * from the library path; elsewhere it is loaded from a fixed directory. Any load failure is
 * printed to standard error and rethrown as an UnsatisfiedLinkError that names the library, the OS
 * and its version.
 */
package hp.ov.util;

public final class Native
{
  private Native () {}

/*
 * Loads an OV native library: by name on Windows, from the
 * OV library directory elsewhere.
 */
  public static void loadOVlibrary (String libname) throws UnsatisfiedLinkError
  {
    if (isOSwindows())
    {
      try
      {
        System.loadLibrary (libname);
      }
      catch (Throwable t)
      {
        String os = System.getProperty ("os.name");
        String ov = "Got an Error trying to System.loadLibrary(" + libname +
                    ") on " + os + " version:" + System.getProperty ("os.version") +
                    ": " + t;

        System.err.println ("\n" + ov + "\n");
        throw new UnsatisfiedLinkError (ov);
      }
    }
    else /*unix*/
    {
      String libToLoad;
      // HP-UX on IA64 keeps its libraries in a separate directory.
      if (System.getProperty("os.name").equals("HP-UX")
          && System.getProperty("os.arch").startsWith("IA64"))
      {
        // mapLibraryName adds the platform prefix and suffix; on Linux, for example, "ovutil"
        // becomes "libovutil.so".
        libToLoad = "/opt/OV/lib/hpux32/" + System.mapLibraryName(libname);
      }
      else
      {
        libToLoad = "/opt/OV/lib/" + System.mapLibraryName(libname);
      }
      try
      {
        System.load(libToLoad);
      }
      catch (Throwable t)
      { 
        String os = System.getProperty ("os.name");
        String ov = "Got an exception trying to System.load("+libToLoad+")" +
                    " on " + os + " version:" + System.getProperty ("os.version") +
                    ": " + t;
        System.err.println ("\n" + ov + "\n");

        // The original Throwable appears only in the message text, not as a cause.
        throw new UnsatisfiedLinkError (ov);
      }
    }
  }
  

  public static final boolean isOSwindows()
  {
    // The OS name is read once and cached; later calls return the stored answer.
    if (operatingSystem == null)
    {
      operatingSystem = System.getProperty("os.name");
      isOSwindows = operatingSystem.startsWith("Windows");
    }
    
    return isOSwindows;
  }

  private static String operatingSystem = null;
  private static boolean isOSwindows = false;

}
