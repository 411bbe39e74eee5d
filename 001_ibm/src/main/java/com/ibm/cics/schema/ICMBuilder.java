package com.ibm.cics.schema;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Builds ICM instances.
 */
public interface ICMBuilder {
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Company 5697-E93 (c) Copyright Example Company 2004, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Company.";
    public static final String SCCSID = "@(#) PIJV/XSD/com/ibm/cics/schema/ICMBuilder.java, PIJV, R650 1.13.1.3 08/08/14 15:42:20";
    /**
     * These give readable names to a forWSDL flag, such as the one taken by
     * ICMCreationParameters.populateParametersObject and returned by isGeneratedForWSDL.
     */
    public static final boolean GENERATED_FOR_WSDL = true;
    public static final boolean NOT_GENERATED_FOR_WSDL = false;

    /**
     * @param parameters the creation parameters
     * @throws ICMException
     */
    public ICM createICM (ICMCreationParameters parameters) throws ICMException, IOException;

    /**
     * Return items detected during ICM creation for passing to the end-user.
     * @return the messages
     */
    public String[] getMessages();

    /**
     * The list is untyped, so the type of its elements is not checked at compile time.
     */
    public void addURIs(List uris);
    
    /**
     * @return List of QNames of elements globally declared in the schema
     */                   
    public List getGlobalElements();
    
    /**
     * @return List of QNames of types globally declared in the schema
     */                           
    public List getGlobalTypes();

    /**
     * @return the parameters used for the ICM creation
     */
    public ICMCreationParameters getICMCreationParameters();

	/** 
	 * @return Set(XSElement) of those which we are willing to consider substitutable
	 * for abstract elements.
	 */
	public Set getAbstractSubTypes();

	/**
	 * @return the nillable subset of getAbstractSubTypes
	 */
	public Set getNillableAbstractSubTypes();	
			
}
