package com.ibm.txseries.ws.structures;

/**
 * The C types a Field can hold: 1 char, 2 short, 3 int, 4 long, 5 float, 6 double.
 */
public class DataTypes {

	private static final int[] LENGTHS = { 0, 1, 2, 4, 4, 4, 8 };

	/**
	 * The size in bytes of the type, or 0 for an unknown type.
	 */
	public static int getLength(int dataType) {
		return dataType > 0 && dataType < LENGTHS.length ? LENGTHS[dataType] : 0;
	}
}
