/*
 * Tests the top-down generator, which reads a WSDL and writes COBOL or C structures into members
 * in a temporary PDSLIB, plus a .wsbind and a log, and then checks readWSBindFile on the result.
 * HEAD and twoOperations build small WSDLs inline, params fixes member names and output paths, and
 * member reads a generated file back as text. When there is more than one operation or type, the
 * tests expect the params member names to gain numbered suffixes, such as XC003I01.cbl.
 */
package com.ibm.cics.wsdl.ws2ls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.namespace.QName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.cics.gen.api.Factory;
import com.ibm.cics.gen.api.IAssistantParameters;
import com.ibm.cics.gen.api.IAssistantResponse;
import com.ibm.cics.gen.api.ICICSWebServicesAssistant;
import com.ibm.cics.gen.api.IWSBindFile;

/** DFHWS2LS through the API (Sample's top-down run) and readWSBindFile on what it wrote. */
public class Ws2lsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Opens definitions and an inline schema in urn:t. twoOperations adds the rest and closes
	 * both.
	 */
	static final String HEAD = "<definitions targetNamespace='urn:t' xmlns='http://schemas.xmlsoap.org/wsdl/'"
			+ " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:tns='urn:t'"
			+ " xmlns:xsd='http://www.w3.org/2001/XMLSchema'><types><xsd:schema targetNamespace='urn:t'>";

	/** A WSDL of two operations, a and b, bound twice; element {0} of a's request is the line given. */
	public static String twoOperations(String field) {
		// opA takes element a through part p and returns type T through part q. opB sends only T,
		// so it has no response. B1 and B2 are identical, so without BINDING there is no way to
		// choose between them.
		StringBuilder w = new StringBuilder(HEAD)
				.append("<xsd:element name='a'><xsd:complexType><xsd:sequence>").append(field)
				.append("</xsd:sequence></xsd:complexType></xsd:element>")
				.append("<xsd:complexType name='T'><xsd:sequence><xsd:element name='n' type='xsd:int'/>")
				.append("</xsd:sequence></xsd:complexType></xsd:schema></types>")
				.append("<message name='ma'><part name='p' element='tns:a'/></message>")
				.append("<message name='mb'><part name='q' type='tns:T'/></message>")
				.append("<portType name='PT'><operation name='opA'><input message='tns:ma'/><output message='tns:mb'/>")
				.append("</operation><operation name='opB'><input message='tns:mb'/></operation></portType>");
		for (String b : new String[] {"B1", "B2"}) {
			w.append("<binding name='").append(b).append("' type='tns:PT'><soap:binding style='document'/>")
					.append("<operation name='opA'><input/><output/></operation><operation name='opB'><input/>")
					.append("</operation></binding>");
		}
		return w.append("</definitions>").toString();
	}

	/**
	 * The member names stay .cbl even for C. binding may be null to leave the choice to the
	 * generator.
	 */
	IAssistantParameters params(String wsdl, String lang, String binding) {
		IAssistantParameters p = Factory.createAssistantParameters();
		p.setParamWSDL(wsdl);
		p.setParamLANG(lang);
		p.setParamPDSLIB(tmp.getRoot().getPath());
		p.setParamREQMEM("XC003I.cbl");
		p.setParamRESPMEM("XC003O.cbl");
		p.setParamPGMINT("COMMAREA");
		p.setParamPGMNAME("XC003");
		p.setParamURI("/txws/XC003");
		p.setParamBINDING(binding);
		p.setParamWSBIND(new File(tmp.getRoot(), "XC003.wsbind").getPath());
		p.setParamLOGFILE(new File(tmp.getRoot(), "XC003.log").getPath());
		return p;
	}

	String member(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()));
	}

	@Test
	public void topDownSampleWritesCobolAndWsbind() throws Exception {
		ICICSWebServicesAssistant cwsa = Factory.createCICSWebServicesAssistant();
		// The path is relative to the working directory.
		IAssistantResponse r = cwsa.DFHWS2LS(params("test/topdown/XC003.wsdl", "COBOL", "XC003Binding"));
		assertEquals(Arrays.toString(r.getAllMessages()), IAssistantResponse.RC_SUCCESS, r.getReturnCode());
		assertEquals(Arrays.asList("XC003Operation"), r.getOperationNames());
		assertEquals("XC003O.cbl", r.getRESPMEMForOperation("XC003Operation"));
		String req = member("XC003I.cbl");
		assertTrue(req, req.contains("       01 XC003Request.\n"));
		assertTrue(req, req.contains("         03 customerId PIC X(8).\n"));
		assertTrue(req, req.contains("         03 itemCount PIC S9(9) COMP-5.\n"));
		// A repeated string becomes OCCURS on the elementary item, not a group.
		assertTrue(req, req.contains("         03 itemCode OCCURS 3 PIC X(10).\n"));
		String resp = member("XC003O.cbl");
		assertTrue(resp, resp.contains("         03 approved PIC X.\n"));
		assertTrue(resp, resp.contains("         03 total PIC S9(7)V9(2) COMP-3.\n"));
		assertTrue(resp, resp.contains("         03 line-X OCCURS 2.\n           05 code-X PIC X(8).\n"));
		assertTrue(member("XC003.log").contains("DFHPI9610I"));

		IWSBindFile bind;
		try (InputStream in = new FileInputStream(new File(tmp.getRoot(), "XC003.wsbind"))) {
			bind = cwsa.readWSBindFile(in);
		}
		assertEquals("XC003", bind.getTargetProgramName());
		assertEquals("/txws/XC003", bind.getURI());
		assertEquals("XC003Binding", bind.getWSDLBinding());
		// Only the file name is recorded, without its directory.
		assertEquals("XC003.wsdl", bind.getWSDLFileName());
		assertArrayEquals(new String[] {"XC003Operation"}, bind.getOperationNames());
	}

	@Test
	public void cStructuresAreNullTerminatedAndPacked() throws Exception {
		IAssistantResponse r = Factory.createCICSWebServicesAssistant().DFHWS2LS(
				params("test/topdown/XC003.wsdl", "C", null));
		assertEquals(Arrays.toString(r.getAllMessages()), IAssistantResponse.RC_SUCCESS, r.getReturnCode());
		String resp = member("XC003O.cbl");
		// The C output goes to the .cbl names from params. pack(push, 1) rules out padding between
		// fields.
		assertTrue(resp, resp.startsWith("/* Generated") && resp.contains("#pragma pack(push, 1)\nstruct XC003Response {\n"));
		assertTrue(resp, resp.contains("    char status[21];\n    char approved;\n"));
		assertTrue(resp, resp.contains("    struct {\n        char street[31];\n        char city[21];\n    } shipTo;\n"));
		assertTrue(resp, resp.contains("        short quantity;\n        double price;\n    } line[2];\n"));
		// C strings take one byte more than COBOL X(n) for the null, so PIC X(10) OCCURS 3 becomes
		// char[3][11].
		assertTrue(member("XC003I.cbl"), member("XC003I.cbl").contains("    char itemCode[3][11];\n"));
	}

	@Test
	public void bindingChoiceNumberedMembersAndUnmappableConstruct() throws Exception {
		File wsdl = tmp.newFile("two.wsdl");
		Files.write(wsdl.toPath(), twoOperations("<xsd:element name='s' type='xsd:string'/>").getBytes());
		ICICSWebServicesAssistant cwsa = Factory.createCICSWebServicesAssistant();

		// Two candidate bindings and no BINDING are expected to fail with DFHPI9709E.
		IAssistantResponse r = cwsa.DFHWS2LS(params(wsdl.getPath(), "COBOL", null));
		assertEquals(IAssistantResponse.RC_ERROR, r.getReturnCode());
		assertTrue(r.getErrorMessages()[0], r.getErrorMessages()[0].startsWith("DFHPI9709E"));

		r = cwsa.DFHWS2LS(params(wsdl.getPath(), "COBOL", "B2"));
		assertEquals(Arrays.toString(r.getAllMessages()), IAssistantResponse.RC_SUCCESS, r.getReturnCode());
		// Members are numbered per operation. opA gets 01 for request and response. opB gets 02
		// and, having no output message, no response member.
		assertEquals("XC003I01.cbl", r.getREQMEMForOperation("opA"));
		assertEquals("XC003O01.cbl", r.getRESPMEMForOperation("opA"));
		assertEquals("XC003I02.cbl", r.getREQMEMForOperation("opB"));
		assertEquals(null, r.getRESPMEMForOperation("opB"));
		assertTrue(Arrays.toString(r.getAllMessages()).contains("DFHPI9716I Operation opB: request structure in XC003I02.cbl;"));
		// An unrestricted xsd:string maps to 255 characters.
		assertTrue(member("XC003I01.cbl").contains("03 s PIC X(255)."));
		// A type-based part maps to a 01 level named after the part, q, and xsd:int maps to S9(9)
		// COMP-5.
		assertTrue(member("XC003I02.cbl").contains("01 q.\n         03 n PIC S9(9) COMP-5."));

		Files.write(wsdl.toPath(), twoOperations("<xsd:choice><xsd:element name='x' type='xsd:int'/></xsd:choice>").getBytes());
		r = cwsa.DFHWS2LS(params(wsdl.getPath(), "COBOL", "B1"));
		assertEquals(IAssistantResponse.RC_ERROR, r.getReturnCode());
		// The error names the construct and the element holding it.
		assertTrue(r.getErrorMessages()[0], r.getErrorMessages()[0].contains("xsd:choice in a"));
	}

	@Test
	public void abstractSubstitutesGetTheirOwnMembers() throws Exception {
		File wsdl = tmp.newFile("abs.wsdl");
		// Car reuses the named type T, while Bus has its own anonymous type.
		String w = twoOperations("<xsd:element name='s' type='xsd:string'/>").replace("</xsd:schema>",
				"<xsd:element name='Vehicle' abstract='true' type='tns:T'/>"
						+ "<xsd:element name='Car' type='tns:T' substitutionGroup='tns:Vehicle'/>"
						+ "<xsd:element name='Bus' substitutionGroup='tns:Vehicle'><xsd:complexType><xsd:sequence>"
						+ "<xsd:element name='seats' type='xsd:short'/></xsd:sequence></xsd:complexType></xsd:element>"
						+ "</xsd:schema>");
		Files.write(wsdl.toPath(), w.getBytes());
		IAssistantResponse r = Factory.createCICSWebServicesAssistant().DFHWS2LS(params(wsdl.getPath(), "COBOL", "B1"));
		assertEquals(Arrays.toString(r.getAllMessages()), IAssistantResponse.RC_SUCCESS, r.getReturnCode());
		// Types get members XC003IT01 and XC003IT02. Bus is looked up by its element QName, and
		// its xsd:short maps to S9(4) COMP-5.
		assertEquals("XC003IT01.cbl", r.getPDSMEMForType(new QName("urn:t", "T")));
		assertEquals("XC003IT02.cbl", r.getPDSMEMForType(new QName("urn:t", "Bus")));
		assertTrue(member("XC003IT02.cbl").contains("01 Bus.\n         03 seats PIC S9(4) COMP-5."));
	}
}
