/*
 * Runs the gateway's command-line tools and several internal parsers in isolation.
 * TXWSMappingValidation runs in a child JVM, LocaleHeader.main has its console output captured,
 * TXWSBindFile reads a hand-built .wsbind, and Utils looks up template variables. CStructure lays
 * out fields, and ICMXMLTemplateParser renders an ICM from the assistant library. Fields of Field,
 * ICMExtendedDataElementEntry and the static map of ICMXMLTemplateParser are set by reflection,
 * and that static map is reset to null at the end.
 */
package com.ibm.txseries.ws.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.cics.schema.ICM;
import com.ibm.cics.schema.ICMBuilder;
import com.ibm.cics.schema.impl.ICMCreationParametersImpl;
import com.ibm.cics.schema.impl.ICMImpl;
import com.ibm.txseries.ws.controller.helper.LocaleHeader;
import com.ibm.txseries.ws.conversion.ICMParser;
import com.ibm.txseries.ws.conversion.ICMXMLTemplateParser;
import com.ibm.txseries.ws.conversion.data.ICMDataElementEntry;
import com.ibm.txseries.ws.conversion.data.ICMDataNode;
import com.ibm.txseries.ws.conversion.data.ICMDataSectionEntry;
import com.ibm.txseries.ws.conversion.data.ICMExtendedDataElementEntry;
import com.ibm.txseries.ws.conversion.data.ICMExtendedFixedRepeatEntry;
import com.ibm.txseries.ws.conversion.data.ICMFixedRepeatEntry;
import com.ibm.txseries.ws.conversion.data.TXWSBindFile;
import com.ibm.txseries.ws.structures.CStructure;
import com.ibm.txseries.ws.structures.Field;
import com.ibm.txseries.ws.utils.Utils;
import com.ibm.txseries.ws.validations.TXWSMappingValidation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command lines: the mapping validator, run as its users run it (CICSPATH in the
 * environment, here the module folder that holds the schema), and LocaleHeader.
 */
public class ToolsTest {

    /**
     * A per-test rule, so every test gets a fresh, empty folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs the validator with this JVM and classpath, passing lwi.install.dir. Standard error is
     * merged into the output, so MyLogger's warnings appear too. Exit code 0 is expected even when
     * validation fails, so results are judged only by the text.
     */
    static String validate(File lwiInstallDir) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "-Dlwi.install.dir=" + lwiInstallDir,
                TXWSMappingValidation.class.getName()).redirectErrorStream(true);
        // CICSPATH is set to the working directory, the module folder, where the validator finds
        // the schema.
        pb.environment().put("CICSPATH", new File("").getAbsolutePath());
        Process p = pb.start();
        // All output is read before waitFor(), so the child cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void validatorReportsBadMappingAndPassesGoodOne() throws Exception {
        // With the module folder as the install directory, the validator must print nothing.
        assertEquals("", validate(new File("").getAbsoluteFile()));
        File wsConf = tmp.newFolder("ws_conf");
        // The mapping has no wsdl element and a non-numeric ipic-port, so schema validation must
        // report a failure.
        Files.write(new File(wsConf, "TXWSMapping.xml").toPath(),
                ("<maps xmlns=\"http://www.ibm.com/TXSeries/TXWSMappingSchema\"><uri-map><map-name>/txws/P</map-name>"
                        + "<program-name>P</program-name><region-name>R</region-name><wsbind>P.wsbind</wsbind>"
                        + "<ipic-port>port</ipic-port></uri-map></maps>").getBytes(StandardCharsets.UTF_8));
        String out = validate(tmp.getRoot());
        assertTrue(out, out.contains("XML Schema validation failed"));
    }

    @Test
    public void localeHeaderPrintsItsSampleLocale() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The finally block restores System.out even if main throws, so later tests print
        // normally.
        System.setOut(new PrintStream(out, true));
        try {
            LocaleHeader.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        // trim() drops the line separator that println adds.
        assertEquals("en,en_US", out.toString().trim());
    }

    @Test
    public void bindFileOfMappingLevel3_0ReadsItsOperation() throws Exception {
        // header, 776-byte block (CCSID, SOAP version, WSDL name, namespace, port, endpoint) and
        // trailer end at 2208, where the operation record starts; the request ICM follows it
        byte[] file = new byte[2208 + 520 + 24];
        ByteBuffer b = ByteBuffer.wrap(file);
        // Only byte 25, the major version, is set; every other header byte stays zero.
        b.put(25, TXWSBindFile.MAJOR_VERSION_3_0);
        // The operation name is stored in EBCDIC (Cp500). The zero bytes after it decode to NUL
        // characters, which trim() removes.
        byte[] operation = "OP".getBytes("Cp500");
        System.arraycopy(operation, 0, file, 2208, operation.length);
        // The int after the 512-byte name field holds the request ICM's offset, 2728, which is
        // 2208 + 520, just past the operation record. ByteBuffer writes it big-endian by default.
        b.putInt(2208 + 512, 2728);
        // The long at offset 16 of the ICM gives its length, 24. The file ends at 2728 + 24 =
        // 2752, so the returned buffer's capacity is exactly 24.
        b.putLong(2728 + 16, 24);
        TXWSBindFile bind = new TXWSBindFile(file);
        bind.parse();
        assertEquals("OP", bind.getOperationName().trim());
        assertEquals(24, bind.getRequestICMByteBuffer().capacity());
    }

    @Test
    public void templateVariableFollowsASemicolonInAnAttribute() {
        // The semicolon inside the attribute value x;y must not end the match; the variable found
        // is &body;.
        assertEquals("&body;", Utils.findVariableFromXMLTemplate("<SOAP-ENV:Body a=\"x;y\">&body;</SOAP-ENV:Body>"));
    }

    /**
     * Field's data and dataType are package-private in another package and have no setters here,
     * so reflection fills them.
     */
    static Field field(int dataType, String data) throws Exception {
        Field field = new Field();
        java.lang.reflect.Field text = Field.class.getDeclaredField("data");
        text.setAccessible(true);
        text.set(field, data);
        java.lang.reflect.Field type = Field.class.getDeclaredField("dataType");
        type.setAccessible(true);
        type.setInt(field, dataType);
        return field;
    }

    @Test
    public void cStructureBytesFollowItsPaddedSize() throws Exception {
        // a char, then an int on the next word; written twice
        CStructure flat = new CStructure();
        flat.addField(field(1, "A"));
        flat.addField(field(3, "7"));
        flat.setSize();
        // The char sits at byte 0 and bytes 1 to 3 stay zero as padding. The int 7 is at byte 4 in
        // native order, so the expected bytes match the platform.
        byte[] expected = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).put(0, (byte) 'A').putInt(4, 7).array();
        assertArrayEquals(expected, flat.toByteArray());
        // A second call must give the same bytes, so writing out does not change the structure.
        assertArrayEquals(expected, flat.toByteArray());
        // a nested structure first, then a short after its word
        CStructure inner = new CStructure();
        inner.addField(field(1, "B"));
        CStructure outer = new CStructure();
        outer.addStructure(inner);
        outer.addField(field(2, "5"));
        outer.setSize();
        // The inner structure of one char takes a whole word (4 bytes), the short starts at 4, and
        // the total is padded to 8.
        assertEquals(8, outer.size());
        expected = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).put(0, (byte) 'B').putShort(4, (short) 5).array();
        assertArrayEquals(expected, outer.toByteArray());
    }

    /** A response ICM of three nested structures, each with one CHAR_ARRAY field. */
    static byte[] nestedIcm() throws Exception {
        ICMCreationParametersImpl params = new ICMCreationParametersImpl();
        params.populateParametersObject("OP", ICM.DOCUMENT_STYLE, new QName("urn:t", "op"), ICM.RESPONSE_MESSAGE,
                ICM.COBOL_LANGUAGE, true, 32767, 0, 255, 1, false, 0, ICMBuilder.GENERATED_FOR_WSDL, ICM.MAPPING_LEVEL_2);
        ICMImpl icm = new ICMImpl(params);
        // op contains name (6) and addr, addr contains code (4) and inner, and inner contains z
        // (4). That is 14 character bytes, the length of the COMMAREA used below.
        icm.sendStructStart("op", true);
        icm.addDataElementEntry("name", 6, ICM.CHAR_ARRAY_TYPE, true, ICM.FIXED_LEN_ARRAY, false, false, false);
        icm.sendStructStart("addr", true);
        icm.addDataElementEntry("code", 4, ICM.CHAR_ARRAY_TYPE, true, ICM.FIXED_LEN_ARRAY, false, false, false);
        icm.sendStructStart("inner", true);
        icm.addDataElementEntry("z", 4, ICM.CHAR_ARRAY_TYPE, true, ICM.FIXED_LEN_ARRAY, false, false, false);
        icm.sendStructEnd(true);
        icm.sendStructEnd(true);
        icm.sendStructEnd(true);
        icm.completedICM();
        return icm.toByteArray();
    }

    /** Fills the map ICMXMLTemplateParser reads with the entries of the tree, by path, plain or extended (types 6 and 7). */
    static void mapEntries(HashMap<String, ICMDataSectionEntry> map, ICMDataNode node, String parent, boolean extended) throws Exception {
        // Fixed-repeat entries are keyed by structure name and data elements by local name, each
        // joined to its parent's key with "/". With extended true, both kinds are stored in their
        // extended wrappers.
        ICMDataSectionEntry entry = node.getData();
        String path;
        if (entry instanceof ICMFixedRepeatEntry) {
            path = ((ICMFixedRepeatEntry) entry).getStructureName();
            if (extended) {
                ICMExtendedFixedRepeatEntry wrapper = new ICMExtendedFixedRepeatEntry();
                wrapper.setFixedRepeatEntry((ICMFixedRepeatEntry) entry);
                entry = wrapper;
            }
        } else {
            path = ((ICMDataElementEntry) entry).getLocalName();
            if (extended) {
                ICMExtendedDataElementEntry wrapper = new ICMExtendedDataElementEntry();
                // The wrapped element is set through the declared field dataElementEntry.
                java.lang.reflect.Field wrapped = ICMExtendedDataElementEntry.class.getDeclaredField("dataElementEntry");
                wrapped.setAccessible(true);
                wrapped.set(wrapper, entry);
                entry = wrapper;
            }
        }
        path = parent == null ? path : parent + "/" + path;
        map.put(path, entry);
        for (ICMDataNode child : node.getChildren()) {
            mapEntries(map, child, path, extended);
        }
    }

    @Test
    public void templateParserMergesNestedStructuresIntoTheRoot() throws Exception {
        byte[] icm = nestedIcm();
        byte[] commarea = new byte[14];
        Arrays.fill(commarea, (byte) 'X');
        // xPathToICMMap is static and is set with a null target. The test puts its own map there
        // for each pass.
        java.lang.reflect.Field mapField = ICMXMLTemplateParser.class.getDeclaredField("xPathToICMMap");
        mapField.setAccessible(true);
        // The first pass uses plain entries and the second uses extended wrappers; both must give
        // the same XML.
        for (boolean extended : new boolean[] { false, true }) {
            ICMParser parser = new ICMParser();
            parser.setIcmBuffer(ByteBuffer.wrap(icm));
            HashMap<String, ICMDataSectionEntry> map = new HashMap<String, ICMDataSectionEntry>();
            mapEntries(map, parser.parse().getRootElement(), null, extended);
            mapField.set(null, map);
            // The 14 X bytes are split in order as 6 for name, 4 for code and 4 for z. addr and
            // inner are nested inside op.
            assertEquals("<SOAP-ENV:Body><tns:op xmlns:tns=\"urn:t\"><tns:name>XXXXXX</tns:name><tns:addr><tns:code>XXXX</tns:code>"
                    + "<tns:inner><tns:z>XXXX</tns:z></tns:inner></tns:addr></tns:op></SOAP-ENV:Body>",
                    ICMXMLTemplateParser.parse(ByteBuffer.wrap(icm), commarea));
        }
        // The static map is cleared so this tree does not leak into later tests.
        mapField.set(null, null);
    }
}
