/*
 * Saves a WSBindFile to bytes, reads it back through the public assistant API, and checks every
 * header field. It then edits some fields, saves again, and checks the raw layout at fixed
 * offsets. A second test alters the version byte and expects reading to fail.
 */
package com.ibm.cics.wsdl.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

import com.ibm.cics.gen.api.Factory;
import com.ibm.cics.gen.api.IWSBindFile;
import com.ibm.cics.schema.ICM;
import com.ibm.cics.schema.impl.ICMImpl;
import com.ibm.cics.schema.impl.ICMImplTest;

public class WSBindFileTest {

	private static IWSBindFile read(byte[] file) throws IOException {
		return Factory.createCICSWebServicesAssistant().readWSBindFile(new ByteArrayInputStream(file));
	}

	private static byte[] save(IWSBindFile bind) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bind.saveWSBindFile(out);
		return out.toByteArray();
	}

	@Test
	public void readsBackWhatItWroteAndSavesChanges() throws Exception {
		ICMImpl request = ICMImplTest.orderICM();
		ICMImpl response = ICMImplTest.newICM();
		response.sendStructStart("ack", true);
		response.addDataElementEntry("ok", 1, ICM.CHAR_ARRAY_TYPE, true, ICM.FIXED_LEN_ARRAY, false, false, false);
		response.sendStructEnd(true);
		response.completedICM();
		WSBindFile bind = new WSBindFile();
		bind.setTargetProgramName("ORDERPGM");
		bind.setURI("http://localhost:8080/txws/orders");
		bind.setWSDLFileName("/tmp/orders.wsdl");
		bind.setWSDLBinding("OrdersBinding");
		bind.setTargetProgramInterface(IWSBindFile.PGMINT_COMMAREA);
		bind.addOperation("place", request, response);
		// The request is the 48-byte order ICM and the response a one-field ack.
		byte[] file = save(bind);

		IWSBindFile in = read(file);
		assertEquals("ORDERPGM", in.getTargetProgramName());
		assertEquals("http://localhost:8080/txws/orders", in.getURI());
		assertEquals("/tmp/orders.wsdl", in.getWSDLFileName());
		assertEquals("OrdersBinding", in.getWSDLBinding());
		assertEquals(IWSBindFile.MAPPING_LEVEL_2_0, in.getMappingLevel());
		assertEquals(IWSBindFile.RUNTIME_LEVEL_2_0, in.getMinimumRuntimeLevel());
		assertEquals(IWSBindFile.PRODUCT_CICS, in.getWSBindProductNumber());
		assertEquals(IWSBindFile.MODE_PROVIDER, in.getMode());
		// The timestamp is written as 12 characters.
		assertEquals(12, in.getTimeStamp().length());
		assertArrayEquals(new String[] {"place"}, in.getOperationNames());
		assertFalse(in.isSyncOnReturn());

		in.setTargetProgramName("NEWPROGRAM");
		in.setURI("http://localhost:8080/txws/neworders");
		in.setSyncOnReturn(true);
		byte[] saved = save(in);
		IWSBindFile again = read(saved);
		// The program name keeps only its first eight characters: "NEWPROGRAM" becomes "NEWPROGR".
		assertEquals("NEWPROGR", again.getTargetProgramName());
		assertEquals("http://localhost:8080/txws/neworders", again.getURI());
		assertTrue(again.isSyncOnReturn());
		assertEquals("OrdersBinding", again.getWSDLBinding());
		// Changing the fields leaves the file length unchanged, so each field has a fixed size.
		assertEquals(file.length, saved.length);
		// the operation record at 2208 points at the ICMs that follow it
		ByteBuffer record = ByteBuffer.wrap(saved, 2208 + 512, 8);
		// Two ints are read at offset 2208 + 512 = 2720, so the request ICM at 2728 starts
		// straight after this 8-byte pair.
		int requestAt = record.getInt(), responseAt = record.getInt();
		byte[] icm = request.toByteArray();
		assertEquals(2728, requestAt);
		assertArrayEquals(icm, Arrays.copyOfRange(saved, requestAt, requestAt + icm.length));
		// the response's COMMAREA length is raised to the request's, which the program gets back
		assertEquals(48, ByteBuffer.wrap(saved).getLong(responseAt + 56));
	}

	@Test
	public void refusesAFileOfAnUnknownLevel() throws Exception {
		byte[] file = save(new WSBindFile());
		// Per the failure text, byte 25 holds the major version; reading must throw an
		// IOException.
		file[25] = 9;
		try {
			read(file);
			fail("read a file of major version 9");
		} catch (IOException expected) {
		}
	}
}
