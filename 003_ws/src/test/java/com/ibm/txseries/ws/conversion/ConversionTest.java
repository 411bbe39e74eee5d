package com.ibm.txseries.ws.conversion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.txseries.ws.TestIcm;
import com.ibm.txseries.ws.conversion.data.ICMDataTree;
import com.ibm.txseries.ws.exception.WSException;

import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The request side (XMLToCommAreaHelper) writes the encodings of CONTRACTS.md section 3 and the
 * response side (CommAreaToXMLHelper) reads them back.
 */
public class ConversionTest {

    static final String OP = "<ns:op xmlns:ns=\"urn:t\"><ns:name>&name;</ns:name><ns:pk>&pk;</ns:pk><ns:pn>&pn;</ns:pn>"
            + "<ns:zl>&zl;</ns:zl><ns:zt>&zt;</ns:zt><ns:zu>&zu;</ns:zu><ns:n>&n;</ns:n>&addr;&items;</ns:op>";

    static ICMDataTree tree() throws Exception {
        byte[] icm = new TestIcm("<SOAP-ENV:Body>&body;</SOAP-ENV:Body>")
                .struct("op", OP, "&body;", 0, 41)
                .field("name", 1, 6, 0, 0, 0)
                .field("pk", 15, 5, 0, 0, 6)        // packed, 3 bytes
                .field("pn", 15, 3, 2, 0, 9)        // packed, 3 bytes
                .field("zl", 18, 3, 2, 0x60, 12)    // zoned, leading separate sign, 6 bytes
                .field("zt", 18, 3, 2, 0x20, 18)    // zoned, trailing separate sign, 6 bytes
                .field("zu", 19, 3, 2, 0, 24)       // unsigned zoned, 5 bytes
                .field("n", 7, 0, 0, 0, 29)
                .struct("addr", "<ns:addr><ns:code>&code;</ns:code></ns:addr>", "&addr;", 33, 4)
                .field("code", 1, 4, 0, 0, 0).end()
                .array("&items;", 2, 37)
                .struct("item", "<ns:item><ns:v>&v;</ns:v></ns:item>", "", 0, 2)
                .field("v", 5, 0, 0, 0, 0).end().end()
                .end().bytes(41);
        ICMParser parser = new ICMParser();
        parser.setIcmBuffer(ByteBuffer.wrap(icm));
        return parser.parse();
    }

    static byte[] toCommArea(String operation) throws Exception {
        XMLToCommAreaHelper helper = new XMLToCommAreaHelper();
        helper.setInputSource(new InputSource(new StringReader("<soap:Body>" + operation + "</soap:Body>")));
        helper.setIcmDataTree(tree());
        return helper.createCommArea();
    }

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void encodingsRoundTrip() throws Exception {
        String xml = "<ns:op xmlns:ns=\"urn:t\"><ns:name>ab</ns:name><ns:pk>12345</ns:pk><ns:pn>-123.45</ns:pn>"
                + "<ns:zl>123.45</ns:zl><ns:zt>-123.45</ns:zt><ns:zu>123.45</ns:zu><ns:n>-7</ns:n>"
                + "<ns:addr><ns:code>XY</ns:code></ns:addr><ns:item><ns:v>5</ns:v></ns:item><ns:item><ns:v>6</ns:v></ns:item></ns:op>";
        byte[] c = toCommArea(xml.replace("<ns:op xmlns:ns=\"urn:t\">", "<ns:op>"));

        assertArrayEquals(new byte[] { 'a', 'b', 0, 0, 0, 0 }, Arrays.copyOfRange(c, 0, 6));
        assertArrayEquals(new byte[] { 0x12, 0x34, 0x5C }, Arrays.copyOfRange(c, 6, 9));
        assertArrayEquals(new byte[] { 0x12, 0x34, 0x5D }, Arrays.copyOfRange(c, 9, 12));
        assertArrayEquals(ascii("+12345"), Arrays.copyOfRange(c, 12, 18));
        assertArrayEquals(ascii("12345-"), Arrays.copyOfRange(c, 18, 24));
        assertArrayEquals(ascii("12345"), Arrays.copyOfRange(c, 24, 29));
        ByteBuffer b = ByteBuffer.wrap(c).order(ByteOrder.nativeOrder());
        assertEquals(-7, b.getInt(29));
        assertArrayEquals(new byte[] { 'X', 'Y', 0, 0 }, Arrays.copyOfRange(c, 33, 37));
        assertEquals(5, b.getShort(37));
        assertEquals(6, b.getShort(39));

        CommAreaToXMLHelper back = new CommAreaToXMLHelper();
        back.setCommAreaBytes(c);
        back.setIcmDataTree(tree());
        assertEquals(xml, back.createXML());
    }

    @Test
    public void badRequestValuesAreRefused() throws Exception {
        String[] bad = {
            "<ns:op><ns:item/><ns:item/><ns:item/></ns:op>",   // more items than occurrences
            "<ns:op><ns:name>abcdefg</ns:name></ns:op>",         // longer than LAR
            "<ns:op><ns:zl>1.234</ns:zl></ns:op>",               // more decimal places
            "<ns:op><ns:pk>123456</ns:pk></ns:op>",              // more integer digits
            "<ns:op><ns:n>seven</ns:n></ns:op>",                 // not a number
            "<ns:op><ns:name>x</ns:op>",                         // not well formed
        };
        for (String operation : bad) {
            try {
                toCommArea(operation);
                fail("accepted " + operation);
            } catch (WSException expected) {
            }
        }
    }
}
