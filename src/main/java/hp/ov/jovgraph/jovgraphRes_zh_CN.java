package hp.ov.jovgraph;

import java.util.ListResourceBundle;

/**
 * Simplified Chinese strings for the Jovgraph interface, using the same numeric string keys "1" to
 * "40" as the other locale bundles.
 */
public class jovgraphRes_zh_CN extends ListResourceBundle {


    /**
     * Returns an array, where each item in the array is a pair of objects.
     * The first element of each pair is the key, which must be a String, 
     * and the second element is the value associated with that key.
     *
     * @return the contents of this <code>ResourceBundle</code>.
     */
    public Object[][] getContents() {
        // Returns the shared static array itself, not a copy.
        return contents;
    }

    /**
     * Entry "32" ends with a trailing space that becomes part of the shown text, and entries "1",
     * "34" and "35" stay in English. The comma after the last entry is legal in a Java array
     * initializer.
     */
    static final Object[][] contents =  {
        
        // LOCALIZE THIS
        { "1", "OK" },
        { "2", "\u5e94\u7528" },
        { "3", "\u53d6\u6d88" },
        { "4", "\u5e2e\u52a9" },
        { "5", "\u6e05\u9664" },
        { "6", "\u51bb\u7ed3" },
        { "7", "\u5173\u95ed" },
        { "8", "\u89e3\u51bb" },
        { "9", "\u63a7\u4ef6" },
        { "10", "\u6d88\u606f" },
        { "11", "\u653e\u5927 100%" },
        { "12", "\u653e\u5927 30%" },
        { "13", "\u7f29\u5c0f 30%" },
        { "14", "\u7f29\u5c0f 100%" },
        { "15", "\u5411\u524d\u7ffb\u9875" },
        { "16", "\u5411\u540e\u7ffb\u9875" },
        { "17", "\u7ffb\u9875\u81f3\u5f00\u5934" },
        { "18", "\u7ffb\u9875\u81f3\u672b\u5c3e" }, 
        { "19", "\u5168\u90e8\u663e\u793a" }, 
        { "20", "\u5176\u4ed6" }, 
        { "21", "\u6d88\u606f..." }, 
        { "22", "\u6570\u636e\u6e90..." }, 
        { "23", "\u5173\u4e8e..." },         
		{ "24", "\u8bb0\u5f55\u5668\u6d88\u606f" },
		{ "25", "\u8bb0\u5f55\u5668\u63a7\u4ef6" },
		{ "26", "\u7cfb\u5217\u914d\u7f6e" },
		{ "27", "\u7edf\u8ba1\u6570\u636e" },
		{ "28", "\u7cfb\u5217" },
		{ "29", "\u6d3b\u52a8" },
		{ "30", "\u663e\u793a" },
		{ "31", "\u542f\u52a8" },
		{ "32", "\u5173\u95ed " },	
		{ "33", "\u6807\u7b7e" },	
		{ "34", "Yes" }, 
        { "35", "No" }, 
        { "36", "\u5e73\u5747\u503c" },  	
        { "37", "\u6700\u5c0f\u503c" },  	
        { "38", "\u6700\u5927\u503c" },  	
        { "39", "\u6700\u540e\u4e00\u4e2a" },
        { "40", "\u5149\u6807" },    	
    };
}
