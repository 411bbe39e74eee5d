/*
 * Adds only its two string constants to ICMEntry, so it differs from a plain entry by its type
 * alone, which is what marks the end of the data section.
 */
package com.ibm.cics.schema;

/**
 * EndDataSection
 */
public interface ICMEndDataSectionEntry extends ICMEntry {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Company 5697-E93 (c) Copyright Example Company 2004, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Company.";    
	public static final java.lang.String SCCSID = "@(#) PIJV/XSD/com/ibm/cics/schema/ICMEndDataSectionEntry.java, PIJV, R650 1.5.1.3 08/08/14 15:42:20";
}
