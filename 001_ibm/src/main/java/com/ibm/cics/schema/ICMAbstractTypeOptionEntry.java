/*
 * One option within an abstract-type group, pairing the numeric value that identifies the option
 * with a type QName.
 */
package com.ibm.cics.schema;

import javax.xml.namespace.QName;

/**
 * AbstractTypeOptionEntry
 */
public interface ICMAbstractTypeOptionEntry extends ICMEntry {
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Company 5697-E93 (c) Copyright Example Company 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Company.";
    public static final java.lang.String SCCSID = "@(#) PIJV/XSD/com/ibm/cics/schema/ICMAbstractTypeOptionEntry.java, PIJV, R650 1.1 08/08/14 15:42:48";
    
	/**	
	 * @return Numeric value which identifies this option 
	 */
	public int getNumericValue();
	
	/**
	 * The QName gives namespace and local part together for the option's type.
	 */
	public QName getTypeQName ();

}
