package com.ibm.txseries.ws.conversion.datatypes;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;

/**
 * This is a utility class to parse an unsigned integer value and represent it
 * as a byte[] array.
 * 
 * It has methods to get the byte[] representation of a given unsigned int value
 * represented as a String.
 * 
 * It also has a method to do the reverse job of reading an unsigned byte
 * array, and converting it to a BigInteger.
 * 
 */
public class UnsignedInteger extends UnsignedType {

	/**
	 * Minimum value constant
	 */
	public static final long MIN_VALUE = MIN_VALUE_UNSIGNED_INT;

	/**
	 * Maximum value constant
	 */
	public static final long MAX_VALUE = MAX_VALUE_UNSIGNED_INT;

	/**
	 * Parses an integer and returns the byte array
	 * 
	 * @param unsignedIntValue
	 *            the integer which needs to parsed
	 * @return the bit representation of the integer as a byte array
	 */
	public static byte[] parseUnsingedInt(String unsignedIntValue) {
		byte[] unsignedInt = new byte[4];
		// Long.parseLong is used because values up to 4294967295 do not fit in an int; text that
		// is not a number throws NumberFormatException.
		long i = Long.parseLong(unsignedIntValue);

		if (i < MIN_VALUE || i > MAX_VALUE) {
			logger.log(Level.SEVERE, "Value " + i
					+ " is not within the allowed limit.");
			throw new NumberFormatException("Value " + i
					+ " is not within the allowed limit.");
		}

		/*
		 * This is to handle the endianness. For Big Endian, the execution goes
		 * into the "if" block. For Little Endian, it goes into the "else" block
		 */
		if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
			// The most significant byte goes first, so 305419896 (0x12345678) becomes {0x12, 0x34,
			// 0x56, 0x78}.
			unsignedInt[3] = (byte) i;
			unsignedInt[2] = (byte) (i >> 8);
			unsignedInt[1] = (byte) (i >> 16);
			unsignedInt[0] = (byte) (i >> 24);
		} else if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
			// The least significant byte goes first, so 0x12345678 becomes {0x78, 0x56, 0x34,
			// 0x12}.
			unsignedInt[0] = (byte) i;
			unsignedInt[1] = (byte) (i >> 8);
			unsignedInt[2] = (byte) (i >> 16);
			unsignedInt[3] = (byte) (i >> 24);
		} else {
			logger.log(Level.SEVERE, "Invalid Byte Order found");
			throw (new UnsupportedOperationException(
					"Invalid Byte Order found"));
		}
		return unsignedInt;
	}

	/**
	 * get the unsigned int value from the byte array
	 * 
	 * @param data
	 *            , the byte array of the unsigned representation
	 * 
	 * @return the value as a BigInteger
	 */
	public static BigInteger getUnsignedInt(byte[] data) {
		byte[] bigEndianData = new byte[4];
		bigEndianData = data;
		ByteBuffer buffer = ByteBuffer.allocate(4);

		// The input is expected in native order, as parseUnsingedInt writes it; BigInteger needs
		// the most significant byte first.
		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
			bigEndianData = changeFromLittleToBig(data);
		}

		// The buffer holds 4 bytes, so longer input throws BufferOverflowException; shorter input
		// is padded with trailing zeros, so {0x01} reads as 16777216.
		buffer.put(bigEndianData);
		buffer.position(0);
		byte[] realData = new byte[4];
		buffer.get(realData);
		// Signum 1 keeps {0xFF, 0xFF, 0xFF, 0xFF} as 4294967295 rather than -1.
		BigInteger value = new BigInteger(1, realData);

		if ((value.compareTo(new BigInteger("" + MIN_VALUE)) == -1)
				|| (value.compareTo(new BigInteger("" + MAX_VALUE)) == 1)) {
			throw new NumberFormatException("Value " + value
					+ " is not within the allowed limit.");
		}
		return value;
	}

}
