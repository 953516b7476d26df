/*
 * Sends a numbered signal to a process through native code in the ovutil library and returns the
 * native result.
 */
package hp.ov.util;

public final class JavaSignals
{
  static
  {
    Native.loadOVlibrary ("ovutil");
  }

  public static native boolean sendSignalToProcess (int processID, int signalNumber);
}
