package com.ibm.cics.wsdl.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class AssistantParametersTest {

	@Test
	public void readsAParametersFileLikeTXls2ws() throws Exception {
		File file = File.createTempFile("ls2ws", ".parms");
		file.deleteOnExit();
		String longUri = "URI=http://localhost:8080/txws/" + "a".repeat(41);
		Files.write(file.toPath(), ("  LANG=COBOL  \nPGMNAME=ORD*\nPGM\n" + longUri + "tail\nWSDL-NAMESPACE=urn:orders\n").getBytes());
		PrintStream console = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		System.setOut(new PrintStream(shown, true));
		AssistantParameters p;
		try {
			p = AssistantParameters.fromFile(file.getPath());
		} finally {
			System.setOut(console);
		}
		assertEquals("COBOL", p.getParamLANG());
		assertEquals("ORDPGM", p.getParamPGMNAME());
		assertEquals(longUri.substring(4), p.getParamURI());
		assertEquals("urn:orders", p.getParamWSDL_NAMESPACE());
		assertTrue(shown.toString(), shown.toString().contains("DFHPI9529W A parameter line is longer than 72 columns"));
	}
}
