package com.ibm.cics.gen.api;

/**
 * <p>An interface to allow a bottom up tool to take a greater part
 * in the process of running DFHLS2WS. A tool could choose to provide an 
 * implementation of this interface and pass it to the 
 * {@link ICICSWebServicesAssistant#DFHLS2WS(IAssistantParameters, IDFHLS2WSHelper)} 
 * method of ICICSWebServicesAssistant.
 * </p>
 * <p>
 * When DFHLS2WS is run, if a helper is passed then each mapping made by the 
 * DFHLS2WS assistant will be passed to the helper via the <code>processField</code>
 * method. The tool may wish to change one or more attributes. For an example 
 * of this see the sample code for this method.
 * </p>
 */
public interface IDFHLS2WSHelper extends IBottomUpHelper {
    /**
     * This interface declares no methods. processField comes from IBottomUpHelper, and this is the
     * type that DFHLS2WS(parms, helper) accepts.
     */
    public static final String SCCSID = "@(#) PIJV/WSDL/com/ibm/cics/gen/api/IDFHLS2WSHelper.java, PIJV, R650 1.2.1.3 08/08/14 15:37:33";
    /**
     * These constants hide the IBottomUpHelper fields of the same names.
     */
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Systems 5697-E93 " +
        "(c) Copyright Acme Systems 2007 All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
        "by GSA ADP Schedule Contract with Acme Systems";

}
