/*
 * Supplies the ja_JP locale's text for keys "1" through "4", with entries identical to the ja
 * bundle.
 */
package hp.ov.map;

import java.util.ListResourceBundle;

public class mapRes_ja_JP extends ListResourceBundle
{
public Object[][] getContents()
{ return contents; }

static final Object[][] contents=
{
    {"1", "パナー"},
    {"2", "クローズ"},
    {"3", "すべて"},
    {"4", "ヘルプ"}
};

}
