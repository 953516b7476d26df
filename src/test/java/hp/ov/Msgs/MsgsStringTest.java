/*
 * Checks that two MsgsString objects, naming different packages and bundles, each return the
 * matching entry from their own ResourceBundle under the Japanese default locale. The finally
 * block restores the previous default locale so that other tests are not affected.
 */
package hp.ov.Msgs;

import static org.junit.Assert.*;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

public class MsgsStringTest
{
  @Test
  public void eachMessageReadsItsOwnBundle()
  {
    Locale saved = Locale.getDefault();
    Locale.setDefault(Locale.JAPANESE);
    try
    {
      assertEquals(ResourceBundle.getBundle("hp.ov.util.utilRes").getString("1"),
          new MsgsString("one", "hp.ov.util", "utilRes", "1").getLocalizedString());
      assertEquals(ResourceBundle.getBundle("hp.ov.jovw.jovwRes").getString("19"),
          new MsgsString("two", "hp.ov.jovw", "jovwRes", "19").getLocalizedString());
    }
    finally
    {
      Locale.setDefault(saved);
    }
  }
}
