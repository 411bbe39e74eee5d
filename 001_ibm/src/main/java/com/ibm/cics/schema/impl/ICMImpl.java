/*
 * Builds an ICM in memory from a stream of build calls and then writes it out as bytes. Structures
 * and arrays are opened and closed through start and end, which keep a stack so each new entry
 * joins the innermost open repeat, while every entry also goes into one flat list in call order.
 * completedICM must come after the top level structure is closed: it computes offsets and sizes,
 * assigns placeholders and XML templates, and writes the bytes once, after which no entry can be
 * added. toByteArray and getCommAreaLength refuse to answer before that point.
 */
package com.ibm.cics.schema.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.ibm.cics.schema.ICM;
import com.ibm.cics.schema.ICMCreationParameters;
import com.ibm.cics.schema.ICMDataElementEntry;
import com.ibm.cics.schema.ICMEndDataSectionEntry;
import com.ibm.cics.schema.ICMEndEntry;
import com.ibm.cics.schema.ICMEndRepeatEntry;
import com.ibm.cics.schema.ICMEntry;
import com.ibm.cics.schema.ICMException;
import com.ibm.cics.schema.ICMFixedRepeatEntry;

/**
 * An ICM built through the add and send calls: a root structure holding data elements, nested
 * structures and arrays (an array holds one item structure). completedICM lays out the offsets,
 * sizes, placeholders and XML templates; toByteArray writes the binary form (header, data section
 * records, then the EBCDIC strings they point at).
 */
public class ICMImpl implements ICM {
	/**
	 * Every string written into the ICM, and every length counted for it, goes through this
	 * charset, so lengths are counted in its bytes rather than in Java chars.
	 */
	private static final Charset EBCDIC = Charset.forName("Cp500");
	/**
	 * Fixed size of the header that write puts before the data section; record positions and
	 * string offsets all count from the ICM's start, past this header.
	 */
	private static final int HEADER_LENGTH = 88;
	/**
	 * Prefix bound to the target namespace in templates; qualified numbers other namespaces ns1,
	 * ns2 and so on.
	 */
	private static final String PREFIX = "tns";

	private final String name;
	private final int style, messageType, lang, mappingLevel;
	private String targetNameSpace;
	/** the namespace of the entries added next; null: the target namespace */
	private String entryNameSpace;
	/** the prefix of each namespace other than the target namespace, declared on the top level element */
	private final Map<String, String> prefixes = new LinkedHashMap<String, String>();
	private String topLevelElementLocalName;
	private final List<String> messages = new ArrayList<String>();
	private final List<Entry> entries = new ArrayList<Entry>();
	/**
	 * Structures and arrays still open, innermost on top: start pushes, end pops, and completedICM
	 * requires the stack to be empty.
	 */
	private final Deque<Repeat> open = new ArrayDeque<Repeat>();
	/**
	 * The single top level structure; start refuses a second one.
	 */
	private Repeat root;
	/**
	 * Filler bytes waiting to be charged to the next entry added, as its gap.
	 */
	private int pendingFiller;
	/**
	 * Null until completedICM has run; once it is set, add refuses further entries and the answer
	 * methods can report the layout.
	 */
	private byte[] bytes;
	/**
	 * The SOAP body wrapped around the root's placeholder; write stores it last in the string pool
	 * and points at it from the header.
	 */
	private String headerTemplate;

	public ICMImpl(ICMCreationParameters params) {
		name = params.getName();
		style = params.getStyle();
		messageType = params.getMessageType();
		lang = params.getLang();
		mappingLevel = params.getMappingLevel();
		QName op = params.getWsdlOperation();
		// The operation's namespace is the starting target namespace; SchemaICM may replace it
		// through setTargetNameSpace.
		targetNameSpace = op == null ? null : op.getNamespaceURI();
	}

	/** @return the SOAP style the ICM was created for (ICM.RPC_STYLE, DOCUMENT_STYLE, WRAPPED_STYLE) */
	public int getStyle() {
		return style;
	}

	protected void setTargetNameSpace(String ns) {
		targetNameSpace = ns;
	}

	protected void setEntryNameSpace(String ns) {
		entryNameSpace = ns;
	}

	/**
	 * This class has no schema to read from, so the three schema-driven calls fail here; SchemaICM
	 * overrides them.
	 */
	public void addTypeDefinition(String localPart, String nameSpace, QName baseType) throws ICMException {
		throw new ICMException("no schema");
	}

	public void addElementDeclaration(String localPart, String nameSpace, QName body, boolean isNillable) throws ICMException {
		throw new ICMException("no schema");
	}

	public void addGlobalTypeDefinition(QName myType, boolean isAbstract) throws ICMException {
		throw new ICMException("no schema");
	}

	// ---------------------------------------------------------------- build calls

	private void add(Entry entry) throws ICMException {
		// Checked here so every build path, data elements as well as structure starts and ends,
		// stops once completedICM has written the bytes.
		if (bytes != null) {
			throw new ICMException("The ICM is complete; no entry can be added");
		}
		// Filler added since the previous entry becomes this entry's gap, which layout adds before
		// the entry's offset; on an EndRepeat the gap pads the end of its structure.
		entry.gap = pendingFiller;
		pendingFiller = 0;
		// The namespace is fixed when the entry is added, so a later setEntryNameSpace call
		// affects only entries added after it.
		entry.nameSpace = entryNameSpace != null ? entryNameSpace : targetNameSpace;
		entries.add(entry);
	}

	private Repeat parent(String what) throws ICMException {
		if (open.isEmpty()) {
			throw new ICMException(what + " outside a structure");
		}
		return open.peek();
	}

	private void addData(DataElement d) throws ICMException {
		// A data element needs an open parent that is a structure, because an array may hold
		// nothing but its one item structure.
		Repeat parent = parent("Data element " + d.localName);
		if (!parent.structural) {
			throw new ICMException("Array " + parent.structureName + " must hold one item structure, not " + d.localName);
		}
		add(d);
		d.parent = parent;
		parent.children.add(d);
	}

	public void addDataElementEntry(String localPart, int length, int dataType, boolean isNameSpaceRelevant,
			int variableLengthMappingStrategy, boolean isSignLeading, boolean isSeparateChar, boolean isPureDBCS) throws ICMException {
		// Character arrays keep their white space unless the varying strategy is
		// WHITESPACE_COLLAPSE; every other data type collapses it.
		int whiteSpace = dataType == CHAR_ARRAY_TYPE && variableLengthMappingStrategy != WHITESPACE_COLLAPSE ? PRESERVE_WHITE_SPACE : COLLAPSE_WHITE_SPACE;
		addData(new DataElement(localPart, length, 0, dataType, null, isNameSpaceRelevant, whiteSpace,
				variableLengthMappingStrategy, isSignLeading, isSeparateChar, isPureDBCS));
	}

	public void addDataElementEntry(String localPart, int digits, int decDigits, int dataType, boolean isNameSpaceRelevant,
			boolean isSignLeading, boolean isSeparateChar, boolean isPureDBCS) throws ICMException {
		addData(new DataElement(localPart, digits, decDigits, dataType, null, isNameSpaceRelevant, COLLAPSE_WHITE_SPACE,
				NO_VARYING_STRATEGY, isSignLeading, isSeparateChar, isPureDBCS));
	}

	public void addDataElementEntry(String localPart, int length, int dataType, String defaultValue, boolean isNameSpaceRelevant,
			int whitespaceType, boolean isSignLeading, boolean isSeparateChar, boolean isPureDBCS) throws ICMException {
		addData(new DataElement(localPart, length, 0, dataType, defaultValue, isNameSpaceRelevant, whitespaceType,
				NO_VARYING_STRATEGY, isSignLeading, isSeparateChar, isPureDBCS));
	}

	public void addDataElementEntry(String localPart, int digits, int decDigits, int dataType, String defaultValue,
			boolean isNameSpaceRelevant, boolean isSignLeading, boolean isSeparateChar, boolean isPureDBCS) throws ICMException {
		addData(new DataElement(localPart, digits, decDigits, dataType, defaultValue, isNameSpaceRelevant, COLLAPSE_WHITE_SPACE,
				NO_VARYING_STRATEGY, isSignLeading, isSeparateChar, isPureDBCS));
	}

	/**
	 * With nothing open, the repeat becomes the root and must be a structure; its name becomes the
	 * top level element name unless one is already set. Inside an array, only one child is
	 * allowed, and that child must be a structure.
	 */
	private void start(Repeat r) throws ICMException {
		if (open.isEmpty()) {
			if (root != null) {
				throw new ICMException("A second top level structure " + r.structureName);
			}
			if (!r.structural) {
				throw new ICMException("The top level entry " + r.structureName + " must be a structure");
			}
			root = r;
			if (topLevelElementLocalName == null) {
				topLevelElementLocalName = r.structureName;
			}
		} else {
			Repeat parent = open.peek();
			if (!parent.structural && !parent.children.isEmpty()) {
				throw new ICMException("Array " + parent.structureName + " holds one item structure only");
			}
			if (!parent.structural && !r.structural) {
				throw new ICMException("Array " + parent.structureName + " holds an array");
			}
			r.parent = parent;
			parent.children.add(r);
		}
		// Added to the flat list before it is pushed, so the repeat precedes its children there,
		// which is also the order write emits records in.
		add(r);
		open.push(r);
	}

	/**
	 * Closes the innermost repeat. The kind of end must match what is open, and an array must have
	 * its item structure. The EndRepeat is linked to the repeat and added to the flat list after
	 * the repeat's children.
	 */
	private void end(boolean structural) throws ICMException {
		Repeat r = parent("End of a structure");
		if (r.structural != structural) {
			throw new ICMException((structural ? "Structure end" : "Array end") + " does not match " + r.structureName);
		}
		if (!structural && r.children.isEmpty()) {
			throw new ICMException("Array " + r.structureName + " has no item structure");
		}
		r.end = new EndRepeat();
		add(r.end);
		open.pop();
	}

	public void addFixedRepeatEntry(String localPart, int occurs, boolean isNameSpaceRelevant) throws ICMException {
		start(new Repeat(localPart, false, occurs, isNameSpaceRelevant));
	}

	public void addEndRepeatEntry(boolean isOptional) throws ICMException {
		// Peeked before end pops it, so minOccurs can be set on the array just closed: optional
		// gives 0; otherwise it is the fixed count, e.g. occurs 5 gives minOccurs 5.
		Repeat r = open.peek();
		end(false);
		r.minOccurs = isOptional ? 0 : r.occurs;
	}

	public void sendStructStart(String localPart, boolean isNameSpaceRelevant) throws ICMException {
		start(new Repeat(localPart, true, 1, isNameSpaceRelevant));
	}

	public void sendStructEnd(boolean isNameSpaceRelevant) throws ICMException {
		end(true);
	}

	/** The next entry's offset moves on by that many bytes; nothing is written for them. */
	public void addFiller(int bytes) {
		pendingFiller += bytes;
	}

	// ---------------------------------------------------------------- completion

	public void completedICM() throws ICMException, IOException {
		// A second call returns at once, so the EndDataSection record and the layout are produced
		// only once.
		if (bytes != null) {
			return;
		}
		if (root == null) {
			throw new ICMException("The ICM has no top level structure");
		}
		if (!open.isEmpty()) {
			throw new ICMException("Structure " + open.peek().structureName + " is not ended");
		}
		// Appended directly rather than through add, after the root's EndRepeat, so it becomes the
		// final record.
		entries.add(new EndDataSection());
		// Layout has to come before template and write, because the records carry the offsets and
		// sizes it computes.
		layout(root);
		// An oversized COMMAREA is only reported through getMessages; completion goes on.
		if (root.size > 32767) {
			messages.add("The COMMAREA of " + name + " is " + root.size + " bytes; at most 32767 can be passed");
		}
		// The root's placeholder comes from a fresh set, separate from the per-structure sets
		// template uses for children.
		root.placeholder = placeholder(root.structureName, new HashSet<String>());
		headerTemplate = "<SOAP-ENV:Body>" + root.placeholder + "</SOAP-ENV:Body>";
		template(root);
		bytes = write();
	}

	/** Offsets of the children and the size of a structure or array. */
	private static void layout(Repeat r) {
		// Example: a structure holding a 10 byte character field, then 2 filler bytes, then a 4
		// byte int, gets offsets 0 and 12 and size 16; an array of 3 such items is 48 bytes.
		// Nested repeats are laid out before their size is added.
		long offset = 0;
		for (Entry child : r.children) {
			offset += child.gap;
			child.offsetIntoStructure = offset;
			if (child instanceof Repeat) {
				layout((Repeat) child);
			}
			offset += child.size();
		}
		// Filler added just before the end entry pads each item, so for an array it is counted
		// once per occurrence.
		offset += r.end.gap;
		r.size = r.structural ? offset : offset * r.occurs;
	}

	/**
	 * A name stays unqualified when its namespace is not relevant, null or empty. The target
	 * namespace uses tns. Each other namespace gets the next numbered prefix the first time it is
	 * seen: the first foreign one is ns1, the second ns2.
	 */
	private String qualified(String local, String ns, boolean nsRelevant) {
		if (!nsRelevant || ns == null || ns.isEmpty()) {
			return local;
		}
		if (ns.equals(targetNameSpace)) {
			return PREFIX + ":" + local;
		}
		if (!prefixes.containsKey(ns)) {
			prefixes.put(ns, "ns" + (prefixes.size() + 1));
		}
		return prefixes.get(ns) + ":" + local;
	}

	/** The namespace declarations of the top level element: the target namespace's and the others' used. */
	private String declarations() {
		// Only called while the root's template is built, which happens after all descendant
		// templates, so prefixes already holds every namespace those templates used.
		StringBuilder decl = new StringBuilder();
		if (targetNameSpace != null && targetNameSpace.length() > 0) {
			decl.append(" xmlns:" + PREFIX + "=\"").append(targetNameSpace).append('"');
		}
		for (Map.Entry<String, String> p : prefixes.entrySet()) {
			decl.append(" xmlns:").append(p.getValue()).append("=\"").append(p.getKey()).append('"');
		}
		return decl.toString();
	}

	/** "&name;" from the letters, digits and '_' of the name, unique among those already used. */
	private static String placeholder(String name, Set<String> used) {
		// Each character outside letters, digits and '_' becomes '_'. For example, "my-field"
		// gives &my_field;, and if that is taken, &my_field_1;, then &my_field_2;. A null or empty
		// name falls back to v.
		String base = name == null ? "" : name.replaceAll("[^A-Za-z0-9_]", "_");
		if (base.isEmpty()) {
			base = "v";
		}
		String candidate = base;
		// Set.add returns false for a name already present, which drives the numbered suffix.
		for (int i = 1; !used.add(candidate); i++) {
			candidate = base + "_" + i;
		}
		return "&" + candidate + ";";
	}

	/**
	 * A structure's template is its element with one placeholder per child (a data element's inside
	 * the child's tags); an array's template is its item's placeholder. An item that only holds a
	 * data element of its own name (an array of simple values, or a top level element of a simple
	 * type) is that element.
	 */
	private void template(Repeat r) {
		// Placeholders only need to be unique among one repeat's children, so each call starts its
		// own set.
		Set<String> used = new HashSet<String>();
		StringBuilder content = new StringBuilder();
		// Example: an array named id whose item structure id holds a single data element id gives
		// an item template of just <id>&id;</id>, with no extra item element around it.
		boolean simpleItem = (r == root || !r.parent.structural) && r.children.size() == 1
				&& r.children.get(0) instanceof DataElement && r.structureName.equals(r.children.get(0).localName());
		for (Entry child : r.children) {
			child.placeholder = placeholder(child.localName(), used);
			if (child instanceof Repeat) {
				// Child templates are built before this repeat's own, so qualified has registered
				// their prefixes before the root reads declarations.
				template((Repeat) child);
				content.append(child.placeholder);
			} else {
				String tag = qualified(child.localName(), child.nameSpace, ((DataElement) child).nsRelevant);
				// For a simple root, the data element's tag is itself the top level element, so
				// the namespace declarations go on it.
				String decl = simpleItem && r == root ? declarations() : "";
				content.append('<').append(tag).append(decl).append('>').append(child.placeholder).append("</").append(tag).append('>');
			}
		}
		// An array contributes only its item's placeholder; the repeated elements come from the
		// item's template.
		if (!r.structural || simpleItem) {
			r.template = content.toString();
		} else {
			String tag = qualified(r.structureName, r.nameSpace, r.nsRelevant);
			String decl = r == root ? declarations() : "";
			r.template = "<" + tag + decl + ">" + content + "</" + tag + ">";
		}
	}

	/** The binary ICM: header, data section, then the strings, all offsets from the ICM's start. */
	private byte[] write() throws ICMException {
		// Record lengths are summed first so that the string pool can start right after the data
		// section. Each record can then store absolute offsets of its strings while it is being
		// written.
		int recordsLength = 0;
		for (Entry e : entries) {
			recordsLength += e.recordLength();
		}
		Strings strings = new Strings(HEADER_LENGTH + recordsLength);
		ByteBuffer data = ByteBuffer.allocate(recordsLength);
		for (Entry e : entries) {
			// The entry's position is its record's offset after the header.
			e.offsetIntoICM = HEADER_LENGTH + data.position();
			e.write(data, strings);
		}
		// Added after every record, so the template is the last string in the pool.
		long templateOffset = strings.add(headerTemplate);
		byte[] pool = strings.out.toByteArray();
		ByteBuffer icm = ByteBuffer.allocate(HEADER_LENGTH + recordsLength + pool.length);
		icm.put(text("ICM", 8));
		// A mapping level outside FIRST_MAPPING to LAST_MAPPING is written as MAPPING_LEVEL_2.
		int level = mappingLevel >= FIRST_MAPPING && mappingLevel <= LAST_MAPPING ? mappingLevel : MAPPING_LEVEL_2;
		icm.put(MAPPING_LEVELS_AS_ICM_VERSION_NUMS[level]);
		// The buffer's capacity is the whole ICM length: header, records and string pool.
		icm.putLong(icm.capacity());
		icm.put(text(name, 32));
		icm.putLong(root.size);
		icm.putLong(templateOffset);
		icm.putLong(headerTemplate.getBytes(EBCDIC).length);
		icm.putLong(HEADER_LENGTH);
		icm.put(data.array());
		icm.put(pool);
		return icm.array();
	}

	/**
	 * Fixed-width field: the EBCDIC bytes are cut at length or padded with 0x40 bytes; a null
	 * string is all padding.
	 */
	private static byte[] text(String s, int length) {
		byte[] out = new byte[length];
		byte[] in = s == null ? new byte[0] : s.getBytes(EBCDIC);
		for (int i = 0; i < length; i++) {
			out[i] = i < in.length ? in[i] : 0x40;
		}
		return out;
	}

	/** The string section: each string once, found by its offset in the ICM. */
	private static class Strings {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final long base;

		Strings(long base) {
			this.base = base;
		}

		/**
		 * Returns where the string starts, measured from the ICM's start. A null string writes
		 * nothing, so its offset equals that of whatever is added next.
		 */
		long add(String s) {
			long offset = base + out.size();
			if (s != null) {
				out.writeBytes(s.getBytes(EBCDIC));
			}
			return offset;
		}
	}

	/**
	 * Byte length in EBCDIC; null counts as 0, matching the nothing that Strings.add writes for
	 * it.
	 */
	private static int length(String s) {
		return s == null ? 0 : s.getBytes(EBCDIC).length;
	}

	private ICMException notCompleted() {
		return new ICMException("The ICM is not complete");
	}

	// ---------------------------------------------------------------- answers

	public byte[] toByteArray() throws IOException, ICMException {
		if (bytes == null) {
			throw notCompleted();
		}
		// Returns a copy, so callers cannot alter the completed ICM's bytes.
		return bytes.clone();
	}

	public String toString() {
		StringBuilder out = new StringBuilder("ICM ").append(name);
		out.append("\n  mapping level: ").append(label(MAPPING_LEVELS_FOR_DISPLAY, mappingLevel));
		out.append("\n  style: ").append(label(STYLE_TYPES, style));
		out.append("\n  message: ").append(label(MESSAGE_TYPES, messageType));
		out.append("\n  language: ").append(label(LANGUAGE_TYPES, lang));
		out.append("\n  top level element: {").append(targetNameSpace).append('}').append(topLevelElementLocalName);
		// Shown as ? until the root structure has been ended.
		out.append("\n  COMMAREA length: ").append(root == null || root.end == null ? "?" : String.valueOf(root.size));
		out.append("\n  ICM length: ").append(getICMLength());
		out.append("\n  template: ").append(headerTemplate);
		// The indent grows after a Repeat line and shrinks before its EndRepeat line, so each
		// repeat's children print one level deeper.
		String indent = "\n  ";
		for (Entry e : entries) {
			if (e instanceof EndRepeat) {
				indent = indent.substring(0, indent.length() - 2);
			}
			out.append(indent).append(label(RECORD_TYPES, e.getType())).append(' ').append(e.describe());
			if (e instanceof Repeat) {
				indent += "  ";
			}
		}
		return out.append('\n').toString();
	}

	private static String label(String[] labels, int index) {
		// Codes outside the label array print as their number instead of throwing.
		return index >= 0 && index < labels.length ? labels[index] : String.valueOf(index);
	}

	public Element toXMLElement() throws ICMException {
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new ICMException(e.getMessage());
		}
		Element icm = doc.createElement("ICM");
		icm.setAttribute("name", String.valueOf(name));
		icm.setAttribute("mappingLevel", label(MAPPING_LEVELS, mappingLevel));
		icm.setAttribute("style", label(STYLE_TYPES, style));
		icm.setAttribute("messageType", label(MESSAGE_TYPES, messageType));
		icm.setAttribute("language", label(LANGUAGE_TYPES, lang));
		if (targetNameSpace != null) {
			icm.setAttribute("targetNamespace", targetNameSpace);
		}
		if (topLevelElementLocalName != null) {
			icm.setAttribute("topLevelElement", topLevelElementLocalName);
		}
		// Layout values exist only after completion, so before it they are left out.
		if (bytes != null) {
			icm.setAttribute("commAreaLength", String.valueOf(root.size));
			icm.setAttribute("icmLength", String.valueOf(bytes.length));
			icm.setAttribute("template", headerTemplate);
		}
		doc.appendChild(icm);
		Element parent = icm;
		// The flat list is turned back into a tree: a Repeat becomes the parent of the entries
		// that follow until its EndRepeat steps back up, and EndDataSection adds no element.
		for (Entry e : entries) {
			if (e instanceof EndRepeat) {
				parent = (Element) parent.getParentNode();
			} else if (!(e instanceof EndDataSection)) {
				Element child = doc.createElement(label(RECORD_TYPES, e.getType()));
				e.attributes(child);
				parent.appendChild(child);
				if (e instanceof Repeat) {
					parent = child;
				}
			}
		}
		return icm;
	}

	/**
	 * A copy of the flat list in build order, with end entries included; once complete,
	 * EndDataSection is last.
	 */
	public List getContents() throws ICMException {
		return new ArrayList<ICMEntry>(entries);
	}

	public String[] getMessages() {
		return messages.toArray(new String[0]);
	}

	public long getCommAreaLength() throws ICMException {
		if (bytes == null) {
			throw notCompleted();
		}
		return root.size;
	}

	public long getICMLength() {
		// 0 before completion.
		return bytes == null ? 0 : bytes.length;
	}

	public String getTargetNameSpace() {
		return targetNameSpace;
	}

	public String getTopLevelElementLocalName() {
		return topLevelElementLocalName;
	}

	// ---------------------------------------------------------------- entries

	private abstract class Entry implements ICMEntry {
		/**
		 * gap comes from pending filler when added, offsetIntoStructure from layout, and
		 * offsetIntoICM from write.
		 */
		long gap, offsetIntoStructure, offsetIntoICM;
		String placeholder, nameSpace;
		Repeat parent;

		abstract int recordLength();

		abstract void write(ByteBuffer out, Strings strings);

		long size() {
			return 0;
		}

		String localName() {
			return null;
		}

		String describe() {
			return "";
		}

		void attributes(Element e) {
			e.setAttribute("name", localName());
			e.setAttribute("offset", String.valueOf(offsetIntoStructure));
			if (placeholder != null) {
				e.setAttribute("placeholder", placeholder);
			}
		}

		public long getOffsetIntoStructure() {
			return offsetIntoStructure;
		}

		public long getOffsetIntoICM() {
			return offsetIntoICM;
		}

		public String getXMLTemplateVariableName() {
			return placeholder;
		}

		/**
		 * The next entry in build order, which for a Repeat is its first child; null for the last
		 * entry. indexOf scans the whole list on each call.
		 */
		public ICMEntry getLogicalNextEntry() {
			int i = entries.indexOf(this) + 1;
			return i < entries.size() ? entries.get(i) : null;
		}

		public List getAttributes() {
			return new ArrayList();
		}

		/**
		 * Joins the names of structural ancestors only, skipping arrays. For example, data element
		 * id in item structure item of array item under root req gives req/item/id. End entries
		 * have no local name and get null.
		 */
		public String getSimplifiedXPath() {
			String path = localName();
			if (path == null) {
				return null;
			}
			for (Repeat r = parent; r != null; r = r.parent) {
				if (r.structural) {
					path = r.structureName + "/" + path;
				}
			}
			return path;
		}
	}

	private class DataElement extends Entry implements ICMDataElementEntry {
		final String localName, defaultValue;
		final int length, decDigits, dataType, whiteSpace, varying;
		final boolean nsRelevant, signLeading, separateChar, pureDBCS;

		DataElement(String localName, int length, int decDigits, int dataType, String defaultValue, boolean nsRelevant,
				int whiteSpace, int varying, boolean signLeading, boolean separateChar, boolean pureDBCS) {
			this.localName = localName;
			this.length = length;
			this.decDigits = decDigits;
			this.dataType = dataType;
			this.defaultValue = defaultValue;
			this.nsRelevant = nsRelevant;
			this.whiteSpace = whiteSpace;
			this.varying = varying;
			this.signLeading = signLeading;
			this.separateChar = separateChar;
			this.pureDBCS = pureDBCS;
		}

		private boolean decimal() {
			return dataType == DECIMAL_TYPE || dataType == UNSIGNED_DECIMAL_TYPE;
		}

		private boolean zoned() {
			return dataType == ZONED_TYPE || dataType == UNSIGNED_ZONED_TYPE;
		}

		/** Binary numbers, floats and boolean: the length is the byte size, or the type's own. */
		private int binarySize() {
			switch (dataType) {
			case BYTE_TYPE: case UNSIGNED_BYTE_TYPE: case BOOLEAN_TYPE: return 1;
			case SHORT_TYPE: case UNSIGNED_SHORT_TYPE: return 2;
			case INT_TYPE: case UNSIGNED_INT_TYPE: case BFP_FLOAT: case HFP_SHORT: return 4;
			case LONG_TYPE: case UNSIGNED_LONG_TYPE: case BFP_DOUBLE: case HFP_LONG: return 8;
			default: return 0;
			}
		}

		/**
		 * Packed decimal takes length/2+1 bytes, e.g. 7 digits gives 4 and 8 digits gives 5. Zoned
		 * takes a byte per digit, plus one for a separate sign. Binary types use a positive
		 * explicit length, else their own size. Other types use the length as given.
		 */
		long size() {
			if (decimal()) {
				return length / 2 + 1;
			}
			if (zoned()) {
				return length + (separateChar ? 1 : 0);
			}
			int binary = binarySize();
			if (binary == 0) {
				return length;
			} else if (length > 0) {
				return length;
			} else {
				return binary;
			}
		}

		String localName() {
			return localName;
		}

		int recordLength() {
			return 64;
		}

		void write(ByteBuffer out, Strings strings) {
			// The namespace is written as empty unless the element is namespace relevant, giving a
			// zero namespace length in the record.
			String ns = nsRelevant && nameSpace != null ? nameSpace : "";
			int start = out.position();
			// The fields are written in a fixed order, then the position is set to start plus
			// recordLength, so every record takes exactly 64 bytes. In the flag byte, 0x40 marks a
			// leading sign and 0x20 a separate sign character.
			out.put((byte) DATA_ELEMENT_RECORD_TYPE).put((byte) dataType).putShort((short) getLAR())
					.put((byte) getFractionDigits()).put((byte) whiteSpace).putShort((short) length(ns))
					.putShort((short) length(localName)).put((byte) 0).put((byte) length(placeholder)).putShort((short) 0)
					.put((byte) ((signLeading ? 0x40 : 0) | (separateChar ? 0x20 : 0))).put((byte) 0)
					.putLong(offsetIntoStructure).putLong(strings.add(ns)).putLong(strings.add(localName))
					.putLong(strings.add(placeholder)).putLong(0).putLong(0);
			out.position(start + recordLength());
		}

		String describe() {
			return localName + " " + label(DATA_TYPES, dataType) + " LAR=" + getLAR() + " places=" + getFractionDigits()
					+ " size=" + size() + " offset=" + offsetIntoStructure + " placeholder=" + placeholder;
		}

		void attributes(Element e) {
			super.attributes(e);
			e.setAttribute("dataType", label(DATA_TYPES, dataType));
			e.setAttribute("LAR", String.valueOf(getLAR()));
			e.setAttribute("decimalPlaces", String.valueOf(getFractionDigits()));
			e.setAttribute("size", String.valueOf(size()));
		}

		public int getType() {
			return DATA_ELEMENT_RECORD_TYPE;
		}

		public List getComments() {
			return new ArrayList();
		}

		public int getDataType() {
			return dataType;
		}

		public String getDefaultValue() {
			return defaultValue;
		}

		/**
		 * For decimal and zoned types, the digits before the point, e.g. 9 digits with 2 decimals
		 * gives 7; for character-like types, the length; for binary types, 0.
		 */
		public int getLAR() {
			if (decimal() || zoned()) {
				return length - decDigits;
			}
			return binarySize() == 0 ? length : 0;
		}

		public int getTotalDigits() {
			return decimal() || zoned() ? length : 0;
		}

		public int getFractionDigits() {
			return decimal() || zoned() ? decDigits : 0;
		}

		public int getNonFractionDigits() {
			return getTotalDigits() - getFractionDigits();
		}

		public String getLocalName() {
			return localName;
		}

		public String getNameSpace() {
			// Null when the element is not namespace relevant, even though a namespace was
			// recorded when it was added.
			return nsRelevant ? nameSpace : null;
		}

		public int getWhiteSpace() {
			return whiteSpace;
		}

		public boolean getAligned() {
			return UNALIGNED_DATA;
		}

		public int getVariableLengthMappingStrategy() {
			return varying;
		}

		public boolean isSignLeading() {
			return signLeading;
		}

		public boolean isSeparateChar() {
			return separateChar;
		}

		public boolean isPureDBCS() {
			return pureDBCS;
		}
	}

	/**
	 * Either a structure (structural, occurs 1) or a fixed array whose children list holds its
	 * single item structure.
	 */
	private class Repeat extends Entry implements ICMFixedRepeatEntry {
		final String structureName;
		final int occurs;
		final boolean nsRelevant;
		boolean structural, rawXML;
		int minOccurs;
		long size, rawXMLOffset;
		String template;
		EndRepeat end;
		final List<Entry> children = new ArrayList<Entry>();

		Repeat(String structureName, boolean structural, int occurs, boolean nsRelevant) {
			this.structureName = structureName;
			this.structural = structural;
			this.occurs = occurs;
			// minOccurs starts equal to occurs; addEndRepeatEntry lowers it to 0 for an optional
			// array.
			this.minOccurs = occurs;
			this.nsRelevant = nsRelevant;
		}

		long size() {
			return size;
		}

		String localName() {
			return structureName;
		}

		int recordLength() {
			return 56;
		}

		void write(ByteBuffer out, Strings strings) {
			int start = out.position();
			// The second byte is 0x01 for a structure. The size is written as an int, and each
			// string's length is stored beside its pool offset; the fields fill the 56 bytes
			// exactly.
			out.put((byte) FIXED_REPEAT_RECORD_TYPE).put((byte) (structural ? 0x01 : 0)).putShort((short) occurs)
					.putShort((short) 0).put((byte) length(placeholder)).put((byte) length(structureName)).putInt(0)
					.putInt((int) size).putLong(offsetIntoStructure)
					.putLong(strings.add(placeholder)).putLong(strings.add(structureName)).putInt(0)
					.putInt(length(template)).putLong(strings.add(template));
			out.position(start + recordLength());
		}

		String describe() {
			return structureName + (structural ? "" : " occurs=" + occurs) + " size=" + size + " offset=" + offsetIntoStructure
					+ " placeholder=" + placeholder + " template=" + template;
		}

		void attributes(Element e) {
			super.attributes(e);
			e.setAttribute("structural", String.valueOf(structural));
			e.setAttribute("occurs", String.valueOf(occurs));
			e.setAttribute("size", String.valueOf(size));
			if (template != null) {
				e.setAttribute("template", template);
			}
		}

		public int getType() {
			return FIXED_REPEAT_RECORD_TYPE;
		}

		public String getStructureName() {
			return structureName;
		}

		public boolean isStructural() {
			return structural;
		}

		public long getStructureSize() {
			return size;
		}

		public String getXmlTemplate() {
			return template;
		}

		public int getMaxOccurance() {
			return occurs;
		}

		public int getMinOccurance() {
			return minOccurs;
		}

		public boolean isPartOfAChoiceGroup() {
			return false;
		}

		/**
		 * True only for an array ended as optional, whose minOccurs is 0.
		 */
		public boolean isPartOfOptionalModelGroup() {
			return minOccurs == 0;
		}

		public int getTotalNumberOfOptions() {
			return 0;
		}

		public int getOptionNumber() {
			return 0;
		}

		/**
		 * Changes the kind after start and end have already checked it against the value set when
		 * the repeat was opened.
		 */
		public void setStructural(boolean structural) {
			this.structural = structural;
		}

		public ICMEndEntry getEndEntry() {
			return end;
		}

		public int getOccurances() {
			return occurs;
		}

		public boolean isVariablyRepeating() {
			return false;
		}

		public boolean isRawXMLContent() {
			return rawXML;
		}

		public void setRawXMLContent(boolean flag) {
			rawXML = flag;
		}

		public void setRawXMLOffset(long offset) {
			rawXMLOffset = offset;
		}

		public long getRawXMLOffset() {
			return rawXMLOffset;
		}
	}

	/**
	 * Closes a Repeat; its gap carries filler added just before the end, which layout counts in
	 * the repeat's size.
	 */
	private class EndRepeat extends Entry implements ICMEndRepeatEntry {
		int recordLength() {
			return 8;
		}

		void write(ByteBuffer out, Strings strings) {
			// A type byte and 7 zero bytes, the 8 bytes recordLength reports.
			out.put((byte) END_REPEAT_RECORD_TYPE).put(new byte[7]);
		}

		public int getType() {
			return END_REPEAT_RECORD_TYPE;
		}
	}

	/**
	 * Appended once by completedICM as the last record of the data section.
	 */
	private class EndDataSection extends Entry implements ICMEndDataSectionEntry {
		int recordLength() {
			return 8;
		}

		void write(ByteBuffer out, Strings strings) {
			out.put((byte) END_DATA_SECTION_TYPE).put(new byte[7]);
		}

		public int getType() {
			return END_DATA_SECTION_TYPE;
		}
	}
}
