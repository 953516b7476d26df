/*
 * Abstract name-to-string lookup; Set falls back on it for unknown symbols.
 */
package hp.ov.ovrequestd.utils;

public abstract class Resolver
  {
    public abstract String resolve(String name);
  }
