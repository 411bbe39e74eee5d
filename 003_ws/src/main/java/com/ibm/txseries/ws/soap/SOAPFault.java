package com.ibm.txseries.ws.soap;

import com.ibm.txseries.ws.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

/**
 * A SOAP 1.1 fault sent back to the client with HTTP status 500.
 */
public class SOAPFault {

	protected Logger logger = Logger.getLogger(getClass().getPackage().getName());

	private String faultCode;
	private String message;

	/**
	 * @param faultCode "Client" or "Server"
	 * @param message the fault text, escaped when it is written
	 */
	public SOAPFault(String faultCode, String message) {
		this.faultCode = faultCode;
		this.message = message;
	}

	/**
	 * Writes through the output stream, as the response may already have been written to by
	 * stream. Failures are only logged.
	 */
	public void sendSOAPFault(HttpServletResponse response) {
		String fault = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<SOAP-ENV:Body><SOAP-ENV:Fault><faultcode>SOAP-ENV:" + faultCode + "</faultcode>"
				+ "<faultstring>" + Utils.encodeHTML(message) + "</faultstring>"
				+ "</SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>";
		try {
			if (!response.isCommitted()) {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.setContentType("text/xml; charset=utf-8");
			}
			OutputStream out = response.getOutputStream();
			out.write(fault.getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException | IllegalStateException e) {
			logger.log(Level.SEVERE, "TXWS:Could not send SOAP fault", e);
		}
	}
}
