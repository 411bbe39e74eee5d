package com.ibm.txseries.ws.soap;

/**
 * The SOAP Header element's text, "" when the request has none.
 */
public class SOAPHeader {

	private String header = "";

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
