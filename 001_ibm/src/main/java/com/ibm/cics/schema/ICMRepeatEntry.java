package com.ibm.cics.schema;

/**
 * Specific entry flavour detailing a repetition. This class
 * represents the base repetition entry.
 * <p>
 *  In this interface, the SCCS id field contains information that is
 *  automatically updated by the software configuration management system.
 */

public interface ICMRepeatEntry extends ICMEntry {
	  public static final String COPYRIGHT = "Licensed Materials - Property of IBM 5697-E93 " +
	   "(c) Copyright IBM Corp. 2004, 2005 All Rights Reserved. US Government Users Restricted " +
	   "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	  /**
	   * Hides ICMEntry.SCCSID in the same way, and both subinterfaces again hide this one. The
	   * configuration management system updates it, so hand edits are not expected.
	   */
	  public static final String SCCSID= "@(#) PIJV/XSD/com/ibm/cics/schema/ICMRepeatEntry.java, PIJV, R650 1.5.1.3 08/08/14 15:42:25";

	/**
	 * Provides the name of the repeating structure being 
	 * referenced by this Entry.
	 * <p>
	 * @return String
	 */
	public String getStructureName();
	
	/**
	 * Provides an indication that the repeating structure
	 * contains a structure (as opposed to a character or 
	 * binary field).
	 * @see #setStructural(boolean)
	 * @return boolean <code>true</code> if field is structural and <code>false</code> otherwise
	 */
	
	public boolean isStructural();
	
	/**
	 * 
	 * Provides the size of the underlying structure.
	 * @return long value representing the size of the structure in bytes
	 */
	
	public long getStructureSize ();
	
	/**
	 * Provides the template representing the structural data represented by this entry.
	 * 
	 * @return String
	 */
	 
	public String getXmlTemplate();

	/**
	 * Retrieves the maximum number of occurrences of the repeating structure being 
	 * referenced by this Entry.
	 * @return int value of maximum occurrences
	 */
	
	public int getMaxOccurance();
	
	
	/**
	 * Retrieves the minimum number of occurrences of the repeating structure being 
	 * referenced by this Entry.
	 * @return int value of minimum occurrences
	 */
	
	public int getMinOccurance();
	
	
	/**
	 * Provides an indication that this ICMRepeatEntry represents a
	 * structure that corresponds to one of the possible outcomes of a <code>choice</code>
	 *  element (such as <code><b>xsd</b>:choice</code>). 
	 * @see #isPartOfOptionalModelGroup()
	 * @see #getTotalNumberOfOptions()
	 * @see #getOptionNumber()
	 * @see ICMChoiceGroupEntry
	 * @return boolean <code>true</code> if ICMRepeatEntry is part of <code>choice</code> option grouping 
	 * or <code>false</code> otherwise
	 * */
	public boolean isPartOfAChoiceGroup();
	
	/**
	 * Provides an indication that this ICMRepeatEntry is part of
	 * a model group that is itself optional.
	 * @see #isPartOfAChoiceGroup()
	 * @see #getTotalNumberOfOptions()
	 * @see #getOptionNumber()
	 * @see ICMChoiceGroupEntry
	 * @return boolean <code>true</code> if ICMRepeatEntry is part of an optional model group
	 * or <code>false</code> otherwise
	 * */
	public boolean isPartOfOptionalModelGroup ();
	/**
	 * In the case where the containing structure represents an option that is part of
	 * a choice, this method provides the number of available options.
	 * @return int total number of options that are available
	 * @see #isPartOfAChoiceGroup()
	 * @see #getOptionNumber()
	 * @see ICMChoiceGroupEntry
	 */
	public int getTotalNumberOfOptions();
	
	/**
	 * In the case where the containing structure represents an option that is part of
	 * a choice, this method provides the number of this option.
	 *
	 * @see #isPartOfAChoiceGroup()
	 * @see #getTotalNumberOfOptions()
	 * @see ICMChoiceGroupEntry
	 * @return int number of this option*/
	public int getOptionNumber();
	
	/**
	 * Sets whether the repeating structure is structural
	 * (as opposed to character / binary).
	 * <p>
	 * This method is <bold>INTERNAL ONLY</bold>.<p>
	 * Users are encouraged not to call this method.<p>
	 * 
	 * @param structural boolean representing indicator
	 * 
	 */
	public void setStructural(boolean structural);
	
	/**
	 * Provides the <code>ICMEndEntry</code> that matches this
	 * <code>ICMRepeatEntry</code>.
	 * @return ICMEndEntry
	 */
	public ICMEndEntry getEndEntry();
}
