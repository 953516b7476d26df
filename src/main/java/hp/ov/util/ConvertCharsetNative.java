/*
 * Writes a message to standard output or standard error through a native routine from the ovutil
 * library, which is loaded once when the class initializes.
 */
package hp.ov.util;

public class ConvertCharsetNative
{

  static
  {
    Native.loadOVlibrary ("ovutil");
  }

  public static synchronized void printStdout(String msg)
  {
    // Pipe 1 selects standard output and pipe 2 standard error; the synchronized methods keep the
    // messages from interleaving.
    print(1, msg);
  }

  public static synchronized void printStderr(String msg)
  {
    print(2, msg);
  }

  private synchronized native static void print(int pipe, String msg);
}
