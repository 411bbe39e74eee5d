package com.ibm.cics.schema;

/**
 * An attribute of a complexType.
 */
public interface ICMAttributeEntry extends ICMEntry {
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Company 5697-E93 (c) Copyright Example Company 2005, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Company.";
    public static final java.lang.String SCCSID = "@(#) PIJV/XSD/com/ibm/cics/schema/ICMAttributeEntry.java, PIJV, R650 1.6.1.3 08/08/14 15:42:19";
    
    
    /**
     * @return the data element describing the attribute value
     */
    public ICMDataElementEntry getDataElement();
    
    /**
     * These flags are independent. An entry whose isContentType is true stands for simpleContent,
     * yet it still reports optional and nillable state like an attribute.
     */
    public boolean isOptional();
    
    /** 
     * @return the attribute namespace
     */
    public String getNameSpace();
    
    public String getLocalName();
    
    public boolean isNameSpaceRelevant();
    
    public boolean isNillable();
    
    /**
     * Marks the content of a simpleContent complexType rather than a real
     * attribute.
    */
    public boolean isContentType();
}
