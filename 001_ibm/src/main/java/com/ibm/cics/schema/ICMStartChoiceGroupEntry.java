package com.ibm.cics.schema;

/**
 * Represents the begin of a &lt;choice&gt; XML Schema element
 * (such as &lt;xsd:choice&gt;).
 * <p>
 *  In this interface, the SCCS id field contains information that is
 *  automatically updated by the software configuration management system.
 *
 */

public interface ICMStartChoiceGroupEntry extends ICMEntry {
	  public static final String COPYRIGHT = "Licensed Materials - Property of IBM 5697-E93 " +
	   "(c) Copyright IBM Corp. 2008 All Rights Reserved. US Government Users Restricted " +
	   "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	  /**
	   * Hides ICMEntry.SCCSID in the same way. Its contents are kept by the configuration
	   * management system rather than edited by hand.
	   */
	  public static final String SCCSID= "@(#) PIJV/XSD/com/ibm/cics/schema/ICMStartChoiceGroupEntry.java, PIJV, R650 1.1 08/08/14 15:42:51";
  
	
	
	/**
	 * This method provides a count of the total number of
	 * options available underneath the given XML Schema
	 * &lt;choice&gt;.
	 * @return int total number of options
	 */
	public int getTotalOptions();
	
	/**
	 * This method is <bold>INTERNAL ONLY</bold>.<p>
	 * Users are encouraged not to call this method.<p>
	 * Sets the total number of options.
	 * @param totalOptions int
	 */
	public void setTotalOptions(int totalOptions);
	
	/**
	* This method is <bold>INTERNAL ONLY</bold>.<p>
	* Users are encouraged not to call this method.<p>
	* Sets the structure name associated with this ICM Entry.
 	 * @param structureName String
 	 */
	public void setStructureName(String structureName);
	/**
	 * Provides the structure name associated with this ICM Entry.
	 * @return String
	 */
	public String getStructureName();
	/**
	 * Provides the current option ChoiceGroupEntry.
	 * @see ICMChoiceGroupEntry
	 * @return current option ChoiceGroupEntry
 	 */
	
	public ICMChoiceGroupEntry getCurrentChoice();
}
