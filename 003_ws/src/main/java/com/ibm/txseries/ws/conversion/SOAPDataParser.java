package com.ibm.txseries.ws.conversion;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import com.ibm.txseries.ws.exception.ParseException;

/**
 * Flattens XML into a list of one-entry Properties, each mapping a slash path to element text. For
 * example, <r><a><b>1</b></a></r> yields "r/a/b" = "1".
 */
public class SOAPDataParser {
	private ArrayList <Properties> pathValue;  
	
	public ArrayList<Properties> getPathValue() {
		return pathValue;
	}
	
	public void displayList(ArrayList list){
		
		Properties properties=null;
		for(int i =0 ; i< list.size(); i++){			
			properties = (Properties)list.get(i);
			Set<Object> keySet = properties.keySet();
			Iterator<Object> it = keySet.iterator();
			while(it.hasNext()){
				String key= (String)it.next();
				System.out.print(key);System.out.print("---------------->");System.out.println(properties.get(key));
			}
		}		
		
	}
	//Transform function to convert xml string to list of properties
	public ArrayList <Properties> transform(String soapXMLData) throws ParseException{
		XMLReader parser=null;
		SOAPDataParserHandler handler = new SOAPDataParserHandler();
		
		try {
			// Features must be set before parse. A parser that rejects them throws SAXException,
			// which is ignored and parsing continues.
			parser = XMLReaderFactory.createXMLReader();
			// Do not resolve external entities or DTDs
			try {
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException e) {
				// the parser does not support these features
			}
			parser.setContentHandler(handler);
			StringReader reader = new StringReader(soapXMLData);
			try {
				parser.parse(new InputSource(reader));
			} catch (IOException e) {
				throw new ParseException(e);
			}			
			
		} catch (SAXException e) {
			throw new ParseException(e);
		} 
		
		pathValue = handler.getList();
				
		return pathValue;
	
	}
	
	//handler class for sax parsing 
	public class SOAPDataParserHandler extends DefaultHandler{
		ArrayList <Properties> list = new ArrayList <Properties>();
		
		String mainTag = new String();
		boolean mainTagFlag = false;		
		String tagName = new String();		
		String name = new String();		
		String value = new String();		
		boolean valueFlag = false;
		boolean childFlag = false;
		
		public SOAPDataParserHandler() {
		}

		public ArrayList <Properties> getList() {
			return list;
		}		
		
				
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {					
			
			value = new String();
			valueFlag = false;
			childFlag = false;
			// The first element, or the first one after the main tag closes, becomes the main tag
			// and starts the path.
			if(!mainTagFlag){      //one to check the first element i.e. the tag which specifies the one which contains name and value elements
				mainTag = qName;
				mainTagFlag = true;
				name =name+ mainTag;
			}
			else{
				tagName = qName;
				name = name+ '/' + tagName;               //appending the element to the full path 
			}
		}

		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			
			// A fresh Properties is made for every end tag, but it is kept only when text was
			// seen.
			Properties properties = new Properties();
			
			if(qName.equals(mainTag)){           //one to check the first element i.e. the tag which specifes the one which contains name and value elements
				mainTagFlag = false;
			}
			else{
				// Only an element without child elements is recorded; text after a child's end tag
				// (such as indentation) is not its value.
				if(valueFlag && !childFlag){
					properties.put(name,value);
					list.add(properties);
					// Drops the last path segment so the path points at the parent again.
					name = name.substring(0,name.lastIndexOf('/'));
					valueFlag = false ;
				}
				else{                                 //updating the name i.e. the full path to the parent tag 
					name = name.substring(0,name.lastIndexOf('/'));
				}				
				childFlag = true;
			}			
		}

		
		@Override
		public void characters(char[] ch, int start, int length) {			
			
			valueFlag = true;
			// SAX may split one text node across several calls, so the pieces are appended.
			value= value + new String(ch,start,length);
			
			
		}
	}

}
