package com.ibm.cics.wsdl.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import com.ibm.cics.gen.api.IAssistantParameters;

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

	@Test
	public void turnsCodesIntoText() {
		AssistantParameters p = new AssistantParameters();
		p.setParamMAPPING_LEVEL(IAssistantParameters.MAPPING_LEVEL_2);
		p.setParamLANG(IAssistantParameters.LANG_C);
		p.setParamPGMINT(IAssistantParameters.PGMINT_CHANNEL);
		p.setParamCHAR_VARYING(IAssistantParameters.CHAR_VARYING_NULL);
		p.setParamSOAPVER(IAssistantParameters.SOAPVER_ALL);
		p.setParamMINIMUM_RUNTIME_LEVEL(IAssistantParameters.MINIMUM_RUNTIME_LEVEL_CURRENT);
		assertEquals("2.0 C CHANNEL NULL ALL CURRENT", String.join(" ", p.getParamMAPPING_LEVEL(), p.getParamLANG(),
				p.getParamPGMINT(), p.getParamCHAR_VARYING(), p.getParamSOAPVER(), p.getParamMINIMUM_RUNTIME_LEVEL()));
		p.setParamLANG(9);
		assertEquals("9", p.getParamLANG());
	}
}
