package com.ibm.txseries.ws.exception;

/**
 * Data read from the region could not be parsed.
 */
public class ParseException extends Exception {

	public ParseException(Throwable cause){
		super(cause);
	}

	public ParseException(String message,Throwable cause){
		super(message,cause);
	}

}
