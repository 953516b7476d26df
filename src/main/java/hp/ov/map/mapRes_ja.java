/*
 * Supplies the Japanese-language text for string keys "1" through "4" as a ListResourceBundle.
 */
package hp.ov.map;

import java.util.ListResourceBundle;

public class mapRes_ja extends ListResourceBundle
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
