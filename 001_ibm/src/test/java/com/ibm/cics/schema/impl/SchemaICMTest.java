/*
 * Writes a small set of schema files into a temporary folder, builds ICMs from them, and reads the
 * result back as a compact field list or as text. The WSDL's urn:t schema imports urn:o from
 * o.xsd, which includes sub/c.xsd. Each test adds parts to an ICM and compares the completed ICM's
 * fields, templates, or error messages. Cases cover types brought in by import and include, XML
 * Schema built-ins, RPC wrapping, unmappable constructs, and substitution groups.
 */
package com.ibm.cics.schema.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import javax.xml.namespace.QName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.cics.schema.ICM;
import com.ibm.cics.schema.ICMBuilder;
import com.ibm.cics.schema.ICMDataElementEntry;
import com.ibm.cics.schema.ICMException;
import com.ibm.cics.schema.ICMFixedRepeatEntry;

/** The builder's schema loading and mapping rules, read back through the completed ICM. */
public class SchemaICMTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Namespace declarations reused by every document: xsd, tns for urn:t, and o for urn:o.
	 */
	private static final String XS = " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:t' xmlns:o='urn:o'";

	/** A WSDL whose schema (urn:t, qualified) holds the given components, importing urn:o (qualified) from o.xsd. */
	ICMBuilder builder(String components) throws Exception {
		write("o.xsd", "<xsd:schema targetNamespace='urn:o' elementFormDefault='qualified'" + XS + ">"
				+ "<xsd:include schemaLocation='sub/c.xsd'/><xsd:complexType name='Money'><xsd:sequence>"
				+ "<xsd:element name='cur' type='o:Code'/></xsd:sequence></xsd:complexType>"
				+ "<xsd:simpleType name='Code'><xsd:restriction base='xsd:string'><xsd:enumeration value='AB'/>"
				+ "<xsd:enumeration value='ABCDE'/></xsd:restriction></xsd:simpleType></xsd:schema>");
		// c.xsd has no targetNamespace, yet Ext refers to its Base as o:Base, so the include has
		// to place Base in urn:o.
		write("sub/c.xsd", "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema'><xsd:complexType name='Base'><xsd:sequence>"
				+ "<xsd:element name='id' type='xsd:unsignedShort'/></xsd:sequence></xsd:complexType></xsd:schema>");
		write("a.wsdl", "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'" + XS + "><types>"
				+ "<xsd:schema targetNamespace='urn:t' elementFormDefault='qualified'><xsd:import namespace='urn:o'"
				+ " schemaLocation='o.xsd'/>" + components + "</xsd:schema></types></definitions>");
		// The schema actually read comes from the full path given to `addURIs`.
		ICMBuilder b = Factory.createICMBuilderFromWSDL("a.wsdl", 0, null);
		b.addURIs(Arrays.asList(new File(tmp.getRoot(), "a.wsdl").getPath()));
		return b;
	}

	void write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	static ICM icm(ICMBuilder b, int style, int lang) throws Exception {
		// A response message in the caller's style and language; the other positions match
		// WS2LS.create except the eleventh, which is true here.
		b.getICMCreationParameters().populateParametersObject("m", style, new QName("urn:t", "op"),
				ICM.RESPONSE_MESSAGE, lang, true, 32767, 0, 255, 1, true, 0, true, ICM.MAPPING_LEVEL_2);
		return b.createICM(b.getICMCreationParameters());
	}

	/** "name type LAR/places" and " q" (urn:t) or its namespace for each data element, "[name n" for each array. */
	static String fields(ICM icm) throws Exception {
		StringBuilder out = new StringBuilder();
		for (Object o : icm.getContents()) {
			if (o instanceof ICMDataElementEntry) {
				ICMDataElementEntry d = (ICMDataElementEntry) o;
				out.append(' ').append(d.getLocalName()).append(' ').append(ICM.DATA_TYPES[d.getDataType()])
						.append(' ').append(d.getLAR()).append('/').append(d.getFractionDigits());
				String ns = d.getNameSpace();
				if (ns != null && !ns.isEmpty()) {
					out.append(ns.equals("urn:t") ? " q" : " " + ns);
				}
			} else if (o instanceof ICMFixedRepeatEntry && !((ICMFixedRepeatEntry) o).isStructural()) {
				out.append(" [").append(((ICMFixedRepeatEntry) o).getStructureName()).append(' ')
						.append(((ICMFixedRepeatEntry) o).getOccurances());
			}
		}
		return out.toString().trim();
	}

	@Test
	public void mapsImportedIncludedAndBuiltInTypes() throws Exception {
		ICMBuilder b = builder("<xsd:complexType name='Ext'><xsd:complexContent><xsd:extension base='o:Base'>"
				+ "<xsd:sequence><xsd:element name='code' type='o:Code'/></xsd:sequence></xsd:extension>"
				+ "</xsd:complexContent></xsd:complexType>"
				+ "<xsd:element name='r' type='tns:Ext'/><xsd:element name='top'><xsd:complexType><xsd:sequence>"
				+ "<xsd:element ref='tns:r' maxOccurs='2'/>"
				+ "<xsd:element name='big' type='xsd:integer'/><xsd:element name='nn' type='xsd:nonNegativeInteger'/>"
				+ "<xsd:element name='p'><xsd:simpleType><xsd:restriction base='xsd:integer'><xsd:totalDigits value='5'/>"
				+ "</xsd:restriction></xsd:simpleType></xsd:element><xsd:element name='d' type='xsd:decimal'/>"
				+ "<xsd:element name='f' type='xsd:float'/><xsd:element name='h' type='xsd:hexBinary'/>"
				+ "<xsd:element name='u' type='xsd:string' form='unqualified'/><xsd:element name='m' type='o:Money'/>"
				+ "</xsd:sequence></xsd:complexType></xsd:element>");
		ICM icm = icm(b, ICM.DOCUMENT_STYLE, ICM.C_LANGUAGE);
		// The part's own namespace, urn:m, differs from that of the element it names.
		icm.addElementDeclaration("part", "urn:m", new QName("urn:t", "top"), false);
		icm.completedICM();
		// Ext's inherited id comes before its own code. id has no namespace because c.xsd sets no
		// elementFormDefault. Each built-in maps differently: xsd:integer to LONG, totalDigits 5
		// to DECIMAL 5/0, and plain xsd:decimal to 16/2.
		assertEquals("[r 2 id UNSIGNED_SHORT 0/0 code CHAR_ARRAY 6/0 q big LONG 0/0 q nn UNSIGNED_LONG 0/0 q"
				+ " p DECIMAL 5/0 q d DECIMAL 16/2 q f HFP_SHORT 0/0 q h HEX_ARRAY 255/0 q u CHAR_ARRAY 256/0"
				+ " cur CHAR_ARRAY 6/0 urn:o", fields(icm));
		String text = icm.toString();
		// urn:o gets the generated prefix ns1, declared on the top element.
		assertTrue(text, text.contains("<tns:top xmlns:tns=\"urn:t\" xmlns:ns1=\"urn:o\">")
				&& text.contains("<tns:m><ns1:cur>&cur;</ns1:cur></tns:m>"));
	}

	@Test
	public void rpcStyleWrapsEveryPartInTheOperation() throws Exception {
		ICMBuilder b = builder("<xsd:element name='e' type='xsd:boolean'/>");
		ICM icm = icm(b, ICM.RPC_STYLE, ICM.COBOL_LANGUAGE);
		icm.addElementDeclaration("p1", "urn:m", new QName("urn:t", "e"), false);
		icm.addTypeDefinition("p2", "urn:m", new QName("http://www.w3.org/2001/XMLSchema", "string"));
		icm.completedICM();
		// RPC style wraps the parts in an element named after the operation, with "Response" added
		// for a response message.
		assertEquals("opResponse", icm.getTopLevelElementLocalName());
		// The element part keeps the element's name e; the type part is named after the part, p2.
		assertEquals("e BOOLEAN 0/0 q p2 CHAR_ARRAY 255/0", fields(icm));

		ICM doc = icm(b, ICM.DOCUMENT_STYLE, ICM.COBOL_LANGUAGE);
		doc.addElementDeclaration("p1", "urn:m", new QName("urn:t", "e"), false);
		// Document style accepts only one part. The second is refused with an error naming it, and
		// the ICM can still be completed from the first.
		expectFailure(() -> doc.addElementDeclaration("p2", "urn:m", new QName("urn:t", "e"), false), "part p2");
		doc.completedICM();
		assertTrue(doc.toString(), doc.toString().contains("template=<tns:e xmlns:tns=\"urn:t\">&e;</tns:e>"));
	}

	@Test
	public void unmappableConstructsAreNamed() throws Exception {
		// Each case places a construct inside type X and gives the text its error must contain.
		// The recursive case is an element of type X within X itself, and None is a type that is
		// never defined.
		String[][] cases = {
				{"<xsd:choice><xsd:element name='a' type='xsd:int'/></xsd:choice>", "xsd:choice in x"},
				{"<xsd:any/>", "xsd:any in x"},
				{"<xsd:element name='a' type='xsd:int' maxOccurs='unbounded'/>", "maxOccurs=\"unbounded\" in a"},
				{"<xsd:element name='a'><xsd:complexType><xsd:sequence/><xsd:attribute name='t' type='xsd:int'/>"
						+ "</xsd:complexType></xsd:element>", "xsd:attribute in a"},
				{"<xsd:element name='a' type='tns:X'/>", "recursive type in a"},
				{"<xsd:element name='a' type='xsd:dateTime'/>", "xsd:dateTime of a"},
				{"<xsd:element name='a' type='tns:None'/>", "{urn:t}None is not"},
		};
		for (String[] c : cases) {
			ICMBuilder b = builder("<xsd:complexType name='X'><xsd:sequence>" + c[0]
					+ "</xsd:sequence></xsd:complexType><xsd:element name='x' type='tns:X'/>");
			// The failure is raised when the element is declared, and the builder's first stored
			// message carries the same text.
			expectFailure(() -> icm(b, ICM.DOCUMENT_STYLE, ICM.COBOL_LANGUAGE).addElementDeclaration("p", "urn:m", new QName("urn:t", "x"), false), c[1]);
			assertTrue(Arrays.toString(b.getMessages()), b.getMessages()[0].contains(c[1]));
		}
	}

	@Test
	public void substitutesForAbstractElements() throws Exception {
		// V is abstract. W and Bus substitute for it directly and Car does so through W; Other
		// belongs to no group, so it must be absent.
		ICMBuilder b = builder("<xsd:element name='V' abstract='true' type='xsd:int'/>"
				+ "<xsd:element name='W' substitutionGroup='tns:V' type='xsd:int'/>"
				+ "<xsd:element name='Car' substitutionGroup='tns:W' type='xsd:int' nillable='true'/>"
				+ "<xsd:element name='Bus' substitutionGroup='tns:V' type='xsd:int'/>"
				+ "<xsd:element name='Other' type='xsd:int'/>");
		QName w = new QName("urn:t", "W"), car = new QName("urn:t", "Car"), bus = new QName("urn:t", "Bus");
		assertEquals(new HashSet<>(Arrays.asList(w, car, bus)), b.getAbstractSubTypes());
		assertEquals(new HashSet<>(Arrays.asList(car)), b.getNillableAbstractSubTypes());
	}

	interface Step {
		void run() throws Exception;
	}

	/**
	 * Only an ICMException passes; any other exception propagates and fails the test.
	 */
	static void expectFailure(Step step, String text) throws Exception {
		try {
			step.run();
			fail("no ICMException for " + text);
		} catch (ICMException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(text));
		}
	}
}
