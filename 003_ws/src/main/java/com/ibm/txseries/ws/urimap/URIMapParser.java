/*
 * Reads a mapping XML file with SAX and collects its uri-map entries into the URIMaps held by the
 * parser. The inner handler opens a URIMap at each uri-map start tag and fills it from the trimmed
 * text of its child elements at their end tags. At the uri-map end tag it keeps the map only if it
 * is valid, and otherwise logs it as a warning. Read and parse errors are logged, not thrown, so
 * uriMaps keeps whatever was added before a failure; call parse before getUriMaps.
 */
package com.ibm.txseries.ws.urimap;

import com.ibm.txseries.ws.urimap.data.URIMap;
import com.ibm.txseries.ws.urimap.data.URIMaps;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class URIMapParser {

	protected Logger logger = Logger.getLogger(this.getClass().getPackage().getName());
	
	URIMaps uriMaps = null;

	/**
	 * uriMaps is created only here, so repeated parse calls on one instance add to the same
	 * collection.
	 */
	public URIMapParser() {
        uriMaps = new URIMaps();
}
	
	public void parse(String mapFileName) {
	
		XMLReader parser = null;
		URIMapParserHandler handler = new URIMapParserHandler();
		File file = null;

		try {
			 parser = XMLReaderFactory.createXMLReader();
	        parser.setContentHandler(handler);
	        file = new File(mapFileName);

	        try (FileReader reader = new FileReader(file)) {
				 parser.parse(new InputSource(reader));
			} catch (IOException e) {
				logger.log(Level.SEVERE,"SAX parser failed to parse URI Maps", e);
			}

		} catch (SAXException e) {
			logger.log(Level.SEVERE,"SAX parser failed to parse URI Maps", e);
		}
		// The count covers every map held, including maps from earlier calls or from before an
		// error.
		logger.info("Number of URI Maps :"+ uriMaps.size());
	}
	
	public class URIMapParserHandler extends DefaultHandler {
		
		StringBuffer value = new StringBuffer();
		URIMap uriMap = null;
		 
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		    String fullyQName = uri + ":" + localName;
			
		    // An element named maps outside the mapping namespace aborts the parse; for example,
		    // an unqualified maps gives ":maps" and throws, and parse logs the error.
		    if (localName.equals("maps") && (!fullyQName.trim().equals("http://www.ibm.com/TXSeries/TXWSMappingSchema:maps"))) {
		    	throw new SAXException("<maps> element does not belong to namespace: 'http://www.ibm.com/TXSeries/TXWSMappingSchema'.");
		    }
		    
		    if(fullyQName.equals("http://www.ibm.com/TXSeries/TXWSMappingSchema:uri-map")){
		    	uriMap = new URIMap();
		    }
		}
		 
		public void endElement(String uri, String localName, String qName) throws SAXException {
		    String fullyQName = uri + ":" + localName;
		    
		    // A child element outside any uri-map is ignored.
		    if (uriMap == null) {
		    	// Needed because the return skips the reset at the end of this method.
		    	value = new StringBuffer("");
		    	return;
		    }
		    
		    if(fullyQName.equals("http://www.ibm.com/TXSeries/TXWSMappingSchema:map-name")){
		    	// value holds all text since the previous end tag, so trim drops the surrounding
		    	// whitespace.
		    	uriMap.setMapName(value.toString().trim());
		    }
		    
		    if(fullyQName.equals("http://www.ibm.com/TXSeries/TXWSMappingSchema:program-name")){
		    	uriMap.setProgramName(value.toString().trim());
		    }
		    
		    if(fullyQName.equals("http://www.ibm.com/TXSeries/TXWSMappingSchema:region-name")){
		    	uriMap.setRegionName(value.toString().trim());
		    }
		    
		    if(fullyQName.equals("http://www.ibm.com/TXSeries/TXWSMappingSchema:wsbind")){
		    	uriMap.setWsbindFileName(value.toString().trim());
		    }
		    
		    if(fullyQName.equals("http://www.ibm.com/TXSeries/TXWSMappingSchema:wsdl")){
		    	uriMap.setWsdlFileName(value.toString().trim());
		    }
		    
		    if(fullyQName.equals("http://www.ibm.com/TXSeries/TXWSMappingSchema:ipic-port")){
		    	uriMap.setIpicPortNumber(value.toString().trim());
		    }
		    
		    
		    if(fullyQName.equals("http://www.ibm.com/TXSeries/TXWSMappingSchema:uri-map")){
		    	if (uriMap.isValid()) uriMaps.addMap(uriMap);
		    	else  logger.log(Level.WARNING,uriMap.toString());
		    	// Children after this point are ignored until the next uri-map start tag.
		    	uriMap = null;
		    }
		    //Reset the string buffer
		    value = new StringBuffer("");
		}
		 
		// Collects the character data of the current element.
		public void characters(char [] ch, int start, int length) {
		    // SAX may deliver one text node in several calls, so the pieces are appended, not
		    // assigned.
		    value.append(new String(ch,start,length));
		}

	}
	
	public URIMaps getUriMaps() {
		return uriMaps;
	}
}
