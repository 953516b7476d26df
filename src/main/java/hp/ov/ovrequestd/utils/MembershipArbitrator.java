/*
 * Abstract test of whether a given string value is accepted.
 */
package hp.ov.ovrequestd.utils;

public abstract class MembershipArbitrator
  {
    public abstract boolean accepts(String value);
  }
