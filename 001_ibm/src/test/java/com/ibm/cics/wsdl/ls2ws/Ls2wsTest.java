/*
 * Tests the bottom-up generator, which turns a COBOL copybook or C header held in a PDSLIB folder
 * into a WSDL, a .wsbind file and a log, run both through the API factory and through the TXls2ws
 * command line. Each test gets a fresh temporary folder. write puts source members there, params
 * points PDSLIB and every output into it, schema and elementNames read the WSDL back with wsdl4j,
 * and layout takes offsets from the log. Runs within one test overwrite the same p.wsdl, p.wsbind
 * and p.log, so each check reads them before the next run.
 */
package com.ibm.cics.wsdl.ls2ws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.wsdl.Definition;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.cics.gen.api.Factory;
import com.ibm.cics.gen.api.IAssistantParameters;
import com.ibm.cics.gen.api.IAssistantResponse;
import com.ibm.cics.gen.api.IDFHLS2WSHelper;
import com.ibm.cics.gen.api.IMappingData;
import com.ibm.cics.gen.api.IWSBindFile;
import com.ibm.txseries.TXls2ws;

public class Ls2wsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Used as both request and response record. The tests expect the comment line, the 88-level
     * KIND-A and the FILLER to give no schema element by default. AMOUNT and the OCCURS group
     * ITEMS with its QTY each become elements.
     */
    private static final String COPYBOOK = String.join("\n",
            "      * request",
            "       01 REC.",
            "          05 NAME            PIC X(10).",
            "          05 KIND            PIC X.",
            "             88 KIND-A       VALUE 'A'.",
            "          05 FILLER          PIC X(3).",
            "          05 AMOUNT          PIC S9(5)V99 COMP-3.",
            "          05 ITEMS           OCCURS 2 TIMES.",
            "             10 QTY          PIC 9(4) COMP.",
            "          05 NOTE            PIC X(5).");

    /**
     * Writes in the platform default charset and overwrites any earlier file of that name. A bare
     * name is enough for REQMEM because PDSLIB is this folder.
     */
    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /**
     * PDSLIB is the temp root, so member is a bare file name, and the WSDL, .wsbind and log land
     * there as p.*. respmem may be null for a request-only run.
     */
    private IAssistantParameters params(String lang, String member, String respmem) {
        IAssistantParameters p = Factory.createAssistantParameters();
        p.setParamLANG(lang);
        p.setParamPDSLIB(tmp.getRoot().getPath());
        p.setParamPGMINT("COMMAREA");
        p.setParamPGMNAME("PROG1");
        p.setParamREQMEM(member);
        p.setParamRESPMEM(respmem);
        p.setParamURI("http://localhost/txws/prog1");
        p.setParamWSBIND(tmp.getRoot() + "/p.wsbind");
        p.setParamWSDL(tmp.getRoot() + "/p.wsdl");
        p.setParamLOGFILE(tmp.getRoot() + "/p.log");
        return p;
    }

    /**
     * Returns the DOM of the first extensibility element under types. The cast assumes it is an
     * XML schema, so a WSDL without types, or with another first extension, fails here.
     */
    private static Element schema(String wsdl) throws Exception {
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        Definition def = reader.readWSDL(wsdl);
        return ((Schema) def.getTypes().getExtensibilityElements().get(0)).getElement();
    }

    private static List<String> elementNames(Element schema) {
        List<String> names = new ArrayList<String>();
        // getElementsByTagNameNS walks the whole subtree in document order, so nested elements
        // follow their parents, for example QTY after ITEMS.
        NodeList list = schema.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "element");
        for (int i = 0; i < list.getLength(); i++) names.add(((Element) list.item(i)).getAttribute("name"));
        return names;
    }

    /** DFHLS2WS on a request member: the COMMAREA length, then each data element's and array's offset, from the ICM in the log. */
    private String layout(String lang, String member) throws Exception {
        // Only the request is mapped. STRUCTURE (REQ) matches the typedef REQ that cLayout's
        // header declares.
        IAssistantParameters p = params(lang, member, null);
        p.setParamSTRUCTURE("(REQ)");
        assertEquals(IAssistantResponse.RC_SUCCESS, Factory.createCICSWebServicesAssistant().DFHLS2WS(p).getReturnCode());
        // The three alternatives pick up the COMMAREA length, each data element's last offset= on
        // its line, and each fixed array's offset. Offsets inside an array restart at 0, as the
        // expected strings show.
        Matcher m = Pattern.compile("COMMAREA length: (\\d+)|DATA_ELEMENT (\\S+) .*offset=(\\d+)|FIXED_REPEAT (\\S+) occurs=\\d+ size=\\d+ offset=(\\d+)")
                .matcher(new String(Files.readAllBytes(new File(tmp.getRoot(), "p.log").toPath())));
        List<String> out = new ArrayList<String>();
        while (m.find()) out.add(m.group(1) != null ? "=" + m.group(1) : m.group(2) != null ? m.group(2) + "@" + m.group(3) : m.group(4) + "[]@" + m.group(5));
        return out.toString();
    }

    /** Runs TXls2ws as its users do and returns what it printed. */
    private static String txls2ws(String... args) {
        // Only System.out is captured. It is restored in finally, so a main that throws does not
        // leave later output going into the buffer.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            TXls2ws.main(args);
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    /** TXls2ws on a parameters file writes a WSDL wsdl4j reads, the .wsbind and the log. */
    @Test
    public void commandLineWritesWsdlWsbindAndLog() throws Exception {
        write("REC.cbl", COPYBOOK);
        String uri = "URI=http://localhost/txws/prog1";
        // Pads the URI line to exactly 72 characters, then puts cut beyond column 72. The .wsbind
        // check expects the URI without cut, so text past column 72 must be dropped.
        uri += "x".repeat(72 - uri.length());
        // The asterisk on PRO* is expected to carry the value onto the indented next line, giving
        // the PROG1 asserted against the .wsbind.
        File params = write("params.txt", "LANG=COBOL\nPDSLIB=" + tmp.getRoot() + "\nREQMEM=REC.cbl\nRESPMEM=REC.cbl\n"
                + "PGMNAME=PRO*\n  G1\nPGMINT=COMMAREA\nMAPPING-LEVEL=2.0\n" + uri + "cut\nWSBIND=" + tmp.getRoot()
                + "/p.wsbind\nWSDL=" + tmp.getRoot() + "/p.wsdl\nLOGFILE=" + tmp.getRoot() + "/p.log\n");
        String out = txls2ws(params.getPath());
        // indexOf and lastIndexOf agree only when DFHPI9529W is printed exactly once.
        assertTrue(out, out.contains("DFHLS2WS return code: 0") && out.indexOf("DFHPI9529W") >= 0
                && out.indexOf("DFHPI9529W") == out.lastIndexOf("DFHPI9529W"));
        // The same copybook is used for both sides, so the names repeat under each wrapper, with
        // neither FILLER nor KIND-A.
        assertEquals(List.of("PROG1Operation", "REC", "NAME", "KIND", "AMOUNT", "ITEMS", "QTY", "NOTE",
                "PROG1OperationResponse", "REC", "NAME", "KIND", "AMOUNT", "ITEMS", "QTY", "NOTE"),
                elementNames(schema(tmp.getRoot() + "/p.wsdl")));
        try (FileInputStream in = new FileInputStream(new File(tmp.getRoot(), "p.wsbind"))) {
            IWSBindFile bind = Factory.createCICSWebServicesAssistant().readWSBindFile(in);
            assertEquals("PROG1", bind.getTargetProgramName());
            assertEquals(uri.substring(4), bind.getURI());
            assertArrayEquals(new String[] {"PROG1Operation"}, bind.getOperationNames());
        }
        assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "p.log").toPath())).contains("DFHPI9610I"));
    }

    /** Each of TXls2ws's checks prints its message and stops. */
    @Test
    public void commandLineChecksItsParametersFile() throws Exception {
        assertTrue(txls2ws().contains("DFHLS2WS Usage"));
        assertTrue(txls2ws("-?").contains("DFHLS2WS Usage"));
        assertTrue(txls2ws(tmp.getRoot() + "/none").contains("does not exist."));
        // A complete valid set. Each case below breaks one thing in it.
        String good = "LANG=C\nLOGFILE=l\nMAPPING-LEVEL=2\nPDSLIB=" + tmp.getRoot() + "\nPGMINT=COMMAREA\nPGMNAME=P\n"
                + "REQMEM=r\nWSBIND=w\nWSDL=d\n";
        String[][] cases = {
            {"FOO=1\n", "Input Parameter 'FOO' is not supported"},
            {"", "Input parameter 'WSDL' is mandatory."},
            {"PDSLIB=/no/such/dir\n", "PDSLIB does not exist"},
            {"LANG=PLI\n", "'LANG' must have a value of either C or COBOL"},
            {"MAPPING-LEVEL=1.2\n", "'MAPPING-LEVEL' must have a value of either 2 or 2.0"},
            {"PGMINT=CHANNEL\n", "'PGMINT' must have a value of COMMAREA"},
        };
        for (String[] c : cases) {
            // An empty case drops the mandatory WSDL line. Otherwise the bad line is appended, so
            // keys such as LANG appear twice and the expected message shows the later value is the
            // one checked.
            String text = c[0].isEmpty() ? good.replace("WSDL=d\n", "") : good + c[0];
            String out = txls2ws(write("bad.txt", text).getPath());
            // The absence of DFHPI9600I is taken to mean generation did not go on after the
            // message.
            assertTrue(out, out.contains(c[1]) && !out.contains("DFHPI9600I"));
        }
    }

    /** The helper sees every item; suppression changes are honoured, a rename stops the run. */
    @Test
    public void helperSeesEveryItemAndOnlySuppressionMayChange() throws Exception {
        write("REC.cbl", COPYBOOK);
        final List<String> seen = new ArrayList<String>();
        IAssistantResponse resp = Factory.createCICSWebServicesAssistant().DFHLS2WS(params("COBOL", "REC.cbl", null),
                new IDFHLS2WSHelper() {
                    public void processField(IMappingData item) {
                        seen.add(item.toString());
                        // FILLER arrives already suppressed and is released, while NOTE is
                        // suppressed. The WSDL checks below expect both changes to take effect.
                        if (item.isFiller()) item.setSuppressed(false);
                        if (item.getName().equals("NOTE")) item.setSuppressed(true);
                    }
                });
        assertEquals(IAssistantResponse.RC_SUCCESS, resp.getReturnCode());
        // The walk is depth first with end markers. The OCCURS group reports array(2) and then a
        // structure for its entry, closed in reverse order. The 88-level KIND-A is not visited.
        assertEquals(List.of("structure REC", "field NAME", "field KIND", "filler FILLER (suppressed)", "field AMOUNT",
                "array(2) ITEMS", "structure ITEMS", "field QTY", "end of structure ITEMS", "end of array ITEMS",
                "field NOTE", "end of structure REC", "end of the language structure PROG1Operation"), seen);
        List<String> names = elementNames(schema(tmp.getRoot() + "/p.wsdl"));
        assertTrue(names.contains("FILLER"));
        assertFalse(names.contains("NOTE"));

        resp = Factory.createCICSWebServicesAssistant().DFHLS2WS(params("COBOL", "REC.cbl", null), new IDFHLS2WSHelper() {
            public void processField(IMappingData item) {
                // A rename is not an accepted change, so this run is expected to end with RC_ERROR
                // and DFHPI9607E first.
                if (item.getName().equals("KIND")) item.setName("TYPE");
            }
        });
        assertEquals(IAssistantResponse.RC_ERROR, resp.getReturnCode());
        assertTrue(resp.getErrorMessages()[0].startsWith("DFHPI9607E"));
    }

    /** COBOL sizes: zoned, separate sign, packed, binary by digits, floats, OCCURS; 88 takes none, FILLER keeps its bytes. */
    @Test
    public void cobolLayout() throws Exception {
        File f = write("L.cbl", String.join("\n",
                "       01 L.",
                "          05 Z  PIC 9(5).",
                "          05 S  PIC S9(3)V9 SIGN LEADING SEPARATE.",
                "             88 S-ZERO VALUE 0.",
                "          05 P  PIC S9(6) COMP-3.",
                "          05 FILLER PIC X(2).",
                "          05 B2 PIC 9(4) BINARY.",
                "          05 B4 PIC S9(9) COMP-4.",
                "          05 B8 PIC 9(18) COMP-5.",
                "          05 G  OCCURS 3.",
                "             10 C PIC XX.",
                "          05 F1 COMP-1.",
                "          05 F2 USAGE IS COMP-2."));
        // Offsets add up by size. Z has 5 digits at 0. S has 4 digits plus a separate sign, 5
        // bytes at 5. P has 6 packed digits plus sign, 4 bytes at 10. FILLER has 2 bytes at 14 and
        // no token. B2 holds 4 digits in 2 bytes at 16, B4 holds 9 digits in 4 bytes at 18, and B8
        // holds 18 digits in 8 bytes at 22. G is 3 times 2 bytes at 30, F1 is 4 bytes at 36, and
        // F2 is 8 bytes at 40, for a total of 48.
        assertEquals("[=48, Z@0, S@5, P@10, B2@16, B4@18, B8@22, G[]@30, C@0, F1@36, F2@40]", layout("COBOL", f.getName()));
    }

    /**
     * C alignment, typedefs with dimensions, nested structs and arrays, #define sizes; pointers outside
     * the structure are skipped; a char array's last byte holds the null, outside maxLength.
     */
    @Test
    public void cLayout() throws Exception {
        File f = write("c.h", String.join("\n",
                "#define LEN 5",
                "typedef char text_t[LEN];   /* an alias with a dimension */",
                "typedef unsigned short u16;",
                "struct pair { char k; long long v; };",
                "typedef struct node *nodeptr;",
                "struct node { int v; struct node *next; };",
                "struct pair *make(void);",
                "typedef struct {",
                "  char tag;",
                "  u16 n;",
                "  text_t names[2];",
                "  struct pair p[2];",
                "  float f; double d; unsigned int ui; short s[3];",
                "} REQ;"));
        // Natural alignment applies. n is 2 bytes at 2, and names is char[2][5], 10 bytes at 4.
        // pair aligns to 8 (k at 0, v at 8, size 16), so p is 32 bytes at 16. f is at 48, d at 56
        // and ui at 64, and s short[3] ends at 73. The total rounds up to 80.
        assertEquals("[=80, tag@0, n@2, names[]@4, names@0, p[]@16, k@0, v@8, f@48, d@56, ui@64, s[]@68, s@0]",
                layout("C", f.getName()));
        String wsdl = new String(Files.readAllBytes(new File(tmp.getRoot(), "p.wsdl").toPath()));
        // text_t holds 5 bytes, but maxLength is 4 because one byte is kept for the null.
        assertTrue(wsdl, wsdl.contains("<xsd:maxLength value=\"4\"/>") && !wsdl.contains("\"5\""));
    }

    /** What cannot be read or mapped ends above RC_WARNING with a message; bad parameters give RC 8. */
    @Test
    public void failuresGiveMessagesAndReturnCodes() throws Exception {
        // ZZ9 is an edited picture and the header's struct holds a pointer. Both are expected to
        // fail mapping with DFHPI9605E.
        write("bad.cbl", "       01 R.\n          05 A PIC ZZ9.\n");
        write("bad.h", "struct DFHREQUEST { int a; char *p; };\n");
        // A missing member gives DFHPI9604E, and a COBOL file read as C gives DFHPI9606E.
        String[][] cases = {{"COBOL", "bad.cbl", "DFHPI9605E"}, {"C", "bad.h", "DFHPI9605E"}, {"COBOL", "none.cbl", "DFHPI9604E"},
                {"C", "bad.cbl", "DFHPI9606E"}};
        for (String[] c : cases) {
            IAssistantResponse resp = Factory.createCICSWebServicesAssistant().DFHLS2WS(params(c[0], c[1], null));
            assertEquals(c[1], IAssistantResponse.RC_ERROR, resp.getReturnCode());
            assertTrue(resp.getErrorMessages()[0], resp.getErrorMessages()[0].startsWith(c[2]));
        }
        // An unsupported LANG plus a missing PGMNAME are expected to give RC_INVALID_PARAMETERS
        // with exactly two messages.
        IAssistantParameters p = params("PLI", "bad.cbl", null);
        p.setParamPGMNAME(null);
        IAssistantResponse resp = Factory.createCICSWebServicesAssistant().DFHLS2WS(p);
        assertEquals(IAssistantResponse.RC_INVALID_PARAMETERS, resp.getReturnCode());
        assertEquals(2, resp.getErrorMessages().length);
    }
}
