/*
 * Checked exception that carries a response code and a reason code, each a short, along with the
 * usual message and cause.
 */
package com.ibm.txseries.ws.exception;

public class CapabilityExchangeException extends Exception {
	/**
	 * Both codes stay 0 until their setters are called, because no constructor takes them.
	 */
	private short responseCode;
	private short reasonCode;			

	public CapabilityExchangeException(){
		super();
	}
	public CapabilityExchangeException(String message){
		super(message);
	}
	public CapabilityExchangeException(Throwable cause){
		super(cause);
	}

	public CapabilityExchangeException(String message, Throwable cause){
		super(message,cause);
	}
	
	public short getResponseCode() {
		return responseCode;
	}
	
	public void setResponseCode(short responseCode) {
		this.responseCode = responseCode;
	}
	public short getReasonCode() {
		return reasonCode;
	}
	
	public void setReasonCode(short reasonCode) {
		this.reasonCode = reasonCode;
	}

}
