/*
 * Event passed from WebSnmpDataSource to its listeners, carrying an int type code and a payload
 * whose shape depends on that type.
 */
package hp.ov.jovgraph.websnmp;

import java.util.EventObject;

class WebSnmpEvent extends EventObject {
  protected Object data;
  protected int type;

  
  /**
   * POLLINGSTATUS carries two Booleans and an interval String; NEWLINE carries chart, minimum and
   * title; TIMEOUT carries null.
   */
  public static final int POLLINGSTATUS = 10;
  public static final int NEWLINE = 20;  
  public static final int TIMEOUT = 30;
  
  public WebSnmpEvent(WebSnmpDataSource source, int type, Object data) {
    super(source);
    this.type = type;
    this.data = data;
  }
    

  public WebSnmpEvent(WebSnmpDataSource source, int type) {
    this(source, type, null);
  }
    

  public WebSnmpDataSource dataSource() {
    return (WebSnmpDataSource)getSource();
  }
    

  public int type() {
    return type;
  }


  public Object data() {
    return data;
  }
  
  
  public String toString() {
    return "WebSnmpEvent["+type+","+data+"]";
  }
}
