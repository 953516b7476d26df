/*
 * Internal error whose detail is whatever text the caller passes, after the shared prefix.
 */
package hp.ov.ovrequestd.exceptions;

public class IllegalTimeEntryException extends InternalErrorException
{
  public IllegalTimeEntryException(String detail)
  {
    super(detail);
  }
}
