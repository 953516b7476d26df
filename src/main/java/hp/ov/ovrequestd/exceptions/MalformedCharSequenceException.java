/*
 * Internal error naming the file and the encoding in use when its characters could not be decoded.
 */
package hp.ov.ovrequestd.exceptions;

public class MalformedCharSequenceException extends InternalErrorException
{
  public MalformedCharSequenceException(String filename, String encoding)
  {
    super("Non-UTF8 characters encountered while parsing file: '" 
        + filename + "' using encoding: '" + encoding + "'");
  }
}
