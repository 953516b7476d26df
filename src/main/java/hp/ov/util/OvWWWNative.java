/*
 * Declares native lookups from a web locale to its OS locale, charset, Java locale and Java
 * codeset, and the server locale; being static synchronized, only one runs at a time.
 */
package hp.ov.util;

public final class OvWWWNative
{
   public static synchronized native String getServer_OVgetLocale();

   public static synchronized native String OvWwwGetOSLocByWebLoc( String aWebLocale );

   public static synchronized native String OvWwwGetCharsetByWebLoc( String aWebLocale );

   public static synchronized native String OvWwwGetJavaLocByWebLoc( String aWebLocale );

   public static synchronized native String OvWwwGetJavaCodesetByWebLoc( String aWebLocale );

   static
   {
      Native.loadOVlibrary("ovwww");
   }

}
