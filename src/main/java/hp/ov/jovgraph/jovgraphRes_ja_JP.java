package hp.ov.jovgraph;

import java.util.ListResourceBundle;

/**
 * Japanese strings for the Jovgraph interface, looked up by the numeric string keys "1" to "40".
 * Every locale bundle in this package uses the same keys, so a key added or renumbered here must
 * be matched in the others.
 */
public class jovgraphRes_ja_JP extends ListResourceBundle {


    /**
     * Returns an array, where each item in the array is a pair of objects.
     * The first element of each pair is the key, which must be a String, 
     * and the second element is the value associated with that key.
     *
     * @return the contents of this <code>ResourceBundle</code>.
     */
    public Object[][] getContents() {
        // Returns the shared static array itself; a caller that changes it changes the bundle for
        // every later lookup.
        return contents;
    }

    /**
     * Keys are strings of decimal numbers, not ints, because ListResourceBundle requires String
     * keys. Entries "1", "34" and "35" keep the English words, and entry "13" ends with a trailing
     * space that becomes part of the shown text.
     */
    static final Object[][] contents =  {
        
        // LOCALIZE THIS
        { "1", "OK" },
        { "2", "\u9069\u7528" },
        { "3", "\u30ad\u30e3\u30f3\u30bb\u30eb" },
        { "4", "\u30d8\u30eb\u30d7" },
        { "5", "\u30af\u30ea\u30a2" },
        { "6", "\u51cd\u7d50" },
        { "7", "\u30af\u30ed\u30fc\u30ba" },
        { "8", "\u51cd\u7d50\u89e3\u9664" },
        { "9", "\u30b3\u30f3\u30c8\u30ed\u30fc\u30eb" },
        { "10", "\u30e1\u30c3\u30bb\u30fc\u30b8" },
        { "11", "100%\u306b\u30ba\u30fc\u30e0\u30a4\u30f3" },
        { "12", "30%\u306b\u30ba\u30fc\u30e0\u30a4\u30f3" },
        { "13", "30%\u306b\u30ba\u30fc\u30e0\u30a2\u30a6\u30c8 " },
        { "14", "100%\u306b\u30ba\u30fc\u30e0\u30a2\u30a6\u30c8" },
        { "15", "\u524d\u306e\u30da\u30fc\u30b8\u3078" },
        { "16", "\u5f8c\u306e\u30da\u30fc\u30b8\u3078" },
        { "17", "\u6700\u521d\u306e\u30da\u30fc\u30b8\u3078" },
        { "18", "\u6700\u5f8c\u306e\u30da\u30fc\u30b8\u3078" }, 
        { "19", "\u5168\u3066\u8868\u793a" }, 
        { "20", "\u305d\u306e\u4ed6" }, 
        { "21", "\u30e1\u30c3\u30bb\u30fc\u30b8..." }, 
        { "22", "\u30c7\u30fc\u30bf\u30fb\u30bd\u30fc\u30b9..." }, 
        { "23", "\u3053\u306e\u30a6\u30a3\u30f3\u30c9\u30a6\u306b\u3064\u3044\u3066..." },         
        { "24", "\u30b0\u30e9\u30d5\u30a1\u306e\u30e1\u30c3\u30bb\u30fc\u30b8" },
        { "25", "\u30b0\u30e9\u30d5\u30a1\u306e\u30b3\u30f3\u30c8\u30ed\u30fc\u30eb" },
        { "26", "\u30b7\u30ea\u30fc\u30ba\u8a2d\u5b9a" },
        { "27", "\u7d71\u8a08" },
        { "28", "\u30b7\u30ea\u30fc\u30ba" },
        { "29", "\u30a2\u30af\u30c6\u30a3\u30d6" },   
        { "30", "\u8868\u793a" },
        { "31", "\u52d5\u4f5c\u4e2d" },
        { "32", "\u505c\u6b62\u4e2d" },   
        { "33", "\u30e9\u30d9\u30eb" },  
        { "34", "Yes" }, 
        { "35", "No" }, 
        { "36", "\u5e73\u5747" },  	
        { "37", "\u6700\u5c0f" },  	
        { "38", "\u6700\u5927" },  	
        { "39", "\u6700\u7d42" },   		
        { "40", "\u30ab\u30fc\u30bd\u30eb" }   	
        
    };
}
