package com.ibm.cics.schema;

/**
 * This class represents the base exception type. Methods that throw this exception
 * aim to indicate to the caller that an error has been detected.
 *<br>
 * In this class, the SCCS id field contains information that is
 *  automatically updated by the software configuration management system.
 * */
 
public class ICMException extends Exception {

	  /**
	   * Private, so unlike the interface constants it is not inherited or visible to subclasses.
	   */
	  private static final String COPYRIGHT = "Licensed Materials - Property of IBM 5697-E93 " +
	  "(c) Copyright IBM Corp. 2004, 2005 All Rights Reserved. US Government Users Restricted " +
	  "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	  private static final String SCCSID= "@(#) PIJV/XSD/com/ibm/cics/schema/ICMException.java, PIJV, R650 1.6.1.3 08/08/14 15:42:22";
	  
	  
	/**
	 * Message-only constructor; a caught cause has to be attached with initCause.
	 */
	public ICMException(final String message) {
		super(message);
	}
	

}
