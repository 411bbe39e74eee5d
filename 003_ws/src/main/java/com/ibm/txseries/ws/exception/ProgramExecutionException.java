package com.ibm.txseries.ws.exception;

/**
* This class is used to inform callers the error id and Abend code and brief description
of what has happened in program execution.
*/
public class ProgramExecutionException extends Exception {
	private byte errorID;
	private String abendCode;
	
	public ProgramExecutionException(){
		super();
	}
	public ProgramExecutionException(String message) {
		super(message);
	}

	/**
	 * errorID is 0 and abendCode is null unless they are passed to one of these constructors.
	 */
	public ProgramExecutionException(byte errorID,String message) {
		this(message);
		this.errorID=errorID;
	}
	/**
	 * Constructor calls chain down to the message constructor, so the cause is never set on this
	 * path.
	 */
	public ProgramExecutionException(byte errorID,String abendCode, String message) {
		this(errorID,message);
		this.abendCode=abendCode;
	}
	public ProgramExecutionException(Throwable cause){
		super(cause);
	}
	public ProgramExecutionException(String message, Throwable cause){
		super(message,cause);
	}

}
