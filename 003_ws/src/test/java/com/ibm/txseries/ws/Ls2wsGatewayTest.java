package com.ibm.txseries.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
 * A service made by DFHLS2WS from a COBOL copybook, served by the gateway through the region
 * stand-in: the SOAP request becomes the COMMAREA the copybook lays out, and the program's COMMAREA
 * becomes the SOAP response.
 */
public class Ls2wsGatewayTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String NS = "urn:echo";

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    /** The COMMAREA of the copybook: NAME X(6), AMOUNT S9(5)V99 COMP-3, COUNT S9(4) COMP, CODE 9(3), FILLER X(2), TAGS x 2 of TAG X(2). */
    private static byte[] commarea(String name, byte[] packed, short count, String code, String tags) {
        ByteBuffer b = ByteBuffer.allocate(21).order(ByteOrder.nativeOrder());
        b.put(name.getBytes()).put(packed).putShort(count).put(code.getBytes()).put(new byte[2]).put(tags.getBytes());
        return b.array();
    }

    @Test
    public void gatewayServesAServiceDfhls2wsMade() throws Exception {
        File root = tmp.getRoot(), conf = new File(root, "ws_conf/R1/ECHOPGM"), programs = tmp.newFolder("programs");
        conf.mkdirs();
        Files.write(new File(root, "ECHO.cbl").toPath(), String.join("\n",
                "       01 REC.",
                "          05 NAME     PIC X(6).",
                "          05 AMOUNT   PIC S9(5)V99 COMP-3.",
                "          05 COUNT    PIC S9(4) COMP.",
                "          05 CODE     PIC 9(3).",
                "          05 FILLER   PIC X(2).",
                "          05 TAGS     OCCURS 2 TIMES.",
                "             10 TAG   PIC X(2).").getBytes());
        IAssistantParameters p = Factory.createAssistantParameters();
        p.setParamLANG("COBOL");
        p.setParamPDSLIB(root.getPath());
        p.setParamPGMINT("COMMAREA");
        p.setParamPGMNAME("ECHOPGM");
        p.setParamREQMEM("ECHO.cbl");
        p.setParamRESPMEM("ECHO.cbl");
        p.setParamURI("http://localhost/txws/ECHO");
        p.setParamWSDL_NAMESPACE(NS);
        p.setParamWSBIND(conf + "/ECHOPGM.wsbind");
        p.setParamWSDL(conf + "/ECHOPGM.wsdl");
        p.setParamLOGFILE(root + "/ECHO.log");
        IAssistantResponse resp = Factory.createCICSWebServicesAssistant().DFHLS2WS(p);
        assertEquals(String.join("\n", resp.getAllMessages()), 0, resp.getReturnCode());

        // the program checks the COMMAREA it gets and answers a new one
        byte[] request = commarea("HELLO1", new byte[] {0x00, 0x12, 0x34, 0x5C}, (short) 7, "042", "ABCD");
        Files.write(new File(programs, "ECHOPGM.reply").toPath(),
                commarea("WORLD2", new byte[] {0x00, (byte) 0x98, 0x76, 0x5D}, (short) -3, "123", "EFGH"));
        Files.write(new File(programs, "ECHOPGM").toPath(), ("#!/bin/sh\nin=$(od -An -v -tx1 | tr -d ' \\n')\n"
                + "[ \"$in\" = \"" + hex(request) + "\" ] || { echo \"unexpected COMMAREA $in\" >&2; exit 9; }\n"
                + "exec cat ECHOPGM.reply\n").getBytes());
        new File(programs, "ECHOPGM").setExecutable(true);

        ServerSocket region = new ServerSocket(0, 50, InetAddress.getLocalHost());
        Thread t = new Thread(() -> new RegionStandIn(programs, Collections.emptyMap()).serve(region));
        t.setDaemon(true);
        t.start();
        Files.write(new File(root, "ws_conf/TXWSMapping.xml").toPath(), ("<maps xmlns=\"http://www.ibm.com/TXSeries/TXWSMappingSchema\">"
                + "<uri-map><map-name>/txws/ECHO</map-name><program-name>ECHOPGM</program-name><region-name>R1</region-name>"
                + "<wsbind>ECHOPGM.wsbind</wsbind><wsdl>ECHOPGM.wsdl</wsdl><ipic-port>" + region.getLocalPort()
                + "</ipic-port></uri-map></maps>").getBytes(StandardCharsets.UTF_8));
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
            String base = "http://localhost:" + connector.getLocalPort() + "/txws/ECHO";
            assertEquals("200 " + new String(Files.readAllBytes(new File(conf, "ECHOPGM.wsdl").toPath()), StandardCharsets.UTF_8).trim(),
                    call(base + "?wsdl", null).trim());
            String reply = call(base, "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                    + "<e:ECHOPGMOperation xmlns:e=\"" + NS + "\"><e:REC><e:NAME>HELLO1</e:NAME><e:AMOUNT>123.45</e:AMOUNT>"
                    + "<e:COUNT>7</e:COUNT><e:CODE>42</e:CODE><e:TAGS><e:TAG>AB</e:TAG></e:TAGS><e:TAGS><e:TAG>CD</e:TAG></e:TAGS></e:REC></e:ECHOPGMOperation>"
                    + "</soapenv:Body></soapenv:Envelope>");
            assertTrue(reply, reply.startsWith("200 ") && reply.contains("<tns:ECHOPGMOperationResponse xmlns:tns=\"" + NS + "\"><tns:REC><tns:NAME>WORLD2</tns:NAME>"
                    + "<tns:AMOUNT>-987.65</tns:AMOUNT><tns:COUNT>-3</tns:COUNT><tns:CODE>123</tns:CODE><tns:TAGS><tns:TAG>EF</tns:TAG></tns:TAGS>"
                    + "<tns:TAGS><tns:TAG>GH</tns:TAG></tns:TAGS></tns:REC></tns:ECHOPGMOperationResponse>"));
        } finally {
            jetty.stop();
            region.close();
        }
    }

    private static String call(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) in.transferTo(text);
            return status + " " + text.toString("UTF-8");
        }
    }
}
