package com.ibm.txseries.ws.structures;

/**
 * One value of a CStructure: its text and its DataTypes type.
 */
public class Field {

	String data;
	int dataType;

	public int getDataType() {
		return dataType;
	}
}
