/*
 * Reads single fields out of a returned commarea buffer and renders each as a string. Character
 * and hex arrays are copied byte by byte and decoded with the platform default charset. Other
 * types are read at an absolute offset in the buffer's byte order, so the buffer's position is
 * never moved.
 */
package com.ibm.txseries.ws.conversion;

import com.ibm.txseries.ws.conversion.data.ICMDataElementEntry;
import com.ibm.txseries.ws.utils.ICMConstants;

import java.nio.ByteBuffer;

public class ICMCommareaParser{
	/**
	 * The field starts at its offset into the structure plus structureOffset, and the LAR gives
	 * the array length. For offset 4, structureOffset 0 and LAR 3, bytes 4, 5 and 6 are read.
	 * Reading past the buffer limit throws IndexOutOfBoundsException.
	 */
	static String findValueFromCommarea(ICMDataElementEntry dataEntry, ByteBuffer returnbBuffer, int structureOffset)throws Exception{
		String value = null;
		Short lar = dataEntry.getLAR();

		switch(dataEntry.getDataType()){
		case ICMConstants.CHAR_ARRAY_TYPE:
		case ICMConstants.HEX_ARRAY_TYPE:

			byte[] dst = new byte[lar.shortValue()];

			int offset = (int)dataEntry.getOffsetIntoStructure() + structureOffset;
			for(int i = 0; i < lar.shortValue(); i++){
				dst[i] = returnbBuffer.get(offset++);
			}
			value = new String(dst);

			break;
		default:
			value = findValueAtOffset((int)dataEntry.getOffsetIntoStructure() + structureOffset, dataEntry.getDataType(), returnbBuffer);
		break;

		}

		return value;
	}

	static String findValueAtOffset(int entryOffset, int dataType, ByteBuffer returnbBuffer) throws Exception{
		String value = null;
		
		switch(dataType){
		case ICMConstants.BYTE_TYPE:
		case ICMConstants.UNSIGNED_BYTE_TYPE:
			// Masking with 0xFF maps the signed byte into 0..255, so byte -1 becomes the single
			// character U+00FF rather than a negative code.
			value = new String (""+(char)(returnbBuffer.get(entryOffset) & 0xFF));
		break;

		case ICMConstants.SHORT_TYPE:
		case ICMConstants.UNSIGNED_SHORT_TYPE:
			value = new String (""+returnbBuffer.getShort(entryOffset));
		break;

		case ICMConstants.INT_TYPE:
		case ICMConstants.UNSIGNED_INT_TYPE:
			value = new String (""+returnbBuffer.getInt(entryOffset));
		break;

		case ICMConstants.LONG_TYPE:
		case ICMConstants.UNSIGNED_LONG_TYPE:
			value = new String (""+returnbBuffer.getLong(entryOffset));
		break;

		case ICMConstants.BOOLEAN_TYPE:
			value = new String (""+returnbBuffer.get(entryOffset));
		break;

		case ICMConstants.BFP_FLOAT:
			value = new String (""+returnbBuffer.getFloat(entryOffset));
		break;

		case ICMConstants.BFP_DOUBLE:
			value = new String (""+returnbBuffer.getDouble(entryOffset));
		break;

		case ICMConstants.HFP_SHORT:
			value = new String (""+returnbBuffer.getFloat(entryOffset));
		break;

		case ICMConstants.HFP_LONG:
			value = new String (""+returnbBuffer.getDouble(entryOffset));
		break;

		// An unrecognised type matches no case, and the method returns null.
		default:

		}



		return value;
	}

	

}
