/*
 * Japanese bundle mapping message ids 1 to 5 to progress dialog and connection failure texts.
 */
package hp.ov.util;

import java.util.ListResourceBundle;

public class utilRes_ja extends ListResourceBundle 
{

    public Object[][] getContents() { return contents; }
    static final Object[][] contents = 
    {


// - Progress Dialog -

	{ "1", "進行状況:" },
	{ "2", "クラスをロード中" },
	{ "3", "キャンセル" },
	{ "4", "OK"},

	{ "5", "ovspmd に接続できませんでした。" } 
    };

}
