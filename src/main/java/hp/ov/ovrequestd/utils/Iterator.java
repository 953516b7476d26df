/*
 * Wraps an Enumeration and hands out its elements one at a time, null once exhausted.
 */
package hp.ov.ovrequestd.utils;

import java.util.Enumeration;

public class Iterator
{
	private Enumeration _list = null;
	protected Iterator(Enumeration e)
	{
		_list = e;
	}
	protected Object next()
	{
		Object obj = null;
		if (_list.hasMoreElements())
		{
			obj = _list.nextElement();
		}
		return obj;
	}
}
