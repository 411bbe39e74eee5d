/*
 * Builds a TXWSMapping.xml with six URI maps in a temporary folder, using WSDL and .wsbind files
 * generated by the CICS web services assistant. It points the gateway at that file through
 * osgi.install.area and runs the webapp in Jetty against two RegionStandIn regions: one with no
 * users and one that knows a single user and password. The programs are shell scripts: UPPER
 * upper-cases its COMMAREA, FAIL discards its input and exits with 3, and KEEP writes its input to
 * a file. Each test calls the gateway over HTTP and compares status and body, usually against
 * fault(). The mapping file and system property are written before jetty.start().
 */
package com.ibm.txseries.ws.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.cics.gen.api.Factory;
import com.ibm.cics.gen.api.IAssistantParameters;
import com.ibm.cics.gen.api.IAssistantResponse;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import com.ibm.txseries.ws.soap.SOAPRequestParser;

import region.RegionStandIn;

/**
 * The gateway in Jetty (src/main/webapp over target/classes) in front of two region stand-ins, one
 * without security and one asking for user and password, serving maps whose WSDL and .wsbind
 * DFHLS2WS wrote from one copybook, and one whose .wsbind DFHWS2LS wrote from such a WSDL.
 */
public class GatewayTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static Server jetty;
    static ServerSocket open, secure;
    static String base;

    /**
     * This is the reply UPPER gives for soap(header, "hello$1"). tr changes only the bytes a to z,
     * so NAME and TAG come back upper-cased. The packed AMOUNT and binary COUNT bytes of 123.45
     * and -7 contain no such byte, so they are unchanged.
     */
    static final String ECHO_OK = "<tns:UPPEROperationResponse xmlns:tns=\"urn:t\"><tns:REC><tns:NAME>HELLO$1</tns:NAME>"
            + "<tns:AMOUNT>123.45</tns:AMOUNT><tns:COUNT>-7</tns:COUNT><tns:TAG>AB</tns:TAG><tns:TAG>CD</tns:TAG></tns:REC></tns:UPPEROperationResponse>";

    /** DFHLS2WS writes the WSDL and .wsbind of a map from the copybook; no response member makes it one-way. */
    static String map(String name, String program, int port, boolean oneWay) throws Exception {
        // The uri-map written below names only the .wsbind and .wsdl files, so they are placed
        // under ws_conf/<region-name>/<program-name>. This matches the R1 and program entries of
        // the map.
        File dir = new File(tmp.getRoot(), "ws_conf/R1/" + program);
        dir.mkdirs();
        IAssistantParameters p = Factory.createAssistantParameters();
        p.setParamLANG("COBOL");
        p.setParamPDSLIB(tmp.getRoot().getPath());
        p.setParamPGMINT("COMMAREA");
        p.setParamPGMNAME(program);
        p.setParamREQMEM("REC.cbl");
        // Request and response both use REC.cbl, so the reply has the request's layout. Leaving
        // out the response member gives a one-way operation.
        if (!oneWay) {
            p.setParamRESPMEM("REC.cbl");
        }
        p.setParamURI("http://localhost/txws/" + name);
        p.setParamWSDL_NAMESPACE("urn:t");
        p.setParamWSBIND(dir + "/" + name + ".wsbind");
        p.setParamWSDL(dir + "/" + name + ".wsdl");
        p.setParamLOGFILE(tmp.getRoot() + "/" + name + ".log");
        // The assistant's messages become the assertion text, so a non-zero return code shows the
        // reason the generation failed.
        IAssistantResponse r = Factory.createCICSWebServicesAssistant().DFHLS2WS(p);
        assertEquals(String.join("\n", r.getAllMessages()), 0, r.getReturnCode());
        return "<uri-map><map-name>/txws/" + name + "</map-name><program-name>" + program + "</program-name><region-name>R1</region-name><wsbind>"
                + name + ".wsbind</wsbind><wsdl>" + name + ".wsdl</wsdl><ipic-port>" + port + "</ipic-port></uri-map>";
    }

    /**
     * Each call starts a separate region on its own free port. users holds the names and passwords
     * that region expects; an empty map means no security.
     */
    static ServerSocket region(File programs, Map<String, String> users) throws Exception {
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLocalHost());
        Thread t = new Thread(() -> new RegionStandIn(programs, users).serve(socket));
        t.setDaemon(true);
        t.start();
        return socket;
    }

    @BeforeClass
    public static void start() throws Exception {
        // The copybook that every bottom-up map is generated from: an 8-character NAME, a packed
        // AMOUNT with two implied decimals, a binary halfword COUNT, and two 2-character TAG
        // occurrences.
        Files.write(new File(tmp.getRoot(), "REC.cbl").toPath(), ("       01 REC.\n          05 NAME     PIC X(8).\n"
                + "          05 AMOUNT   PIC S9(5)V99 COMP-3.\n          05 COUNT    PIC S9(4) COMP.\n"
                + "          05 TAG      PIC X(2) OCCURS 2.\n").getBytes());
        File programs = tmp.newFolder("programs");
        // The programs run through /bin/sh and tr, so this class needs a Unix-like host.
        Files.write(new File(programs, "UPPER").toPath(), "#!/bin/sh\nexec tr a-z A-Z\n".getBytes());
        Files.write(new File(programs, "FAIL").toPath(), "#!/bin/sh\ncat >/dev/null\nexit 3\n".getBytes());
        // KEEP writes its input to a file named kept in its working directory. oneWayGivesEmptyOk
        // later expects that file in the programs folder.
        Files.write(new File(programs, "KEEP").toPath(), "#!/bin/sh\ncat >kept\n".getBytes());
        for (String program : new String[] { "UPPER", "FAIL", "KEEP" }) {
            // Files.write does not set the execute bit, and the region could not run the scripts
            // without it.
            new File(programs, program).setExecutable(true);
        }
        open = region(programs, Collections.emptyMap());
        // The secure region knows only tester with password s3cret. credentialsReachTheRegion uses
        // both this password and a wrong one.
        secure = region(programs, Collections.singletonMap("tester", "s3cret"));
        // Every map except SECURE goes to the open region. NOPGM names MISSING, which has no
        // script, and ABEND runs FAIL, which exits with a non-zero code.
        String maps = "<maps xmlns=\"http://www.ibm.com/TXSeries/TXWSMappingSchema\">"
                + map("ECHO", "UPPER", open.getLocalPort(), false) + map("ONEWAY", "KEEP", open.getLocalPort(), true)
                + map("NOPGM", "MISSING", open.getLocalPort(), false) + map("ABEND", "FAIL", open.getLocalPort(), false)
                + map("SECURE", "UPPER", secure.getLocalPort(), false);
        // DFHWS2LS writes the .wsbind of TOPDOWN from the WSDL that DFHLS2WS wrote for ECHO.
        IAssistantParameters p = Factory.createAssistantParameters();
        // This reads the ECHO.wsdl that map("ECHO", ...) wrote above, so this step must come after
        // that call.
        p.setParamWSDL(tmp.getRoot() + "/ws_conf/R1/UPPER/ECHO.wsdl");
        p.setParamLANG("COBOL");
        p.setParamPDSLIB(tmp.getRoot().getPath());
        // These are the member names of the language structures DFHWS2LS writes into PDSLIB. The
        // tests use only the generated .wsbind.
        p.setParamREQMEM("TDI.cbl");
        p.setParamRESPMEM("TDO.cbl");
        p.setParamPGMNAME("UPPER");
        p.setParamURI("/txws/TOPDOWN");
        p.setParamWSBIND(tmp.getRoot() + "/ws_conf/R1/UPPER/TOPDOWN.wsbind");
        p.setParamLOGFILE(tmp.getRoot() + "/TOPDOWN.log");
        IAssistantResponse r = Factory.createCICSWebServicesAssistant().DFHWS2LS(p);
        assertEquals(String.join("\n", r.getAllMessages()), 0, r.getReturnCode());
        // TOPDOWN uses its own .wsbind but shares ECHO.wsdl and the UPPER program folder. This
        // fragment also closes the maps element.
        maps += "<uri-map><map-name>/txws/TOPDOWN</map-name><program-name>UPPER</program-name><region-name>R1</region-name><wsbind>"
                + "TOPDOWN.wsbind</wsbind><wsdl>ECHO.wsdl</wsdl><ipic-port>" + open.getLocalPort() + "</ipic-port></uri-map></maps>";
        // The mapping file sits in ws_conf directly under the temporary root.
        Files.write(new File(tmp.getRoot(), "ws_conf/TXWSMapping.xml").toPath(), maps.getBytes(StandardCharsets.UTF_8));
        // ws_conf is three folders above osgi.install.area
        System.setProperty("osgi.install.area", "file:" + tmp.getRoot() + "/a/b/c");

        // Jetty starts only after the mapping file and the property are in place, so they exist
        // whenever the gateway reads them.
        jetty = new Server();
        ServerConnector connector = new ServerConnector(jetty);
        // The connector binds to localhost on the port Jetty picks, which becomes readable only
        // after start().
        connector.setHost("localhost");
        jetty.addConnector(connector);
        // The webapp is served from the source folder, with compiled classes added from
        // target/classes. Both paths are relative, so the tests must run with the module folder as
        // working directory.
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        webapp.setExtraClasspath("target/classes");
        jetty.setHandler(webapp);
        jetty.start();
        base = "http://localhost:" + connector.getLocalPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        jetty.stop();
        open.close();
        secure.close();
    }

    /**
     * Returns {status, body}. For a status of 400 or more, getInputStream throws, so the body is
     * read from getErrorStream. That stream is null when there is no body, which gives "".
     */
    static String[] call(String method, String path, String body, String acceptLanguage) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        if (acceptLanguage != null) {
            c.setRequestProperty("Accept-Language", acceptLanguage);
        }
        if (body != null) {
            c.setDoOutput(true);
            // The content type is sent only with a body; GET calls send none.
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return new String[] { String.valueOf(status), text };
    }

    /**
     * header is inserted unescaped into the Header element; an empty string gives an empty Header.
     * The body carries lower-case values so that UPPER's effect can be seen.
     */
    static String soap(String header, String name) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\"urn:t\">"
                + "<soapenv:Header>" + header + "</soapenv:Header><soapenv:Body><ns:UPPEROperation><ns:REC><ns:NAME>" + name
                + "</ns:NAME><ns:AMOUNT>123.45</ns:AMOUNT><ns:COUNT>-7</ns:COUNT><ns:TAG>ab</ns:TAG><ns:TAG>cd</ns:TAG></ns:REC></ns:UPPEROperation></soapenv:Body></soapenv:Envelope>";
    }

    /**
     * Joins status and body as "status body" so one assertEquals checks both, as fault() expects.
     */
    static String post(String path, String header) throws Exception {
        String[] r = call("POST", path, soap(header, "hello$1"), null);
        return r[0] + " " + r[1];
    }

    /**
     * Gives the exact envelope SOAPFault.sendSOAPFault writes, after the 500 status. A change to
     * that envelope must be made here too.
     */
    static String fault(String code, String text) {
        return "500 <?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<SOAP-ENV:Body><SOAP-ENV:Fault><faultcode>SOAP-ENV:" + code + "</faultcode><faultstring>" + text
                + "</faultstring></SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    /**
     * The generic text that the faults below return for program, region and header errors.
     */
    static final String INTERNAL = "An internal error occurred in the service.";

    @Test
    public void wsdlDownload() throws Exception {
        // With ?wsdl, the gateway returns the stored WSDL file unchanged; trim() hides only
        // differences in surrounding whitespace.
        String[] r = call("GET", "/txws/ECHO?wsdl", null, null);
        assertEquals("200", r[0]);
        assertEquals(new String(Files.readAllBytes(new File(tmp.getRoot(), "ws_conf/R1/UPPER/ECHO.wsdl").toPath()),
                StandardCharsets.UTF_8).trim(), r[1].trim());
        // Any other query such as ?xsd gives 400, and a path with no map gives 404.
        assertEquals("400", call("GET", "/txws/ECHO?xsd", null, null)[0]);
        assertEquals("404", call("GET", "/txws/NONE?wsdl", null, null)[0]);
    }

    @Test
    public void requestRunsProgramAndMapsItsReply() throws Exception {
        // The bottom-up and top-down bindings of the same program must produce the same reply
        // body.
        for (String path : new String[] { "/txws/ECHO", "/txws/TOPDOWN" }) {
            String r = post(path, "");
            assertTrue(r, r.startsWith("200 "));
            assertTrue(r, r.contains("<SOAP-ENV:Body>" + ECHO_OK + "</SOAP-ENV:Body></SOAP-ENV:Envelope>"));
        }
    }

    @Test
    public void oneWayGivesEmptyOk() throws Exception {
        // A one-way map answers 200 with an empty body, so post() yields "200 ". The kept file
        // shows the program still ran.
        assertEquals("200 ", post("/txws/ONEWAY", ""));
        assertTrue(new File(tmp.getRoot(), "programs/kept").isFile());
    }

    @Test
    public void faults() throws Exception {
        // A truncated envelope that is not well formed gives a Client fault.
        String[] r = call("POST", "/txws/ECHO", "<soapenv:Envelope><soapenv:Body>", null);
        assertEquals(fault("Client", "The SOAP request could not be processed."), r[0] + " " + r[1]);
        // An unmapped path gives the "not available" Server fault. NOPGM and ABEND both give only
        // the generic internal text.
        assertEquals(fault("Server", "The requested service is not available."), post("/txws/NONE", ""));
        assertEquals(fault("Server", INTERNAL), post("/txws/NOPGM", ""));
        assertEquals(fault("Server", INTERNAL), post("/txws/ABEND", ""));
    }

    @Test
    public void credentialsReachTheRegion() throws Exception {
        // Credentials come from AUTHHEADER in the SOAP header. The right password gets the UPPER
        // reply, and a wrong one gets the generic Server fault.
        String r = post("/txws/SECURE", "<AUTHHEADER><USERNAME>tester</USERNAME><PASSWORD>s3cret</PASSWORD></AUTHHEADER>");
        assertTrue(r, r.startsWith("200 ") && r.contains(ECHO_OK));
        assertEquals(fault("Server", INTERNAL),
                post("/txws/SECURE", "<AUTHHEADER><USERNAME>tester</USERNAME><PASSWORD>guess</PASSWORD></AUTHHEADER>"));
    }

    @Test
    public void faultInClientLanguage() throws Exception {
        // A LOCALE header element such as fr_FR picks the fault language. In the second call there
        // is no such element, and Accept-Language de-DE, weighted above en at q=0.5, gives German.
        assertEquals(fault("Server", "Le service demand\u00e9 n'est pas disponible."), post("/txws/NONE", "<LOCALE>fr_FR</LOCALE>"));
        String[] r = call("POST", "/txws/NONE", soap("", "x"), "de-DE,en;q=0.5");
        assertEquals(fault("Server", "Der angeforderte Service ist nicht verf\u00fcgbar."), r[0] + " " + r[1]);
    }

    @Test
    public void badLocaleTagStopsTheRequest() throws Exception {
        // A closing LOCALE tag written with a space before '>' makes the gateway return a Client
        // fault with the generic text instead of running the program.
        assertEquals(fault("Client", INTERNAL), post("/txws/ECHO", "<LOCALE>fr_FR</LOCALE >"));
    }

    @Test
    public void authHeaderWithoutUserNameOrPassword() throws Exception {
        // PASSWORD without USERNAME is refused as a Client fault, while USERNAME alone is accepted
        // and the open region runs UPPER.
        assertEquals(fault("Client", INTERNAL), post("/txws/ECHO", "<AUTHHEADER><PASSWORD>s3cret</PASSWORD></AUTHHEADER>"));
        String r = post("/txws/ECHO", "<AUTHHEADER><USERNAME>tester</USERNAME></AUTHHEADER>");
        assertTrue(r, r.startsWith("200 ") && r.contains(ECHO_OK));
    }

    @Test
    public void chunkedRequestRunsProgram() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/txws/ECHO").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Chunked streaming in 64-byte chunks sends no Content-Length, so the gateway must read
        // the body until the chunked stream ends.
        c.setChunkedStreamingMode(64);
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(soap("", "hello$1").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        String text = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(text, text.contains(ECHO_OK));
    }

    @Test
    public void envelopeNamespaceIsRead() throws Exception {
        // SOAPRequestParserHandler is an inner class, so it needs an enclosing SOAPRequestParser
        // instance. The envelope is parsed directly with SAX, without Jetty.
        SOAPRequestParser.SOAPRequestParserHandler handler = new SOAPRequestParser().new SOAPRequestParserHandler();
        XMLReader reader = XMLReaderFactory.createXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(soap("", "x"))));
        assertEquals("http://schemas.xmlsoap.org/soap/envelope/", handler.getSoapEnvelopeNamespaceName());
    }
}
