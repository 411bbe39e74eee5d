package com.ibm.txseries.ws.conversion.datatypes;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;

/**
 * Unsigned byte refers to a byte whose range is between 0 and 255. But java
 * always assumes a byte to be signed, whose bit representation is in twos
 * complement. Also endianness is not relevant here.
 * 
 * 
 */
public class UnsignedByte extends UnsignedType {

	/**
	 * Minimum value constant, held in a short.
	 */
	public static final short MIN_VALUE = MIN_VALUE_UNSIGNED_BYTE;

	/**
	 * Maximum value constant, held in a short.
	 */
	public static final short MAX_VALUE = MAX_VALUE_UNSIGNED_BYTE;

	/**
	 * Parse the unsigned byte value to a byte array
	 * 
	 * @param unsignedByteValue
	 *            The unsigned byte value
	 * 
	 * @return byte array representation of the value in two's complement
	 */
	public static byte[] parseUnsingedByte(String unsignedByteValue) {
		byte[] unsignedByte = new byte[1];
		// Short.parseShort throws NumberFormatException for non-numeric text or values outside
		// -32768..32767; the check below then narrows the accepted range to 0..255.
		short i = Short.parseShort(unsignedByteValue);

		if (i < MIN_VALUE || i > MAX_VALUE) {
			logger.log(Level.SEVERE, "Value " + i
					+ " is not within the allowed limit.");
			throw new NumberFormatException("Value " + i
					+ " is not within the allowed limit.");
		}
		// The cast keeps only the low 8 bits, so 200 is stored as byte -56, which is bit pattern
		// 0xC8.
		unsignedByte[0] = (byte) i;
		return unsignedByte;
	}

	/**
	 * get the unsigned byte value from the byte array
	 * 
	 * @param data
	 *            , the byte array of the unsigned representation
	 * 
	 * @return the value as a BigInteger
	 */
	public static BigInteger getUnsignedByte(byte[] data) {
		// On a little-endian platform the single byte is reversed, which leaves it unchanged; the
		// branch only keeps this method in step with the wider types.
		byte[] bigEndianData = new byte[1];
		bigEndianData = data;
		ByteBuffer buffer = ByteBuffer.allocate(1);

		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
			bigEndianData = changeFromLittleToBig(data);
		}

		buffer.put(bigEndianData);
		buffer.position(0);
		byte[] realData = new byte[1];
		buffer.get(realData);
		// Signum 1 reads the byte as an unsigned magnitude, so byte -56 (0xC8) becomes 200 rather
		// than -56.
		BigInteger value = new BigInteger(1, realData);

		if ((value.compareTo(new BigInteger("" + MIN_VALUE)) == -1)
				|| (value.compareTo(new BigInteger("" + MAX_VALUE)) == 1)) {
			throw new NumberFormatException("Value " + value
					+ " is not within the allowed limit.");
		}
		return value;
	}

}
