/*
 * Mutable holder for the parts of a SOAP request envelope. Header and body start as empty objects,
 * so their getters return non-null values unless a caller passes null to a setter.
 */
package com.ibm.txseries.ws.soap;

/**
 * The parts of a SOAP request envelope that SOAPRequestParser finds.
 */
public class SOAPEnvelope {

	private String soapEnvelopeName;
	private String nameSpace;
	private SOAPHeader soapHeader = new SOAPHeader();
	private SOAPBody soapBody = new SOAPBody();

	public void setSoapEnvelopeName(String soapEnvelopeName) {
		this.soapEnvelopeName = soapEnvelopeName;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public SOAPHeader getSoapHeader() {
		return soapHeader;
	}

	public void setSoapHeader(SOAPHeader soapHeader) {
		this.soapHeader = soapHeader;
	}

	public SOAPBody getSoapBody() {
		return soapBody;
	}

	public void setSoapBody(SOAPBody soapBody) {
		this.soapBody = soapBody;
	}
}
