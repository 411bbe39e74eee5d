package com.ibm.txseries.ws.controller.helper;

import com.ibm.txseries.ws.conversion.CommAreaToXMLHelper;
import com.ibm.txseries.ws.conversion.ICMParser;
import com.ibm.txseries.ws.conversion.XMLToCommAreaHelper;
import com.ibm.txseries.ws.conversion.data.ICMDataTree;
import com.ibm.txseries.ws.conversion.data.ICMHeader;
import com.ibm.txseries.ws.exception.ICMException;
import com.ibm.txseries.ws.exception.WSException;
import com.ibm.txseries.ws.urimap.data.URIMap;
import com.ibm.txseries.ws.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletResponse;

import org.xml.sax.InputSource;

/**
 * This class provides helper methods for doing ICM parsing.
 * 
 */
public class ICMParseHelper extends BaseHelper {	

	/**
	 * This method reads content from ws_bind file which contains ICM
	 * instructions to convert SOAP XML into CICS commarea buffer.
	 * 
	 * @return streamReadBuffer that contains bytes of ICM instructions
	 * @throws IOException 
	 * 
	 */
	static byte[] readBytesFromWsBindFile(URIMap uriMap, String wsConfLocation) throws FileNotFoundException, IOException
	{
		byte[] streamReadBuffer = null;
		//Create an ws-bind file to read the ICM from the ws_conf location.
		String bindFileName = null;
		try 
		{
			// This uses the same directory layout as the WSDL lookup in GetRequestHelper, with the
			// wsbind file name in place of the WSDL name.
			bindFileName = wsConfLocation + File.separator + uriMap.getRegionName().trim() + File.separator
					+ uriMap.getProgramName().trim() + File.separator
					+ uriMap.getWsbindFileName().trim();									
			FileInputStream stream = new FileInputStream(bindFileName);			
			streamReadBuffer = new byte[stream.available()];
			stream.read(streamReadBuffer);		
			stream.close();
		} catch (FileNotFoundException e) 
		{
			logger.log(Level.SEVERE, "TXWS:Could not find WSBind file "+bindFileName, e);	
			// The file name is logged, and the exception is rethrown unchanged to the caller.
			throw e;
		} catch (IOException e) 
		{
			logger.log(Level.SEVERE, "TXWS:Error in reading WSBind file "+bindFileName, e);	
			throw e;
		}		
		return streamReadBuffer;
	}
	
	/**
	 * This method creates the commarea as a byte array from the SOAP request.
	 * All inbound data mapping is done here.
	 * 
	 * @param soapMessage
	 *            soapMessage is the SOAP XML request string sent from
	 *            the client.
	 * 
	 * @throws WSException
	 * @throws ICMException
	 * 
	 */
	static byte[] createCommareaBuffer(ByteBuffer icmBuffer,String soapMessage) throws ICMException, WSException
	{
		// The ICM buffer, which describes the commarea layout, is parsed again on every call. The
		// SOAP text is read as XML through the InputSource.
		logger.info("Enter");
		// Create commarea from the SOAP request XML.
		XMLToCommAreaHelper xmlToCommAreaHelper = new XMLToCommAreaHelper();
		
		StringReader sr = new StringReader(soapMessage);
		InputSource xmlSource = new InputSource(sr);						
		xmlToCommAreaHelper.setInputSource(xmlSource);
		
		ICMParser parser = new ICMParser();
		parser.setIcmBuffer(icmBuffer);
		ICMDataTree icmDataTree = parser.parse();						
		xmlToCommAreaHelper.setIcmDataTree(icmDataTree);
		
		byte[] commarea = xmlToCommAreaHelper.createCommArea();
		logger.info("Exit");
		return commarea;
	}

	/**
	 * This method provides conversion of the output data(response) commarea
	 * buffer sent from the target CICS program into the SOAP
	 * reponse XML. It provides all of the output data mapping.
	 * 
	 * @param bResponseIcmBuffer
	 *            is the content read from .wsbind file.			
	 * @param respCommarea
	 *            is output commarea buffer which contains result from
	 *            the server and is converted into the SOAP response XML.
	 * @throws ICMException
	 * @throws WSException
	 *  
	 * 
	 */
	static String createSOAPResponse(ByteBuffer bResponseIcmBuffer,byte[] respCommarea, HttpServletResponse response ) throws ICMException, WSException
	{
		logger.info("Enter");
		//Create an XML from Commarea 
		CommAreaToXMLHelper commAreaToXMLHelper = new CommAreaToXMLHelper();
		String respSOAPXml = null;
		try 
		{
			ICMParser parser = new ICMParser();
			parser.setIcmBuffer(bResponseIcmBuffer);
			ICMDataTree icmDataTree = parser.parse();			
			// this is for handling the case that the commarea returned by CICS is smaller than defined in the .wsbind. 
			ICMHeader header = parser.getHeader();
			// The structure size from the ICM header is the full commarea length the mapping
			// expects. Example: with size 100 and 60 bytes returned, 40 zero bytes are appended.
			// More than 100 bytes raises WSException, and exactly 100 bytes are used as they are.
			long respCommareaLengthWithNullPadding = header.getStructureSize();		
			// The long size is cast to int for the array length.
			byte respCommareaWithNullPadding[] = new byte[(int)respCommareaLengthWithNullPadding];
			int actualRespCommareaLength = respCommarea.length;
			if(actualRespCommareaLength > header.getStructureSize())
			{
				//throw an exception back to the caller.
				throw new  WSException("TXWS:COMMAREA received from the server program is more than expected.");
			}
			long respNullPaddingLength = respCommareaLengthWithNullPadding - actualRespCommareaLength;
			if(respNullPaddingLength > 0)
			{
				System.arraycopy(respCommarea, 0, respCommareaWithNullPadding, 0, actualRespCommareaLength);
				// fill out the rest of the bytes in array with hex zeros
				for(int i = 0; i < respNullPaddingLength; i++)
				{
					respCommareaWithNullPadding[actualRespCommareaLength++] = 0x00;
				}
				commAreaToXMLHelper.setCommAreaBytes(respCommareaWithNullPadding);
			}		
			else
			{
				//No padding required 
				commAreaToXMLHelper.setCommAreaBytes(respCommarea);
			}
			
			commAreaToXMLHelper.setIcmDataTree(icmDataTree);				
			respSOAPXml = commAreaToXMLHelper.createXML();
			String mainXMLTemplate = header.getXmlTemplate();
			// The generated XML replaces the first match of the template's variable, taken
			// literally, so '$' and '\' in the data stay as they are.
			respSOAPXml = mainXMLTemplate.replaceFirst(Utils.findVariableFromXMLTemplate(mainXMLTemplate), Matcher.quoteReplacement(respSOAPXml));
			
		}catch (ICMException e1) {
			logger.log(Level.SEVERE, "TXWS:Could not create SOAP XML from the Commarea buffer using ICM", e1);			
			// The original exception is logged here; the caller receives a new one that carries
			// only a generic message.
			throw new ICMException("Could not create SOAP XML from the Commarea buffer using ICM");				
		} catch (WSException e1) {
			logger.log(Level.SEVERE, "TXWS:Could not create SOAP XML from the Commarea buffer using ICM", e1);			
			throw new WSException("Could not create SOAP XML from the Commarea buffer using ICM");		
		}
		// The mapped body is wrapped in a fixed UTF-8 envelope that uses the SOAP 1.1 envelope
		// namespace.
		String startEnvelopTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"> ";
	    String endEnvelopTag = "</SOAP-ENV:Envelope>";
	    String completeSOAPResponse = startEnvelopTag + respSOAPXml + endEnvelopTag;  	    
	    logger.info("Exit");	    
		return completeSOAPResponse;
	}
}
