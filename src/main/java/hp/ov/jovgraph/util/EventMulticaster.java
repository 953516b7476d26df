package hp.ov.jovgraph.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EventObject;
import java.util.Vector;

/**
 * Delivers events to listeners through their listener interface. Built with a base name such as
 * "a.b.Foo", it takes the interface a.b.FooListener and the event class a.b.FooEvent; setMethod
 * names the interface method that each event is passed to, listener by listener in the order
 * they were added.
 */
public class EventMulticaster
{
  protected Class listenerClass;
  protected Class eventClass;
  protected Method method;
  protected Vector listeners = new Vector();

  public EventMulticaster(String baseName) throws ClassNotFoundException
  {
    // "a.b.Foo" gives "a.b.FooListener" and "a.b.FooEvent". Nested classes need "Outer$Foo".
    listenerClass = Class.forName(baseName + "Listener");
    eventClass = Class.forName(baseName + "Event");
  }

  public void setMethod(String name) throws NoSuchMethodException
  {
    // Must be called before fireEvent. The method must be public and take exactly the event class.
    method = listenerClass.getMethod(name, new Class[] { eventClass });
  }

  public synchronized void addListener(Object listener)
  {
    listeners.addElement(listener);
  }

  public synchronized void removeListener(Object listener)
  {
    listeners.removeElement(listener);
  }

  /** Calls each listener added so far; a listener's own exception ends the delivery. */
  public void fireEvent(EventObject event) throws Exception
  {
    Vector targets;
    synchronized (this)
    {
      // Listeners are copied under the lock and called outside it. Adding or removing during
      // delivery affects only later events.
      targets = (Vector) listeners.clone();
    }
    for (int i = 0; i < targets.size(); i++)
    {
      try
      {
        method.invoke(targets.elementAt(i), new Object[] { event });
      }
      catch (InvocationTargetException e)
      {
        // A listener's Exception is rethrown as it is. If the cause is an Error, the
        // InvocationTargetException is thrown instead. Either way, later listeners are not called.
        throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
      }
    }
  }
}
