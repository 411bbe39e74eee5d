package com.ibm.cics.wsdl.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import com.ibm.cics.gen.api.IAssistantResponse;

public class AssistantResponseTest {

	@Test
	public void sortsMessagesRaisesTheReturnCodeAndLogs() throws Exception {
		File log = File.createTempFile("assistant", ".log");
		log.deleteOnExit();
		AssistantResponse response = new AssistantResponse();
		Logging.openLogFile(log.getPath());
		try {
			response.addMessage(IAssistantResponse.RC_WARNING, "DFHPI9529W", 72, "LANG=C");
			response.addMessage(IAssistantResponse.RC_ERROR, "TEST0001E", "x");
			response.addMessage(IAssistantResponse.RC_SUCCESS, "TEST0002I");
		} finally {
			Logging.closeLogFile();
		}
		assertEquals(IAssistantResponse.RC_ERROR, response.getReturnCode());
		String warning = "DFHPI9529W A parameter line is longer than 72 columns; the text after column 72 is ignored: LANG=C";
		assertArrayEquals(new String[] {warning}, response.getWarningMessages());
		assertArrayEquals(new String[] {"TEST0001E x"}, response.getErrorMessages());
		assertArrayEquals(new String[] {"TEST0002I"}, response.getInformationalMessages());
		List<String> logged = Files.readAllLines(log.toPath());
		assertEquals(List.of(warning, "TEST0001E x", "TEST0002I"), logged);
		assertArrayEquals(logged.toArray(), response.getAllMessages());
	}
}
