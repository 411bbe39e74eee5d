/*
 * Builds a SOAP XML reply from a returned commarea. ICMParser reads the ICM header, and the
 * commarea is copied into a buffer of the header's structure size. The static path-to-entry map
 * then drives the filling. Each data element's value replaces its location name in its parent
 * repeat's template, and each repeat's filled template replaces its own location name in its
 * parent's template. The finished root template is put in place of the first entity-style variable
 * in the header's template. All state is static, so the map must be filled before parse is called,
 * and every call shares it.
 */
package com.ibm.txseries.ws.conversion;

import com.ibm.txseries.ws.conversion.data.ICMDataElementEntry;
import com.ibm.txseries.ws.conversion.data.ICMDataSectionEntries;
import com.ibm.txseries.ws.conversion.data.ICMDataSectionEntry;
import com.ibm.txseries.ws.conversion.data.ICMExtendedDataElementEntry;
import com.ibm.txseries.ws.conversion.data.ICMExtendedFixedRepeatEntry;
import com.ibm.txseries.ws.conversion.data.ICMFixedRepeatEntry;
import com.ibm.txseries.ws.conversion.data.ICMHeader;
import com.ibm.txseries.ws.utils.ICMConstants;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ICMXMLTemplateParser {
	/**
	 * Added to every element's own offset when values are read, so a nonzero value shifts all
	 * reads by the same amount.
	 */
	static int structureOffset = 0;
	/**
	 * Maps slash-separated paths to their ICM entries. A path's parent is the text before its last
	 * '/', and replaceVariables both reads and updates entries through this map.
	 */
	static HashMap<String, ICMDataSectionEntry> xPathToICMMap = null;
	static ICMDataSectionEntries dataSectionEntries = null;

	public static String parse(ByteBuffer bBuffer, byte [] returnCommarea) throws Exception{
		ICMParser icmParser = new ICMParser();
		
		icmParser.setIcmBuffer(bBuffer);
		icmParser.parse();

		ICMHeader header = icmParser.getHeader();

		// ByteBuffer.allocate gives a big-endian buffer. put copies the commarea from index 0 and
		// throws BufferOverflowException if the commarea is longer than the structure size; a
		// shorter one leaves the remaining bytes zero.
		ByteBuffer returnbBuffer = ByteBuffer.allocate((int) header.getStructureSize()); 
		returnbBuffer.put(returnCommarea);
			
		String xmlTemplate = header.getXmlTemplate();
		
		String expandedSOAPXMLTemplate = replaceVariables(returnbBuffer);
		
		// Only the first "&...;" found in the template is used, and String.replace substitutes
		// every occurrence of it. A template without one, or with nothing to put in it, is
		// returned as it is.
		String variable = findVariableFromXMLTemplate(xmlTemplate);
		if(variable == null || expandedSOAPXMLTemplate == null){
			return xmlTemplate;
		}
		expandedSOAPXMLTemplate = xmlTemplate.replace(variable, expandedSOAPXMLTemplate);
		return expandedSOAPXMLTemplate;
		
	}

	

	/**
	 * Visits entries longest path first, so every child is written into its parent's stored
	 * template before that parent is written into its own. Returns the template of the entry with
	 * no parent, the root, which is visited last.
	 */
	private static String replaceVariables(ByteBuffer bBuffer) throws Exception {
		String completeXMLTemplate = null;
		List<String> xPathSet = new ArrayList<String>(xPathToICMMap.keySet());
		// Descending length puts a/b/c (5 characters) before a/b (3) before a (1). Paths of equal
		// length keep the map's iteration order.
		Collections.sort(xPathSet, (first, second) -> second.length() - first.length());

		for (Iterator<String> iterator = xPathSet.iterator(); iterator.hasNext();) {
			String xPath = iterator.next();
			ICMDataSectionEntry oneEntry = xPathToICMMap.get(xPath);

			String parentString = null;
			String parentXMLTemplate = null;
			parentString  = getParentPath(xPath); 
			ICMDataSectionEntry parentEntry= null;
			CharSequence locationName = null;
			CharSequence replacement = null;

			
			// A path with no '/' has no parent: it is the root, whose template is the result.
			if(parentString != null){
				// The parent's current template already holds the replacements made by siblings
				// visited earlier.
				parentXMLTemplate = getParentXMLTemplate(parentString);
				parentEntry = xPathToICMMap.get(parentString);
			}else{
				completeXMLTemplate = getParentXMLTemplate(xPath);
			}

			// Record types: 1 data element, 2 fixed repeat, 6 extended data element, 7 extended fixed repeat
			switch (oneEntry.getRecordType()){
			case ICMConstants.DATA_ELEMENT_RECORD_TYPE:
				ICMDataElementEntry dataElementEntry = (ICMDataElementEntry)oneEntry;
				locationName = dataElementEntry.getXmlLocationName();
				replacement = ICMCommareaParser.findValueFromCommarea(dataElementEntry, bBuffer, structureOffset);
				if(parentXMLTemplate != null){
					// The result is stored back on the parent so that later siblings, and finally
					// the parent itself, build on it. A plain data element's parent must be a
					// plain ICMFixedRepeatEntry, or the cast throws ClassCastException.
					completeXMLTemplate = parentXMLTemplate.replace(locationName, replacement);
					ICMFixedRepeatEntry fixedRepeatEntry = (ICMFixedRepeatEntry) parentEntry; 
					fixedRepeatEntry.setXmlTemplate(completeXMLTemplate);
				}

				break;
			case ICMConstants.FIXED_REPEAT_RECORD_TYPE:
				ICMFixedRepeatEntry fixedRepeatEntry = (ICMFixedRepeatEntry) oneEntry;
				
				locationName = fixedRepeatEntry.getXmlLocationName();
				// This repeat's template already carries its children's values, since their longer
				// paths were handled first.
				replacement = fixedRepeatEntry.getXmlTemplate();
				
				if(parentXMLTemplate != null){
					completeXMLTemplate = parentXMLTemplate.replace(locationName, replacement);
					((ICMFixedRepeatEntry) parentEntry).setXmlTemplate(completeXMLTemplate);
				}
				break;
				
			case ICMConstants.EXTENDED_DATA_ELEMENT_RECORD_TYPE:
				ICMExtendedDataElementEntry extendedDataElement = (ICMExtendedDataElementEntry)oneEntry;
				dataElementEntry = extendedDataElement.getDataElementEntry();
				locationName = dataElementEntry.getXmlLocationName();
				replacement = ICMCommareaParser.findValueFromCommarea(dataElementEntry, bBuffer, structureOffset);
				if(parentXMLTemplate != null){
					completeXMLTemplate = parentXMLTemplate.replace(locationName, replacement);
					ICMExtendedFixedRepeatEntry extendedFixedRepeatEntry = (ICMExtendedFixedRepeatEntry) parentEntry;
					// An extended element's parent must be an extended fixed repeat, and the
					// template is stored on the fixed repeat entry it wraps.
					fixedRepeatEntry = extendedFixedRepeatEntry.getFixedRepeatEntry();
					fixedRepeatEntry.setXmlTemplate(completeXMLTemplate);
				}

				break;
			case ICMConstants.EXTENDED_FIXED_REPEAT_RECORD:
				ICMExtendedFixedRepeatEntry extendedFixedRepeatEntry = (ICMExtendedFixedRepeatEntry) oneEntry;
				fixedRepeatEntry = extendedFixedRepeatEntry.getFixedRepeatEntry();
				
				locationName = fixedRepeatEntry.getXmlLocationName();
				replacement = fixedRepeatEntry.getXmlTemplate();
				
				if(parentXMLTemplate != null){
					completeXMLTemplate = parentXMLTemplate.replace(locationName, replacement);
					((ICMExtendedFixedRepeatEntry) parentEntry).getFixedRepeatEntry().setXmlTemplate(completeXMLTemplate);
				}

				break;

			}

		}

		return completeXMLTemplate;
	}



	private static String getParentPath(String xPath) {
		String parentPath = null;
		int lastIndex = xPath.lastIndexOf('/');
		
		if(lastIndex != -1){
			// For a/b/c this yields a/b.
			parentPath = xPath.substring(0,xPath.lastIndexOf('/'));
		}
		
		return parentPath;
	}



	private static String getParentXMLTemplate(String parentStr) {
		String xmlTemplate = null;
		
		ICMDataSectionEntry oneEntry = xPathToICMMap.get(parentStr);
		ICMDataElementEntry dataEntry;
		ICMFixedRepeatEntry fixedEntry;
		
		// Only fixed repeat records, plain or extended, carry a template. A data element parent
		// leaves the result null.
		switch (oneEntry.getRecordType()){
		case ICMConstants.DATA_ELEMENT_RECORD_TYPE:
			dataEntry = (ICMDataElementEntry)oneEntry;
		break;
		case ICMConstants.FIXED_REPEAT_RECORD_TYPE:
			fixedEntry = (ICMFixedRepeatEntry) oneEntry;
			xmlTemplate = fixedEntry.getXmlTemplate();
			
		break;
			
		case ICMConstants.EXTENDED_DATA_ELEMENT_RECORD_TYPE:
			ICMExtendedDataElementEntry extendedDataEntry = (ICMExtendedDataElementEntry)oneEntry;
			dataEntry = extendedDataEntry.getDataElementEntry();
		break;
		case ICMConstants.EXTENDED_FIXED_REPEAT_RECORD:
			ICMExtendedFixedRepeatEntry extendedFixedEntry = (ICMExtendedFixedRepeatEntry)oneEntry;
			fixedEntry = extendedFixedEntry.getFixedRepeatEntry();
			
			xmlTemplate = fixedEntry.getXmlTemplate();
		break;

		}
			
		return xmlTemplate;
	}

	private static String findVariableFromXMLTemplate(String xmlTemplate) {
		int startIndex = xmlTemplate.indexOf("&");
		// The search for ';' starts at the '&', so in <x>&body;</x> the variable is &body;.
		// Without an '&', or without a ';' after it, the result is null.
		int endIndex = xmlTemplate.indexOf(";", startIndex);
		String variable = null;
		
		if(startIndex != -1 && endIndex != -1){
			variable = xmlTemplate.substring(startIndex,endIndex+1);
		}
		
		return variable;
	}
	
}
