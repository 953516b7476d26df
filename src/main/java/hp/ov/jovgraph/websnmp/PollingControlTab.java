/*
 * Control tab that lets the user switch the data server's polling on or off and set its interval.
 * It listens to the data source, so each POLLINGSTATUS event refills both widgets from the
 * source's pollingActive and pollingInterval fields. Edits in either widget only mark the tab as
 * changed. Sending happens in apply, which writes a SETPOLLING message built from the widgets'
 * current state.
 */
package hp.ov.jovgraph.websnmp;

import hp.ov.jovgraph.util.ControlTab;
import hp.ov.jovgraph.util.Controllable;

import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

final class PollingControlTab extends ControlTab implements WebSnmpListener {
  protected WebSnmpDataSource source;
  protected Checkbox pollingActive;
  protected TextField pollingInterval;

  public PollingControlTab(WebSnmpDataSource source) {
    super("Polling");
    this.source = source;
    // Registering here routes every event the source fires to webSnmpEvent below, which keeps the
    // widgets in step with the server.
    this.source.addWebSnmpListener(this);
    setLayout(new GridBagLayout());

    // Set up label for polling active on/off
    Label label = new Label("Polling Enabled");
    label.setAlignment(Label.RIGHT);
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    // The label spans columns 0 to 3, so the RELATIVE checkbox that follows in row 0 is placed
    // after it.
    constraints.gridwidth = 4;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.ipadx = 4;
    ((GridBagLayout)getLayout()).setConstraints(label, constraints);
    add(label);
    
    // Set up checkbox for polling active on/off
    pollingActive = new Checkbox("", this.source.pollingActive);
    pollingActive.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent event) {
        pollingActiveChanged();
      }
    });
    constraints = new GridBagConstraints();
    constraints.gridx = GridBagConstraints.RELATIVE;
    constraints.gridy = 0;
    constraints.gridwidth = 4;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.ipadx = 4;
    ((GridBagLayout)getLayout()).setConstraints(pollingActive, constraints);
    add(pollingActive);

    // Set up label for polling interval
    label = new Label("Polling interval");
    label.setAlignment(Label.RIGHT);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.gridwidth = 4;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.ipadx = 4;
    ((GridBagLayout)getLayout()).setConstraints(label, constraints);
    add(label);
 
    // Setup text field for polling interval
    pollingInterval = new TextField(this.source.pollingInterval);
    pollingInterval.addTextListener(new TextListener() {
      public void textValueChanged(TextEvent e) {
        pollingIntervalChanged();
      }
    });
    constraints = new GridBagConstraints();
    constraints.gridx = GridBagConstraints.RELATIVE;
    constraints.gridy = 1;
    constraints.gridwidth = 4;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.ipadx = 4;
    ((GridBagLayout)getLayout()).setConstraints(pollingInterval, constraints);
    add(pollingInterval);

    // Called last because reset touches both widgets, which must already exist.
    reset(null);
  }


  protected void pollingActiveChanged() {
    // The interval can be edited only while polling is checked; unchecking greys it out but keeps
    // its text.
    pollingInterval.setEnabled(pollingActive.getState());
    setChanged();
  }


  protected void pollingIntervalChanged() {
    setChanged();
  }
  
  
  public void apply(Controllable controllable) {
    // For example, a checked box with interval text 5m sends "SETPOLLING:true:5m"; an unchecked
    // box sends "false" in that place.
    source.sendMsg("SETPOLLING:"  + pollingActive.getState() + ":" + pollingInterval.getText());
  }
  

  public void reset(Controllable controllable) {
    // Restores the source's last known values, discarding any edits not yet applied.
    pollingActive.setState(source.pollingActive);
    pollingInterval.setText(source.pollingInterval);
    pollingInterval.setEnabled(pollingActive.getState());
  }
  
  
  public void webSnmpEvent(WebSnmpEvent e) {
    // NEWLINE and TIMEOUT events are ignored here.
    if (e.type() == WebSnmpEvent.POLLINGSTATUS) {
      reset(null);
    }
  }
}
