package com.ibm.txseries.ws.conversion.datatypes;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;

/**
 * This is a utility class to parse an unsigned short value and represent it as a
 * byte[] array.
 * 
 * It has methods to get the byte[] representation of a given unsigned short
 * value represented as a String.
 * 
 */
public class UnsignedShort extends UnsignedType {

	/**
	 * Minimum value constant
	 */
	public static final int MIN_VALUE = MIN_VALUE_UNSIGNED_SHORT;

	/**
	 * Maximum value constant
	 */
	public static final int MAX_VALUE = MAX_VALUE_UNSIGNED_SHORT;

	/**
	 * Parses a short and returns the byte array
	 * 
	 * @param unsignedShortValue
	 *            the short which needs to parsed
	 * @return the byte array representation of the short
	 */
	public static byte[] parseUnsingedShort(String unsignedShortValue) {
		byte[] unsignedShort = new byte[2];
		// Integer.parseInt covers 0..65535, which does not fit in a short; text that is not a
		// number throws NumberFormatException.
		int l = Integer.parseInt(unsignedShortValue);

		if (l < MIN_VALUE || l > MAX_VALUE) {
			logger.log(Level.SEVERE, "Value " + l
					+ " is not within the allowed limit.");
			throw new NumberFormatException("Value " + l
					+ " is not within the allowed limit.");
		}
		if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
			// The most significant byte goes first, so 258 (0x0102) becomes {0x01, 0x02} and 65535
			// becomes {0xFF, 0xFF}.
			unsignedShort[1] = (byte) l;
			unsignedShort[0] = (byte) (l >> 8);

		} else if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
			// The least significant byte goes first, so 258 becomes {0x02, 0x01}.
			unsignedShort[0] = (byte) l;
			unsignedShort[1] = (byte) (l >> 8);

		} else {
			logger.log(Level.SEVERE, "Invalid Byte Order found");

			throw (new UnsupportedOperationException(
					"Invalid Byte Order found"));
		}
		return unsignedShort;
	}

	/**
	 * get the unsigned short value from the byte array
	 * 
	 * @param data
	 *            the byte array of the unsigned representation
	 * 
	 * @return the value as a BigInteger
	 */
	public static BigInteger getUnsignedShort(byte[] data) {
		byte[] bigEndianData = new byte[2];
		bigEndianData = data;
		ByteBuffer buffer = ByteBuffer.allocate(2);

		// The input is expected in native order, as parseUnsingedShort writes it; on little-endian
		// it is reversed so the most significant byte comes first.
		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
			bigEndianData = changeFromLittleToBig(data);
		}

		// Input longer than 2 bytes throws BufferOverflowException; shorter input is padded with a
		// trailing zero.
		buffer.put(bigEndianData);
		buffer.position(0);
		byte[] realData = new byte[2];
		buffer.get(realData);
		// Signum 1 keeps {0xFF, 0xFF} as 65535 rather than -1.
		BigInteger value = new BigInteger(1, realData);

		if ((value.compareTo(new BigInteger("" + MIN_VALUE)) == -1)
				|| (value.compareTo(new BigInteger("" + MAX_VALUE)) == 1)) {
			throw new NumberFormatException("Value " + value
					+ " is not within the allowed limit.");
		}
		return value;
	}
}
