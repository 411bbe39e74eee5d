package com.ibm.cics.schema;

/**
 * ICMEntry for &lt;ANY&gt; and &lt;ANY TYPE&gt; XML elements.
 * <p>
 *  In this interface, the SCCS id field contains information that is
 *  automatically updated by the software configuration management system.
 */

public interface ICMRawXMLElementEntry extends ICMEntry {
	  public static final String COPYRIGHT = "Licensed Materials - Property of IBM 5697-E93 " +
	   "(c) Copyright IBM Corp. 2007 All Rights Reserved. US Government Users Restricted " +
	   "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	  /**
	   * Hides ICMEntry.SCCSID; maintained by the configuration management system.
	   */
	  public static final String SCCSID= "@(#) PIJV/XSD/com/ibm/cics/schema/ICMRawXMLElementEntry.java, PIJV, R650 1.2 08/08/14 15:42:25";
	  
	  /**
	   * Represents a &lt;ANY&gt; XML element.
	   */
	  public static final int ANY = 0;
	  
	  /**
	   * Represents a &lt;ANY TYPE&gt; XML element.
	   */
	  public static final int ANY_TYPE = 1;
	  
	  /**
	   * Provides the local name of the XML element
	   * represented by this ICMEntry.
	   * @return java String representation  
	   */
	  public String getLocalName();

	  /**
	   * Provides the Namespace URI of the XML element
	   * represented by this ICMEntry.
	   * @return java String representation   
	   */
	  
	  public String getNameSpace();
	  
	  /**
	   * Indicates if the XML element represented is an
	   * &lt;ANY&gt; or an &lt;ANY TYPE&gt; XML element.
	   * @return <code>ANY</code> or <code>ANY_TYPE</code>
	   */
	  public int getAnyType();
}
