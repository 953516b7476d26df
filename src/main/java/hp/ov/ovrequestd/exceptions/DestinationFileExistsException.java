/*
 * Internal error raised when a destination file already exists, naming that file.
 */
package hp.ov.ovrequestd.exceptions;

public class DestinationFileExistsException extends InternalErrorException
{
  public DestinationFileExistsException(String file_name)
  {
    super("Destination file exists: " + file_name);
  }
}
