package com.ibm.cics.schema;

/**
 * 
 *  Specialized entry that denotes a 'fixed' number of repetitions.
 *  <p>
 *  In this interface, the SCCS id field contains information that is
 *  automatically updated by the software configuration management system.
 */
public interface ICMFixedRepeatEntry extends ICMRepeatEntry {
	  public static final String COPYRIGHT = "Licensed Materials - Property of IBM 5697-E93 " +
	   "(c) Copyright IBM Corp. 2004, 2005 All Rights Reserved. US Government Users Restricted " +
	   "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	  /**
	   * Hides the SCCSID of ICMRepeatEntry and ICMEntry in the same way; updated by the
	   * configuration management system, not by hand.
	   */
	  public static final String SCCSID= "@(#) PIJV/XSD/com/ibm/cics/schema/ICMFixedRepeatEntry.java, PIJV, R650 1.5.1.3 08/08/14 15:42:24";

	/**
	 * Provides the number of occurances of this fixed repeating
	 * field.
	 * @return int specifying number of occurrences
	 */
	public int getOccurances();
	/**
	 * Provides boolean to indicate to the the caller that this fixed
	 * repeating structure may contain a variable amount of data.
	 * @return boolean
	 */
	public boolean isVariablyRepeating();
	
	/**
	 * Indicates to the caller that the corresponding field
	 * may contain unstructured 'raw' XML content.
	 * @return boolean
	 */
	
	public boolean isRawXMLContent();
	
	/**
	 * This method is <bold>INTERNAL ONLY</bold>.<p>
	 * Users are encouraged not to call this method.
	 * @param flag boolean indicating if this field 
	 * contains raw XML content. 
	 */
	
	public void setRawXMLContent(boolean flag);
	
	/**
	 * This method is <bold>INTERNAL ONLY</bold>.<p>
	 * Users are encouraged not to call this method.
	 * Specifies the offset corresponding to this 'raw' XML
	 * field.
	 * 
	 * @param offset long
	 */
	public void setRawXMLOffset(long offset);
	/**
	 * Retrieves the offset corresponding to this 'raw' XML
	 * field.
	 * @return offset long
	 */
	public long getRawXMLOffset();
}
