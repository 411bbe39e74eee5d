/*
 * Maps XML Schema content loaded by a WSDLICMBuilder onto the build calls of ICMImpl. Each public
 * add call first goes through openRoot. In RPC style, openRoot opens one wrapper structure shared
 * by all parts, which completedICM closes; in document style, it allows a single top level part.
 * Mapping then descends the schema recursively: complex types become structures, elements with
 * maxOccurs above 1 become fixed arrays with one item structure, and simple types become data
 * elements sized from their facets. Unsupported constructs raise an ICMException whose text is
 * also kept for getMessages.
 */
package com.ibm.cics.schema.impl;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

import com.ibm.cics.schema.ICM;
import com.ibm.cics.schema.ICMCreationParameters;
import com.ibm.cics.schema.ICMException;

/**
 * An ICM filled from the schemas a WSDLICMBuilder loaded. Document style: the part's element (or an
 * element named after a part that has a type) is the top-level element. RPC style: the top-level
 * element is named after the operation (plus "Response" for a response) and holds the parts.
 */
public class SchemaICM extends ICMImpl {
	/**
	 * Built-in types mapped to character arrays; hexBinary is handled beside them as a hex array.
	 */
	private static final List<String> STRINGS = Arrays.asList("string", "normalizedString", "token",
			"language", "Name", "NCName", "NMTOKEN", "ID", "IDREF", "ENTITY", "anyURI");
	/**
	 * Order matters: index i pairs with INTEGER_TYPES[i], and i % 4 picks the byte size in simple.
	 */
	private static final List<String> INTEGERS = Arrays.asList("byte", "short", "int", "long",
			"unsignedByte", "unsignedShort", "unsignedInt", "unsignedLong");
	private static final int[] INTEGER_TYPES = {BYTE_TYPE, SHORT_TYPE, INT_TYPE, LONG_TYPE,
			UNSIGNED_BYTE_TYPE, UNSIGNED_SHORT_TYPE, UNSIGNED_INT_TYPE, UNSIGNED_LONG_TYPE};

	private final WSDLICMBuilder schemas;
	private final int lang, style, messageType, defaultCharMaxLen, charMultiplier, inlineMaxOccursLimit;
	private final boolean useHexFloat;
	private final QName operation;
	private final List<String> messages = new ArrayList<String>();
	/**
	 * Complex types being expanded right now, used by complex to detect a type that contains
	 * itself.
	 */
	private final Deque<Element> expanding = new ArrayDeque<Element>();
	/**
	 * rootAdded: document style already has its one part. wrapperOpen: the RPC wrapper is open and
	 * completedICM has to close it.
	 */
	private boolean rootAdded, wrapperOpen;

	public SchemaICM(ICMCreationParameters params, WSDLICMBuilder schemas) {
		super(params);
		this.schemas = schemas;
		lang = params.getLang();
		style = params.getStyle();
		messageType = params.getMessageType();
		defaultCharMaxLen = params.getDefaultCharMaxLen();
		// Raised to at least 1, so string lengths are never multiplied by zero or a negative
		// number.
		charMultiplier = Math.max(1, params.getCharMultiplier());
		inlineMaxOccursLimit = params.getInlineMaxOccursLimit();
		useHexFloat = params.isUseHexFloat();
		operation = params.getWsdlOperation();
	}

	/**
	 * In RPC style, the element goes inside the wrapper as a global, namespace-relevant particle.
	 * In document style, a top level structure named after the element takes the element's content
	 * directly, and the element's namespace becomes the target namespace.
	 */
	public void addElementDeclaration(String localPart, String nameSpace, QName body, boolean isNillable) throws ICMException {
		Element decl = schemas.elements.get(body);
		if (decl == null) {
			throw fail("DFHPI9702E", body);
		}
		if (openRoot(localPart)) {
			element(decl, true);
		} else {
			setTargetNameSpace(body.getNamespaceURI());
			sendStructStart(body.getLocalPart(), true);
			// own = false puts the content into the structure just opened; a simple type gives one
			// data element of the same name, which ICMImpl's template then renders as the top
			// level element itself.
			value(decl, body.getLocalPart(), true, false);
			sendStructEnd(true);
		}
	}

	public void addTypeDefinition(String localPart, String nameSpace, QName baseType) throws ICMException {
		// In RPC style, the part becomes an unqualified field of the wrapper. In document style, a
		// namespace-relevant top level structure named after the part holds the type's content.
		boolean rpc = openRoot(localPart);
		if (!rpc) {
			setTargetNameSpace(nameSpace);
			sendStructStart(localPart, true);
		}
		typed(baseType, localPart, !rpc, rpc);
		if (!rpc) {
			sendStructEnd(true);
		}
	}

	public void addGlobalTypeDefinition(QName myType, boolean isAbstract) throws ICMException {
		Element def = schemas.types.get(myType);
		// Only a complex type can become a top level structure here.
		if (def == null || !WSDLICMBuilder.isXsd(def, "complexType")) {
			throw fail("DFHPI9703E", myType);
		}
		if (!openRoot(myType.getLocalPart())) {
			setTargetNameSpace(myType.getNamespaceURI());
		}
		structure(def, myType.getLocalPart(), true);
	}

	public void completedICM() throws ICMException, IOException {
		// The RPC wrapper is closed here, after every part, so the base completion finds no open
		// structure.
		if (wrapperOpen) {
			wrapperOpen = false;
			sendStructEnd(true);
		}
		super.completedICM();
	}

	public String[] getMessages() {
		// ICMImpl's own messages, such as the COMMAREA warning, come first, then those recorded by
		// fail.
		List<String> all = new ArrayList<String>(Arrays.asList(super.getMessages()));
		all.addAll(messages);
		return all.toArray(new String[0]);
	}

	/** @return true when the part goes inside an RPC wrapper; a second document part is refused */
	private boolean openRoot(String part) throws ICMException {
		// The wrapper is named after the operation, with Response appended for a response message,
		// e.g. getQuote or getQuoteResponse; it is opened on the first part only.
		if (style == ICM.RPC_STYLE) {
			if (!wrapperOpen) {
				sendStructStart(operation.getLocalPart() + (messageType == RESPONSE_MESSAGE ? "Response" : ""), true);
				wrapperOpen = true;
			}
			return true;
		}
		if (rootAdded) {
			throw fail("DFHPI9706E", part);
		}
		rootAdded = true;
		return false;
	}

	/** An element particle: a local element, an element reference or a global element. */
	private void element(Element particle, boolean global) throws ICMException {
		Element decl = particle;
		// Global elements are namespace relevant; local ones follow schemas.qualified, and a
		// reference is made relevant below.
		boolean nsRelevant = global || schemas.qualified(particle);
		if (particle.hasAttribute("ref")) {
			QName ref = schemas.qname(particle, particle.getAttribute("ref"));
			decl = schemas.elements.get(ref);
			if (decl == null) {
				throw fail("DFHPI9702E", ref);
			}
			nsRelevant = true;
		}
		String name = decl.getAttribute("name");
		// Entries for this element's content take the target namespace of the schema that declares
		// it.
		setEntryNameSpace(schemas.targetNamespaceOf(decl));
		if ("true".equals(decl.getAttribute("abstract"))) {
			throw unmappable("abstract=\"true\"", name);
		}
		String max = particle.getAttribute("maxOccurs");
		if (max.equals("unbounded")) {
			throw unmappable("maxOccurs=\"unbounded\"", name);
		}
		// No maxOccurs means 1, and maxOccurs 0 adds nothing at all; maxOccurs 3, for example,
		// becomes a fixed array of 3.
		int occurs = max.isEmpty() ? 1 : Integer.parseInt(max.trim());
		if (occurs <= 1) {
			if (occurs == 1) {
				value(decl, name, nsRelevant, true);
			}
			return;
		}
		// A limit of 0 or less means no limit applies.
		if (inlineMaxOccursLimit > 0 && occurs > inlineMaxOccursLimit) {
			throw unmappable("maxOccurs=\"" + occurs + "\"", name);
		}
		// The array and its item structure share the element's name, and the content fills the
		// item (own = false). minOccurs="0" makes the array optional; no other minOccurs value is
		// looked at.
		addFixedRepeatEntry(name, occurs, nsRelevant);
		sendStructStart(name, nsRelevant);
		value(decl, name, nsRelevant, false);
		sendStructEnd(nsRelevant);
		addEndRepeatEntry("0".equals(particle.getAttribute("minOccurs")));
	}

	/**
	 * The content of an element: a data element, or fields in a nested structure (own = true) or in
	 * the structure already open for the element (own = false).
	 */
	private void value(Element decl, String name, boolean nsRelevant, boolean own) throws ICMException {
		// A type attribute wins. Otherwise, the first anonymous complexType or simpleType child
		// decides, and an element with neither is refused as xsd:anyType.
		if (decl.hasAttribute("type")) {
			typed(schemas.qname(decl, decl.getAttribute("type")), name, nsRelevant, own);
			return;
		}
		for (Element c : WSDLICMBuilder.children(decl)) {
			if (WSDLICMBuilder.isXsd(c, "complexType")) {
				if (own) {
					structure(c, name, nsRelevant);
				} else {
					complex(c, name);
				}
				return;
			}
			if (WSDLICMBuilder.isXsd(c, "simpleType")) {
				simple(c, null, name, nsRelevant);
				return;
			}
		}
		throw unmappable("xsd:anyType", name);
	}

	private void typed(QName type, String name, boolean nsRelevant, boolean own) throws ICMException {
		// XSD built-ins go straight to simple, named simple types are resolved through their
		// restrictions, and named complex types either become a nested structure or fill the one
		// already open.
		if (WSDLICMBuilder.XSD.equals(type.getNamespaceURI())) {
			simple(null, type.getLocalPart(), name, nsRelevant);
			return;
		}
		Element def = schemas.types.get(type);
		if (def == null) {
			throw fail("DFHPI9703E", type);
		}
		if (!WSDLICMBuilder.isXsd(def, "complexType")) {
			simple(def, null, name, nsRelevant);
		} else if (own) {
			structure(def, name, nsRelevant);
		} else {
			complex(def, name);
		}
	}

	private void structure(Element complexType, String name, boolean nsRelevant) throws ICMException {
		sendStructStart(name, nsRelevant);
		complex(complexType, name);
		sendStructEnd(nsRelevant);
	}

	private void complex(Element complexType, String owner) throws ICMException {
		// A complex type already on the stack would be expanded without end, so it is refused.
		if (expanding.contains(complexType)) {
			throw unmappable("a recursive type", owner);
		}
		if ("true".equals(complexType.getAttribute("mixed"))) {
			throw unmappable("mixed=\"true\"", owner);
		}
		// Pushed only after the checks and popped once all children are mapped, so the same type
		// may appear again in sibling fields.
		expanding.push(complexType);
		for (Element c : WSDLICMBuilder.children(complexType)) {
			if (WSDLICMBuilder.isXsd(c, "sequence")) {
				sequence(c, owner);
			} else if (WSDLICMBuilder.isXsd(c, "complexContent")) {
				// Only extension is supported. The base type's fields are mapped first, then the
				// extension's own sequence, so base fields come before derived ones in the
				// structure.
				Element ext = first(c, "extension");
				if (ext == null) {
					throw unmappable("xsd:complexContent/xsd:restriction", owner);
				}
				QName base = schemas.qname(ext, ext.getAttribute("base"));
				Element def = schemas.types.get(base);
				if (def != null && WSDLICMBuilder.isXsd(def, "complexType")) {
					complex(def, owner);
				} else if (!new QName(WSDLICMBuilder.XSD, "anyType").equals(base)) {
					throw fail("DFHPI9703E", base);
				}
				for (Element e : WSDLICMBuilder.children(ext)) {
					if (WSDLICMBuilder.isXsd(e, "sequence")) {
						sequence(e, owner);
					} else if (!WSDLICMBuilder.isXsd(e, "annotation")) {
						throw unmappable("xsd:" + e.getLocalName(), owner);
					}
				}
			} else if (!WSDLICMBuilder.isXsd(c, "annotation")) {
				throw unmappable("xsd:" + c.getLocalName(), owner);
			}
		}
		expanding.pop();
	}

	private void sequence(Element sequence, String owner) throws ICMException {
		String max = sequence.getAttribute("maxOccurs");
		// Only a sequence that occurs once can be mapped; nested sequences are flattened into the
		// owner's structure.
		if (!max.isEmpty() && !max.equals("1")) {
			throw unmappable("xsd:sequence maxOccurs=\"" + max + "\"", owner);
		}
		for (Element c : WSDLICMBuilder.children(sequence)) {
			if (WSDLICMBuilder.isXsd(c, "element")) {
				element(c, false);
			} else if (WSDLICMBuilder.isXsd(c, "sequence")) {
				sequence(c, owner);
			} else if (!WSDLICMBuilder.isXsd(c, "annotation")) {
				throw unmappable("xsd:" + c.getLocalName(), owner);
			}
		}
	}

	/**
	 * A data element from a simple type: a simpleType definition whose restrictions lead to a
	 * built-in type, or the built-in type itself. The most derived facet wins.
	 */
	private void simple(Element simpleType, String builtIn, String name, boolean nsRelevant) throws ICMException {
		// -1 marks a facet not yet seen. The loop walks from the given type toward the built-in,
		// so the first value found comes from the most derived restriction, while enumeration
		// keeps the longest value across all levels.
		int length = -1, totalDigits = -1, fractionDigits = -1, longestEnumeration = -1;
		Element st = simpleType;
		while (builtIn == null) {
			Element r = first(st, "restriction");
			if (r == null) {
				// A simple type without a restriction child is refused, naming its first child.
				throw unmappable("xsd:" + WSDLICMBuilder.children(st).get(0).getLocalName(), name);
			}
			for (Element f : WSDLICMBuilder.children(r)) {
				String v = f.getAttribute("value").trim();
				switch (f.getLocalName()) {
				case "length": case "maxLength":
					if (length < 0) {
						length = Integer.parseInt(v);
					}
					break;
				case "totalDigits":
					if (totalDigits < 0) {
						totalDigits = Integer.parseInt(v);
					}
					break;
				case "fractionDigits":
					if (fractionDigits < 0) {
						fractionDigits = Integer.parseInt(v);
					}
					break;
				case "enumeration":
					longestEnumeration = Math.max(longestEnumeration, v.length());
					break;
				default:
				}
			}
			// An inline simpleType inside the restriction is followed before the base attribute.
			Element inline = first(r, "simpleType");
			if (inline != null) {
				st = inline;
				continue;
			}
			QName base = schemas.qname(r, r.getAttribute("base"));
			if (WSDLICMBuilder.XSD.equals(base.getNamespaceURI())) {
				builtIn = base.getLocalPart();
			} else {
				st = schemas.types.get(base);
				if (st == null || !WSDLICMBuilder.isXsd(st, "simpleType")) {
					throw fail("DFHPI9703E", base);
				}
			}
		}
		// The length is taken from length or maxLength, else from the longest enumeration, else
		// from defaultCharMaxLen. With maxLength 10 and multiplier 2, C and C++ get 21 bytes, the
		// extra one for the terminator, and other languages get 20; hexBinary stays 10.
		if (STRINGS.contains(builtIn) || builtIn.equals("hexBinary")) {
			int n;
			if (length >= 0) {
				n = length;
			} else if (longestEnumeration >= 0) {
				n = longestEnumeration;
			} else {
				n = defaultCharMaxLen;
			}
			if (builtIn.equals("hexBinary")) {
				addDataElementEntry(name, n, HEX_ARRAY_TYPE, nsRelevant, FIXED_LENGTH_BINARY, false, false, false);
			} else if (lang == C_LANGUAGE || lang == C_PLUS_PLUS_LANGUAGE) {
				addDataElementEntry(name, n * charMultiplier + 1, CHAR_ARRAY_TYPE, nsRelevant,
						NULL_TERMINATED_CHAR_ARRAY, false, false, false);
			} else {
				addDataElementEntry(name, n * charMultiplier, CHAR_ARRAY_TYPE, nsRelevant, FIXED_LEN_ARRAY, false, false, false);
			}
		} else if (INTEGERS.contains(builtIn)) {
			int i = INTEGERS.indexOf(builtIn);
			// i % 4 gives sizes of 1, 2, 4 or 8; e.g. unsignedInt at index 6 gives 1 << 2 = 4
			// bytes.
			addDataElementEntry(name, 1 << (i % 4), INTEGER_TYPES[i], nsRelevant, NO_VARYING_STRATEGY, false, false, false);
		} else if (builtIn.endsWith("nteger")) {
			boolean unsigned = builtIn.equals("nonNegativeInteger") || builtIn.equals("positiveInteger");
			if (totalDigits > 0) {
				addDataElementEntry(name, totalDigits, 0, unsigned ? UNSIGNED_DECIMAL_TYPE : DECIMAL_TYPE,
						nsRelevant, false, false, false);
			} else {
				addDataElementEntry(name, 8, unsigned ? UNSIGNED_LONG_TYPE : LONG_TYPE, nsRelevant,
						NO_VARYING_STRATEGY, false, false, false);
			}
		} else if (builtIn.equals("decimal")) {
			// With no facets, the result is 18 digits with 2 decimals; totalDigits 5 alone gives 5
			// digits with 0 decimals. An explicit fractionDigits larger than the digits is
			// refused.
			int digits = totalDigits > 0 ? totalDigits : 18;
			int fraction;
			if (fractionDigits >= 0) {
				fraction = fractionDigits;
			} else if (totalDigits > 0) {
				fraction = 0;
			} else {
				fraction = 2;
			}
			if (fraction > digits) {
				throw unmappable("xsd:fractionDigits=\"" + fraction + "\"", name);
			}
			addDataElementEntry(name, digits, fraction, DECIMAL_TYPE, nsRelevant, false, false, false);
		} else if (builtIn.equals("boolean")) {
			addDataElementEntry(name, 1, BOOLEAN_TYPE, nsRelevant, NO_VARYING_STRATEGY, false, false, false);
		} else if (builtIn.equals("float") || builtIn.equals("double")) {
			boolean d = builtIn.equals("double");
			int type;
			if (useHexFloat) {
				type = d ? HFP_LONG : HFP_SHORT;
			} else {
				type = d ? BFP_DOUBLE : BFP_FLOAT;
			}
			addDataElementEntry(name, d ? 8 : 4, type, nsRelevant, NO_VARYING_STRATEGY, false, false, false);
		} else {
			// Any other built-in type, such as dateTime, is reported as unsupported for this
			// element.
			throw fail("DFHPI9705E", "xsd:" + builtIn, name);
		}
	}

	/**
	 * The first child with the given XSD local name, or null if there is none.
	 */
	private static Element first(Element parent, String localName) {
		for (Element c : WSDLICMBuilder.children(parent)) {
			if (WSDLICMBuilder.isXsd(c, localName)) {
				return c;
			}
		}
		return null;
	}

	private ICMException unmappable(String construct, String owner) {
		return fail("DFHPI9701E", construct, owner);
	}

	/**
	 * Records the message text before returning the exception, so getMessages reports it even
	 * though the caller does the throwing.
	 */
	private ICMException fail(String id, Object... inserts) {
		String text = schemas.message(id, inserts);
		messages.add(text);
		return new ICMException(text);
	}
}
