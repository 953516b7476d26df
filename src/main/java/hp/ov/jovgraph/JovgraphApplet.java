package hp.ov.jovgraph;

import hp.ov.awt.JavaVersionError;

/*
 * Applet to display the Jovgraph
 */
public class JovgraphApplet extends JavaVersionError {
}
