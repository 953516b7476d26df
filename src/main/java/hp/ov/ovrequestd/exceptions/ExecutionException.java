/*
 * Signals that a command could not be run; the localized text lists resources to check, and the
 * caller's message follows an "Execution error (IOException): " prefix.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class ExecutionException extends LocalizedException
{
  public ExecutionException(String message)
  {
    super(new MsgsString(">M<A command could not be executed. Check swap space, file permissions\n" +
                                       "on executable or directories, and system resources like\n" +
                                       "file descriptors and number of processes."),
          "Execution error (IOException): " + message);
  }
}
