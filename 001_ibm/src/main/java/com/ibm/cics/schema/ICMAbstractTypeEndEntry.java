/*
 * Closing side of an abstract-type group: adds the element name to what ICMEndEntry provides,
 * matching the name reported by ICMAbstractTypeStartEntry.
 */
package com.ibm.cics.schema;

/**
 * AbstractTypeEndEntry 
 */
public interface ICMAbstractTypeEndEntry extends ICMEndEntry {
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Company 5697-E93 (c) Copyright Example Company 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Company.";
    public static final String SCCSID = "@(#) PIJV/XSD/com/ibm/cics/schema/ICMAbstractTypeEndEntry.java, PIJV, R650 1.1 08/08/14 15:42:47";
	    
	public String getElementName();

}
