package com.ibm.cics.schema;

import java.util.List;

/**
 * DataElement
 */
public interface ICMDataElementEntry extends ICMEntry {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Company 5697-E93 (c) Copyright Example Company 2004, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Company.";
    public static final String SCCSID = "@(#) PIJV/XSD/com/ibm/cics/schema/ICMDataElementEntry.java, PIJV, R650 1.14.1.3 08/08/14 15:42:20";
    
	public List getComments();
	
	/**	
	 * @return either CHAR_ARRAY, BYTE etc
	 */
	public int getDataType();
	
	public String getDefaultValue();
	
	/**
	 * Among the digit getters that follow, getNonFractionDigits is getTotalDigits minus
	 * getFractionDigits, so 7 total and 2 fraction digits give 5.
	 */
	public int getLAR();
		
	/**	
	 * @return Maximum number of digits for decimal types
	 */
	public int getTotalDigits();
	
	/**	
	 * @return Maximum number of digits in fractional part for decimal types
	 */	
	public int getFractionDigits();
	
	/**
	 * This is the total number of digits minus the fraction digits.
	 * @return Maximum number of digits of the non-fraction part of decimal types
	 */	    
	public int getNonFractionDigits();	
		
	public String getLocalName();
	
	public String getNameSpace();	
	
	/**
	 * ICM names the white space values 0 to 2, which index ICM.WHITESPACE_TYPES.
	 */
	public int getWhiteSpace();
	
	/**
	 * True and false correspond to ICM.ALIGNED_DATA and ICM.UNALIGNED_DATA.
	 */
	public boolean getAligned ();
	
    /**
     * Simple strategies are:<pre>
     * <br>   FIXED_LEN_ARRAY
     * <br>   NULL_TERMINATED_CHAR_ARRAY
     * <br>   VARYING_ARRAY
     * <br>   VARYING_CONTAINER
     * <br>   WHITESPACE_COLLAPSE</pre>
     * 
     * There are ICM.VARYING_LENGTH_OPTIONS[_] descriptions available too 
     * 
     * @return the variable length mapping strategy
     */
    public int getVariableLengthMappingStrategy();
	
    public boolean isSignLeading();

    public boolean isSeparateChar();    
    
    /**
     * Character data in character arrays may sometimes be pure DBCS 
     * 
     */
    public boolean isPureDBCS();
}
