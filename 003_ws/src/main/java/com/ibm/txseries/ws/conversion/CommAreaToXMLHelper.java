package com.ibm.txseries.ws.conversion;

import com.ibm.txseries.ws.conversion.data.ICMDataElementEntry;
import com.ibm.txseries.ws.conversion.data.ICMDataNode;
import com.ibm.txseries.ws.conversion.data.ICMDataSectionEntry;
import com.ibm.txseries.ws.conversion.data.ICMDataTree;
import com.ibm.txseries.ws.conversion.data.ICMExtendedDataElementEntry;
import com.ibm.txseries.ws.conversion.data.ICMExtendedFixedRepeatEntry;
import com.ibm.txseries.ws.conversion.data.ICMFixedRepeatEntry;
import com.ibm.txseries.ws.conversion.datatypes.UnsignedByte;
import com.ibm.txseries.ws.conversion.datatypes.UnsignedInteger;
import com.ibm.txseries.ws.conversion.datatypes.UnsignedLong;
import com.ibm.txseries.ws.conversion.datatypes.UnsignedShort;
import com.ibm.txseries.ws.exception.ICMException;
import com.ibm.txseries.ws.exception.WSException;
import com.ibm.txseries.ws.utils.ICMConstants;
import com.ibm.txseries.ws.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

/**
 * Helper class for CommArea to XML conversion
 */
@SuppressWarnings("rawtypes")
public class CommAreaToXMLHelper {

	protected Logger logger = Logger.getLogger(getClass().getPackage().getName());
	/**
	 * createXML wraps this array rather than copying it, so any change made to it during
	 * conversion is seen by the reads.
	 */
	private byte[] commAreaBytes; // byte[] value to be converted to XML
	private ICMDataTree icmDataTree; // ICMDataTree will be used for parsing
	private String xmlString; // Output XML string

	public ICMDataTree getIcmDataTree() {

		return icmDataTree;
	}

	public String getXmlString() {
		return xmlString;
	}

	public void setCommAreaBytes(byte[] commAreaBytes) {
		this.commAreaBytes = commAreaBytes;
	}

	public void setIcmDataTree(ICMDataTree icmDataTree) {
		this.icmDataTree = icmDataTree;
	}

	/**
	 * This method does the conversion of Binary to XML
	 * 
	 * @throws ICMException
	 * @throws WSException
	 */
	public String createXML() throws ICMException, WSException {

		// Any failure is logged here and surfaces as a WSException carrying only the fixed
		// message, without the cause. This includes a null byte array or tree, a
		// BufferUnderflowException from a short buffer, and an ICMException.
		try {
			this.xmlString = createStructXML(icmDataTree.getRootElement(),
					ByteBuffer.wrap(commAreaBytes));

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Commarea to XML conversion error", e);
			throw new WSException("Commarea to XML conversion error");
		}

		return xmlString;
	}

	/**
	 * The method parses the ICM Data Tree per Fixed Repeat, traverses down the
	 * Tree extracts the Binary contents from the Buffer and merges it into the
	 * Template and returns the Merged Template
	 * 
	 * @param icmNode
	 * @param structByteBuffer
	 * @throws Exception
	 */
	private String createStructXML(ICMDataNode icmNode,
			ByteBuffer structByteBuffer) throws Exception {

		// ByteBuffer.wrap starts big-endian, and every nested structure gets a freshly wrapped
		// buffer, so the order is set on each call. The absolute getShort, getInt, getLong,
		// getFloat and getDouble reads then use the platform's byte order.
		structByteBuffer.order(ByteOrder.nativeOrder()); // set the structure
															// buffer byte order
															// to the underlying
															// platform

		String structXMLString = null;

		// A null node, or a node whose record type is neither 2 nor 7, yields null.
		if (icmNode != null) {

			// get the data section associated to the current node
			ICMDataSectionEntry icmNodeData = icmNode.getData();

			// only fixed repeat (2) and extended fixed repeat (7) nodes carry
			// an XML template
			if (icmNodeData.getRecordType() == ICMConstants.FIXED_REPEAT_RECORD_TYPE
					|| icmNodeData.getRecordType() == ICMConstants.EXTENDED_FIXED_REPEAT_RECORD) {

				// A Fixed Repeat entry is present, so get the XML for this
				// struture
				ICMFixedRepeatEntry fixedRepeatEntry = (ICMFixedRepeatEntry) icmNodeData;
				structXMLString = fixedRepeatEntry.getXmlTemplate();

				// get the children ICM data nodes for this node
				int numChildren = icmNode.getNumberOfChildren();

				// get the children for the current icmnode
				ArrayList<ICMDataNode> children = icmNode.getChildren();

				// for each child
				for (int i = 0; i < numChildren; i++) {

					// get the ICM node for the child
					ICMDataNode oneChildICMNode = children.get(i);

					// get the corresponding ICM data section
					ICMDataSectionEntry oneChildICMDataSection = oneChildICMNode
							.getData();

					// Record types other than 1, 2, 6 and 7 are skipped, and their location tags
					// stay in the template.
					ICMDataElementEntry dataElementEntry;

					// process based on their record type
					switch (oneChildICMDataSection.getRecordType()) {

					case ICMConstants.DATA_ELEMENT_RECORD_TYPE:
						// Data entry, create access and write the data to the
						// XML string

						dataElementEntry = (ICMDataElementEntry) oneChildICMDataSection;

						String data = getData(structByteBuffer, dataElementEntry);
						// The data is put in place with replaceFirst, which treats the location
						// name as a regular expression and replaces only its first match. Each tag
						// must therefore occur once in the template and hold no unescaped regex
						// metacharacters. quoteReplacement keeps '$' and '\' in the data literal.
						logger.log(Level.FINE,
								"TXWS:Commarea to XML creation: Data = " + data);

						// Look for a location tag in the XML and replace it
						// with the data
						structXMLString = structXMLString.replaceFirst(
								dataElementEntry.getXmlLocationName(),
								Matcher.quoteReplacement(data));

						break;

					case ICMConstants.FIXED_REPEAT_RECORD_TYPE:

						structXMLString = parseFixedRepeatTemplate(
								oneChildICMNode, structByteBuffer,
								structXMLString);
						break;

					case ICMConstants.EXTENDED_DATA_ELEMENT_RECORD_TYPE:
						// Extended data entry, wraps a data element entry

						ICMExtendedDataElementEntry extendedDEEntry = (ICMExtendedDataElementEntry) oneChildICMDataSection;
						// The extended entry is unwrapped and its data element is then read
						// exactly like a type 1 entry.
						dataElementEntry = extendedDEEntry
								.getDataElementEntry();

						data = getData(structByteBuffer, dataElementEntry);

						// replace the location tag in the XML with the data
						structXMLString = structXMLString.replaceFirst(
								dataElementEntry.getXmlLocationName(),
								Matcher.quoteReplacement(data));

						break;

					case ICMConstants.EXTENDED_FIXED_REPEAT_RECORD:
						structXMLString = parseExtendedFixedRepeatTemplate(
								oneChildICMNode, structByteBuffer,
								structXMLString);
						break;
					} // switch
				} // for
			} // if fixed repeat
		} // if
		// Each recursive call overwrites the field with the XML of the structure it just built.
		// The field holds the whole document only after the outermost call returns, and createXML
		// assigns it again anyway.
		this.xmlString = structXMLString;
		return structXMLString;
	}

	/**
	 * The method returns Data extracted from the Binary for the corresponding
	 * Data type
	 * 
	 * @param structureBuffer
	 * @param dataElementEntry
	 * @throws ICMException
	 */
	private String getData(ByteBuffer structureBuffer,
			ICMDataElementEntry dataElementEntry) throws ICMException {

		// Data type of the current entry
		short icmDatatType = dataElementEntry.getDataType();
		long offset = dataElementEntry.getOffsetIntoStructure();
		String value = null;
		// Types 20 and 21 reuse the float and double readers. Any type not listed leaves the value
		// null.
		switch (icmDatatType) {
		case ICMConstants.CHAR_ARRAY_TYPE:
		case ICMConstants.HEX_ARRAY_TYPE:

			value = getCHARARRAYType(structureBuffer, offset,
					dataElementEntry.getLAR());
			break;
		case ICMConstants.BYTE_TYPE:
			value = getSIGNEDBYTEtype(structureBuffer, offset,
					dataElementEntry.getLAR());
			break;
		case ICMConstants.UNSIGNED_BYTE_TYPE:
			value = getUNSIGNEDBYTEtype(structureBuffer, offset,
					dataElementEntry.getLAR());
			break;
		case ICMConstants.SHORT_TYPE:
			value = getSHORTtype(structureBuffer, offset,
					dataElementEntry.getLAR());
			break;
		case ICMConstants.UNSIGNED_SHORT_TYPE:
			value = getUNSIGNEDSHORTtype(structureBuffer, offset,
					dataElementEntry.getLAR());
			break;
		case ICMConstants.INT_TYPE:

			value = getINTtype(structureBuffer, offset,
					dataElementEntry.getLAR(), true,
					dataElementEntry.isSignLeading(),
					dataElementEntry.isSignTrailing(),
					dataElementEntry.isSignSeparate());
			break;
		case ICMConstants.UNSIGNED_INT_TYPE:
			value = getINTtype(structureBuffer, offset,
					dataElementEntry.getLAR(), false,
					dataElementEntry.isSignLeading(),
					dataElementEntry.isSignTrailing(),
					dataElementEntry.isSignSeparate());
			break;
		case ICMConstants.LONG_TYPE:
			value = getLONGtype(structureBuffer, offset,
					dataElementEntry.getLAR());
			break;
		case ICMConstants.UNSIGNED_LONG_TYPE:
			value = getUNSIGNEDLONGtype(structureBuffer, offset,
					dataElementEntry.getLAR());
			break;
		case ICMConstants.BOOLEAN_TYPE:
			value = getBOOLEANtype(structureBuffer, offset);
			break;
		case ICMConstants.BFP_FLOAT:
			value = getFLOATtype(structureBuffer, offset);
			break;
		case ICMConstants.BFP_DOUBLE:
			value = getDOUBLEtype(structureBuffer, offset);
			break;
		case ICMConstants.DECIMAL_TYPE:
			value = getDECIMALtype(structureBuffer, offset,
					dataElementEntry.getLAR(),
					dataElementEntry.getNumDecimalPlaces(), true);
			break;
		case ICMConstants.UNSIGNED_DECIMAL_TYPE:
			value = getDECIMALtype(structureBuffer, offset,
					dataElementEntry.getLAR(),
					dataElementEntry.getNumDecimalPlaces(), false);
			break;
		case ICMConstants.ZONED_TYPE:
			value = getNUMERICtype(structureBuffer, offset,
					dataElementEntry.getLAR(),
					dataElementEntry.getNumDecimalPlaces(), true,
					dataElementEntry.isSignLeading(),
					dataElementEntry.isSignTrailing(),
					dataElementEntry.isSignSeparate());
			break;
		case ICMConstants.UNSIGNED_ZONED_TYPE:
			value = getNUMERICtype(structureBuffer, offset,
					dataElementEntry.getLAR(),
					dataElementEntry.getNumDecimalPlaces(), false,
					dataElementEntry.isSignLeading(),
					dataElementEntry.isSignTrailing(),
					dataElementEntry.isSignSeparate());
			break;
		case ICMConstants.HFP_SHORT:
			value = getFLOATtype(structureBuffer, offset);
			break;
		case ICMConstants.HFP_LONG:
			value = getDOUBLEtype(structureBuffer, offset);
			break;
		}

		return value;
	}

	/**
	 * Extracts NUMERIC type of data from the buffer
	 * 
	 * @param structureBuffer
	 * @param offset
	 * @param LAR
	 * @param numberOfDecimalPlaces
	 * @param signed
	 * @param signLeading
	 * @param signTrailing
	 * @param signSeparate
	 * @throws ICMException
	 */
	private String getNUMERICtype(ByteBuffer structureBuffer,
			long offset,
			short LAR,
			short numberOfDecimalPlaces,
			boolean signed,
			boolean signLeading,
			boolean signTrailing,
			boolean signSeparate) throws ICMException {

		// debug log info
		logger.fine("LAR: " + LAR + ", signed: " + signed + ", signLeading: "
				+ signLeading + ", signTrailing:" + signTrailing
				+ ", signSeparate: " + signSeparate);

		structureBuffer.position((int) offset);

		String value = "";

		// Each character takes one byte. The field spans LAR plus the decimal places, plus one
		// byte when the sign is stored separately: LAR 5, 2 places and a separate sign read 8
		// bytes.
		int structSize = LAR + numberOfDecimalPlaces;
		if (signSeparate) {
			structSize++;
		}

		byte[] bytes = new byte[structSize];
		structureBuffer.get(bytes);

		// An embedded sign is the zone nibble of the first (leading) or last digit: 0x7 marks a
		// negative value, and the byte then reads as its digit.
		int signIndex = signLeading ? 0 : structSize - 1;
		if (signed && !signSeparate && (bytes[signIndex] & 0xF0) == 0x70) {
			bytes[signIndex] -= 0x40;
			value = "-";
		}

		if (signed) {// for signed field sign bit on the left or the right
			if (signLeading) {// leading sign: '-' in the first byte
								// marks a negative value, '+' a positive one
				// a separate sign byte comes before all LAR integer digits
				int integerEnd = signSeparate ? LAR + 1 : LAR;

				if (bytes[0] == 0x2D) {
					value = "-" + value;
					value = value + getValue(bytes, 1, integerEnd);

				} else if (bytes[0] == 0x2B) {
					value = value + getValue(bytes, 1, integerEnd);
				} else {
					value = value + getValue(bytes, 0, LAR);
				}
			} else if (signTrailing) {// trailing sign: '-' in the
										// last byte marks a negative value

				if (bytes[structSize - 1] == 0x2D) {
					value = "-" + value;
					if (numberOfDecimalPlaces > 0) {
						value = value + getValue(bytes, 0, LAR);
					} else {
						value = value + getValue(bytes, 0, structSize - 1);
					}
				} else {
					value = value + getValue(bytes, 0, LAR);
				}
			} else { // neither leading nor trailing sign
				// Signed fields must carry a leading or trailing sign flag. Without one this
				// throws, and createXML reports it as a WSException.
				throw new ICMException(
						"Internal error occured, contact support team");
			}
		} else {
			value = value + getValue(bytes, 0, LAR);
		}

		String tempValue = null;

		// a trailing sign byte ('-' or a separate '+') is not part of the decimal digits,
		// and the decimal digits follow a leading separate sign and all LAR integer digits
		if (signed && signTrailing
				&& (signSeparate || bytes[structSize - 1] == 0x2D)) {
			tempValue = getValue(bytes, LAR, structSize - 1);
		} else {
			tempValue = getValue(bytes, signed && signLeading && signSeparate ? LAR + 1 : LAR, structSize);
		}

		String finalValue = "";

		// decimal places exist and decimal digits were read
		if (numberOfDecimalPlaces > 0 && tempValue != null
				&& !tempValue.equalsIgnoreCase("")) {
			value = value + ".";
			value = value + tempValue;
			// Leading zeros go first, then trailing ones: "-007.50" becomes "-7.50" and then
			// "-7.5", and "7.00" becomes "7.0".
			finalValue = finalValue + removeLeadingZeros(value);
			finalValue = removeTrailingZeros(finalValue);
		} else {
			value = value + tempValue;
			finalValue = finalValue + removeLeadingZeros(value);
			finalValue = removeTrailingZeros(finalValue);
		}

		return finalValue;
	}

	/**
	 * Strips leading zeros but keeps the last character and any minus sign. A single zero is put
	 * back before a leading point: "-00.5" gives "-0.5", and "000" gives "0".
	 */
	private String removeLeadingZeros(String value) {
		boolean flag = true;
		boolean negativeFlag = false;
		if (value.startsWith("-")) {
			value = value.substring(1);
			negativeFlag = true;
		}
		while (flag) {
			if (value.length() > 1 && value.startsWith("0")) {
				value = value.substring(1);
			} else {
				flag = false;
			}
		}

		if (value.startsWith(".")) {
			value = "0" + value;
		}

		if (negativeFlag) {
			value = "-" + value;
		}
		return value;
	}

	/**
	 * Trims zeros only when the value has a point, and leaves one zero after it. "12.500" gives
	 * "12.5", "12.000" gives "12.0", and "1200" stays unchanged.
	 */
	private String removeTrailingZeros(String value) {
		boolean flag = true;

		while (flag) {
			if (value.contains(".") && value.endsWith("0")) {
				value = value.substring(0, value.length() - 1);
			} else {
				flag = false;
			}
		}

		if (value.endsWith(".")) {
			value = value + "0";
		}
		return value;
	}

	/**
	 * Copies bytes from start up to, but not including, end, one char per byte. The cast
	 * sign-extends, so only bytes below 0x80 map to the matching character.
	 */
	private String getValue(byte[] buffer, int start, int end) {
		String value = "";
		for (int i = start; i < end; i++) {
			value = value + (char) (buffer[i]);
		}
		return value;
	}

	/**
	 * Extracts packed DECIMAL type of data from the buffer
	 * 
	 * @param structureBuffer
	 * @param offset
	 * @param LAR
	 * @param numberOfDecimalPlaces
	 * @param signed
	 */
	private String getDECIMALtype(ByteBuffer structureBuffer,
			long offset,
			short LAR,
			short numberOfDecimalPlaces,
			boolean signed) {
		// debug log info
		logger.fine("LAR: " + LAR + ", signed: " + signed);

		structureBuffer.position((int) offset);

		String value = "";

		float fValue = 0;

		// Packed decimal holds two nibbles per byte, and the last low nibble is the sign, so the
		// field spans LAR + decimal places + 1 nibbles, rounded up to whole bytes. LAR 5 with 2
		// places gives (5 + 2 + 1) / 2 = 4 bytes. LAR 4 with 2 places gives 3.5, which Math.round
		// makes 4, leaving one pad nibble at the front.
		fValue = ((float) (LAR + numberOfDecimalPlaces + 1) / 2);

		int structSize = Math.round(fValue);

		byte[] bytes = new byte[structSize];
		structureBuffer.get(bytes);
		int totalNumberOfNibbles = (structSize * 2);

		byte byteValue = 0;
		byte signNibble = 0;
		int index = structSize - 1;
		int counter = 0;
		// The nibble count includes the sign nibble. With 2 decimal places the loop skips the
		// sign, then takes the high nibble of the last byte and the low nibble of the byte before
		// it as the two fraction digits.
		int totalDecimalNibbles = numberOfDecimalPlaces + 1;
		// the low nibble of the last byte holds the sign and is skipped
		for (; counter < totalDecimalNibbles; counter++) {

			if (counter % 2 == 0) {

				byteValue = bytes[index];
				if (index != structSize - 1) {
					value = (byteValue & 0xf) + value;
				}
				// Shifting a byte is arithmetic, so the high bits fill with the sign. Every read
				// masks with 0xf, which keeps just the intended nibble.
				byteValue = (byte) (byteValue >> 4);

			} else {

				value = (byteValue & 0xf) + value;
				index--;
			}
		}

		if (numberOfDecimalPlaces > 0) {
			value = "." + value;
		}

		for (; counter < totalNumberOfNibbles; counter++) {

			if (counter % 2 == 0) {

				byteValue = bytes[index];
				if (index != structSize - 1) {
					value = (byteValue & 0xf) + value;
				}

				byteValue = (byte) (byteValue >> 4);

			} else {
				value = (byteValue & 0xf) + value;
				index--;
			}
		}

		// drop the leading zeros of the integer part, keeping one before the point
		while (value.length() > 1 && value.startsWith("0") && !value.startsWith("0.")) {
			value = value.substring(1);
		}

		// Only the integer part is trimmed; fraction zeros stay. A zero integer part leaves a
		// result such as "0.50", and an all-zero value with no decimal places reads 0.
		if (signed) {
			byteValue = bytes[structSize - 1];
			signNibble = (byte) (byteValue & 0xf);
			// Only a sign nibble of 0xD marks a negative value. Every other nibble reads as
			// positive, and unsigned fields never look at it.
			if (signNibble == 13) {
				value = "-" + value;
			}
		}
		return value;
	}

	/**
	 * Extracts SHORT type of data from the buffer
	 * 
	 * @param structureBuffer
	 * @param offset
	 * @param LAR
	 * @throws ICMException
	 */
	private String getSHORTtype(ByteBuffer structureBuffer, long offset,
			short LAR) throws ICMException {

		String value = null;
		if (LAR == 0) {
			try {
				short s = structureBuffer.getShort((int) offset);
				value = String.valueOf(s);
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Could not read value to short", e);
				throw new ICMException(" Could not read value to short ");
			}
		} else {

			byte[] dest = new byte[LAR];
			structureBuffer.position((int) offset);
			structureBuffer.get(dest);

			value = "";
			// With a non-zero LAR, each byte is appended as its signed decimal number with no
			// separator: bytes 0x01, 0xFE give "1-2".
			for (int i = 0; i < dest.length; i++) {
				value = value + dest[i] + "";
			}

		}
		return value;
	}

	/**
	 * Extracts UNSIGNED SHORT type of data from the buffer
	 * 
	 * @param structureBuffer
	 * @param offset
	 * @param LAR
	 * @throws ICMException
	 */
	private String getUNSIGNEDSHORTtype(ByteBuffer structureBuffer, long offset,
			short LAR) throws ICMException {

		String value = null;
		if (LAR == 0) {
			byte[] data = new byte[2];
			structureBuffer.position((int) offset);
			structureBuffer.get(data);
			// The two raw bytes go to UnsignedShort in buffer order. The byte order set on the
			// buffer does not apply to a byte-array get.
			value = UnsignedShort.getUnsignedShort(data).toString();
		} else {

			byte[] dest = new byte[LAR];
			structureBuffer.position((int) offset);
			structureBuffer.get(dest);

			value = "";
			for (int i = 0; i < dest.length; i++) {
				value = value + dest[i] + "";
			}

		}
		return value;
	}

	/**
	 * Extracts INT type of data from the buffer
	 * 
	 * @param structureBuffer
	 * @param offset
	 * @param LAR
	 * @param signed
	 * @param signLeading
	 * @param signTrailing
	 * @param signSeparate
	 * @throws ICMException
	 */
	private String getINTtype(ByteBuffer structureBuffer,
			long offset,
			short LAR,
			boolean signed,
			boolean signLeading,
			boolean signTrailing,
			boolean signSeparate) throws ICMException {

		String value = new String();

		if (LAR == 0) {

			if (!signed) {
				byte[] data = new byte[4];
				structureBuffer.position((int) offset);
				structureBuffer.get(data);
				// The four raw bytes go to UnsignedInteger in buffer order, unaffected by the
				// buffer's byte order. The signed branch uses getInt, which does apply it.
				value = UnsignedInteger.getUnsignedInt(data).toString();
			} else {
				try {

					int i = structureBuffer.getInt((int) offset);
					value = String.valueOf(i);

				} catch (Exception e) {
					logger.log(Level.SEVERE, "Could not  read value to int ", e);
					throw new ICMException(" Could not  read value to int ");
				}
			}
		} else {

			byte[] dest = new byte[LAR];
			structureBuffer.position((int) offset);
			structureBuffer.get(dest);

			boolean flag = false;
			if (signed) { // for signed field sign bit on the left or the right
				if (signLeading) { // leading sign: 'q' in the first byte
									// marks a negative value
					if (dest[0] == 0x71) {
						value = "-" + value;
						value = value + getValue(dest, 1, dest.length);
					}
					else {
						// Only 0x71 counts as a negative sign here. Any other first byte,
						// including '+' or '-', stays in the value.
						value = value + getValue(dest, 0, dest.length);
					}
				} else if (signTrailing) { // trailing sign: 't' in the last
											// byte marks a negative value

					if (dest[LAR - 1] == 0x74) {
						value = "-" + value;
						value = value + getValue(dest, 0, dest.length - 1);
					}
					else {
						value = value + getValue(dest, 0, dest.length);
					}
				} else { // neither leading nor trailing sign
					// Same rule as for NUMERIC: a signed field with neither sign flag throws.
					throw new ICMException(
							"Internal error occured, contact support team");
				}
			} else {
				value = value + getValue(dest, 0, dest.length);
			}
		}
		return value;
	}

	/**
	 * Extracts FLOAT type of data from the buffer
	 * 
	 * @param structureBuffer
	 * @param offset
	 * @throws ICMException
	 */
	private String getFLOATtype(ByteBuffer structureBuffer, long offset)
			throws ICMException {

		String value = null;
		try {
			float s = structureBuffer.getFloat((int) offset);
			value = String.valueOf(s);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Could not read value to float ", e);
			throw new ICMException(" Could not read value to float ");
		}
		return value;
	}

	/**
	 * Extracts DOUBLE type of data from the buffer
	 * 
	 * @param structureBuffer
	 * @param offset
	 * @throws ICMException
	 */
	private String getDOUBLEtype(ByteBuffer structureBuffer, long offset)
			throws ICMException {

		String value = null;
		try {
			double s = structureBuffer.getDouble((int) offset);
			value = String.valueOf(s);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Could not read value to double ", e);
			throw new ICMException(" Could not read value to double ");
		}
		return value;
	}

	/**
	 * Extracts BOOLEAN type of data from the buffer
	 * 
	 * @param structureBuffer
	 * @param offset
	 * @throws ICMException
	 */
	private String getBOOLEANtype(ByteBuffer structureBuffer, long offset)
			throws ICMException {

		String value = null;
		try {
			byte s = structureBuffer.get((int) offset);
			// Any non-zero byte reads as true.
			if (s == 0) {
				value = new String("false");
			} else {
				value = new String("true");
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, " Could not read value to boolean ", e);
			throw new ICMException(" Could not read value to boolean ");
		}
		return value;
	}

	/**
	 * Extracts Long type of data from the buffer
	 * 
	 * @param structureBuffer
	 * @param offset
	 * @param LAR
	 * @throws ICMException
	 */
	private String getLONGtype(ByteBuffer structureBuffer, long offset,
			short LAR) throws ICMException {

		String value = null;
		if (LAR == 0) {

			try {
				long s = structureBuffer.getLong((int) offset);
				value = String.valueOf(s);
			} catch (Exception e) {
				logger.log(Level.SEVERE, " Could not read value to long ", e);
				throw new ICMException(" Could not read value to long ");

			}
		} else {

			byte[] dest = new byte[LAR];
			structureBuffer.position((int) offset);
			structureBuffer.get(dest);

			value = "";
			for (int i = 0; i < dest.length; i++) {
				value = value + dest[i] + "";
			}

		}
		return value;
	}

	/**
	 * Extracts UNSIGNED LONG type of data from the buffer
	 * 
	 * @param structureBuffer
	 * @param offset
	 * @param LAR
	 * @throws ICMException
	 */
	private String getUNSIGNEDLONGtype(ByteBuffer structureBuffer, long offset,
			short LAR) throws ICMException {

		String value = null;
		if (LAR == 0) {
			try {
				byte[] data = new byte[8];
				structureBuffer.position((int) offset);
				structureBuffer.get(data);
				// The eight raw bytes go to UnsignedLong in buffer order, unaffected by the
				// buffer's byte order.
				value = UnsignedLong.getUnsignedLong(data).toString();
			} catch (Exception e) {
				logger.log(Level.SEVERE, " Could not read value to long ", e);
				throw new ICMException(" Could not read value to long ");

			}
		} else {

			byte[] dest = new byte[LAR];
			structureBuffer.position((int) offset);
			structureBuffer.get(dest);

			value = "";
			for (int i = 0; i < dest.length; i++) {
				value = value + dest[i] + "";
			}

		}
		return value;
	}

	/**
	 * Extracts SIGNED BYTE(CHAR) type of data from the buffer
	 * 
	 * @param structureBuffer
	 * @param offset
	 * @param LAR
	 * @throws ICMException
	 */
	private String getSIGNEDBYTEtype(ByteBuffer structureBuffer, long offset,
			short LAR) throws ICMException {

		String value = null;

		if (LAR == 0) {
			try {
				byte b = structureBuffer.get((int) offset);
				value = String.valueOf(b);
			} catch (Exception e) {
				logger.log(Level.SEVERE,
						" Could not read value to unsigned byte(char) ", e);
				throw new ICMException(
						" Could not read value to unsigned byte(char) ");
			}
		} else {

			byte[] dest = new byte[LAR];
			structureBuffer.position((int) offset);
			structureBuffer.get(dest);

			value = "";
			for (int i = 0; i < dest.length; i++) {
				value = value + dest[i] + "";
			}

		}
		return value;
	}

	/**
	 * Extracts UNSIGNED BYTE type of data from the buffer
	 * 
	 * @param structureBuffer
	 * @param offset
	 * @param LAR
	 * @throws ICMException
	 */
	private String getUNSIGNEDBYTEtype(ByteBuffer structureBuffer, long offset,
			short LAR) throws ICMException {

		String value = null;
		if (LAR == 0) {

			byte[] data = new byte[1];
			structureBuffer.position((int) offset);
			structureBuffer.get(data);
			value = UnsignedByte.getUnsignedByte(data).toString();

		} else {

			byte[] dest = new byte[LAR];
			structureBuffer.position((int) offset);
			structureBuffer.get(dest);

			value = "";
			for (int i = 0; i < dest.length; i++) {
				value = value + dest[i] + "";
			}

		}
		return value;
	}

	/**
	 * Extracts CHAR Array type of data from the buffer
	 * 
	 * @param structureBuffer
	 * @param offset
	 * @param LAR
	 * @throws ICMException
	 */
	private String getCHARARRAYType(ByteBuffer structureBuffer, long offset,
			short LAR) throws ICMException {

		String value = null;

		try {

			byte[] charArray = new byte[LAR];
			structureBuffer.position((int) offset);
			byte oneByte = 0;

			// start the length for the byte array
			int len = LAR;

			// Copying stops at the first zero byte, so the field is read as a NUL-terminated
			// string of at most LAR bytes. A zero first byte gives an empty string.
			for (int i = 0; i < LAR; i++) {
				oneByte = structureBuffer.get();
				if (oneByte == 0) {
					// If a NULL value is detected, stop copying values into the
					// string
					len = i;
					break;
				} else {

					charArray[i] = oneByte;
				}
			}
			// The bytes are decoded with the platform default charset, then passed through
			// Utils.encodeHTML before being merged into the XML.
			String unEncodedvalue = new String(charArray, 0, len);
			value = Utils.encodeHTML(unEncodedvalue);

		} catch (Exception e) {
			logger.log(Level.SEVERE, " Could not read char array ", e);
			throw new ICMException(" Could not read char array ");

		}

		return value;
	}

	/**
	 * Merges an extended fixed repeat child into the XML template
	 * 
	 * @param oneChildICMNode
	 * @param structByteBuffer
	 * @param structXMLString
	 * @throws Exception
	 */
	private String parseExtendedFixedRepeatTemplate(
			ICMDataNode oneChildICMNode, ByteBuffer structByteBuffer,
			String structXMLString) throws Exception {

		// the extended entry wraps a fixed repeat entry, which is then
		// processed like a plain fixed repeat

		ICMDataSectionEntry oneChildICMDataSection = oneChildICMNode
				.getData();
		ICMExtendedFixedRepeatEntry extendedFixedRepeatEntry = (ICMExtendedFixedRepeatEntry) oneChildICMDataSection;

		// The wrapped fixed repeat entry supplies the offset, sizes and location tag, while the
		// children still come from the same node.
		ICMFixedRepeatEntry oneChildFixedRepeatEntry = extendedFixedRepeatEntry
				.getFixedRepeatEntry();

		// using the child fixed repeat entry at time of processing.
		return parseCommonTemplate(oneChildFixedRepeatEntry, oneChildICMNode,
				structByteBuffer, structXMLString);

	}

	/**
	 * Merges a fixed repeat child into the XML template
	 * 
	 * @param oneChildICMNode
	 * @param structByteBuffer
	 * @param structXMLString
	 * @throws Exception
	 */
	private String parseFixedRepeatTemplate(ICMDataNode oneChildICMNode,
			ByteBuffer structByteBuffer, String structXMLString)
			throws Exception {

		ICMDataSectionEntry oneChildICMDataSection = oneChildICMNode
				.getData();

		ICMFixedRepeatEntry oneChildFixedRepeatEntry = (ICMFixedRepeatEntry) oneChildICMDataSection;

		return parseCommonTemplate(oneChildFixedRepeatEntry, oneChildICMNode,
				structByteBuffer, structXMLString);
	}

	/**
	 * Converts a single structure or an array of structures and replaces its
	 * location tag in the XML template
	 * 
	 * @param oneChildFixedRepeatEntry
	 * @param oneChildICMNode
	 * @param structByteBuffer
	 * @param structXMLString
	 * @throws Exception
	 */
	private String parseCommonTemplate(
			ICMFixedRepeatEntry oneChildFixedRepeatEntry,
			ICMDataNode oneChildICMNode, ByteBuffer structByteBuffer,
			String structXMLString) throws Exception {

		// The child structure's bytes are copied into a buffer of their own, so offsets inside the
		// child count from its start rather than from the parent's.
		if (oneChildFixedRepeatEntry.isStructureFlag()) { // A structure

			// Special case for a single structure,
			// pass a byte buffer that only contains the
			// data for the child structure to descend down the
			// tree for it.

			// use the length of the fixed repeat to get a buffer for the
			// structure
			byte structBytes[] = new byte[oneChildFixedRepeatEntry
					.getSizeOfStructure()];

			// position the structure buffer at the offset into the structure
			// for this child fixed
			// entry
			structByteBuffer.position((int) oneChildFixedRepeatEntry
					.getOffsetIntoStructure());

			// get bytes for the length of the struture
			structByteBuffer.get(structBytes);

			// create a byte buffer for this structure
			ByteBuffer newStructBuf = ByteBuffer.wrap(structBytes);

			// descend the structure for the child and merge it with the XML
			String childStructXML = createStructXML(oneChildICMNode,
					newStructBuf);

			// replace the location tag in the XML with the child structure's
			// XML
			structXMLString = structXMLString.replaceFirst(
					oneChildFixedRepeatEntry.getXmlLocationName(),
					Matcher.quoteReplacement(childStructXML));

		} else { // array

			// get the length of one the array item structure(s) (assumed that
			// each array item is of the same type (?)
			ICMDataNode arrayChildICMNode = oneChildICMNode
					.getChildren().get(0);
			// Every occurrence uses the size of the first child, so all items are taken to share
			// that layout. An array node with no children fails at get(0).
			ICMFixedRepeatEntry arrayChildFixedRepeat = (ICMFixedRepeatEntry) arrayChildICMNode
					.getData();

			// position the structure buffer at the offset into the structure
			// for this child fixed entry
			structByteBuffer.position((int) oneChildFixedRepeatEntry
					.getOffsetIntoStructure());

			// Occurrences are read back to back from the array's offset. Zero occurrences replace
			// the tag with an empty string.
			int numOccurances = oneChildFixedRepeatEntry.getNumberOfOccurances();

			// store the array XML
			StringBuffer arrayXMLBuf = new StringBuffer();

			// for each occurrence of the fixed array
			for (int j = 0; j < numOccurances; j++) {

				// get bytes for the array item structure for this occurrence
				byte arrayStructBytes[] = new byte[arrayChildFixedRepeat
						.getSizeOfStructure()];
				// Each relative get advances the position by one item, which is what steps to the
				// next occurrence.
				structByteBuffer.get(arrayStructBytes);

				// create a byte buffer for the structure
				ByteBuffer oneArrayStructBuffer = ByteBuffer
						.wrap(arrayStructBytes);

				// create the structure's XML
				String oneArrayStructXMLString = createStructXML(
						arrayChildICMNode, oneArrayStructBuffer);

				// append this occurrences XML
				arrayXMLBuf.append(oneArrayStructXMLString);
			} // for

			// replace the replaceableName tag with the XML for the array
			// occurrences
			structXMLString = structXMLString
					.replaceFirst(oneChildFixedRepeatEntry.getXmlLocationName(),
							Matcher.quoteReplacement(arrayXMLBuf.toString()));
		} // else
		return structXMLString;
	}

}
