/*
 * Supplies Simplified Chinese message strings for the zh_CN locale as a ListResourceBundle, which
 * ResourceBundle lookup picks for that locale and reads through getContents. Keys are the strings
 * "1" through "19", as in the Japanese bundles, and values "5" and "6" carry a {0} placeholder to
 * be filled in when formatted.
 */
package hp.ov.launcher;

import java.util.ListResourceBundle;

/**
 * This class contains Simplified Chinese language locale specific resources 
 * used by the <code>Launcher</code>class.  All locale messages must be 
 * specified here.
 *
 */
public class launcherRes_zh_CN extends ListResourceBundle
{
    /**
     * Hands back the static array itself, so editing its rows at runtime would change this
     * bundle's entries.
     */
    public Object[][] getContents()
    {
        return contents;
    }

    static final Object[][] contents =
    {
        {"1", "\u6d4f\u89c8\u5668\u7a97\u53e3"},
        {"2", "Java \u7a97\u53e3"},
        {"3", "\u5e2e\u52a9"},
        {"4", "\u5bf9\u8c61\u89c6\u56fe: \u8bbf\u95ee\u63d0\u4f9b\u89c6\u56fe\u7684\u5e94\u7528\u7a0b\u5e8f\u3002"},
        {"5", "HP OpenView \u542f\u52a8\u7a0b\u5e8f [{0}]"},
        {"6", "\u53d1\u73b0 {0} \u4e2a\u9519\u8bef\u3002\u8bf7\u4e0e OpenView \u7ba1\u7406\u5458\u8054\u7cfb\u3002\n"},
        {"7", "\u542f\u52a8\u7a0b\u5e8f\u521d\u59cb\u5316"},
        {"8", "\u6b63\u5728\u521b\u5efa\u7ec4\u4ef6"},
        {"9", "\u6b63\u5728\u83b7\u53d6\u6ce8\u518c\u4fe1\u606f"},
        {"10", "\u6b63\u5728\u663e\u793a\u6d4f\u89c8\u5668"},
        {"11", "\u521d\u59cb\u5316\u5b8c\u6210"},
        {"12", "\u4f7f\u7528\u66f4\u5c0f\u7684\u7a97\u53e3?"},
        {"13", "\u3002"},
        {"14", "\u9000\u51fa"},
        {"15", "\u6b63\u5728\u8bfb\u53d6\u6ce8\u518c\u4fe1\u606f"},
        {"16", "\u6b63\u5728\u5904\u7406\u6ce8\u518c\u4fe1\u606f"},
        {"17", "\u6ce8\u518c\u9519\u8bef"},
        {"18", "\u627e\u4e0d\u5230\u4efb\u4f55\u6ce8\u518c\u4fe1\u606f\u3002"},
        {"19", "\u9009\u62e9\u6807\u7b7e\u67e5\u627e\u53ef\u7528\u7684\u64cd\u4f5c\u3002"},
    };
}
