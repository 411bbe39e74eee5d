/*
 * Two JUnit cases check SOAPDataParser.transform: text holding an &amp; entity still yields one
 * entry with the decoded text, and a document whose root element is never closed throws
 * ParseException.
 */
package com.ibm.txseries.ws.conversion;

import static org.junit.Assert.assertEquals;

import com.ibm.txseries.ws.exception.ParseException;

import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * SOAPDataParser flattens XML into one path=value entry per element that holds text.
 */
public class SOAPDataParserTest {

    @Test
    public void textSplitByEntityIsKeptWhole() throws Exception {
        List<Properties> list = new SOAPDataParser().transform("<r><a><b>Jane &amp; Co</b></a></r>");
        assertEquals(1, list.size());
        // The key is the slash-joined element path from the root down to the text.
        assertEquals("Jane & Co", list.get(0).getProperty("r/a/b"));
    }

    @Test(expected = ParseException.class)
    public void truncatedDataFails() throws Exception {
        new SOAPDataParser().transform("<r><a>1</a>");
    }
}
