package com.ibm.cics.schema;

import java.util.List;

/**
 * This ICMEntry provides additional data binding hints that may
 * be used to help guide tooling to perform data binding operations.
 * In this interface, the SCCS id field contains information that is
  *  automatically updated by the software configuration management system.
 * */

public interface ICMExtendedFixedRepeatEntry extends ICMFixedRepeatEntry {
	  public static final String COPYRIGHT = "Licensed Materials - Property of IBM 5697-E93 " +
	   "(c) Copyright IBM Corp. 2005 All Rights Reserved. US Government Users Restricted " +
	   "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	  /**
	   * Likewise hides the inherited SCCSID constants, and is maintained by the configuration
	   * management system.
	   */
	  public static final String SCCSID= "@(#) PIJV/XSD/com/ibm/cics/schema/ICMExtendedFixedRepeatEntry.java, PIJV, R650 1.3.1.3 08/08/14 15:42:23";
	
	/**
	 * Provides access to the list of attributes associated with this field.
	 * @return List of attributes
	 */
	public List getAttributes();	
	


}
