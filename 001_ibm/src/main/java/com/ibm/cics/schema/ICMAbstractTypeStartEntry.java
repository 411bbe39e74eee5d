/*
 * Opening side of an abstract-type group: reports how many options follow and the element name
 * that its end entry also carries.
 */
package com.ibm.cics.schema;

/**
 * AbstractTypeStartEntry 
 */
public interface ICMAbstractTypeStartEntry extends ICMEntry {
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Company 5697-E93 (c) Copyright Example Company 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Company.";
    public static final java.lang.String SCCSID = "@(#) PIJV/XSD/com/ibm/cics/schema/ICMAbstractTypeStartEntry.java, PIJV, R650 1.1 08/08/14 15:42:48";
    
	public int getTotalOptions();
	
	public String getElementName();

}
