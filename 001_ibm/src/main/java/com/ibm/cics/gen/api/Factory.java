package com.ibm.cics.gen.api;

import com.ibm.cics.wsdl.common.AssistantParameters;
import com.ibm.cics.wsdl.common.CICSAssistant;

/**
 * This is the main class through which a client of the public API must obtain references to the
 * classes required by CICS Explorer(R) Web Services to generate artifacts.
 */
public class Factory {
    static final private String SCCSID = "@(#) PIJV/WSDL/com/ibm/cics/gen/api/Factory.java, PIJV, R650 1.9.1.3 08/08/27 10:15:28";
    static final private String COPYRIGHT =
        "Licensed Materials - Property of Acme Systems 5697-E93 " +
        "(c) Copyright Acme Systems 2005, 2007 All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
        "by GSA ADP Schedule Contract with Acme Systems";

    /**
     * Create an object in which to contain all Assistant parameters.
     * 
     * @return An object which implements IAssistantParameters.
     */
    public static IAssistantParameters createAssistantParameters() {
    	return new AssistantParameters();    	
    }
    
    /**
     * Create an object via which the Assistants can be run.
     * @return An object which implements ICICSWebServicesAssistant and which can be
     *   used to generate Web Service artifacts.
     */
    public static ICICSWebServicesAssistant createCICSWebServicesAssistant() {
    	return new CICSAssistant();
    }
}
