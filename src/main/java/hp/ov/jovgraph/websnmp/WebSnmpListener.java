/*
 * Callback type; the source's multicaster invokes webSnmpEvent by name.
 */
package hp.ov.jovgraph.websnmp;

import java.util.EventListener;

public interface WebSnmpListener extends EventListener {
  public void webSnmpEvent(WebSnmpEvent e);
}
