package hp.ov.jovgraph.util;

/**
 * Something whose settings a ControlTab applies and resets.
 */
public interface Controllable
{
}
