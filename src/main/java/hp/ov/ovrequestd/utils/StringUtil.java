package hp.ov.ovrequestd.utils;

/**
* <p>
* This class contains general purpose utility methods for manipulating 
* Strings.  The methods are organized from operationally basic to complex.
* The following is a categorical list of method groupings that exist
* in the class:
* 
* <ul>
* <li>
* Substring/filter methods.
* </li><li>
* Array/List creation, transformation, and sequence methods.
* </li><li>
* Parsing methods.
* </li>
* </ul>
*
*/
public class StringUtil
{
  public static final char CHAR_BACKSLASH = '\\';
  public static final char CHAR_FORWARD_SLASH = '/';
  public static final char CHAR_COLON = ':';
  public static final char CHAR_PERIOD = '.';
  public static final char CHAR_COMMA = ',';
  public static final char CHAR_SEMICOLON = ';';
  public static final char CHAR_POUND_SIGN = '#';
  public static final char CHAR_NEWLINE = '\n';
  public static final char CHAR_NEWLINE2 = '\n';
  public static final char CHAR_CARRIAGE_RET = '\r';
  public static final char CHAR_SPACE = ' ';
  public static final char CHAR_AT_SIGN = '@';
  public static final char CHAR_PERCENT = '%';
  public static final char CHAR_DOLLAR = '$';
  public static final char CHAR_LEFT_BRACE = '{';
  public static final char CHAR_RIGHT_BRACE = '}';
  public static final char CHAR_MINUS = '-';
  public static final char CHAR_SINGLE_QUOTE = '\'';
  public static final char CHAR_DOUBLE_QUOTE = '\"';
  public static final char CHAR_LESS_THAN = '<';
  public static final char CHAR_GREATER_THAN = '>';
  public static final char CHAR_EQUAL = '=';
  public static final char CHAR_a = 'a';
  public static final char CHAR_b = 'b';
  public static final char CHAR_c = 'c';
  public static final char CHAR_d = 'd';
  public static final char CHAR_f = 'f';
  public static final char CHAR_g = 'g';
  public static final char CHAR_h = 'h';
  public static final char CHAR_l = 'l';
  public static final char CHAR_n = 'n';
  public static final char CHAR_p = 'p';
  public static final char CHAR_r = 'r';
  public static final char CHAR_s = 's';
  public static final char CHAR_t = 't';
  public static final char CHAR_u = 'u';
	public static final char CHAR_v = 'v';
  
  public static final String SPACE = " ";
  public static final String ASTERISK = "*";
  public static final String DASH = "-";
  public static final String EQUAL = "=";
  public static final String UNDERSCORE = "_";
  public static final String COMMA = ",";
  public static final String NEWLINE = "\n";
  public static final String EMPTY = "";
  public static final String PERIOD = ".";
  public static final String DOT = PERIOD;
  public static final String USER_OPTION = "-u";
  public static final String AFTER = "AFTER";
  public static final String OPEN_PARENTHESIS = "(";
  public static final String CLOSE_PARENTHESIS = ")";
  public static final String COLON_SEPARATOR = ": ";
  public static final String FORWARD_SLASH = "/";
	public static final String AT_SIGN = "@";
  public static final String SYSTEM_PATH = "SYSTEM_PATH";
  public static final String OV_CWD = "OV_CWD";
  public static final String LC_ALL = "LC_ALL";
  public static final String UTF8_ENCODING = "UTF8";
  public static final String LOCK = "LOCK";
  public static final String UNLOCK = "UNLOCK";
  public static final String UNLOCK_ERROR_RETRIES = "UNLOCK_ERROR_RETRIES";
  public static final String TIME_FORMAT = "HHmm";
  public static final String DATE_FORMAT = "yyyyMMdd";
  
  public static final String SPACES_2  = "  ";
  public static final String SPACES_3  = "   ";
  public static final String SPACES_4  = "    ";
  public static final String SPACES_5  = "     ";
  public static final String SPACES_8  = "        ";
  public static final String SPACES_9  = "         ";
  public static final String SPACES_11 = "           ";
  public static final String SPACES_12 = "            ";
  public static final String SPACES_44 = "                                            ";

  public static final String WINDOWS_NT = "Windows NT";

    /**
   * Returns the portion of the string specified by the range of indexes from beginIndex to endIndex -1.
   *
   * @param s the String from which a substring will be extracted.
   * @param beginIndex int, the beginning of the substring.
   * @param endIndex int, index just past the last character in the substring.
   */
  public static String substring(String s, int beginIndex, int endIndex)
  {
    // Range is half-open, as with String.substring: beginIndex 2, endIndex 5 copies indexes 2, 3
    // and 4. A negative length when endIndex is less than beginIndex makes the array allocation
    // throw.
    char[] c = new char[endIndex - beginIndex];
    int j = 0;
    for ( int i = beginIndex; i < endIndex; i++ ) {
      c[j++] = s.charAt(i);
    }
 
    return new String(c);
  }


 
   /**
    * <p>
    * Interates over the string arg to see if it is "contained" in a stringified list
    * of comma separated tokens.
    * </p>
    *
    * @param	stringified_list
    *					A string whose format is like the following:
    *					<br>
    *						"entry1,entry2,entry3"
    * @param	arg
    *					Any arbitraty string that one wants to know if it is in the list.
    *	@return boolean
    *					Whether or not string arg is in list.
    */
  public static boolean stringContainsString(String stringified_list, String arg)
  {
    int start = 0;
    int end = 0;
    int strLength = stringified_list.length();

    // Evaluate the arg to see if it is a member.
    while (((end = stringified_list.indexOf(COMMA, start)) >= 0) || (start < strLength)) {
      // There is still stuff left to parse.
      // Peel off up to the next comma or take the rest
      // if its the end and not a comma.
      if (end == -1)
	end = strLength;

      String comparator = StringUtil.substring(stringified_list, start, end);

      // The match must be exact and case sensitive; a part of a token does not count.
      if ((comparator != null) && (comparator.equals(arg)))
	return true;

      // Skip the comma.
      start = end + 1;
    }

    return false;
  }	

   /////////////////////////////////////////////////////////////////
   // Array/List creation and transformation methods.
   /////////////////////////////////////////////////////////////////

  /**
   * Takes a delimited string and returns a string array of the string
	 * between each delimited character.
   */
  public static String[] parseIntoStringArray (String s, char delim)
  {
    // A null input gives a null array, not an empty one. An empty string gives a zero length
    // array.
    if (s == null)
      return null;

    Slist temp = new Slist(10,10);
    String field = null;
    int prior = 0;
    int here = 0;
    int max = s.length();

    // The same loop shape as stringContainsString, but it skips only the single delimiter. "a,,b"
    // gives {"a","b"}, because empty fields are dropped, and a trailing delimiter adds nothing.
    while (((here = s.indexOf(delim, prior)) >= 0) || (prior < max)) {
      // There is still stuff to parse.
      // Peel off the next field; zero length fields are skipped.
      if (here == -1)
	     here = max;

      field = StringUtil.substring(s, prior, here);

      if (!"".equals(field))
	     temp.addElement(field);

      prior = here + 1;
    }

    // Don't need to carry these arounds
    field = null;
    int i = 0;
    // The array is sized from the list after parsing, so it holds exactly the kept fields in input
    // order.
    Object[] o = new String[temp.size()];
    StringListIterator it = new StringListIterator(temp.elements());

    while ((field = it.nextString()) != null) {
      o[i++] = field;
    }

    return (String[])o;

  }

   /**
    * <p>
    * Takes a ArgList and converts it into a String ArgArray of the contents.  This contents
		* is composed of the string between quotes this string type is used because of the
		* arguments are to be passed on to RPC. The argument is carried as a which can be
		* used by the parser in the RPC side.
    * 
		* String is put on a string vector and returned.
		*
		* If on Windows NT the quotes are kept, if not they are removed.
    * </p>
    *
    * @param	s
    *					String to be parsed.
    * @return String[]
    *					Array of strings for each ArgList argument. Null if s is null.
    */
 	public static String[] evalIntoArgList(String s)
	{

		boolean strip_quotes = true;

		// Quotes are kept only when the os.name property is exactly "Windows NT". Every other
		// platform, including other Windows names, gets the quotes stripped.
		if (WINDOWS_NT.equals(System.getProperty("os.name"))) {strip_quotes = false;}
		
	  return evalIntoList(s,strip_quotes);

	}//end evalIntoArgList

   /**
    * <p>
    * Takes a ArgList and converts it into a String ArgArray of the contents.  This contents
		* is composed of the string between quotes this string type is used because of the
		* arguments are to be passed on to RPC. The argument is carried as a which can be
		* used by the parser in the RPC side.
    * 
		* String is put on a string vector and returned.
		*
		* Spaces inside quotes are kept; other white space is dropped. Quote characters
		* are removed when strip_quotes is set.
    * </p>
    *
    * @param	s
    *					String to be parsed.
    * @return String[]
    *					Array of strings for each ArgList argument. Null if s is null.
    */
 	public static String[] evalIntoList(String s, boolean strip_quotes)
	{

	  if (s == null)
	    return null;

	  Slist temp = new Slist(10,10);
	  String str = null;
	
		// Sized to the whole input. Every character adds at most one char to the current token, so
		// the buffer cannot overflow.
		char[] c = new char[s.length()];
		char d;

		// True means we are outside a quoted run. Each double quote flips it, so an unbalanced
		// quote leaves the rest of the input treated as quoted.
		boolean closed_quote = true;
		int i = 0;
	  int i_count = 0;

		while(i < s.length())
		{
			d = s.charAt(i);

			switch(d)
			{
				case CHAR_SPACE:
					// Inside quotes the space is part of the token.
					if (!closed_quote)
					{
						c[i_count++] = d;
						break;
					}

		    	// See if a token is formed to add to array.
					// If so copy and add.
					if (i_count > 0)
					{
	     			str = new String(c, 0, i_count);

	     			if (!"".equals(str))
							temp.addElement(str);

	    			i_count = 0;
						str = null;
					}
				break;

				case CHAR_DOUBLE_QUOTE:
					// The quote is toggled even when it is stripped. So a"b c"d becomes one token:
					// "ab cd" when stripped, or "a"b c"d" when kept.
					closed_quote = !closed_quote;
					if (!strip_quotes)
					{
						c[i_count++]= d;
					}
				break;

				default:
					// Outside the space case, control characters and other characters at or below
					// 0x20 (tabs, newlines) are dropped even inside quotes. They never split
					// tokens either.
					if (d > 0x20)
					c[i_count++] = d;
				break;

			}

			i++;

		}

		// See if a token is left off.
		if (i_count > 0)
		{
	     str = new String(c, 0, i_count);

	     if (!"".equals(str))
				temp.addElement(str);
		}

	  str = null;
	  i = 0;
	  Object[] o = new String[temp.size()];
	  StringListIterator it = new StringListIterator(temp.elements());

	  while ((str = it.nextString()) != null) {
	    o[i++] = str;
	  }

	  return (String[])o;

	}   //end evalIntoList

   ///////////////////////////////////////////////////////////////
   // Substitution, insertion and deletion methods.
   /////////////////////////////////////////////////////////////////

  /**
   * <p>
	 * Create a new string with the arg as a replacement for the a portion of the string
	 * with the characters between cp0 and cp1 replaced.
	 * </p>
   */
  public static String substitute(String s, int cp0, int cp1, String arg)
  {
    int s_in_length = s.length();
    int s_ins_length = arg.length();
    // Sized for all of s plus arg, which is enough whatever cp0 and cp1 are. The returned string
    // uses only the i_out characters written.
    char[] c_out = new char[s_in_length + s_ins_length];
    int i = 0;
    int i_out = 0;

    // Copy the first part of string up to cp0.
    for (i = 0; (i < s_in_length) && (i < cp0); i++)
      c_out[i_out++] = s.charAt(i);

    // Now insert string.
    for (i = 0; i < s_ins_length; i++)
      c_out[i_out++] = arg.charAt(i);

    // Finally, copy everything after the cp1 deletion mark.
    for (i = cp1; i < s_in_length; i++)
      c_out[i_out++] = s.charAt(i);

    // Create a new Sting with char array val up 
    // to the character at index i_out-1.

    return new String(c_out, 0, i_out); 
    
  }


	/////////////////////////////////////////////////////////////////
	// Various command argument processsing methods.
	////////////////////////////////////////////////////////////////

   /**
    * Returns a new array without the first element of the string array,
		* i.e. the value of args[cp] is argv[cp+1].
    */
  public static String[] shift(String[] argv)
  {
    String[] args = null;

    if (argv != null)
    {
      // An empty array makes this size -1 and throws NegativeArraySizeException. A null array
      // gives null.
      args = new String[argv.length - 1];
      for (int i = 1; i < argv.length; i++)
        args[i - 1] = argv[i];

      return args;
    }

    return args;
  } // end shift()

  /**
    * Returns the string value associated with a particular option in a String array.
    * Assumption is that the tokens of the string array are separated by " ", i.e.
    * "-u <funny directory name>".  A value in quotes ("<funny directory name>") will return
		* it with the with the quotes.
    */
  public static String getopt(String[] argv, char c)
  {
    boolean found_option = false;
    boolean found_value = false;

    int i = 0;
    String arg = null;
    String value = null;

    for (i = 0; i < argv.length; i++)
    {
      arg = argv[i];

      if (arg == null)
        continue;

      int arg_length = arg.length();

      // Only an exact two-character "-c" token matches, and only the first one does. Tokens such
      // as "-cvalue" are not recognized.
      if ((arg_length == 2) && (!found_option) && (arg.charAt(0) == CHAR_MINUS) && (arg.charAt(1) == c))
      {
        found_option = true;
        // The option and the value tokens it uses are nulled in the caller's array, so later calls
        // skip them. compress can then remove the gaps.
        argv[i] = null;
        continue;
      }

      if ((found_option) && (arg_length > 0)) {
        if (!found_value)
        {
          // Found the argument.
          value = argv[i];
          argv[i] = null;
          
          // A value that does not start with a double quote, or is one quoted token, is returned at
          // once. A quoted value goes on joining later tokens with single spaces.
          if(arg.charAt(0) != CHAR_DOUBLE_QUOTE ||
             (arg_length > 1 && arg.charAt(arg_length - 1) == CHAR_DOUBLE_QUOTE))
          {
          	 return value;
          }

          found_value = true;
        } 
        else /* found_value */
        {
          value = value + CHAR_SPACE + argv[i];
          argv[i] = null;

          // The quoted value ends at the first token whose last char is a double quote. The quotes
          // stay in the result. For {"-u","\"a","b\""} the result is "\"a b\"".
          if(arg.charAt(arg_length - 1) == CHAR_DOUBLE_QUOTE)
          {
            return value;
          }
        }

        continue;
      }
    }

    // Null if the option is missing, has no value, or has an unterminated quoted value. The tokens
    // already consumed stay nulled.
    return null;
  }

  /**
	* Removes null strings from array. used to compress the array of strings after the
  * moves have been made. Must be careful when the array of elements are not taken
  * care of.
   */
  public static String[] compress(String[] s_in)
  {
    // The first pass counts the non-null entries so the result has exactly that length. Order is
    // kept.
    int aux = 0;

    for ( int i = 0; i < s_in.length; i++)
      if (s_in[i] != null) aux++;

    String[] s_out = new String[aux];
 
    aux = 0;

    for ( int i = 0; i < s_in.length; i++)
      if (s_in[i] != null) s_out[aux++] = s_in[i];

    return s_out;
  }


   
  public static void main(String[] argv)
  {
    String name1 = " perl -t=\"a b c d\" -expr='e f g h'";
    String args[] = evalIntoArgList(new String(name1));

    // An array of all nulls shows that getopt skips null entries and returns null.
    StringUtil.getopt(new String[3], CHAR_d);
    String[] s1 = new String[4];
    s1[0] = new String("-d");
    s1[1] = new String("some directory");
    s1[2] = new String("-f");
    s1[3] = new String("some file");

    if (!StringUtil.getopt(s1, CHAR_d).equals("some directory"))
      System.err.println("StringUtil.getopt() of first option broken");

    if (!StringUtil.getopt(s1, CHAR_f).equals("some file"))
      System.err.println( "StringUtil.getopt() of last option broken");

    return;
  }


}
