/*
 * Loads XML Schema documents, either directly or from the types section of WSDL 1.1 documents, and
 * indexes their top-level element and type declarations by qualified name for SchemaICM to map.
 * addURIs turns each location into a URI, and load parses it and follows schemaLocation on every
 * import, include and redefine, using a set of keys that stops reloads and cycles. A schema
 * included without a targetNamespace takes its includer's namespace through the chameleon map,
 * which targetNamespace and qname both consult. Parse failures become messages collected for
 * getMessages instead of exceptions.
 */
package com.ibm.cics.schema.impl;

import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.cics.schema.ICM;
import com.ibm.cics.schema.ICMBuilder;
import com.ibm.cics.schema.ICMCreationParameters;
import com.ibm.cics.wsdl.common.Logging;

/**
 * Builds ICMs from the XML schemas of WSDL documents: addURIs loads the schemas of each document's
 * types section (or of a schema document) with their imports and includes; createICM gives a
 * SchemaICM that maps global elements and types of those schemas.
 */
public class WSDLICMBuilder implements ICMBuilder {
	static final String XSD = "http://www.w3.org/2001/XMLSchema";
	private static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";

	private final int traceLevel;
	private final PrintStream trace;
	private final ICMCreationParametersImpl params = new ICMCreationParametersImpl();
	/**
	 * Keyed in first-load order; if a later schema declares the same QName, its element replaces
	 * the earlier one but keeps the earlier position.
	 */
	final Map<QName, Element> elements = new LinkedHashMap<QName, Element>();
	final Map<QName, Element> types = new LinkedHashMap<QName, Element>();
	/** target namespace of a schema included without one of its own */
	private final Map<Element, String> chameleon = new HashMap<Element, String>();
	/**
	 * Each key is the URI, a space and the includer namespace (or "null"), so a chameleon schema
	 * included from two namespaces is read once per namespace.
	 */
	private final Set<String> loaded = new HashSet<String>();
	private final List<String> messages = new ArrayList<String>();

	public WSDLICMBuilder(int traceLevel, PrintStream trace) {
		this.traceLevel = traceLevel;
		this.trace = trace;
	}

	public ICM createICM(ICMCreationParameters parameters) {
		return new SchemaICM(parameters, this);
	}

	public String[] getMessages() {
		return messages.toArray(new String[0]);
	}

	public void addURIs(List uris) {
		for (Object uri : uris) {
			String loc = String.valueOf(uri);
			load(loc.matches("[A-Za-z][A-Za-z0-9+.-]+:.*") ? loc : new File(loc).toURI().toString(), null);
		}
	}

	public List getGlobalElements() {
		return new ArrayList<QName>(elements.keySet());
	}

	public List getGlobalTypes() {
		return new ArrayList<QName>(types.keySet());
	}

	public ICMCreationParameters getICMCreationParameters() {
		return params;
	}

	/** @return the QNames of the global elements that stand in for an abstract element */
	public Set getAbstractSubTypes() {
		Set<QName> subs = new LinkedHashSet<QName>();
		for (Map.Entry<QName, Element> e : elements.entrySet()) {
			Set<Element> seen = new HashSet<Element>();
			// Walks up the substitutionGroup heads; seen stops a cyclic chain. Example: if A
			// substitutes for B and B for abstract C, both A and B are added, but C itself is not,
			// because only the heads are tested.
			for (Element head = e.getValue(); head != null && seen.add(head); ) {
				String group = head.getAttribute("substitutionGroup");
				head = group.isEmpty() ? null : elements.get(qname(head, group));
				if (head != null && "true".equals(head.getAttribute("abstract"))) {
					subs.add(e.getKey());
					break;
				}
			}
		}
		return subs;
	}

	public Set getNillableAbstractSubTypes() {
		Set<QName> subs = new LinkedHashSet<QName>();
		for (Object q : getAbstractSubTypes()) {
			// The get cannot return null, since every QName here came from the keys of elements.
			if ("true".equals(elements.get(q).getAttribute("nillable"))) {
				subs.add((QName) q);
			}
		}
		return subs;
	}

	/** @return the named type of a global element, or null */
	public QName getElementType(QName element) {
		Element decl = elements.get(element);
		return decl == null || !decl.hasAttribute("type") ? null : qname(decl, decl.getAttribute("type"));
	}

	String message(String id, Object... inserts) {
		String text = Logging.getMessage(id, inserts);
		messages.add(text);
		return text;
	}

	private void load(String uri, String includerNs) {
		if (!loaded.add(uri + ' ' + includerNs)) {
			return;
		}
		if (traceLevel > 0 && trace != null) {
			trace.println("Loading schemas from " + uri);
		}
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			// Namespace awareness is needed for getNamespaceURI and getLocalName to give the XSD
			// and WSDL names that the checks below compare.
			root = f.newDocumentBuilder().parse(uri).getDocumentElement();
		} catch (Exception e) {
			message("DFHPI9704E", uri, e.getMessage());
			return;
		}
		if (isXsd(root, "schema")) {
			loadSchema(root, uri, includerNs);
		} else if (WSDL.equals(root.getNamespaceURI())) {
			// Schemas inline in a WSDL are loaded with no includer namespace, so they never become
			// chameleons.
			for (Element types : children(root)) {
				if (!"types".equals(types.getLocalName())) {
					continue;
				}
				for (Element schema : children(types)) {
					if (isXsd(schema, "schema")) {
						loadSchema(schema, uri, null);
					}
				}
			}
		}
	}

	private void loadSchema(Element schema, String base, String includerNs) {
		// This must run before targetNamespace is read below, so that the declarations of an
		// included schema are keyed under the includer's namespace.
		if (includerNs != null && !schema.hasAttribute("targetNamespace")) {
			chameleon.put(schema, includerNs);
		}
		String tns = targetNamespace(schema);
		for (Element c : children(schema)) {
			if (!XSD.equals(c.getNamespaceURI())) {
				continue;
			}
			String kind = c.getLocalName();
			if (kind.equals("import") || kind.equals("include") || kind.equals("redefine")) {
				if (c.hasAttribute("schemaLocation")) {
					// Relative locations resolve against the loading document, for inline schemas
					// the WSDL itself. An import keeps the imported schema's own namespace, while
					// include and redefine pass this schema's namespace for chameleon use.
					load(URI.create(base).resolve(c.getAttribute("schemaLocation")).toString(),
							kind.equals("import") ? null : tns);
				}
			} else if (kind.equals("element")) {
				elements.put(new QName(tns, c.getAttribute("name")), c);
			} else if (kind.equals("complexType") || kind.equals("simpleType")) {
				types.put(new QName(tns, c.getAttribute("name")), c);
			}
		}
	}

	private String targetNamespace(Element schema) {
		String ns = chameleon.get(schema);
		return ns != null ? ns : schema.getAttribute("targetNamespace");
	}

	static Element schemaOf(Element e) {
		Node n = e;
		// Precondition: e lies inside an xsd:schema element.
		while (n instanceof Element && !isXsd((Element) n, "schema")) {
			n = n.getParentNode();
		}
		return (Element) n;
	}

	String targetNamespaceOf(Element e) {
		return targetNamespace(schemaOf(e));
	}

	/** @return whether a local element declaration is namespace qualified */
	boolean qualified(Element decl) {
		// An element's own form attribute wins over its schema's elementFormDefault; with neither
		// present, getAttribute gives "" and the declaration is unqualified.
		String form = decl.getAttribute("form");
		if (form.isEmpty()) {
			form = schemaOf(decl).getAttribute("elementFormDefault");
		}
		return "qualified".equals(form);
	}

	/** Resolves a prefixed name written in a schema. */
	QName qname(Element context, String value) {
		int colon = value.indexOf(':');
		String prefix = colon < 0 ? null : value.substring(0, colon);
		// A null prefix asks for the default namespace. When nothing is bound, a name in a
		// chameleon schema takes the includer's namespace; otherwise it goes in no namespace.
		String ns = context.lookupNamespaceURI(prefix);
		if (ns == null) {
			ns = chameleon.containsKey(schemaOf(context)) ? targetNamespaceOf(context) : "";
		}
		// With no colon, colon is -1 and the whole value becomes the local part.
		return new QName(ns, value.substring(colon + 1));
	}

	static boolean isXsd(Element e, String localName) {
		return XSD.equals(e.getNamespaceURI()) && localName.equals(e.getLocalName());
	}

	static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
