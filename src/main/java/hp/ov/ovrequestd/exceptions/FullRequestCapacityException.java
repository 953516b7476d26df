/*
 * Internal error with the fixed detail "Full request capacity".
 */
package hp.ov.ovrequestd.exceptions;

public class FullRequestCapacityException extends InternalErrorException
{
  public FullRequestCapacityException()
  {
    super("Full request capacity");
  }
}
