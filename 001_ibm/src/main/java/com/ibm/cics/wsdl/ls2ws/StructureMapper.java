/*
 * Turns a tree of LanguageItems into three outputs. mappingItems walks the tree and stores the
 * MappingData it creates on each item, so that a helper can suppress items. buildICM and
 * schemaElement later read those choices through isSuppressed, so suppression takes effect only if
 * they run after mappingItems. The ICM keeps padding and the bytes of a suppressed item as fillers
 * so that later offsets do not move, while the schema simply leaves suppressed items out.
 */
package com.ibm.cics.wsdl.ls2ws;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.ibm.cics.schema.ICM;
import com.ibm.cics.schema.ICMException;
import com.ibm.cics.schema.impl.ICMImpl;
import com.ibm.cics.wsdl.CICSWSDLParseException;
import com.ibm.cics.wsdl.common.AssistantResponse;
import com.ibm.cics.wsdl.common.Logging;
import com.ibm.cics.wsdl.common.MappingData;

/**
 * Maps a laid-out language structure to the items a helper sees, to the ICM and to XML Schema
 * (mapping level 2.0).
 */
public class StructureMapper {
    public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    /** Adds an error message to the response and returns the exception that ends the run. */
    public static CICSWSDLParseException fail(AssistantResponse resp, String id, Object... inserts) {
        // The message goes into the response and the same text into the exception; the caller must
        // throw what is returned.
        resp.addMessage(AssistantResponse.RC_ERROR, id, inserts);
        return new CICSWSDLParseException(Logging.getMessage(id, inserts));
    }

    /** A leaf of a fixed byte size (characters, binary numbers, floats). */
    public static LanguageItem leaf(String name, int dataType, int size, String xsdType, String... facets) {
        LanguageItem item = new LanguageItem(name, false);
        item.dataType = dataType;
        item.size = size;
        item.xsdType = xsdType;
        item.facets = facets;
        return item;
    }

    /** A packed or zoned decimal leaf of digits digits, scale of them after the point. */
    public static LanguageItem decimal(String name, int dataType, int size, int digits, int scale) {
        boolean unsigned = dataType == ICM.UNSIGNED_DECIMAL_TYPE || dataType == ICM.UNSIGNED_ZONED_TYPE;
        LanguageItem item;
        // A fraction, or more than 18 digits, needs xsd:decimal. For 7 digits with scale 2 the
        // facets are totalDigits 7 and fractionDigits 2, and unsigned types add minInclusive 0.
        if (scale > 0 || digits > 18) {
            item = leaf(name, dataType, size, "decimal", "totalDigits", "" + digits, "fractionDigits", "" + scale);
            if (unsigned) {
                item.facets = new String[] {"totalDigits", "" + digits, "fractionDigits", "" + scale, "minInclusive", "0"};
            }
        } else {
            String type;
            // Up to 4 digits maps to short, 5 to 9 to int and 10 to 18 to long; an unsigned
            // 6-digit field becomes unsignedInt.
            if (digits <= 4) {
                type = "short";
            } else if (digits <= 9) {
                type = "int";
            } else {
                type = "long";
            }
            item = leaf(name, dataType, size, unsigned ? "unsigned" + Character.toUpperCase(type.charAt(0)) + type.substring(1) : type,
                    "totalDigits", "" + digits);
        }
        item.digits = digits;
        item.scale = scale;
        return item;
    }

    /** Wraps an item in the array of n occurrences it is declared as. */
    public static LanguageItem array(LanguageItem item, int n) {
        // An item that is not yet an array just takes the count. An array of arrays becomes a new
        // group of the same name that repeats n times and holds the inner array.
        if (!item.isArray()) {
            item.occurs = n;
            return item;
        }
        LanguageItem outer = new LanguageItem(item.name, true);
        outer.children.add(item);
        outer.occurs = n;
        return outer;
    }

    /**
     * Makes the mapping items of a structure in document order: array and structure starts and
     * ends, fields and fillers, then the end of the whole structure. The root itself is a wrapper
     * the language structure does not have, so only its end is reported.
     */
    public static List<MappingData> mappingItems(LanguageItem root) {
        List<MappingData> out = new ArrayList<MappingData>();
        for (LanguageItem child : root.children) {
            addItems(child, out);
        }
        // The closing marker is named after the root and is never an array.
        out.add(new MappingData(root.name, false, false, false, false, true, MappingData.NOT_AN_ARRAY, false));
        return out;
    }

    private static void addItems(LanguageItem item, List<MappingData> out) {
        if (item.isArray()) {
            // The MappingData objects are kept on the item so that a helper's suppression later
            // reaches buildICM and schemaElement. For example, an array X of 3 holding field Y
            // gives array(3) X, structure X, field Y, end of structure X, end of array X.
            item.arrayStart = new MappingData(item.name, false, false, true, false, false, item.occurs, item.filler);
            out.add(item.arrayStart);
        }
        item.start = new MappingData(item.name, item.isGroup(), false, false, false, false, MappingData.NOT_AN_ARRAY, item.filler);
        out.add(item.start);
        if (item.isGroup()) {
            for (LanguageItem child : item.children) {
                addItems(child, out);
            }
            out.add(new MappingData(item.name, false, true, false, false, false, MappingData.NOT_AN_ARRAY, item.filler));
        }
        if (item.isArray()) {
            out.add(new MappingData(item.name, false, false, false, true, false, MappingData.NOT_AN_ARRAY, item.filler));
        }
    }

    /** Sends the root structure to the ICM; a suppressed item keeps its bytes as a filler. */
    public static void buildICM(ICMImpl icm, LanguageItem root, int varying) throws ICMException {
        icm.sendStructStart(root.name, true);
        addChildren(icm, root, varying);
        icm.sendStructEnd(true);
    }

    private static void addChildren(ICMImpl icm, LanguageItem group, int varying) throws ICMException {
        for (LanguageItem child : group.children) {
            // Padding is emitted even before a suppressed child, because those bytes are still
            // there in the COMMAREA.
            if (child.padBefore > 0) {
                icm.addFiller(child.padBefore);
            }
            if (child.isSuppressed()) {
                // One filler covers every occurrence, so a suppressed array of 3 ten-byte items
                // leaves a single 30-byte filler.
                icm.addFiller(child.totalSize());
            } else if (child.isArray()) {
                // Each occurrence is wrapped in a structure named after the child, placed between
                // the repeat entries.
                icm.addFixedRepeatEntry(child.name, child.occurs, true);
                icm.sendStructStart(child.name, true);
                addItem(icm, child, varying);
                icm.sendStructEnd(true);
                icm.addEndRepeatEntry(false);
            } else {
                addItem(icm, child, varying);
            }
        }
        if (group.padAfter > 0) {
            icm.addFiller(group.padAfter);
        }
    }

    private static void addItem(ICMImpl icm, LanguageItem item, int varying) throws ICMException {
        // For an array group, addChildren has already sent the structure start, so only the
        // children are added here.
        if (item.isGroup() && item.isArray()) {
            addChildren(icm, item, varying);
        } else if (item.isGroup()) {
            icm.sendStructStart(item.name, true);
            addChildren(icm, item, varying);
            icm.sendStructEnd(true);
        } else if (item.digits > 0) {
            icm.addDataElementEntry(item.name, item.digits, item.scale, item.dataType, true, item.signLeading,
                    item.signSeparate, false);
        } else {
            icm.addDataElementEntry(item.name, item.size, item.dataType, true,
                    item.dataType == ICM.CHAR_ARRAY_TYPE ? varying : ICM.FIXED_LEN_ARRAY, false, false, false);
        }
    }

    /** The xsd:element declaring an item, or null for a suppressed one. */
    public static Element schemaElement(Document doc, LanguageItem item) {
        // Null tells the caller to skip the item, which drops it and its whole subtree from the
        // schema.
        if (item.isSuppressed()) {
            return null;
        }
        Element element = doc.createElementNS(XSD_NS, "xsd:element");
        element.setAttribute("name", item.name);
        if (item.isArray()) {
            // The occurrence count is fixed, so minOccurs and maxOccurs are equal.
            element.setAttribute("minOccurs", "" + item.occurs);
            element.setAttribute("maxOccurs", "" + item.occurs);
        }
        if (item.isGroup()) {
            Element sequence = doc.createElementNS(XSD_NS, "xsd:sequence");
            element.appendChild(doc.createElementNS(XSD_NS, "xsd:complexType")).appendChild(sequence);
            for (LanguageItem child : item.children) {
                Element e = schemaElement(doc, child);
                if (e != null) {
                    sequence.appendChild(e);
                }
            }
        } else if (item.facets.length == 0) {
            element.setAttribute("type", "xsd:" + item.xsdType);
        } else {
            Element restriction = doc.createElementNS(XSD_NS, "xsd:restriction");
            restriction.setAttribute("base", "xsd:" + item.xsdType);
            element.appendChild(doc.createElementNS(XSD_NS, "xsd:simpleType")).appendChild(restriction);
            // facets holds name and value pairs, so its length must be even.
            for (int i = 0; i < item.facets.length; i += 2) {
                Element facet = doc.createElementNS(XSD_NS, "xsd:" + item.facets[i]);
                facet.setAttribute("value", item.facets[i + 1]);
                restriction.appendChild(facet);
            }
        }
        return element;
    }
}
