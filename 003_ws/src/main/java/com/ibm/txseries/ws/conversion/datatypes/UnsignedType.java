package com.ibm.txseries.ws.conversion.datatypes;

import com.ibm.txseries.ws.utils.HexDump;

import java.io.IOException;
import java.io.StringWriter;
import java.util.logging.Logger;

/**
 * This is the root class for all the unsigned data types. It is abstract. The
 * purpose of this class is to provide a common constants, the same logger for
 * all the classes and to have convenience functions.
 * 
 * 
 */
public abstract class UnsignedType {

	/**
	 * Logger
	 */
	protected static Logger logger = Logger.getLogger("com.ibm.txseries.ws.conversion.datatypes");

	/**
	 * The minimum and maximum values for unsigned byte
	 */
	protected static final short MIN_VALUE_UNSIGNED_BYTE = 0;

	protected static final short MAX_VALUE_UNSIGNED_BYTE = 255;

	/**
	 * The minimum and maximum values for unsigned short
	 */
	protected static final int MIN_VALUE_UNSIGNED_SHORT = 0;

	protected static final int MAX_VALUE_UNSIGNED_SHORT = 65535;

	/**
	 * The minimum and maximum values for unsigned int
	 */
	protected static final long MIN_VALUE_UNSIGNED_INT = 0;

	/**
	 * The L suffix is required because 4294967295 exceeds the int range, and a literal without it
	 * does not compile.
	 */
	protected static final long MAX_VALUE_UNSIGNED_INT = 4294967295l;

	/**
	 * The minimum and maximum values for unsigned long
	 */
	protected static final String MIN_VALUE_UNSIGNED_LONG = "0";

	/**
	 * This is held as a String because it exceeds Long.MAX_VALUE (9223372036854775807);
	 * UnsignedLong parses it into a BigInteger.
	 */
	protected static final String MAX_VALUE_UNSIGNED_LONG = "18446744073709551615";

	/**
	 * This method does the endianness conversion. Little endian to big endian
	 * or vice versa
	 * 
	 * @param data
	 *            the array whose order of bytes need to be changed
	 * @return the modified array
	 */
	protected static byte[] changeFromLittleToBig(byte[] data) {
		// A new array is returned and the input is left unchanged, so {1, 2, 3} gives {3, 2, 1}.
		// Reversing twice restores the original order, so the same method converts in either
		// direction. An empty array gives an empty array, and null throws NullPointerException.
		byte[] bigEndianData = new byte[data.length];
		for (int i = 0; i < bigEndianData.length; i++) {
			bigEndianData[i] = data[bigEndianData.length - (i + 1)];
		}

		return bigEndianData;
	}

	/**
	 * Convenience method to dump out the bytes in a word format.
	 * 
	 * @param data
	 *            The data.
	 */
	public static void dump(byte[] data) {
		StringWriter sw = new StringWriter();

		// Errors from HexDump are printed to standard error and not rethrown; whatever was written
		// before the failure is still printed below.
		try {
			HexDump.dump(data, 0L, sw, 0);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		System.out.println(sw);
	}
}
