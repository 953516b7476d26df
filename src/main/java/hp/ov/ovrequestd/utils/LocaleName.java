package hp.ov.ovrequestd.utils;

import hp.ov.util.JavaPathInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class LocaleName {
	public static final char HORIZTAL_TAB = '\u0009';

	private static final int READ_BUFFER_SIZE = 512;
	private static final int LINE_BUFFER_SIZE = 80;

	public static final int UNINITIALIZED = -1;

	private static final int BEGINNING_LINE = 0;
	private static final int STARTED_NAME = 1;
	private static final int NAME_COMPLETE = 2;
	private static final int START_VALUE = 3;
	private static final int VALUE_COMPLETE = 4;
	private static final int END_OF_LINE = 6;

	private static String _filename = null;

	public static String getOStoJavaEncodingName(String localeEntry)
			throws UnsupportedEncodingException {
		FileInputStream fsin = null;
		InputStreamReader in = null;
		char[] buff = new char[READ_BUFFER_SIZE + 1];

		if (localeEntry == null)
			throw new UnsupportedEncodingException(localeEntry);

		/*A buffer to hold either a comment line or an entry */
		char[] line_buff = new char[LINE_BUFFER_SIZE];
		int line_length = 0;
		int state = BEGINNING_LINE;

		int jc_name_start = UNINITIALIZED;
		int jc_name_length = UNINITIALIZED;
		int jc_value_start = UNINITIALIZED;
		int jc_value_length = UNINITIALIZED;
		boolean in_quotes = false;

		int curr = 0;
		try {
			/* the mapping file is read as UTF8, one "name value" entry per line */
			fsin = new FileInputStream(_filename);
			in = new InputStreamReader(fsin, "UTF8");
			while (in.ready()) {
				curr = in.read(buff, 0, READ_BUFFER_SIZE);
				/* a last entry with no newline gets one, in the spare place */
				if (curr > 0 && buff[curr - 1] != '\n' && !in.ready())
					buff[curr++] = '\n';
				for (int j = 0; j < curr; j++) {
					char c = buff[j];

					/*grow the line buffer for long lines */
					if (line_length + 1 > line_buff.length)
						line_buff = grow(line_buff, LINE_BUFFER_SIZE);

					switch (c) {
					case HORIZTAL_TAB:
					case '\u0020': // space
						/*outside quotes whitespace ends the name or the value */
						if (!in_quotes) {
							switch (state) {
							case STARTED_NAME:
								if (state == STARTED_NAME
										&& jc_name_length == UNINITIALIZED
										&& jc_name_start >= 0) {
									state = NAME_COMPLETE;
									jc_name_length = line_length
											- jc_name_start;
								}
								break;
							case START_VALUE:
								jc_value_length = line_length
										- jc_value_start;
								state = VALUE_COMPLETE;
								break;
							}
							line_buff[line_length++] = c;
							break;
						}
						/*inside quotes whitespace is kept like any other character */
					default:
						if (c > '\u0020') {
							switch (state) {
							case BEGINNING_LINE:
								jc_name_start = line_length;
								state = STARTED_NAME;
								break;
							case NAME_COMPLETE:
								jc_value_start = line_length;
								state = START_VALUE;
								break;
							}
						}
						line_buff[line_length++] = c;
						break;
					case '\r': // ignore carriage return
						/*just wait until new-line */
						break;
					case '"':
						/*if we get quotes
										 * we are expecting a string,
										 * regardless
										 * of how garbled it is */
						in_quotes = (in_quotes == true) ? false : true;
						break;
					case '\n':
						if (jc_value_length > 0)
							state = VALUE_COMPLETE;
						/* lines starting with '#' are comments */
						if (jc_name_length > 0
								&& line_buff[jc_name_start] != '#') {
							if (state == START_VALUE)
								jc_value_length = line_length
										- jc_value_start;
							if (jc_value_length > 0) {
								String jc_name = String.copyValueOf(line_buff,
										jc_name_start, jc_name_length).trim();
								String jc_value = String.copyValueOf(
										line_buff, jc_value_start,
										jc_value_length).trim();
								if (jc_name.equals(localeEntry)) {
									// Success
									return jc_value;
								}
							}
						}
						/* reset variables */
						for (int k = 0; k < line_length; k++)
							line_buff[k] = 0;
						line_length = 0;
						jc_name_start = UNINITIALIZED;
						jc_name_length = UNINITIALIZED;
						jc_value_start = UNINITIALIZED;
						jc_value_length = UNINITIALIZED;
						in_quotes = false;
						state = BEGINNING_LINE;
						break;
					}
				}
			}
		} catch (FileNotFoundException fnf) {
			System.err.println("LocaleName: "
					+ fnf.toString() + ": " + fnf.getMessage());
			fnf.printStackTrace();
		} catch (IOException ioe) {
			System.err.println("LocaleName: "
					+ "IOException: " + ioe.getMessage());
			ioe.printStackTrace();
		} finally {
			if (fsin != null)
				try {
					fsin.close();
					fsin = null;
				} catch (IOException e) {
					;
				}
			if (in != null)
				try {
					in.close();
					in = null;
				} catch (IOException e) {
					;
				}
		}
		throw new UnsupportedEncodingException(localeEntry);
	}
	
	private static char[] grow(char[] prev, int extra) {
		char[] grown_buffer = new char[prev.length + extra];
		System.arraycopy(prev, 0, grown_buffer, 0, prev.length);
		return grown_buffer;
	}
	
	public static void main(String args[]) {
		System.out.println(_filename);
		try {
			String currLocale = "C";
			String newLocale = getOStoJavaEncodingName(currLocale);
			System.out.println(currLocale + ":      " + newLocale);
			currLocale = "ja_JP.SJIS";
			newLocale = getOStoJavaEncodingName(currLocale);
			System.out.println(currLocale + ":      " + newLocale);
			currLocale = "Japanese_Japan.932";
			newLocale = getOStoJavaEncodingName(currLocale);
			System.out.println(currLocale + ":      " + newLocale);
		} catch (UnsupportedEncodingException ueee) {
			System.out.println("Unsupported encoding: " + ueee.getMessage());
		}
	}

	static {
		_filename = JavaPathInfo.getEtcShareWWW() + File.separator
				+ "locales.jconv";
	}
}
