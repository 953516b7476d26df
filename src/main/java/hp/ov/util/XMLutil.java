/*
 * Static helpers that build XML text, either by appending to a StringBuffer or by returning a
 * string, and that read attributes from DOM elements and nodes. String values are escaped through
 * makeSafeXML, while names are written as given. A tag with attributes is built in this order:
 * openElementWithAttribute, then any number of addAttribute strings, then endElementWithAttribute
 * for an empty element, or closeElement before content and makeEndElement.
 */
package hp.ov.util;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class XMLutil
{
public XMLutil()
{
}


//
//    Implement all "appendAttributeVal" methods using these helper functions.
//

static public void appendSafeStrAttributeVal(StringBuffer sb, String aName, 
			String safeAValue)
{
   // A null or empty value writes nothing, not even the name, so an attribute whose value is empty
   // disappears. Otherwise this writes a leading space and then name="value" with no escaping.
   if ((safeAValue != null) && (safeAValue.length() != 0)) {
      sb.append(" ");
      sb.append(aName);
      sb.append("=\"");
      sb.append(safeAValue);
      sb.append("\"");
   }
   
}


//
//	Overload 'appendAttributeVal' to handle commonly-used data types.
//	Convert the data to a string, make the string safe, and then append.
//

static public void appendAttributeVal(StringBuffer sb, String aName, long aValue)
{
   // Number and boolean text holds no XML specials, so (id, 42) gives ' id="42"'.
   appendSafeStrAttributeVal(sb, aName, String.valueOf(aValue));
}


static public void appendAttributeVal(StringBuffer sb, String aName, int aValue)
{
   appendSafeStrAttributeVal(sb, aName, String.valueOf(aValue));
}


static public void appendAttributeVal(StringBuffer sb, String aName, boolean aValue)
{
   appendSafeStrAttributeVal(sb, aName, String.valueOf(aValue));
}


static public void appendAttributeVal(StringBuffer sb, String aName, String aRawStringValue)
{
   // makeSafeXML turns null into "", so a null value omits the attribute entirely.
   appendSafeStrAttributeVal(sb, aName, XMLutil.makeSafeXML(aRawStringValue));
}


/**
 * The result starts with a space, so ("n", "a<b") gives ' n="a&lt;b"'. It is empty when the value
 * is null or empty.
 */
static public String returnXML(String aName, String aValue)
{
   StringBuffer aStringBuffer = new StringBuffer();
   appendAttributeVal(aStringBuffer, aName, aValue);
   return aStringBuffer.toString();
}


static public String returnXML(String aName, int aValue)
{
   return returnXML(aName, String.valueOf(aValue));
}


public static String parseXMLstring(Element snmpDbElement, String attrName)
{
	// DOM's getAttribute returns an empty string, not null, when the attribute is absent.
	return snmpDbElement.getAttribute(attrName);
}



public static int parseElementInt(Element snmpDbElement, String attrName, int defaultIntValue)
{
	String returnString = snmpDbElement.getAttribute(attrName);
	// An absent attribute gives the default. Text that is present but not a plain decimal int,
	// such as " 5", throws NumberFormatException.
	if ((returnString == null) || (returnString.length() == 0) )
		return defaultIntValue;
	else
		return Integer.parseInt(returnString);
}


//
//                  Parse this element expecting to find the specified int attribute 'attrName'.
//                  If not found, a NumberFormatException is thrown.
//

public static int parseElementRequiredInt(Element snmpDbElement, String attrName)
{
   return Integer.parseInt(snmpDbElement.getAttribute(attrName));
}


/**
 * Escapes the five XML specials, and turns control characters below 32 into numeric references.
 * For example, a tab becomes "&#9;". Null or empty input gives "".
 */
public static String makeSafeXML(String s)
{
   if((s == null) || (s.length() == 0))
   {
	return "";
   }
   
   int 	 sLen = s.length();
   char  c;
   // The capacity is sized 25 percent above the input, so 8 chars reserve 10, and the buffer grows
   // if the escapes need more.
   StringBuffer final_string = new StringBuffer((int)(sLen* 1.25));

   for(int i=0; i<sLen ; i++)
   {
      c = s.charAt(i);
      if (c == '&')
        final_string.append("&amp;");
      else if (c == '<')
        final_string.append("&lt;");
      else if (c == '>')
        final_string.append("&gt;");
      else if (c == '\"')
        final_string.append("&quot;");
      else if (c == '\'')
        final_string.append("&apos;");
      else if(c < 32) {
          final_string.append("&#").append((int) c).append(";");
      } else {
        final_string.append(c);
      }
   }
   return final_string.toString();
}

public static String getNonNullNamedItem(Node aNode, String anAttributeName)
{
    // Returns "" at the first missing level: a null node, a node with no attribute map, or no
    // attribute of that name.
    if (aNode == null)
        return "";
    NamedNodeMap  aNodeMap = aNode.getAttributes();
    if (aNodeMap == null)
        return "";
    Node   anAttrib = aNodeMap.getNamedItem(anAttributeName);
    if (anAttrib == null)
        return "";
    return anAttrib.getNodeValue();
}

//
//  The following code is used to generate XML records
//

static public void appendStartElement(StringBuffer sb, String aName)
{
   // The name is unescaped and no newline follows, so the content stays on the same line as the
   // start tag.
   sb.append("<");
   sb.append(aName);
   sb.append(">");
}

static public void appendEndElement(StringBuffer sb, String aName)
{
   sb.append("</");
   sb.append(aName);
   sb.append(">\n");
}

static public String makeStartElement(String aName)
{
   StringBuffer aStringBuffer = new StringBuffer();
   appendStartElement(aStringBuffer, aName);
   return aStringBuffer.toString();
}

static public String makeEndElement(String aName)
{
   StringBuffer aStringBuffer = new StringBuffer();
   appendEndElement(aStringBuffer, aName);
   return aStringBuffer.toString();
}


static public String makeEmptyElement(String aName)
{
   StringBuffer sb = new StringBuffer();
   sb.append("<");
   sb.append(aName);
   sb.append("/>\n");
   return sb.toString();
}


static public String makeElementWithValue(String aName, String aValue)
{
   StringBuffer aStringBuffer = new StringBuffer();
   appendStartElement(aStringBuffer, aName);
   // Only the value is escaped, so ("a", "x&y") gives <a>x&amp;y</a> followed by a newline.
   aStringBuffer.append(XMLutil.makeSafeXML(aValue));
   appendEndElement(aStringBuffer, aName);
   return aStringBuffer.toString();
}


static public String openElementWithAttribute(String aName)
{
   StringBuffer sb = new StringBuffer();
   sb.append("<");
   sb.append(aName);
   sb.append(" ");
   return sb.toString();
}


static public String addAttribute(String aName, String aValue)
{
   StringBuffer sb = new StringBuffer();
   sb.append(aName);
   sb.append("=\"");
   sb.append(XMLutil.makeSafeXML(aValue));
   // Each attribute carries its own trailing space. Unlike appendAttributeVal, a null or empty
   // value still writes name="".
   sb.append("\" ");
   return sb.toString();
}


/**
 * aName is ignored, and the result is always the same self-closing terminator.
 */
static public String endElementWithAttribute(String aName)
{
   //	 Finish an element with the ability add attributes.
   //    aName added for usability only.

   return "/>\n";
}



static public String closeElement()
{
   //	 Close the start tag of an element opened with attributes.

   return ">";
}

}
