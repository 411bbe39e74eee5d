package com.ibm.txseries.ws.exception;

/**
 * A request-level failure, such as bad header tags or a failed conversion. Callers answer it
 * with a SOAP fault.
 */
public class WSException extends Exception {

	public WSException(String message){
		super(message);
	}

	public WSException(String message,Throwable cause){
		super(message,cause);
	}

}
