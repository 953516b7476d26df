/*
 * Internal error raised with the name that could not be located.
 */
package hp.ov.ovrequestd.exceptions;

public class UnknownSubstitutionName extends InternalErrorException
{
   public UnknownSubstitutionName(String name)
   {
      super("Unable to locate name: " + name);
   }
}
