/*
 * Declares nothing beyond its two string constants, so an end-of-repeat entry is recognised purely
 * by its type within the ICMEndEntry family.
 */
package com.ibm.cics.schema;

/**
 * EndRepeatEntry
 */
public interface ICMEndRepeatEntry extends ICMEndEntry {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Company 5697-E93 (c) Copyright Example Company 2004, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Company.";
	public static final String SCCSID = "@(#) PIJV/XSD/com/ibm/cics/schema/ICMEndRepeatEntry.java, PIJV, R650 1.5.1.3 08/08/14 15:42:21";
}
