/*
 * Handles an uncaught failure in a query thread by finding the dispatched query that owns the
 * thread, sending it an InternalErrorException with the throwable's text and aborting it with
 * UNCAUGHT_EXCEPTION_EXIT.
 */
package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.exceptions.InternalErrorException;

public class QueryThreadGroup extends MaintenanceThreadGroup
{
//*************************************************************************
//*********            public                QueryThreadGroup            *****
//*************************************************************************
   public QueryThreadGroup()
   {
      super("QueryThreadGroup");
   }
//*************************************************************************
//*********            protected             dealWithOrphanedThread      *****
//*************************************************************************
   protected void dealWithOrphanedThread(Thread thread, Throwable throwable)
   {
      DispatchedThreadIterator t = _scheduler.dispatchedQueries();
      DispatchedThread         dt = null;
      while((dt = t.nextDispatchedThread()) != null )
      {
         // Only the first query that owns the thread is handled; if none owns it, nothing is done.
         if (dt.ownsThread(thread))
         {
            dt.sendMessage(new InternalErrorException(throwable.toString() + ": "
                                                      + throwable.getMessage()));
            dt.abort(DispatcherQuery.UNCAUGHT_EXCEPTION_EXIT);
            break;
         }
      }
   }
}
