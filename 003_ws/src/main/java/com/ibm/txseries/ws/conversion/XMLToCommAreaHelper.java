package com.ibm.txseries.ws.conversion;

import com.ibm.txseries.ws.conversion.data.ICMDataElementEntry;
import com.ibm.txseries.ws.conversion.data.ICMDataNode;
import com.ibm.txseries.ws.conversion.data.ICMDataSectionEntry;
import com.ibm.txseries.ws.conversion.data.ICMDataTree;
import com.ibm.txseries.ws.conversion.data.ICMFixedRepeatEntry;
import com.ibm.txseries.ws.conversion.datatypes.UnsignedByte;
import com.ibm.txseries.ws.conversion.datatypes.UnsignedInteger;
import com.ibm.txseries.ws.conversion.datatypes.UnsignedLong;
import com.ibm.txseries.ws.conversion.datatypes.UnsignedShort;
import com.ibm.txseries.ws.exception.ICMException;
import com.ibm.txseries.ws.exception.WSException;
import com.ibm.txseries.ws.utils.ICMConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Helper class for XML to CommArea conversion, the inverse of CommAreaToXMLHelper. It walks the
 * request ICM tree and writes the value of each element of the SOAP Body at its offset in the
 * COMMAREA. The Body text carries no namespace declarations, so it is parsed without namespaces
 * and elements are matched by local name: data elements by their local name, structures and array
 * items by their structure name.
 */
public class XMLToCommAreaHelper {

	private InputSource inputSource; // SOAP Body to be converted
	private ICMDataTree icmDataTree; // request ICM tree that lays out the COMMAREA
	private byte[] commArea;

	public void setInputSource(InputSource inputSource) {
		this.inputSource = inputSource;
	}

	public void setIcmDataTree(ICMDataTree icmDataTree) {
		this.icmDataTree = icmDataTree;
	}

	/**
	 * The Body element's first child element is the operation element and maps to the root
	 * structure. Absent elements leave their bytes zero.
	 */
	public byte[] createCommArea() throws ICMException, WSException {
		if (icmDataTree == null || icmDataTree.getRootElement() == null
				|| !(icmDataTree.getRootElement().getData() instanceof ICMFixedRepeatEntry)) {
			throw new ICMException("ICM data tree has no root structure");
		}
		Element operation = firstChildElement(parseBody());
		if (operation == null) {
			throw new WSException("SOAP Body holds no operation element");
		}
		ICMDataNode root = icmDataTree.getRootElement();
		commArea = new byte[((ICMFixedRepeatEntry) root.getData()).getSizeOfStructure()];
		ByteBuffer buffer = ByteBuffer.wrap(commArea).order(ByteOrder.nativeOrder());
		fillStructure(root, operation, 0, buffer);
		return commArea;
	}

	private Element parseBody() throws WSException {
		if (inputSource == null) {
			throw new WSException("No SOAP Body to convert");
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			// Do not accept a DTD nor resolve external entities in the request
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder().parse(inputSource).getDocumentElement();
		} catch (Exception e) {
			throw new WSException("Could not parse the SOAP Body", e);
		}
	}

	private void fillStructure(ICMDataNode node, Element element, long base, ByteBuffer buffer)
			throws ICMException, WSException {
		// how many elements of each name this structure has used so far
		Map<String, Integer> used = new HashMap<String, Integer>();
		for (ICMDataNode child : node.getChildren()) {
			ICMDataSectionEntry entry = child.getData();
			if (entry instanceof ICMDataElementEntry) {
				ICMDataElementEntry dataElement = (ICMDataElementEntry) entry;
				Element valueElement = nextChild(element, dataElement.getLocalName(), used);
				// an array item of one simple value is that value's own element
				if (valueElement == null && node.getNumberOfChildren() == 1
						&& localName(element.getNodeName()).equals(dataElement.getLocalName())) {
					valueElement = element;
				}
				if (valueElement != null && !isNil(valueElement)) {
					putValue(buffer, base + dataElement.getOffsetIntoStructure(), dataElement,
							valueElement.getTextContent());
				}
			} else if (entry instanceof ICMFixedRepeatEntry) {
				ICMFixedRepeatEntry fixedRepeat = (ICMFixedRepeatEntry) entry;
				long start = base + fixedRepeat.getOffsetIntoStructure();
				if (fixedRepeat.isStructureFlag()) {
					Element structElement = nextChild(element, fixedRepeat.getStructureName(), used);
					if (structElement != null) {
						fillStructure(child, structElement, start, buffer);
					}
				} else {
					// an array holds one item structure, repeated back to back
					if (child.getNumberOfChildren() == 0
							|| !(child.getChildren().get(0).getData() instanceof ICMFixedRepeatEntry)) {
						throw new ICMException("ICM array without an item structure");
					}
					ICMDataNode item = child.getChildren().get(0);
					ICMFixedRepeatEntry itemEntry = (ICMFixedRepeatEntry) item.getData();
					Element itemElement;
					for (int j = 0; (itemElement = nextChild(element, itemEntry.getStructureName(), used)) != null; j++) {
						if (j >= fixedRepeat.getNumberOfOccurances()) {
							throw new WSException("More than " + fixedRepeat.getNumberOfOccurances()
									+ " " + itemEntry.getStructureName() + " elements");
						}
						fillStructure(item, itemElement, start + (long) j * itemEntry.getSizeOfStructure(), buffer);
					}
				}
			}
		}
	}

	/**
	 * The next child element of parent with this local name that the structure has not used yet.
	 */
	private static Element nextChild(Element parent, String name, Map<String, Integer> used) {
		if (name == null) {
			return null;
		}
		name = name.trim();
		int skip = used.containsKey(name) ? used.get(name) : 0;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && localName(n.getNodeName()).equals(name) && skip-- == 0) {
				used.put(name, (used.containsKey(name) ? used.get(name) : 0) + 1);
				return (Element) n;
			}
		}
		return null;
	}

	private static Element firstChildElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String localName(String qName) {
		return qName.substring(qName.indexOf(':') + 1);
	}

	private static boolean isNil(Element element) {
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			if (localName(attribute.getNodeName()).equals("nil")
					&& attribute.getNodeValue().trim().equals("true")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes text at the COMMAREA position in the encoding of the element's data type.
	 */
	private void putValue(ByteBuffer buffer, long position, ICMDataElementEntry entry, String text)
			throws ICMException, WSException {
		int type = entry.getDataType();
		int lar = entry.getLAR();
		int places = entry.getNumDecimalPlaces();
		int p = (int) position;
		String value = text.trim();
		try {
			switch (type) {
			case ICMConstants.CHAR_ARRAY_TYPE:
			case ICMConstants.HEX_ARRAY_TYPE:
				byte[] chars = whiteSpace(text, entry.getWhitespaceFlag()).getBytes();
				if (chars.length > lar) {
					throw new WSException("Value of " + entry.getLocalName() + " is longer than " + lar + " bytes");
				}
				put(buffer, p, chars);
				break;
			case ICMConstants.BYTE_TYPE:
				binaryOnly(entry);
				put(buffer, p, new byte[] { Byte.parseByte(value) });
				break;
			case ICMConstants.UNSIGNED_BYTE_TYPE:
				binaryOnly(entry);
				put(buffer, p, UnsignedByte.parseUnsingedByte(value));
				break;
			case ICMConstants.SHORT_TYPE:
				binaryOnly(entry);
				put(buffer, p, ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(Short.parseShort(value)).array());
				break;
			case ICMConstants.UNSIGNED_SHORT_TYPE:
				binaryOnly(entry);
				put(buffer, p, UnsignedShort.parseUnsingedShort(value));
				break;
			case ICMConstants.INT_TYPE:
			case ICMConstants.UNSIGNED_INT_TYPE:
				if (lar == 0) {
					put(buffer, p, type == ICMConstants.INT_TYPE
							? ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(Integer.parseInt(value)).array()
							: UnsignedInteger.parseUnsingedInt(value));
				} else {
					// character form: LAR digits, a negative sign in the zone of the first or last one
					put(buffer, p, zoned(new BigDecimal(value), lar, 0, type == ICMConstants.INT_TYPE, entry.isSignLeading(), false));
				}
				break;
			case ICMConstants.LONG_TYPE:
				binaryOnly(entry);
				put(buffer, p, ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(Long.parseLong(value)).array());
				break;
			case ICMConstants.UNSIGNED_LONG_TYPE:
				binaryOnly(entry);
				put(buffer, p, UnsignedLong.parseUnsignedLong(value));
				break;
			case ICMConstants.BOOLEAN_TYPE:
				if (!value.matches("true|false|1|0")) {
					throw new WSException("Not a boolean: " + value);
				}
				put(buffer, p, new byte[] { (byte) (value.equals("true") || value.equals("1") ? 1 : 0) });
				break;
			case ICMConstants.BFP_FLOAT:
			case ICMConstants.HFP_SHORT:
				put(buffer, p, ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putFloat(Float.parseFloat(value)).array());
				break;
			case ICMConstants.BFP_DOUBLE:
			case ICMConstants.HFP_LONG:
				put(buffer, p, ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putDouble(Double.parseDouble(value)).array());
				break;
			case ICMConstants.DECIMAL_TYPE:
			case ICMConstants.UNSIGNED_DECIMAL_TYPE:
				put(buffer, p, packed(new BigDecimal(value), lar, places, type == ICMConstants.DECIMAL_TYPE));
				break;
			case ICMConstants.ZONED_TYPE:
			case ICMConstants.UNSIGNED_ZONED_TYPE:
				put(buffer, p, zoned(new BigDecimal(value), lar, places, type == ICMConstants.ZONED_TYPE, entry.isSignLeading(),
						entry.isSignSeparate()));
				break;
			default:
				throw new ICMException("Unsupported ICM data type " + type);
			}
		} catch (NumberFormatException e) {
			throw new WSException("Invalid value for " + entry.getLocalName() + ": " + value, e);
		}
	}

	private void put(ByteBuffer buffer, int position, byte[] bytes) throws ICMException {
		if (position < 0 || position + bytes.length > commArea.length) {
			throw new ICMException("ICM offset " + position + " is outside the COMMAREA");
		}
		System.arraycopy(bytes, 0, buffer.array(), position, bytes.length);
	}

	private static void binaryOnly(ICMDataElementEntry entry) throws ICMException {
		if (entry.getLAR() != 0) {
			throw new ICMException("Unsupported length " + entry.getLAR() + " for data type " + entry.getDataType());
		}
	}

	/**
	 * 0 collapses white space, 1 replaces tabs and line ends by spaces, 2 keeps it.
	 */
	private static String whiteSpace(String text, byte flag) {
		if (flag == 2) {
			return text;
		}
		String replaced = text.replaceAll("[\t\r\n]", " ");
		return flag == 1 ? replaced : replaced.trim().replaceAll(" +", " ");
	}

	/**
	 * Packed decimal: two digits a byte, right aligned, the sign in the last low nibble (0xC
	 * positive, 0xD negative, 0xF unsigned).
	 */
	private static byte[] packed(BigDecimal value, int lar, int places, boolean signed) throws WSException {
		if (!signed && value.signum() < 0) {
			throw new WSException("Negative value for an unsigned field: " + value);
		}
		byte[] bytes = new byte[Math.round((lar + places + 1) / 2f)];
		String digits = digits(value, lar, places);
		digits = "0".repeat(bytes.length * 2 - 1 - digits.length()) + digits;
		int sign = !signed ? 0x0F : value.signum() < 0 ? 0x0D : 0x0C;
		for (int i = 0; i < bytes.length; i++) {
			int high = digits.charAt(2 * i) - '0';
			int low = 2 * i + 1 < digits.length() ? digits.charAt(2 * i + 1) - '0' : sign;
			bytes[i] = (byte) (high << 4 | low);
		}
		return bytes;
	}

	/**
	 * Zoned decimal: one ASCII digit a byte. A separate sign is '+' or '-' before or after the
	 * digits; an embedded negative sign turns the zone nibble of the first or last digit from 0x3 to
	 * 0x7 ('p'..'y' for -0..-9).
	 */
	private static byte[] zoned(BigDecimal value, int lar, int places, boolean signed, boolean leading,
			boolean separate) throws WSException {
		boolean negative = value.signum() < 0;
		if (!signed && negative) {
			throw new WSException("Negative value for an unsigned field: " + value);
		}
		String text;
		if (signed && separate) {
			String sign = negative ? "-" : "+";
			String digits = digits(value, lar, places);
			text = leading ? sign + digits : digits + sign;
		} else {
			text = digits(value, lar, places);
		}
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		if (negative && !separate) {
			bytes[leading ? 0 : bytes.length - 1] += 0x40;
		}
		return bytes;
	}

	/**
	 * The digits of the absolute value: integerDigits of them zero padded, then places of them.
	 */
	private static String digits(BigDecimal value, int integerDigits, int places) throws WSException {
		String digits;
		try {
			digits = value.abs().setScale(places, RoundingMode.UNNECESSARY).unscaledValue().toString();
		} catch (ArithmeticException e) {
			throw new WSException(value + " has more than " + places + " decimal places");
		}
		if (digits.length() > integerDigits + places) {
			throw new WSException(value + " does not fit in " + integerDigits + " integer digits");
		}
		return "0".repeat(integerDigits + places - digits.length()) + digits;
	}
}
