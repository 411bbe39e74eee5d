package com.ibm.cics.schema;

/**
 * This class represents the exception type for length errors within the ICM.
 *<br>
 * In this class, the SCCS id field contains information that is
 *  automatically updated by the software configuration management system.
 * */

public class ICMLengthException extends ICMException {


	  private static final String COPYRIGHT = "Licensed Materials - Property of IBM 5697-E93 " +
	  "(c) Copyright IBM Corp. 2004, 2005 All Rights Reserved. US Government Users Restricted " +
	  "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	  private static final String SCCSID= "@(#) PIJV/XSD/com/ibm/cics/schema/ICMLengthException.java, PIJV, R650 1.5.1.3 08/08/14 15:42:24";

	/**
	 * Takes only a message. Because it extends ICMException, a catch of ICMException also catches
	 * length errors.
	 */
	public ICMLengthException(final String message) {
		super(message);
	}

}
