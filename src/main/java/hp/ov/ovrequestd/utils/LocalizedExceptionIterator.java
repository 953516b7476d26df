/*
 * Casts each element of the wrapped Enumeration to LocalizedException; any other element type
 * raises ClassCastException.
 */
package hp.ov.ovrequestd.utils;

import hp.ov.ovrequestd.exceptions.LocalizedException;

import java.util.Enumeration;

public class LocalizedExceptionIterator extends Iterator
{
	public LocalizedExceptionIterator(Enumeration e)
	{
		super(e);
	}
	public LocalizedException nextException()
	{
		return (LocalizedException)super.next();
	}
	
}
