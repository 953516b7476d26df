/*
 * Percent-encodes space, tab and a fixed set of ASCII punctuation as %HH with uppercase hex. Every
 * other character, including letters, digits and non-ASCII, is copied unchanged.
 */
package hp.ov.util;

/* This is a utility class for encoding strings
 * into URL safe format.
 */

public class URLSafeString
{

public static String encodeURL(String aNonURLsafeString){

   String urlSafeString = new String();
   // An empty input yields an empty string, and a null one throws NullPointerException at
   // length().
   for ( int i=0; i < aNonURLsafeString.length(); i++)
   {
   	char nextChar = aNonURLsafeString.charAt( i );
   	if ( nextChar == '\t' || nextChar == ' ' || nextChar == '"' ||
             nextChar == '(' || nextChar == ')' || nextChar == ',' ||
             nextChar == '.' || nextChar == ';' || nextChar == ':' ||
             nextChar == '<' || nextChar == '>' || nextChar == '@' ||
             nextChar == '[' || nextChar == '\\'|| nextChar == ']' ||
             nextChar == '^' || nextChar == '\'' || nextChar == '{' ||
             nextChar == '|' || nextChar == '}'  || nextChar == '~' ||
             nextChar == '?' || nextChar == '&'  || nextChar == '/' ||
             nextChar == '=' || nextChar == '#'  || nextChar == '%')
   	{
		// Every listed character is below 128, so high ranges from 0 to 7. For example, space (32)
		// gives high 2 and low 0, hence %20.
		char high = (char) (nextChar / 16);
		char low  = (char) (nextChar % 16);
		urlSafeString = urlSafeString + "%" + toHex(high) + toHex(low);
        }
	else
		urlSafeString = urlSafeString + nextChar;
   }
   return urlSafeString;
}

/**
 * Maps 0–9 to digits and 10–15 to A–F. Anything else yields F, though encodeURL passes only 0 to
 * 15.
 */
private static String toHex(int i) {
	if (i >= 0 && i < 10) {
		return i + "";
	} else if (i == 10) {
		return "A";
       	} else if (i == 11) {
		return "B";
	} else if (i == 12) {
		return "C";
	} else if (i == 13) {
		return "D";
	} else if (i == 14) {
		return "E";
	} else {
		return "F";
	}
}

}
