package com.ibm.cics.schema;

/**
 * ChoiceGroupEntry
 */
public interface ICMChoiceGroupEntry extends ICMRepeatEntry {
	/**
	 * As an ICMRepeatEntry, every choice group entry is also a repeat entry.
	 * getNextChoiceGroupEntry links the choices of one group in sequence.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Company 5697-E93 (c) Copyright Example Company 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Company.";
	public static final String SCCSID = "@(#) PIJV/XSD/com/ibm/cics/schema/ICMChoiceGroupEntry.java, PIJV, R650 1.2 08/08/27 10:15:43";
	
	/**
	 * @return ref to main start of the group choice
	 */
	public abstract ICMStartChoiceGroupEntry getStartChoiceGroupEntry();
	/**
	 * @return the next choice included in the sequence
	 */
	public abstract ICMChoiceGroupEntry getNextChoiceGroupEntry();
	
	/**
	 * @return Numeric value which identifies the currently selected choice 
	 */
	public abstract int getChoiceValue();
	
	public abstract void setEntry(ICMEntry entry);
	
	public abstract void setChoiceStructureName(String choiceStructureName);
	public abstract String getChoiceStructureName();
	
	/**
	 * The mg flag and the choice structure name can be set after the entry is created. getMgName
	 * has no setter in this interface.
	 */
	public void setMgWithinChoice(boolean mg);
	public boolean isMgWithinChoice();
	
	public String getMgName();
}
