package com.ibm.cics.schema;

import java.util.List;

/**
 * This ICMEntry provides additional data binding hints that may
 * be used to help guide tooling to perform data binding operations.
 * This entry is used for variable repeating structures.
 * In this interface, the SCCS id field contains information that is
 *  automatically updated by the software configuration management system.
 * */
public interface ICMExtendedVariableRepeatEntry extends ICMVariableRepeatEntry {
	  public static final String COPYRIGHT = "Licensed Materials - Property of IBM 5697-E93 " +
	   "(c) Copyright IBM Corp. 2005 All Rights Reserved. US Government Users Restricted " +
	   "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	  /**
	   * Hides the inherited SCCSID constants too; the configuration management system keeps it up
	   * to date.
	   */
	  public static final String SCCSID= "@(#) PIJV/XSD/com/ibm/cics/schema/ICMExtendedVariableRepeatEntry.java, PIJV, R650 1.3.1.3 08/08/14 15:42:23";
	
	/**
	 * Returns a <code>List</code> corresponding to the list of attributes that
	 * should be bound to this specific repeating
	 * structure.
	 * @return List
	 */
	public List getAttributes();
}
