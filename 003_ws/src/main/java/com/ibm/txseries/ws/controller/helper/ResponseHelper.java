/*
 * Writes replies to the HTTP client: localized SOAP faults, WSDL files copied from disk, and SOAP
 * response bodies encoded as UTF-8 XML.
 */
package com.ibm.txseries.ws.controller.helper;

import com.ibm.txseries.ws.soap.SOAPFault;
import com.ibm.txseries.ws.utils.MessageFinder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

public class ResponseHelper extends BaseHelper{
    
    /**
     * Looks up the text for key in the locale held in currentLocale and sends it as a SOAP fault
     * with the given fault code. The locale must be set before this call for the message to be
     * localized.
     */
    void sendSOAPFaultToClient(String key, HttpServletResponse response, String soapFaultCode){
        MessageFinder messageFinder = new MessageFinder();
        messageFinder.setLocale(currentLocale);
        String message = messageFinder.getMessage(key);
        SOAPFault fault = new SOAPFault(soapFaultCode, message);
        fault.sendSOAPFault(response);
    
    }
    
    static void sendWSDL(HttpServletResponse response, String wsdlFile)throws ServletException,IOException{
        response.setContentType("text/xml; charset=utf-8");
        FileReader inStreamReader= new FileReader(wsdlFile);
        BufferedReader inReader=new BufferedReader(inStreamReader);
        // Each line is written with println, so the file's own line endings become the platform
        // line separator. The reader is closed even if reading fails; the writer is closed only
        // after a full copy.
        PrintWriter out=response.getWriter();
        String text="";
        try{
            while((text = inReader.readLine()) != null){
               out.println(text);
            }
        }
        finally{
            inReader.close();
        }
    
        out.close();
    }
    
    static void sendSOAPResponse(HttpServletResponse response, String data) throws IOException{
        response.setContentType("text/xml; charset=utf-8");
        ServletOutputStream outStream=null;

        // A write or flush failure becomes a GENERAL_ERROR fault here, sent through a new helper
        // whose locale has not been set. The throws clause remains because close in the finally
        // block can still throw.
        try{        
        outStream=response.getOutputStream();
            outStream.write(data.getBytes(StandardCharsets.UTF_8));
            outStream.flush();
        }catch(IOException e1){
            logger.log(Level.SEVERE, "TXWS:Could not send SOAP response", e1);
            ResponseHelper rHelper = new ResponseHelper();
            rHelper.sendSOAPFaultToClient("GENERAL_ERROR", response, "Server");
            return;
        }    
        finally{
            if(outStream!=null){
                outStream.close();
            }
        }    
    }
}
