/*
 * Builds ICMs entry by entry through ICMImpl and checks what completing them produces: the XML
 * templates, placeholder names, and the text and XML descriptions. `newICM` and `orderICM` are
 * shared with WSBindFileTest.
 */
package com.ibm.cics.schema.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.xml.namespace.QName;

import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.cics.schema.ICM;
import com.ibm.cics.schema.ICMBuilder;
import com.ibm.cics.schema.ICMEntry;
import com.ibm.cics.schema.ICMFixedRepeatEntry;

public class ICMImplTest {

	/**
	 * A document-style COBOL request for operation "place" in urn:orders, with the same parameter
	 * positions WS2LS.create fills.
	 */
	public static ICMImpl newICM() {
		ICMCreationParametersImpl params = new ICMCreationParametersImpl();
		params.populateParametersObject("ORDERREQ", ICM.DOCUMENT_STYLE, new QName("urn:orders", "place"),
				ICM.REQUEST_MESSAGE, ICM.COBOL_LANGUAGE, true, 32767, 0, 255, 1, false, 0,
				ICMBuilder.GENERATED_FOR_WSDL, ICM.MAPPING_LEVEL_2);
		return new ICMImpl(params);
	}

	/** order: char, packed, zoned with a separate sign, int, 2 filler bytes, a structure, two arrays. */
	public static ICMImpl orderICM() throws Exception {
		ICMImpl icm = newICM();
		// Each structure start is closed by a matching end, and each repeat wraps one structure
		// between `addFixedRepeatEntry` and `addEndRepeatEntry`.
		icm.sendStructStart("order", true);
		icm.addDataElementEntry("name", 10, ICM.CHAR_ARRAY_TYPE, true, ICM.FIXED_LEN_ARRAY, false, false, false);
		icm.addDataElementEntry("amount", 7, 2, ICM.DECIMAL_TYPE, true, false, false, false);
		icm.addDataElementEntry("code", 5, 0, ICM.ZONED_TYPE, true, true, true, false);
		icm.addDataElementEntry("count", 4, ICM.INT_TYPE, true, ICM.NO_VARYING_STRATEGY, false, false, false);
		// Filler adds bytes to the layout but no element to any template.
		icm.addFiller(2);
		icm.sendStructStart("address", true);
		icm.addDataElementEntry("street", 8, ICM.CHAR_ARRAY_TYPE, true, ICM.FIXED_LEN_ARRAY, false, false, false);
		icm.sendStructEnd(true);
		icm.addFixedRepeatEntry("item", 3, true);
		icm.sendStructStart("item", true);
		icm.addDataElementEntry("id", 2, ICM.SHORT_TYPE, true, ICM.NO_VARYING_STRATEGY, false, false, false);
		icm.sendStructEnd(true);
		icm.addEndRepeatEntry(false);
		icm.addFixedRepeatEntry("tag", 2, true);
		icm.sendStructStart("tag", true);
		icm.addDataElementEntry("tag", 4, ICM.CHAR_ARRAY_TYPE, true, ICM.FIXED_LEN_ARRAY, false, false, false);
		icm.sendStructEnd(true);
		icm.addEndRepeatEntry(true);
		icm.sendStructEnd(true);
		// Templates and lengths are read only after completion.
		icm.completedICM();
		return icm;
	}

	private static ICMEntry find(List<?> contents, String xpath) {
		for (Object o : contents) {
			ICMEntry e = (ICMEntry) o;
			if (xpath.equals(e.getSimplifiedXPath())) return e;
		}
		throw new AssertionError("no entry " + xpath);
	}

	@Test
	public void buildsTemplatesWithUniquePlaceholders() throws Exception {
		ICMImpl icm = orderICM();
		List<?> contents = icm.getContents();
		// Nested structures and repeats appear in the parent template only as placeholders such as
		// &address;.
		assertEquals("<tns:order xmlns:tns=\"urn:orders\"><tns:name>&name;</tns:name><tns:amount>&amount;</tns:amount>"
				+ "<tns:code>&code;</tns:code><tns:count>&count;</tns:count>&address;&item;&tag;</tns:order>",
				((ICMFixedRepeatEntry) contents.get(0)).getXmlTemplate());
		assertEquals("<tns:item><tns:id>&id;</tns:id></tns:item>", ((ICMFixedRepeatEntry) find(contents, "order/item").getLogicalNextEntry()).getXmlTemplate());
		// an item holding one value of its own name is that element only
		assertEquals("<tns:tag>&tag;</tns:tag>", ((ICMFixedRepeatEntry) find(contents, "order/tag").getLogicalNextEntry()).getXmlTemplate());

		ICMImpl dup = newICM();
		// With no target namespace the elements carry no prefix.
		dup.setTargetNameSpace("");
		dup.sendStructStart("r", false);
		dup.addDataElementEntry("a-b", 1, ICM.CHAR_ARRAY_TYPE, false, ICM.FIXED_LEN_ARRAY, false, false, false);
		dup.addDataElementEntry("a_b", 1, ICM.CHAR_ARRAY_TYPE, false, ICM.FIXED_LEN_ARRAY, false, false, false);
		dup.sendStructEnd(false);
		dup.completedICM();
		// "a-b" gives the placeholder a_b, which then collides with the second name, so that one
		// becomes a_b_1.
		assertEquals("<r><a-b>&a_b;</a-b><a_b>&a_b_1;</a_b></r>", ((ICMFixedRepeatEntry) dup.getContents().get(0)).getXmlTemplate());
	}

	@Test
	public void describesItselfAsTextAndXML() throws Exception {
		ICMImpl icm = orderICM();
		String text = icm.toString();
		assertTrue(text, text.contains("FIXED_REPEAT order") && text.contains("DATA_ELEMENT amount DECIMAL LAR=5 places=2 size=4"));
		Element xml = icm.toXMLElement();
		// The expected length is 10 + 4 + 6 + 4 + 2 filler + 8 + 3×2 + 2×4 = 48, the 4 being the
		// amount's size from the text check.
		assertEquals("48", xml.getAttribute("commAreaLength"));
		Element order = (Element) xml.getElementsByTagName("FIXED_REPEAT").item(0);
		// The third data element under order is "code".
		assertEquals("ZONED", ((Element) order.getElementsByTagName("DATA_ELEMENT").item(2)).getAttribute("dataType"));
	}
}
