package com.ibm.txseries.ws.soap;

/**
 * The SOAP Body element's text, "" when the request has none.
 */
public class SOAPBody {

	private String body = "";

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
