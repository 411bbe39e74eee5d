package com.ibm.txseries.ws.conversion;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.xml.namespace.QName;

import org.junit.Test;

import com.ibm.cics.schema.ICM;
import com.ibm.cics.schema.ICMBuilder;
import com.ibm.cics.schema.impl.ICMCreationParametersImpl;
import com.ibm.cics.schema.impl.ICMImpl;
import com.ibm.cics.wsdl.common.WSBindFile;
import com.ibm.txseries.ws.conversion.data.TXWSBindFile;

/**
 * A .wsbind written by the assistant library (001_ibm) read back by the gateway's own readers.
 */
public class AssistantWSBindRoundTripTest {

	private static ICMImpl orderICM(int messageType) throws Exception {
		ICMCreationParametersImpl params = new ICMCreationParametersImpl();
		params.populateParametersObject("ORDER", ICM.DOCUMENT_STYLE, new QName("urn:orders", "place"), messageType,
				ICM.COBOL_LANGUAGE, true, 32767, 0, 255, 1, false, 0, ICMBuilder.GENERATED_FOR_WSDL, ICM.MAPPING_LEVEL_2);
		ICMImpl icm = new ICMImpl(params);
		icm.sendStructStart("order", true);
		icm.addDataElementEntry("name", 10, ICM.CHAR_ARRAY_TYPE, true, ICM.FIXED_LEN_ARRAY, false, false, false);
		icm.addDataElementEntry("amount", 7, 2, ICM.DECIMAL_TYPE, true, false, false, false);
		icm.addDataElementEntry("code", 5, 0, ICM.ZONED_TYPE, true, true, true, false);
		icm.addDataElementEntry("count", 4, ICM.INT_TYPE, true, ICM.NO_VARYING_STRATEGY, false, false, false);
		icm.addFiller(2);
		icm.sendStructStart("address", true);
		icm.addDataElementEntry("street", 8, ICM.CHAR_ARRAY_TYPE, true, ICM.FIXED_LEN_ARRAY, false, false, false);
		icm.sendStructEnd(true);
		icm.addFixedRepeatEntry("item", 3, true);
		icm.sendStructStart("item", true);
		icm.addDataElementEntry("id", 2, ICM.SHORT_TYPE, true, ICM.NO_VARYING_STRATEGY, false, false, false);
		icm.sendStructEnd(true);
		icm.addEndRepeatEntry(false);
		icm.sendStructEnd(true);
		icm.completedICM();
		return icm;
	}

	@Test
	public void gatewayReadsTheWrittenBindingAndMapsACommarea() throws Exception {
		WSBindFile writer = new WSBindFile();
		writer.setTargetProgramName("ORDERPGM");
		writer.setURI("http://localhost:8080/txws/orders");
		writer.addOperation("place", orderICM(ICM.REQUEST_MESSAGE), orderICM(ICM.RESPONSE_MESSAGE));
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		writer.saveWSBindFile(file);

		TXWSBindFile bind = new TXWSBindFile(file.toByteArray());
		bind.parse();
		assertEquals(TXWSBindFile.MAJOR_VERSION_2, bind.getMajorVersion());
		assertEquals("ORDERPGM", bind.getProgramName());
		assertEquals("http://localhost:8080/txws/orders", bind.getUriName());
		assertEquals("place", bind.getOperationName().trim());

		ICMParser parser = new ICMParser();
		parser.setIcmBuffer(bind.getResponseICMByteBuffer());
		CommAreaToXMLHelper helper = new CommAreaToXMLHelper();
		helper.setIcmDataTree(parser.parse());
		assertEquals(40, parser.getHeader().getStructureSize());
		assertEquals("<SOAP-ENV:Body>&order;</SOAP-ENV:Body>", parser.getHeader().getXmlTemplate());

		ByteBuffer commarea = ByteBuffer.allocate(40).order(ByteOrder.nativeOrder());
		commarea.put("Widget".getBytes()).position(10);
		commarea.put(new byte[] {0x12, 0x34, 0x56, 0x7C});
		commarea.put("-00042".getBytes());
		commarea.putInt(7).position(26);
		commarea.put("Main St".getBytes()).position(34);
		commarea.putShort((short) 1).putShort((short) 2).putShort((short) 3);
		helper.setCommAreaBytes(commarea.array());
		assertEquals("<tns:order xmlns:tns=\"urn:orders\"><tns:name>Widget</tns:name><tns:amount>12345.67</tns:amount>"
				+ "<tns:code>-42</tns:code><tns:count>7</tns:count><tns:address><tns:street>Main St</tns:street></tns:address>"
				+ "<tns:item><tns:id>1</tns:id></tns:item><tns:item><tns:id>2</tns:id></tns:item><tns:item><tns:id>3</tns:id></tns:item>"
				+ "</tns:order>", helper.createXML());
	}
}
