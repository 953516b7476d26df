/*
 * Simplified Chinese bundle for message ids 1 to 5, the same keys as the Japanese bundles.
 */
package hp.ov.util;

import java.util.ListResourceBundle;

public class utilRes_zh_CN extends ListResourceBundle 
{

    public Object[][] getContents() { return contents; }
    static final Object[][] contents = 
    {


// - Progress Dialog -

	{ "1", "进度: " },
	{ "2", "正在加载类" },
	{ "3", "取消" },
	{ "4", "OK"},

	{ "5", "无法连接到 ovspmd。" } 
    };

}
