package com.ibm.txseries.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.cics.gen.api.Factory;
import com.ibm.cics.gen.api.IAssistantParameters;
import com.ibm.cics.gen.api.IAssistantResponse;

import region.RegionStandIn;

/**
 * End to end: DFHWS2LS writes C structures and a .wsbind from a WSDL; a C program built on those
 * structures runs in the region stand-in; the gateway serves a SOAP call through that .wsbind.
 */
public class Ws2lsGatewayTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String WSDL = "<definitions targetNamespace='urn:calc' xmlns='http://schemas.xmlsoap.org/wsdl/'"
			+ " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:tns='urn:calc'"
			+ " xmlns:xsd='http://www.w3.org/2001/XMLSchema'><types>"
			+ "<xsd:schema targetNamespace='urn:calc' elementFormDefault='qualified'>"
			+ "<xsd:simpleType name='S12'><xsd:restriction base='xsd:string'><xsd:maxLength value='12'/>"
			+ "</xsd:restriction></xsd:simpleType>"
			+ "<xsd:element name='calc'><xsd:complexType><xsd:sequence><xsd:element name='name' type='tns:S12'/>"
			+ "<xsd:element name='qty' type='xsd:int'/><xsd:element name='line' maxOccurs='3'>"
			+ "<xsd:complexType><xsd:sequence><xsd:element name='price' type='xsd:double'/></xsd:sequence>"
			+ "</xsd:complexType></xsd:element>"
			+ "</xsd:sequence></xsd:complexType></xsd:element>"
			+ "<xsd:element name='calcResult'><xsd:complexType><xsd:sequence><xsd:element name='greeting' type='tns:S12'/>"
			+ "<xsd:element name='total' type='xsd:double'/><xsd:element name='count' type='xsd:short'/>"
			+ "<xsd:element name='detail'><xsd:complexType><xsd:sequence><xsd:element name='code' type='xsd:int'/>"
			+ "<xsd:element name='note' type='tns:S12'/></xsd:sequence></xsd:complexType></xsd:element>"
			+ "<xsd:element name='item' maxOccurs='2'><xsd:complexType><xsd:sequence><xsd:element name='n' type='xsd:int'/>"
			+ "</xsd:sequence></xsd:complexType></xsd:element></xsd:sequence></xsd:complexType></xsd:element>"
			+ "</xsd:schema></types><message name='in'><part name='p' element='tns:calc'/></message>"
			+ "<message name='out'><part name='p' element='tns:calcResult'/></message><portType name='PT'>"
			+ "<operation name='calculate'><input message='tns:in'/><output message='tns:out'/></operation></portType>"
			+ "<binding name='CalcBinding' type='tns:PT'><soap:binding style='document'/><operation name='calculate'>"
			+ "<input><soap:body use='literal'/></input><output><soap:body use='literal'/></output></operation>"
			+ "</binding></definitions>";

	static final String PROGRAM = "#include <stdio.h>\n#include <string.h>\n#include \"REQ.h\"\n#include \"RESP.h\"\n"
			+ "int main(void) {\n struct calc in; struct calcResult out;\n memset(&in, 0, sizeof in); memset(&out, 0, sizeof out);\n"
			+ " char area[4096]; size_t n = fread(area, 1, sizeof area, stdin);\n"
			+ " if (n != (sizeof in > sizeof out ? sizeof in : sizeof out)) return 1; /* one COMMAREA for both */\n"
			+ " memcpy(&in, area, sizeof in);\n"
			+ " snprintf(out.greeting, sizeof out.greeting, \"Hi %s\", in.name);\n"
			+ " out.total = in.qty * (in.line[0].price + in.line[1].price + in.line[2].price);\n out.count = (short) in.qty;\n"
			+ " out.detail.code = 7; strcpy(out.detail.note, \"fine\"); out.item[0].n = 1; out.item[1].n = 2;\n"
			+ " fwrite(&out, 1, sizeof out, stdout);\n return 0;\n}\n";

	@Test
	public void soapCallThroughATopDownWsbind() throws Exception {
		assumeTrue("a C compiler", new File("/usr/bin/cc").canExecute());
		File root = tmp.getRoot(), conf = new File(root, "ws_conf/R1/CALC"), pds = tmp.newFolder("pds");
		conf.mkdirs();
		File wsdl = new File(conf, "calc.wsdl");
		Files.write(wsdl.toPath(), WSDL.getBytes(StandardCharsets.UTF_8));
		IAssistantParameters p = Factory.createAssistantParameters();
		p.setParamWSDL(wsdl.getPath());
		p.setParamLANG("C");
		p.setParamPDSLIB(pds.getPath());
		p.setParamREQMEM("REQ.h");
		p.setParamRESPMEM("RESP.h");
		p.setParamPGMNAME("CALC");
		p.setParamURI("/txws/calc");
		p.setParamWSBIND(new File(conf, "calc.wsbind").getPath());
		p.setParamLOGFILE(new File(root, "ws2ls.log").getPath());
		IAssistantResponse r = Factory.createCICSWebServicesAssistant().DFHWS2LS(p);
		assertEquals(Arrays.toString(r.getAllMessages()), 0, r.getReturnCode());

		File programs = tmp.newFolder("programs");
		Files.write(new File(pds, "calc.c").toPath(), PROGRAM.getBytes());
		Process cc = new ProcessBuilder("/usr/bin/cc", "-o", new File(programs, "CALC").getPath(), "calc.c")
				.directory(pds).inheritIO().start();
		assertEquals(0, cc.waitFor());

		ServerSocket region = new ServerSocket(0, 50, InetAddress.getLocalHost());
		Thread t = new Thread(() -> new RegionStandIn(programs, Collections.emptyMap()).serve(region));
		t.setDaemon(true);
		t.start();
		Files.write(new File(root, "ws_conf/TXWSMapping.xml").toPath(), ("<maps xmlns=\"http://www.ibm.com/TXSeries/"
				+ "TXWSMappingSchema\"><uri-map><map-name>/txws/calc</map-name><program-name>CALC</program-name>"
				+ "<region-name>R1</region-name><wsbind>calc.wsbind</wsbind><wsdl>calc.wsdl</wsdl><ipic-port>"
				+ region.getLocalPort() + "</ipic-port></uri-map></maps>").getBytes(StandardCharsets.UTF_8));
		System.setProperty("osgi.install.area", "file:" + root + "/a/b/c");
		Server jetty = new Server();
		ServerConnector connector = new ServerConnector(jetty);
		connector.setHost("localhost");
		jetty.addConnector(connector);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setExtraClasspath("target/classes");
		jetty.setHandler(webapp);
		jetty.start();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + connector.getLocalPort()
					+ "/txws/calc").openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(("<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/' xmlns:c='urn:calc'><e:Body>"
						+ "<c:calc><c:name>Ann</c:name><c:qty>3</c:qty><c:line><c:price>1.5</c:price></c:line>"
						+ "<c:line><c:price>2</c:price></c:line><c:line><c:price>2</c:price></c:line></c:calc></e:Body></e:Envelope>").getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(200, c.getResponseCode());
			String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replaceAll("<(/?)\\w+:", "<$1");
			assertTrue(body, body.contains("<calcResult xmlns:") && body.contains("<greeting>Hi Ann</greeting><total>16.5</total>"
					+ "<count>3</count><detail><code>7</code><note>fine</note></detail><item><n>1</n></item><item><n>2</n></item>"));
		} finally {
			jetty.stop();
			region.close();
		}
	}
}
