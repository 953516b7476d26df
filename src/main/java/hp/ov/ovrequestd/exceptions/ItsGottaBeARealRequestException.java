/*
 * Signals that a request file could not be read or parsed; both forms share one localized text,
 * and only the first names the file.
 */
package hp.ov.ovrequestd.exceptions;

import hp.ov.Msgs.MsgsString;

public class ItsGottaBeARealRequestException extends LocalizedException
{
  public ItsGottaBeARealRequestException(String request_filename)
  {
    super(new MsgsString(">M<Problem reading or parsing a request.properties file."),
          "Problem reading or parsing a request file: "
          + request_filename);
  }
  
  public ItsGottaBeARealRequestException()
  {
    super(new MsgsString(">M<Problem reading or parsing a request.properties file."),
          "Problem reading or parsing a request.properties file.");
  }
}
