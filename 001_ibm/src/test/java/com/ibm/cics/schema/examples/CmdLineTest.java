/*
 * Runs `CmdLine.main` on a temporary file holding a two-operation WSDL and checks the console text
 * it prints. The first WSDL must map cleanly; the second, which contains xsd:any, must be
 * reported.
 */
package com.ibm.cics.schema.examples;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.cics.wsdl.ws2ls.Ws2lsTest;

/** CmdLine on a WSDL with two operations (an element part and a type part), and on one it can't map. */
public class CmdLineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String run(String wsdl) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), wsdl.getBytes());
		// The real streams are restored in finally, so a failing run cannot leave later tests
		// printing into the buffer.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush keeps all output in the buffer before it is read.
		try (PrintStream capture = new PrintStream(bytes, true)) {
			System.setOut(capture);
			System.setErr(capture);
			CmdLine.main(new String[] {f.getPath()});
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return bytes.toString();
	}

	@Test
	public void buildsAnIcmForEveryMessage() throws Exception {
		String out = run(Ws2lsTest.twoOperations("<xsd:element name='s' type='xsd:string'/>"));
		assertTrue(out, out.contains("Found Operation: opA") && out.contains("Found Operation: opB"));
		// The second operation's type part q is listed under message mb.
		assertTrue(out, out.contains("Found message: {urn:t}mb\n  Processing message part: q"));
		assertFalse(out, out.contains("Caught this") || out.contains("Got this message"));

		out = run(Ws2lsTest.twoOperations("<xsd:any/>"));
		// The builder's DFHPI9701E text reaches the console.
		assertTrue(out, out.contains("Got this message: DFHPI9701E The XML schema construct xsd:any in a"));
	}
}
