package com.ibm.txseries.ws.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.txseries.ws.controller.helper.LocaleHeader;
import com.ibm.txseries.ws.validations.TXWSMappingValidation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command lines: the mapping validator, run as its users run it (CICSPATH in the
 * environment, here the module folder that holds the schema), and LocaleHeader.
 */
public class ToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static String validate(File lwiInstallDir) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "-Dlwi.install.dir=" + lwiInstallDir,
                TXWSMappingValidation.class.getName()).redirectErrorStream(true);
        pb.environment().put("CICSPATH", new File("").getAbsolutePath());
        Process p = pb.start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void g7ValidatorReportsBadMappingAndPassesGoodOne() throws Exception {
        assertEquals("", validate(new File("").getAbsoluteFile()));
        File wsConf = tmp.newFolder("ws_conf");
        Files.write(new File(wsConf, "TXWSMapping.xml").toPath(),
                ("<maps xmlns=\"http://www.ibm.com/TXSeries/TXWSMappingSchema\"><uri-map><map-name>/txws/P</map-name>"
                        + "<program-name>P</program-name><region-name>R</region-name><wsbind>P.wsbind</wsbind>"
                        + "<ipic-port>port</ipic-port></uri-map></maps>").getBytes(StandardCharsets.UTF_8));
        String out = validate(tmp.getRoot());
        assertTrue(out, out.contains("XML Schema validation failed"));
    }

    @Test
    public void g8LocaleHeaderPrintsItsSampleLocale() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            LocaleHeader.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        assertEquals("en,en_US", out.toString().trim());
    }
}
