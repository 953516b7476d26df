package hp.ov.jovgraph.source;

import java.util.EventObject;

/**
 * A message from a data source to its manager: type INFO (10) or ERROR (11).
 */
public class DataSourceEvent extends EventObject
{
  public static final int INFO = 10;
  public static final int ERROR = 11;

  protected int type;
  protected String message;

  public DataSourceEvent(Object source, int type, String message)
  {
    super(source);
    this.type = type;
    this.message = message;
  }

  public String toString()
  {
    // Only ERROR prints as "ERROR". Any other type, including unknown numbers, prints as "INFO".
    return (type == ERROR ? "ERROR " : "INFO ") + message;
  }
}
