package examples;

import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.source.DataSourceEvent;
import hp.ov.jovgraph.source.SourceManager;
import hp.ov.jovgraph.util.ConfigManager;
import hp.ov.jovgraph.util.ControlTab;
import hp.ov.jovgraph.websnmp.WebSnmpDataSource;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Panel;
import java.util.Vector;

/**
 * Does the grapher's part for the SNMP data source: source 1 reads from HOST:PORT; the source's
 * messages are printed, and when it offers its polling tab, the tab is shown in a window with
 * Apply, Pause and Resume. When the source ends, the series it collected are printed.
 * Usage: GrapherExample HOST PORT [DELIMITER]
 */
public class GrapherExample
{
    public static void main(String[] args) throws Exception
    {
        ConfigManager config = new ConfigManager();
        // These are settings for source number 1, stored as "source.host.1", "source.port.1" and
        // so on.
        config.put("source.host", 1, args[0]);
        config.put("source.port", 1, args[1]);
        config.put("source.type", 1, "delimited");
        config.put("source.delim", 1, args.length > 2 ? args[2] : ",");
        // The override prints each INFO or ERROR message the source sends to its manager.
        SourceManager manager = new SourceManager(config) {
            public void dataSourceEvent(DataSourceEvent e) {
                System.out.println(e);
            }
        };
        WebSnmpDataSource source = new WebSnmpDataSource(manager, 1, config);
        source.start();
        Frame window = null;
        while (source.isAlive())
        {
            // The source publishes its tab under "@addControlTab@". Until then value() is null,
            // and the cast expects a ControlTab.
            ControlTab tab = (ControlTab) config.get("@addControlTab@").value();
            // The window == null check means the tab is shown in one window only, however many
            // polls still see it.
            if (tab != null && window == null)
                window = show(tab, source);
            // Waits at most 200 ms, so the tab is picked up soon after it appears. The loop ends
            // when the source thread ends.
            source.join(200);
        }
        // The series are read only after the source thread has ended, so none is still growing.
        Vector series = source.getSeriesList();
        for (int i = 0; i < series.size(); i++)
        {
            DataSeries s = (DataSeries) series.elementAt(i);
            StringBuilder line = new StringBuilder(s.getName() + ":");
            for (int p = 0; p < s.size(); p++)
                line.append(' ').append(s.getValue(p));
            System.out.println(line);
        }
        // Once a Frame exists the AWT thread keeps the JVM running, so the program ends
        // explicitly.
        System.exit(0);
    }

    static Frame show(ControlTab tab, WebSnmpDataSource source)
    {
        Frame window = new Frame(tab.getTitle());
        Panel buttons = new Panel();
        Button apply = new Button("Apply"), pause = new Button("Pause"), resume = new Button("Resume");
        // No Controllable is passed; apply gets null.
        apply.addActionListener(e -> tab.apply(null));
        pause.addActionListener(e -> source.pauseSource());
        resume.addActionListener(e -> source.resumeSource());
        buttons.add(apply);
        buttons.add(pause);
        buttons.add(resume);
        window.add(tab, BorderLayout.CENTER);
        window.add(buttons, BorderLayout.SOUTH);
        window.pack();
        window.setVisible(true);
        return window;
    }
}
