package com.ibm.txseries.ws.utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class consists of utility methods common to all the packages.
 * 
 */
public class Utils {

	protected static Logger logger = Logger.getLogger("com.ibm.txseries.ws.utils");
	public static final String WEBSERVICES = "TXWS:";
	/**
	 * All conversions here use CP500. convertEBCDICtoUTF names it literally, so a change here must
	 * be made there too.
	 */
	public static final String EBCDIC_CODE_PAGE = "CP500";
	private final static char[] hexCodes = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	/**
	 * Bit offsets of each hex digit in a 32-bit value, high digit first. Byte formatting uses only
	 * the last two, 4 and 0.
	 */
	private final static int[] shifts = { 28, 24, 20, 16, 12, 8, 4, 0 };

	/*
	 * Map to convert special characters to HTML entities HashMap for Special Char to encode.
	 */
	public static HashMap charMap = new HashMap();
	static {
		charMap.put("<", "&lt;");
		charMap.put(">", "&gt;");
		charMap.put("&", "&amp;");
		charMap.put("\"", "&quot;");
	} // end of charMap

	/**
	 * Sets only the top bit: 0x80 for true, 0x00 for false.
	 */
	public static synchronized byte setFirstBitForBoolean(boolean inBoolean) {
		return (inBoolean) ? (byte) 0x80 : 0x00;
	}

	/**
	 * Pads on the right and never truncates. ("AB", '*', 5) gives "AB***", input longer than
	 * length is returned as is, and null input gives length padding characters.
	 */
	public static String getFixedLengthString(String input, char paddingChar, int length) {
		int inputLength = (input != null) ? input.length() : 0;
		StringBuffer buf = new StringBuffer();
		int bufferLength = length - inputLength;
		for (int i = 0; i < bufferLength; i++) {
			buf.append(paddingChar);
		}
		return (input != null) ? input + buf.toString() : buf.toString();
	}

	public static String getFixedLengthString(String input, int length) {
		return getFixedLengthString(input, ' ', length);
	}

	/**
	 * Trims before parsing, and any failure, null included, gives defaultInt. " 42 " gives 42,
	 * "4x" gives defaultInt.
	 */
	public synchronized static int parseInt(String intStr, int defaultInt) {
		int parsedInt = defaultInt;
		try {
			parsedInt = Integer.parseInt(intStr.trim());
		} catch (Exception e) {
			parsedInt = defaultInt;
		}
		return parsedInt;
	}

	/**
	 * Prepends padString once for each missing character, so a multi-character padString can
	 * exceed maxLength. leftPad("7", "0", 3) gives "007". Blank or "null" input is treated as
	 * empty.
	 */
	public synchronized static String leftPad(String in_string, String padString, int maxLength) {
		in_string = (isValidString(in_string)) ? in_string : new String();
		int stringLength = in_string.length();
		if (stringLength < maxLength) {
			int numPads = maxLength - stringLength;
			String temp = "";
			for (int i = 0; i < numPads; i++) {
				temp = padString + temp;
			}
			in_string = temp + in_string;
		}
		return in_string;
	}

	public synchronized static String leftPad(int in_int, String padString, int maxLength) {
		return leftPad(String.valueOf(in_int), padString, maxLength);
	}

	public synchronized static String leftPad(int in_int, int padInt, int maxLength) {
		return leftPad(String.valueOf(in_int), String.valueOf(padInt), maxLength);

	}

	/**
	 * Rejects null, whitespace-only input and "null" in any case. Like the other synchronized
	 * static methods here, it locks Utils.class.
	 */
	public synchronized static boolean isValidString(String in_string) {
		return (in_string != null && in_string.trim().equals("") == false && in_string.trim().equalsIgnoreCase("null") == false);

	}

	/**
	 * Shorter output is padded with zero bytes, since ByteBuffer.allocate zero-fills, and longer
	 * output keeps the first byteLength bytes. An unmappable character makes encode throw, and
	 * null is returned.
	 */
	public synchronized static byte[] toFixedLengthEBCDIC(String in_string, int byteLength) {
		byte[] fixedByteBuffer = null;
		String str = (in_string != null) ? in_string : new String();
		CharBuffer utfCharBuffer = CharBuffer.wrap(str);
		Charset ebCharSet = Charset.forName(Utils.EBCDIC_CODE_PAGE);
		CharsetEncoder ebEncoder = ebCharSet.newEncoder();
		ByteBuffer ebByteBuffer = null;
		try {
			ebByteBuffer = ebEncoder.encode(utfCharBuffer);
			if (ebByteBuffer.hasArray()) {
				fixedByteBuffer = ebByteBuffer.array();
				int sizeOfStringBuffer = fixedByteBuffer.length;
				if (sizeOfStringBuffer < byteLength) {
					// pad the buffer
					ByteBuffer filledBuffer = ByteBuffer.allocate(byteLength);
					filledBuffer.put(ebByteBuffer);
					fixedByteBuffer = filledBuffer.array();
				}
				if (sizeOfStringBuffer > byteLength) {
					// trim buffer
					fixedByteBuffer = new byte[byteLength];
					ebByteBuffer.get(fixedByteBuffer);
				}

			}
		} catch (CharacterCodingException e) {
			logger.log(Level.SEVERE, "Conversion Fixed Length EBCDIC failed", e);
		}
		return fixedByteBuffer;

	}

	/**
	 * Convert UTF8 formatted string to EBCDIC
	 * 
	 * @param in_string
	 *            - UTF8 formatted string
	 * @return byte[] - EBCDIC byte array corresponding to the string
	 */
	public static byte[] toEBCDIC(String in_string) {
		// Returns null when any character cannot be encoded in CP500, since a new encoder reports
		// unmappable input.
		byte[] convertedStringBytes = null;
		try {

			String str = (in_string != null) ? in_string : new String();
			CharBuffer utfCharBuffer = CharBuffer.wrap(str);
			Charset ebCharSet = Charset.forName(Utils.EBCDIC_CODE_PAGE);
			CharsetEncoder ebEncoder = ebCharSet.newEncoder();

			ByteBuffer bb = ebEncoder.encode(utfCharBuffer);
			convertedStringBytes = bb.array();

		} catch (CharacterCodingException e) {
			logger.log(Level.SEVERE, "Conversion to EBCDIC failed", e);
		}
		return convertedStringBytes;
	}

	/**
	 * Splits at the first delimiter: ("a=b=c", "=") gives {"a", "b=c"}. Without the delimiter,
	 * both entries stay null.
	 */
	public synchronized static String[] splitNameValue(String inString, String delimiter) {
		String[] split = new String[2];

		int index = inString.indexOf(delimiter);
		if (index != -1) {
			split[0] = inString.substring(0, index);
			split[1] = inString.substring(index + delimiter.length());
		}

		return split;
	}

	/**
	 * Shifts 4 then 0 give the high then the low digit. The mask drops sign extension, so
	 * (byte)0xF0 gives "F0".
	 */
	private static StringBuffer dump(StringBuffer _cbuffer, byte value) {
		for (int j = 0; j < 2; j++) {
			_cbuffer.append(hexCodes[((value >> shifts[j + 6]) & 0xF)]);
		}
		return _cbuffer;
	}

	public synchronized static String toHex(byte value) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < 2; i++) {
			buf.append(hexCodes[((value >> shifts[i + 6]) & 0xF)]);
		}
		return buf.toString();
	}

	/**
	 * Every byte is followed by a space, the last one included: {0x01, 0xAB} gives "01 AB ".
	 */
	public synchronized static String toHex(byte[] value) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < value.length; i++) {
			dump(buf, value[i]).append(' ');
		}
		return buf.toString();
	}

	/**
	 * Converts the raw ByteBuffer object into String type using Charset
	 * 
	 * @param bb
	 *            - ByteBuffer from which the string needs to be extracted
	 * @param length
	 *            - Field length of the string
	 * @param offset
	 *            - Location of string in byteBuffer
	 * @return String - String from the byte buffer
	 * @throws Exception
	 */
	public static String byteBufferToUTFString(ByteBuffer bb, int length, long offset) throws Exception {
		// Reads length bytes at an absolute offset, then restores the position so the caller's
		// sequential reads are unaffected. The bytes are decoded from CP500.
		int currentPosition = bb.position();

		byte[] strBytes = new byte[length];
		bb.position((int) offset);
		bb.get(strBytes);
		bb.position(currentPosition);
		return Utils.convertEBCDICtoUTF(strBytes);
	}

	/**
	 * Converts the EBCDIC byte array to UTF8 String
	 * 
	 * @param ebcdicBytes
	 *            - input string in EBCDIC byte format
	 * @return String - EBCDIC string converted to UTF8
	 * @throws Exception
	 */
	public static String convertEBCDICtoUTF(byte[] ebcdicBytes) throws Exception {
		// Null input gives null. Undecodable bytes throw CharacterCodingException to the caller.
		String utfString = null;
		if (ebcdicBytes != null) {
			Charset ebCharset = Charset.forName("CP500");
			CharsetDecoder ebDecoder = ebCharset.newDecoder();

			ByteBuffer bb = ByteBuffer.wrap(ebcdicBytes);
			CharBuffer cb = ebDecoder.decode(bb);

			utfString = new String(cb.array());
		}
		return utfString;
	}

	// not implemented, always returns false
	public static boolean isBitSet(byte flagByte, short position) {
		return false;
	}

	/**
	 * Convert byte Array to integer
	 * 
	 * @param in_bytes
	 * @return
	 */
	public static int byteArrayToInt(byte[] in_bytes) {
		// Reads the first four bytes big-endian and ignores the rest: {0, 0, 1, 0} gives 256.
		// Fewer than four bytes logs and returns -1, which {FF, FF, FF, FF} also yields.
		int i = -1;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(in_bytes);
			DataInputStream dis = new DataInputStream(bis);
			i = dis.readInt();
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not convert byte array to int", e);
		}
		return i;
	}

	/**
	 * 
	 * @param stringArray
	 *            - String array to be separated by a separator
	 * @param separator
	 *            - The separator
	 * @return - String with stringArray's members converted to String and separated by separator
	 */
	public synchronized static String toSeparatedString(String[] stringArray, String separator) {
		// A null array gives "", and null elements appear as "null". {"a", "b"} with "," gives
		// "a,b".
		StringBuffer buf = new StringBuffer("");
		if (stringArray != null) {
			int size = stringArray.length;
			for (int i = 0; i < size; i++) {
				buf.append(stringArray[i]);
				if (i != size - 1) {
					buf.append(separator);
				}
			}
		}
		return buf.toString();
	}

	/**
	 * 
	 * @param stringList
	 *            - String list to be separated by a separator
	 * @param separator
	 *            - The separator
	 * @return - String with stringList's members converted to String and separated by separator
	 */
	public synchronized static String toSeparatedString(ArrayList<String> stringList, String separator) {
		return toSeparatedString(toStringArray(stringList), separator);

	}

	/**
	 * @param inList
	 *            - String ArrayList
	 * @return - String Array with its content, or null if inList is null
	 */
	public static synchronized String[] toStringArray(ArrayList<String> inList) {
		String strArray[] = null;
		if (inList != null) {
			int numEntries = inList.size();
			strArray = new String[numEntries];
			for (int i = 0; i < numEntries; i++) {
				String oneEntry = inList.get(i);
				strArray[i] = oneEntry;
			}

		}

		return strArray;
	}

	/**
	 * Find the first string start with '&' finish with ';'
	 * 
	 * @param xmlTemplate
	 * @return
	 */
	public static synchronized String findVariableFromXMLTemplate(String xmlTemplate) {
		// Takes the first '&' and the first ';' after it. "<a>&name;</a>" gives "&name;", and
		// null is returned if either is absent.
		logger.info("Enter");
		int startIndex = xmlTemplate.indexOf("&");
		int endIndex = xmlTemplate.indexOf(";", startIndex);
		String variable = null;
		if (startIndex != -1 && endIndex != -1) {
			variable = xmlTemplate.substring(startIndex, endIndex + 1);
		}
		logger.info("Exit");
		return variable;
	}

	/**
	 * Output appears only at FINE, and failures are logged at FINE, not thrown.
	 */
	public static void logHexDump(byte[] bArray, Logger logger) {
		StringWriter sw = new StringWriter();
		try {
			sw.write("\n");
			HexDump.dump(bArray, 0L, sw, 0);
			logger.fine(sw.toString());
		} catch (Exception e) {
			logger.log(Level.FINE, "could not dump", e);
		}

	}

	/**
	 * Check to see if the logger has a level specified...if not, get the parent and keep looking
	 * 
	 * @param in_logger
	 *            - Logger for which the level must be returned
	 * @return Level if one is found, null if not
	 */
	public static Level getLogLevel(Logger in_logger) {
		// Walks up the parent chain to the first logger with an explicit level. Returns null only
		// when no logger in the chain, root included, has one.
		Logger currentLogger = in_logger;
		Level currentLevel = null;

		boolean found = false;
		while (currentLogger != null && found == false) {
			currentLevel = currentLogger.getLevel();
			if (currentLevel != null) {
				found = true;
			} else {
				currentLogger = currentLogger.getParent();
			}
		}
		return currentLevel;
	}

	/**
	 * Requires osgi.install.area. After the leading "file:" is stripped, it goes up three
	 * directories: "file:/opt/a/b/c/d" gives "/opt/a/ws_conf".
	 */
	public static String getLWIConfLocation() {
		// Derive the ws_conf directory from the OSGi install area
		String osgi_install_area = System.getProperty("osgi.install.area");
		String file_stripped_osgi_install_area = osgi_install_area.replaceFirst("^file:", "");
		File osgi_install_area_file = new File(file_stripped_osgi_install_area);
		File wsConfDirectory = new File(osgi_install_area_file.getParentFile().getParentFile().getParentFile(),
				"ws_conf");
		return wsConfDirectory.getAbsolutePath();

	}

	/**
	 * Null input gives "", since a length of -1 skips the loop. "a<b" gives "a&lt;b".
	 */
	public static String encodeHTML(String s) {
		StringBuffer buf = new StringBuffer();
		int len = (s == null ? -1 : s.length());
		String cStr;
		String cmap;
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			cStr = String.valueOf(c);
			cmap = (String) charMap.get(cStr);
			if (cmap != null) {
				buf.append(cmap);
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
