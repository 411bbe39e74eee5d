package com.ibm.txseries.ws.exception;

/**
 * A failure talking to the region: connect, send, read or malformed data. The id names which.
 */
public class CommunicationException extends Exception {
	private String exceptionId;

	public CommunicationException(){
		super();
	}

	public CommunicationException(String message){
		super(message);
	}

	public CommunicationException(Throwable cause){
		super(cause);
	}

	public void setExceptionId(String exceptionId) {
		this.exceptionId = exceptionId;
	}

}
