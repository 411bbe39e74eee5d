package com.ibm.cics.schema;

/**
 * 
 * Specialized entry that denotes a 'variable' number of repetitions.
 *  <p>
 *  In this interface, the SCCS id field contains information that is
 *  automatically updated by the software configuration management system.*/
public interface ICMVariableRepeatEntry extends ICMRepeatEntry {
	  /**
	   * Declares no methods; the variable case is marked by the type alone, with all behaviour
	   * coming from ICMRepeatEntry.
	   */
	  public static final String COPYRIGHT = "Licensed Materials - Property of IBM 5697-E93 " +
	   "(c) Copyright IBM Corp. 2004, 2005 All Rights Reserved. US Government Users Restricted " +
	   "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	  /**
	   * Hides the inherited SCCSID; maintained by configuration management.
	   */
	  public static final String SCCSID= "@(#) PIJV/XSD/com/ibm/cics/schema/ICMVariableRepeatEntry.java, PIJV, R650 1.9.1.3 08/08/14 15:42:26";

}
