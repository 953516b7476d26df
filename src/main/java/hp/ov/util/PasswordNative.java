/*
 * Declares the native entry points for license handling: type, validity, capacity and expiry
 * queries, license installation and password requests, registry and address lookups, and checks
 * for extended topology features. All of them come from the ovutil library, which the static block
 * loads. The class also holds five static license-kind flags, each read through its own getter.
 */
package hp.ov.util;

public final class PasswordNative
{

   //
   // Various license types
   //

   private final static int INVALID_LICENSE            = 0;
   /**
    * Codes 1 to 5 name the license kinds, and INVALID_LICENSE is 0.
    */
   private final static int ADVANCED_LICENSE           = 1;
   private final static int STARTER_LICENSE            = 2;
   private final static int INSTANT_ON_LICENSE         = 3;
   private final static int STARTER_EVAL_LICENSE       = 4;
   private final static int ADVANCED_EVAL_LICENSE      = 5;

   /**
    * Each flag is returned unchanged by its matching getIs accessor below.
    */
   private static  boolean isInstantOnLicense     = false;
   private static  boolean isStarterLicense       = false;
   private static  boolean isAdvancedLicense      = false;
   private static  boolean isStarterEvalLicense   = false;  
   private static  boolean isAdvancedEvalLicense  = false;
   

   public static native int getLicenseType();
   public static native boolean isSTE_ValidLicense();
   public static native boolean isADE_ValidLicense();
   public static native long    getADE_License_Capacity();
   public static native long    getSTE_License_Capacity();
   public static native long    getADE_License_ExpiryDate();
   public static native long    getSTE_License_ExpiryDate();
   public static native int     getLicense_MessageId();
                        
   public static boolean getIsInstantOnLicense() { return isInstantOnLicense; }
   public static boolean getIsStarterLicense() { return isStarterLicense; }
   public static boolean getIsAdvancedLicense() { return isAdvancedLicense; }
   public static boolean getIsStarterEvalLicense() { return isStarterEvalLicense; } 
   public static boolean getIsAdvancedEvalLicense() { return isAdvancedEvalLicense; }

   public static native void refreshLicInfo();
   public static native String getLicHistoryFile();

   public static native boolean isSTE_Multiple_Licenses_Valid();
   public static native boolean isADE_Multiple_Licenses_Valid();
   
   
   /**
    * Arrays are passed instead of single strings, so the native side can write entries back that
    * the caller reads after the call returns.
    */
   public static native boolean _OVinstallLic(String licenseKey, String[] error_msg);
   public static native boolean _OVlicRequestPassword(String[] error_msg);
   public static native boolean _OVlicCurrentPassword(String[] error_msg,String[] passwds);
   public static native String  _OVGetRegistryStringHKEY_LOCAL_MACHINE( String registryKey, String valueName );
   public static native String  _OVGetOvaddr();
   public static native String  _OVGetLicVersion();
   public static native boolean isExtendedTopologyEnabled();
   public static native boolean isExtendedTopologyIPv6Enabled();
   public static native boolean isExtendedTopologyHSRPEnabled();
   public static native boolean isExtendedTopologyOSPFEnabled();

   public static native boolean _OVautopassRequest( String[] messages);

   /**
    * Runs once when the class is initialized, so the library is bound before any native method
    * here can be called.
    */
   static
   {
      Native.loadOVlibrary("ovutil");
   }
}
