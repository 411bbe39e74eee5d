/*
 * Checked exception that only passes an optional message and cause through to Exception.
 */
package com.ibm.txseries.ws.exception;

public class ICMException extends Exception {
	
	public ICMException(){
		super();
	}

	public ICMException(String message){
		super(message);
	}
	
	public ICMException(Throwable cause){
		super(cause);
	}
	public ICMException(String message,Throwable cause){
		super(message,cause);
	}

}
