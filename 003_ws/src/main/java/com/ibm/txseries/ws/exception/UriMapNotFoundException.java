/*
 * Checked exception with no state of its own. Each of its four constructors passes the message,
 * the cause or both straight to Exception.
 */
package com.ibm.txseries.ws.exception;

public class UriMapNotFoundException extends Exception {
	
	public UriMapNotFoundException(){
		super();
	}
	
	public UriMapNotFoundException(String message){
		super(message);
	}
	public UriMapNotFoundException(Throwable cause){
		super(cause);
	}

    public UriMapNotFoundException(String message, Throwable cause){
		super(message,cause);
	}
}
