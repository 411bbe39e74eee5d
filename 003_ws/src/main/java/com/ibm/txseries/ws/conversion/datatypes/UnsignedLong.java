package com.ibm.txseries.ws.conversion.datatypes;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;

/**
 * Unsigned long refers to a datatype whose range is between 0 and
 * 18446744073709551615. But java always assumes a long to be signed, whose bit
 * representation is in twos complement. BigInteger is used here to hold the
 * full unsigned range.
 * 
 * We use two separate methods to get a byte array representation of this
 * unsigned long. One for Little Endian and the second one for Big Endian.
 * 
 * 
 */
public class UnsignedLong extends UnsignedType {

	/**
	 * Minimum value constant
	 */
	public static final BigInteger MIN_VALUE = new BigInteger(
			MIN_VALUE_UNSIGNED_LONG);

	/**
	 * Maximum value constant
	 */
	public static final BigInteger MAX_VALUE = new BigInteger(
			MAX_VALUE_UNSIGNED_LONG);

	/**
	 * Parse the unsigned long value to a byte array
	 * 
	 * @param unsignedLongValue
	 *            The unsigned long value
	 * 
	 * @return byte array representation of the value in the native byte order
	 */
	public static byte[] parseUnsignedLong(String unsignedLongValue) {

		byte[] unsignedLong = new byte[8];
		// The value is laid out in the platform's native order so that getUnsignedLong, which
		// reverses on little-endian, reads it back unchanged.
		if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
			unsignedLong = getBigEndianRep(unsignedLongValue);
		} else if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
			unsignedLong = getLittleEndianRep(unsignedLongValue);
		} else {
			logger.log(Level.SEVERE, "Invalid Byte Order found");
			throw (new UnsupportedOperationException(
					"Invalid Byte Order found"));
		}
		return unsignedLong;
	}

	/**
	 * This is to get the big Endian representation of the String, and the
	 * returned byte array is therefore stored as a big endian representation.
	 * 
	 * @param unsignedLongValue
	 *            , the value that needs to be converted
	 * @return the big Endian representation of the byte array
	 */
	private static byte[] getBigEndianRep(String unsignedLongValue) {
		byte[] unsignedLong = new byte[8];

		// The BigInteger constructor throws NumberFormatException for non-numeric text and accepts
		// values far beyond the long range, so the check below is what bounds the value.
		BigInteger bInteger = new BigInteger(unsignedLongValue);
		// A result that is not -1 means the value is at least MIN_VALUE, and a result that is not
		// 1 means it is at most MAX_VALUE.
		if ((bInteger.compareTo(MIN_VALUE) != -1)
				&& (bInteger.compareTo(MAX_VALUE) != 1)) {
			// byteValue returns the low 8 bits, so 258 (0x102) gives [7]=0x02 and [6]=0x01 with
			// the rest zero, while 18446744073709551615 gives 0xFF in every byte.
			unsignedLong[7] = bInteger.byteValue();
			unsignedLong[6] = (bInteger.shiftRight(8)).byteValue();
			unsignedLong[5] = (bInteger.shiftRight(16)).byteValue();
			unsignedLong[4] = (bInteger.shiftRight(24)).byteValue();
			unsignedLong[3] = (bInteger.shiftRight(32)).byteValue();
			unsignedLong[2] = (bInteger.shiftRight(40)).byteValue();
			unsignedLong[1] = (bInteger.shiftRight(48)).byteValue();
			unsignedLong[0] = (bInteger.shiftRight(56)).byteValue();
		} else {
			throw new NumberFormatException("Value " + bInteger
					+ " is not within the allowed limit.");
		}
		return unsignedLong;
	}

	/**
	 * This is to get the little Endian representation of the String, and the
	 * returned byte array is therefore stored as a little endian
	 * representation.
	 * 
	 * @param unsignedLongValue
	 *            , the value that needs to be converted
	 * @return the little Endian representation of the byte array
	 */
	private static byte[] getLittleEndianRep(String unsignedLongValue) {
		byte[] unsignedLong = new byte[8];

		BigInteger bInteger = new BigInteger(unsignedLongValue);
		if ((bInteger.compareTo(MIN_VALUE) != -1)
				&& (bInteger.compareTo(MAX_VALUE) != 1)) {
			// This is the mirror of the big-endian layout: 258 gives [0]=0x02 and [1]=0x01 with
			// the rest zero.
			unsignedLong[0] = bInteger.byteValue();
			unsignedLong[1] = (bInteger.shiftRight(8)).byteValue();
			unsignedLong[2] = (bInteger.shiftRight(16)).byteValue();
			unsignedLong[3] = (bInteger.shiftRight(24)).byteValue();
			unsignedLong[4] = (bInteger.shiftRight(32)).byteValue();
			unsignedLong[5] = (bInteger.shiftRight(40)).byteValue();
			unsignedLong[6] = (bInteger.shiftRight(48)).byteValue();
			unsignedLong[7] = (bInteger.shiftRight(56)).byteValue();
		} else {
			throw new NumberFormatException("Value " + bInteger
					+ " is not within the allowed limit.");
		}
		return unsignedLong;
	}

	/**
	 * get the unsigned long value from the byte array
	 * 
	 * @param data
	 *            the byte array of the unsigned representation
	 * 
	 * @return the value as a BigInteger
	 */
	public static BigInteger getUnsignedLong(byte[] data) {
		byte[] bigEndianData = new byte[8];
		bigEndianData = data;
		// The buffer holds 8 bytes, so longer input throws BufferOverflowException and shorter
		// input is padded with trailing zeros.
		ByteBuffer buffer = ByteBuffer.allocate(8);

		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
			bigEndianData = changeFromLittleToBig(data);
		}

		buffer.put(bigEndianData);
		buffer.position(0);
		byte[] realData = new byte[8];
		buffer.get(realData);
		// Signum 1 keeps eight 0xFF bytes as 18446744073709551615 rather than -1.
		BigInteger value = new BigInteger(1, realData);

		if ((value.compareTo(new BigInteger(MIN_VALUE + "")) == -1)
				|| (value.compareTo(new BigInteger(MAX_VALUE + "")) == 1)) {
			throw new NumberFormatException("Value " + value
					+ " is not within the allowed limit.");
		}
		return value;
	}
}
