/*
 * Signals a failed file deletion; both forms use the same localized message and name the file.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class FileDeleteException extends LocalizedException
{
  public FileDeleteException(String filename)
  {
    super(new MsgsString(">M<Unable to delete file."),
          "Unable to delete file: " + filename);
  }
  
  /**
   * Example: ("a.txt", "in use") gives the detail "Unable to delete file: a.txt because in use".
   */
  public FileDeleteException(String filename, String reason)
  {
    super(new MsgsString(">M<Unable to delete file."),
          "Unable to delete file: " + filename + " because " + reason);
  }
}
