/*
 * Builds one request ICM with the assistant library and drives the gateway's two converters over
 * it. XMLToCommAreaHelper turns an operation element into COMMAREA bytes, which are checked offset
 * by offset. CommAreaToXMLHelper turns those bytes back into XML that must equal the input. Other
 * tests check refused request values, a packed value with a zero integer part, and binary fields
 * whose LAR is patched into the ICM bytes. The last test covers how ICMCommareaParser decodes a
 * byte above 0x7F.
 */
package com.ibm.txseries.ws.conversion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.cics.schema.ICM;
import com.ibm.cics.schema.ICMBuilder;
import com.ibm.cics.schema.impl.ICMCreationParametersImpl;
import com.ibm.cics.schema.impl.ICMImpl;
import com.ibm.txseries.ws.conversion.data.ICMDataTree;
import com.ibm.txseries.ws.exception.WSException;

import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.xml.namespace.QName;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The request side (XMLToCommAreaHelper) writes the COMMAREA conventions (binary numbers in native
 * byte order, packed and zoned decimals) and the response side (CommAreaToXMLHelper) reads them
 * back.
 */
public class ConversionTest {

    /** The request ICM of the assistant library (001_ibm), as the gateway gets it in a .wsbind. */
    static ICMDataTree tree() throws Exception {
        // Each call builds and parses a fresh ICM, so tests share no tree state.
        ICMCreationParametersImpl params = new ICMCreationParametersImpl();
        params.populateParametersObject("OP", ICM.DOCUMENT_STYLE, new QName("urn:t", "op"), ICM.REQUEST_MESSAGE,
                ICM.COBOL_LANGUAGE, true, 32767, 0, 255, 1, false, 0, ICMBuilder.GENERATED_FOR_WSDL, ICM.MAPPING_LEVEL_2);
        ICMImpl icm = new ICMImpl(params);
        icm.sendStructStart("op", true);
        icm.addDataElementEntry("name", 6, ICM.CHAR_ARRAY_TYPE, true, ICM.FIXED_LEN_ARRAY, false, false, false);
        icm.addDataElementEntry("pk", 5, 0, ICM.DECIMAL_TYPE, true, false, false, false);    // packed, 3 bytes
        icm.addDataElementEntry("pn", 5, 2, ICM.DECIMAL_TYPE, true, false, false, false);    // packed, 3 bytes
        icm.addDataElementEntry("zl", 5, 2, ICM.ZONED_TYPE, true, true, true, false);        // leading separate sign, 6 bytes
        icm.addDataElementEntry("zt", 5, 2, ICM.ZONED_TYPE, true, false, true, false);       // trailing separate sign, 6 bytes
        icm.addDataElementEntry("zu", 5, 2, ICM.UNSIGNED_ZONED_TYPE, true, false, false, false); // 5 bytes
        icm.addDataElementEntry("n", 4, ICM.INT_TYPE, true, ICM.NO_VARYING_STRATEGY, false, false, false);
        icm.sendStructStart("addr", true);
        icm.addDataElementEntry("code", 4, ICM.CHAR_ARRAY_TYPE, true, ICM.FIXED_LEN_ARRAY, false, false, false);
        icm.sendStructEnd(true);
        // item repeats twice. Each occurrence is a structure holding the short v, and
        // addEndRepeatEntry closes the repeat.
        icm.addFixedRepeatEntry("item", 2, true);
        icm.sendStructStart("item", true);
        icm.addDataElementEntry("v", 2, ICM.SHORT_TYPE, true, ICM.NO_VARYING_STRATEGY, false, false, false);
        icm.sendStructEnd(true);
        icm.addEndRepeatEntry(false);
        icm.addDataElementEntry("pz", 5, 0, ICM.DECIMAL_TYPE, true, false, false, false);    // packed, 3 bytes
        icm.addDataElementEntry("el", 7, 2, ICM.ZONED_TYPE, true, true, false, false);       // leading embedded sign, 7 bytes
        icm.addDataElementEntry("et", 7, 2, ICM.ZONED_TYPE, true, false, false, false);      // trailing embedded sign, 7 bytes
        icm.addDataElementEntry("ei", 4, 0, ICM.ZONED_TYPE, true, false, false, false);      // trailing embedded sign, 4 bytes
        icm.sendStructEnd(true);
        icm.completedICM();
        ICMParser parser = new ICMParser();
        parser.setIcmBuffer(ByteBuffer.wrap(icm.toByteArray()));
        return parser.parse();
    }

    static byte[] toCommArea(String operation) throws Exception {
        XMLToCommAreaHelper helper = new XMLToCommAreaHelper();
        // The operation is wrapped in a soap:Body element before being handed to the reader.
        helper.setInputSource(new InputSource(new StringReader("<soap:Body>" + operation + "</soap:Body>")));
        helper.setIcmDataTree(tree());
        return helper.createCommArea();
    }

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void encodingsRoundTrip() throws Exception {
        String xml = "<tns:op xmlns:tns=\"urn:t\"><tns:name>ab</tns:name><tns:pk>12345</tns:pk><tns:pn>-123.45</tns:pn>"
                + "<tns:zl>123.45</tns:zl><tns:zt>-123.45</tns:zt><tns:zu>123.45</tns:zu><tns:n>-7</tns:n>"
                + "<tns:addr><tns:code>XY</tns:code></tns:addr><tns:item><tns:v>5</tns:v></tns:item><tns:item><tns:v>6</tns:v></tns:item>"
                + "<tns:pz>0</tns:pz><tns:el>-1234.5</tns:el><tns:et>-1234.56</tns:et><tns:ei>-120</tns:ei></tns:op>";
        // The request side gets op without its xmlns declaration. The reply side writes it back,
        // which the final comparison with xml expects.
        byte[] c = toCommArea(xml.replace("<tns:op xmlns:tns=\"urn:t\">", "<tns:op>"));

        // "ab" is padded with zero bytes to the 6-byte length.
        assertArrayEquals(new byte[] { 'a', 'b', 0, 0, 0, 0 }, Arrays.copyOfRange(c, 0, 6));
        // 12345 packs as the digits 1 2 3 4 5 and sign nibble C, giving 12 34 5C. pn, -123.45 with
        // two implied decimals, has the same digits and sign nibble D.
        assertArrayEquals(new byte[] { 0x12, 0x34, 0x5C }, Arrays.copyOfRange(c, 6, 9));
        assertArrayEquals(new byte[] { 0x12, 0x34, 0x5D }, Arrays.copyOfRange(c, 9, 12));
        // Zoned values hold digits without the decimal point: zl puts + before them, zt puts -
        // after, and zu has no sign.
        assertArrayEquals(ascii("+12345"), Arrays.copyOfRange(c, 12, 18));
        assertArrayEquals(ascii("12345-"), Arrays.copyOfRange(c, 18, 24));
        assertArrayEquals(ascii("12345"), Arrays.copyOfRange(c, 24, 29));
        ByteBuffer b = ByteBuffer.wrap(c).order(ByteOrder.nativeOrder());
        // The binary fields follow the zoned ones with no alignment padding: n at 29, code at 33,
        // and the two shorts at 37 and 39.
        assertEquals(-7, b.getInt(29));
        assertArrayEquals(new byte[] { 'X', 'Y', 0, 0 }, Arrays.copyOfRange(c, 33, 37));
        assertEquals(5, b.getShort(37));
        assertEquals(6, b.getShort(39));
        // A packed zero is all zero digits with sign nibble C.
        assertArrayEquals(new byte[] { 0, 0, 0x0C }, Arrays.copyOfRange(c, 41, 44));
        // These 18 bytes hold el, et and ei, each with its sign embedded in a digit, which sets
        // bit 0x40 of that digit. el -1234.5 is 0123450 with the first '0' turned to 'p'. et
        // -1234.56 is 0123456 with the last '6' turned to 'v', and ei -120 is 0120 with the last
        // '0' turned to 'p'.
        assertArrayEquals(ascii("p123450012345v012p"), Arrays.copyOfRange(c, 44, 62));

        CommAreaToXMLHelper back = new CommAreaToXMLHelper();
        back.setCommAreaBytes(c);
        back.setIcmDataTree(tree());
        // Reading back with the same tree must reproduce xml exactly, so el comes back as -1234.5
        // and pz as 0.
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
        // Every input must throw WSException. The AssertionError from fail() is not a WSException,
        // so it escapes the catch.
        for (String operation : bad) {
            try {
                toCommArea(operation);
                fail("accepted " + operation);
            } catch (WSException expected) {
            }
        }
    }

    @Test
    public void packedValueWithAZeroIntegerPartReadsItsZero() throws Exception {
        CommAreaToXMLHelper back = new CommAreaToXMLHelper();
        // 0.45 with two decimals packs as the digits 00045. Reading it back must give 0.45,
        // including its leading zero.
        back.setCommAreaBytes(toCommArea("<tns:op><tns:pn>0.45</tns:pn></tns:op>"));
        back.setIcmDataTree(tree());
        String xml = back.createXML();
        assertTrue(xml, xml.contains("<tns:pn>0.45</tns:pn>"));
    }

    /** Binary types given a LAR, which the assistant library writes none of, each after a field read without moving the position. */
    @Test
    public void binaryFieldsWithALarAreReadAtTheirOwnOffset() throws Exception {
        ICMCreationParametersImpl params = new ICMCreationParametersImpl();
        params.populateParametersObject("OP", ICM.DOCUMENT_STYLE, new QName("urn:t", "op"), ICM.RESPONSE_MESSAGE,
                ICM.COBOL_LANGUAGE, true, 32767, 0, 255, 1, false, 0, ICMBuilder.GENERATED_FOR_WSDL, ICM.MAPPING_LEVEL_2);
        ICMImpl icm = new ICMImpl(params);
        icm.sendStructStart("op", true);
        icm.addDataElementEntry("a", 0, ICM.SHORT_TYPE, true, ICM.NO_VARYING_STRATEGY, false, false, false);
        icm.addDataElementEntry("i", 3, ICM.INT_TYPE, true, ICM.NO_VARYING_STRATEGY, false, false, false);
        icm.addDataElementEntry("b", 0, ICM.SHORT_TYPE, true, ICM.NO_VARYING_STRATEGY, false, false, false);
        icm.addDataElementEntry("s", 2, ICM.SHORT_TYPE, true, ICM.NO_VARYING_STRATEGY, false, false, false);
        icm.addDataElementEntry("c", 0, ICM.SHORT_TYPE, true, ICM.NO_VARYING_STRATEGY, false, false, false);
        icm.addDataElementEntry("l", 2, ICM.LONG_TYPE, true, ICM.NO_VARYING_STRATEGY, false, false, false);
        icm.sendStructEnd(true);
        icm.completedICM();
        ByteBuffer bytes = ByteBuffer.wrap(icm.toByteArray());
        // the root record (56 bytes), then the data elements (64 bytes each, LAR at +2)
        int elements = (int) bytes.getLong(80) + 56;
        // Element records are zero-based at 64 bytes each, so this writes LAR 3, 2 and 2 into
        // elements 1, 3 and 5: i, s and l.
        bytes.putShort(elements + 64 + 2, (short) 3).putShort(elements + 3 * 64 + 2, (short) 2)
                .putShort(elements + 5 * 64 + 2, (short) 2);
        ICMParser parser = new ICMParser();
        parser.setIcmBuffer(bytes);

        CommAreaToXMLHelper back = new CommAreaToXMLHelper();
        // a, b and c each take two bytes 9,9, which reads as 2313 in either byte order. i takes
        // bytes 2 to 4 ('1','2','3'), s takes bytes 7 to 8, and l takes bytes 11 to 12.
        back.setCommAreaBytes(new byte[] { 9, 9, '1', '2', '3', 9, 9, 4, 5, 9, 9, 6, 7 });
        back.setIcmDataTree(parser.parse());
        assertEquals("<tns:op xmlns:tns=\"urn:t\"><tns:a>2313</tns:a><tns:i>123</tns:i><tns:b>2313</tns:b><tns:s>45</tns:s>"
                + "<tns:c>2313</tns:c><tns:l>67</tns:l></tns:op>", back.createXML());
    }

    @Test
    public void byteOfTheUpperHalfReadsAsItsOwnCharacter() throws Exception {
        // The byte 0xE9 at index 1 must come back as the single character U+00E9.
        assertEquals("\u00e9", ICMCommareaParser.findValueAtOffset(1, 4, ByteBuffer.wrap(new byte[] { 0, (byte) 0xE9 })));
    }
}
