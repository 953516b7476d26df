/*
 * Japanese bundle for Japan with the same ids and texts as utilRes_ja; keep both in step.
 */
package hp.ov.util;

import java.util.ListResourceBundle;

public class utilRes_ja_JP extends ListResourceBundle 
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
