/*
 * Turns one HTTP POST carrying a SOAP message into a call of a mapped region program and writes
 * the program's output back as a SOAP response. handlePost runs its steps in a fixed order. It
 * reads and parses the envelope, reads the auth and locale headers, and picks the uri-map from the
 * request URL. It then loads the bind file's request and response ICM buffers, builds the request
 * COMMAREA from the body, calls the program over IPIC, and builds and sends the reply. A failing
 * step sends a localized SOAP fault and returns, so no later step runs.
 */
package com.ibm.txseries.ws.controller.helper;

import com.ibm.txseries.ws.conversion.data.TXWSBindFile;
import com.ibm.txseries.ws.exception.CapabilityExchangeException;
import com.ibm.txseries.ws.exception.CommunicationException;
import com.ibm.txseries.ws.exception.ICMException;
import com.ibm.txseries.ws.exception.ProgramExecutionException;
import com.ibm.txseries.ws.exception.WSException;
import com.ibm.txseries.ws.soap.SOAPRequestParser;
import com.ibm.txseries.ws.urimap.data.URIMap;
import com.ibm.txseries.ws.urimap.data.URIMaps;
import com.ibm.txseries.ws.utils.HexDump;
import com.ibm.txseries.ws.utils.LocaleUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.SAXException;

public class PostRequestHelper extends BaseHelper{

 /**
  * rHelper is created first so that the failure paths below can all use it. Its locale is set only
  * after the locale header has been read, so faults raised before that use whatever locale it
  * already holds.
  */
 public void handlePost(HttpServletRequest request, HttpServletResponse response, URIMaps uriMaps, String wsConfLocation){
   ResponseHelper rHelper = new ResponseHelper();
   ByteBuffer bRequestIcmBuffer = null;
   ByteBuffer bResponseIcmBuffer =  null;
   byte[] reqCommarea = null;
   byte[] respCommarea = null;
   SOAPRequestParser parser = new SOAPRequestParser();
   // getContentLength returns -1 when the length is unknown, and a negative StringBuffer capacity
   // throws. The capacity is therefore clamped to zero; it is only a size hint.
   StringBuffer buf = new StringBuffer(Math.max(request.getContentLength(), 0));
   try {
           String oneLine = null;
           BufferedReader bReader = request.getReader();
           while ((oneLine = bReader.readLine()) != null) {
               // readLine drops each line terminator, so one newline is put back after every line.
               // CRLF input ends up joined with LF only, and the text gains a trailing newline.
               buf.append(oneLine).append('\n');
           }
           String soapMessage = buf.toString();
           logger.log(Level.FINE, "TXWS:SOAP Request Message: " + soapMessage);
           // Read and parse failures are both reported with the Client fault code. On success the
           // parser holds the envelope that the lines below read.
           parser.parse(soapMessage);
   }catch(SAXException e ){
       logger.log(Level.SEVERE, "TXWS:Could not parse SOAP request message", e);
       rHelper.sendSOAPFaultToClient("PROCESS_FAIL", response, "Client");
       return;
   }catch(IOException e1){
       logger.log(Level.SEVERE, "TXWS:Could not read SOAP request message", e1);
       rHelper.sendSOAPFaultToClient("PROCESS_FAIL", response, "Client");
       return;
   }
   
   // The body text is later converted into the request COMMAREA; the header text is passed to both
   // header parsers below.
   String soapRequestBody = parser.getSoapEnvelope().getSoapBody().getBody();
   logger.fine("SOAP request Body = " + soapRequestBody);
   
    String soapRequestHeader = parser.getSoapEnvelope().getSoapHeader().getHeader();
    logger.fine("SOAP request Header = " + soapRequestHeader);

    //parse AuthHeader element
    AuthHeader authHeader = new AuthHeader();
    try{
        authHeader.parse(soapRequestHeader);
    }catch (WSException e1) {
        logger.log(Level.SEVERE, "TXWS:SOAP Header AUTHHEADER element parsing error", e1);
        rHelper.sendSOAPFaultToClient("INTERNAL_SERVICE_ERROR", response, "Client");
        return;
    }

    //parse Locale header element
    LocaleHeader localeHeader =  new LocaleHeader();
    try{
        localeHeader.parse(soapRequestHeader);
    }catch (WSException e1) {
        logger.log(Level.SEVERE, "TXWS:SOAP Header LOCALE element parsing error", e1);
        rHelper.sendSOAPFaultToClient("INTERNAL_SERVICE_ERROR", response, "Client"); 
        return;
    }
    // The client locale is worked out from the LOCALE header together with the request. It is
    // stored in the inherited field and copied to rHelper, so faults from here on are localized.
    currentLocale = LocaleUtils.findClientLocale(localeHeader, request);
    rHelper.setCurrentLocale(currentLocale);
    URIMap uriMap = null;

    // A null uri-map means no entry matched the request URL (the lookup logs the cause), and this
    // is reported with the Server fault code.
    uriMap = RequestHelper.getURIMapFromRequest(request, uriMaps);
    if(uriMap == null){
        logger.log(Level.SEVERE, "TXWS:uri-map is null");
        rHelper.sendSOAPFaultToClient("SERVICE_NOT_AVAILABLE_GEN", response, "Server");
        return;
    }

    try{
        // The bind file named by the uri-map yields two ICM buffers. The request buffer drives the
        // conversion of the SOAP body into reqCommarea; the response buffer is kept for building
        // the reply. Any other exception in this block also ends in an INTERNAL_SERVICE_ERROR
        // fault.
        byte[] buffer = ICMParseHelper.readBytesFromWsBindFile(uriMap, wsConfLocation);
        TXWSBindFile bindFileObject = new TXWSBindFile(buffer); 
        bindFileObject.parse();
        bRequestIcmBuffer = bindFileObject.getRequestICMByteBuffer();
        bResponseIcmBuffer = bindFileObject.getResponseICMByteBuffer();
        
        reqCommarea = ICMParseHelper.createCommareaBuffer(bRequestIcmBuffer, soapRequestBody);  
    }catch(WSException e){
        logger.log(Level.SEVERE, "TXWS:Could not create Commarea buffer from the SOAP XML", e);
        rHelper.sendSOAPFaultToClient("INTERNAL_SERVICE_ERROR", response, "Server");
        return;
    }catch (Exception e1){
        rHelper.sendSOAPFaultToClient("INTERNAL_SERVICE_ERROR", response, "Server");
        return;
    }
    
    
    try{

        StringWriter rqsw = new StringWriter();
        HexDump.dump(reqCommarea, 0L, rqsw, 0);
        logger.log(Level.FINE, "TXWS: Request COMMAREA Hex Dump : " + rqsw);
        
        // The program name and IPIC port come from the uri-map, and the AuthHeader credentials are
        // passed on to the connector.
        respCommarea = TXConnectorHelper.callTXProgram(reqCommarea, uriMap.getProgramName(), uriMap.getIpicPortNumber(), authHeader);
        StringWriter rssw = new StringWriter();
        // A null or empty response COMMAREA ends the request here with no body written, before the
        // one-way check below is reached.
        if(respCommarea==null || respCommarea.length==0){
            logger.log(Level.INFO, "TXWS:No data received from the server program, might be one way SOAP request");
            return;
        }
        HexDump.dump(respCommarea, 0L, rssw, 0);
        logger.log(Level.FINE, "TXWS: Response COMMAREA Hex Dump : " + rssw);        
    }catch (IOException e1) {
        logger.log(Level.SEVERE, "TXWS:IO error in Connector ", e1);
        rHelper.sendSOAPFaultToClient("INTERNAL_SERVICE_ERROR", response, "Server");
        return; 
    }catch(CommunicationException e1){
        logger.log(Level.SEVERE, "TXWS:Communication error in Connector ", e1);
        rHelper.sendSOAPFaultToClient("INTERNAL_SERVICE_ERROR", response, "Server");
        return; 
    }catch(CapabilityExchangeException e1){
        logger.log(Level.SEVERE, "TXWS:Capability Exchange error in Connector :"+e1.getMessage(), e1);
        rHelper.sendSOAPFaultToClient("INTERNAL_SERVICE_ERROR", response, "Server");
        return; 
    }catch(ProgramExecutionException e1){
        logger.log(Level.SEVERE, "TXWS:Program execution error in Connector :", e1);
        rHelper.sendSOAPFaultToClient("INTERNAL_SERVICE_ERROR", response, "Server");
        return; 
    }

    String completeSOAPResponse = null;
    // A bind file with no response ICM buffer marks the operation as one-way: the program has
    // already run, and nothing is written back.
    if(bResponseIcmBuffer==null){
        logger.log(Level.INFO, "SOAP request is ONE-WAY message. Not sending any response to client.");
        return;
    }
    try{
        // respCommarea is converted into SOAP text using the response ICM buffer, and the servlet
        // response is handed over as well. The returned text is what gets sent below.
        completeSOAPResponse = ICMParseHelper.createSOAPResponse(bResponseIcmBuffer, respCommarea, response);
        logger.log(Level.FINE, "TXWS:SOAP Response Message: " + completeSOAPResponse);
    }catch (ICMException e1) {
        rHelper.sendSOAPFaultToClient("INTERNAL_SERVICE_ERROR", response, "Server");
        return; 
    } catch (WSException e) {
        rHelper.sendSOAPFaultToClient("INTERNAL_SERVICE_ERROR", response, "Server");
        return;
    }

    try{
        // A write failure inside sendSOAPResponse is handled there. This catch covers an
        // IOException that still escapes it, such as one thrown while closing the stream.
        ResponseHelper.sendSOAPResponse(response, completeSOAPResponse);
    }catch(IOException e1){
        logger.log(Level.SEVERE, "TXWS:Could not send SOAP response", e1);
        rHelper.sendSOAPFaultToClient("GENERAL_ERROR", response, "Server");
        return;
    }
  }
}
