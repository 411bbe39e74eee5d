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
 * <p>
 * The mapping data passed to the helper is read-only with the exception of the
 * DFHLS2WS suppression attribute. It is therefore advisable for the tool to examine each
 * value in the helper and act accordingly.
 * </p>
 */
public interface IBottomUpHelper {
    /**
     * Items passed to processField may be structure or array start and end markers as well as
     * plain fields, as IMappingData's flags show. A helper that only means to act on plain fields
     * should test isStructure, isStructureEnd, isArray and isArrayEnd before changing anything.
     */
    public static final String SCCSID = "@(#) PIJV/WSDL/com/ibm/cics/gen/api/IBottomUpHelper.java, PIJV, R650 1.1 08/08/14 15:38:04";
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Systems 5697-E93 " +
        "(c) Copyright Acme Systems 2008 All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
        "by GSA ADP Schedule Contract with Acme Systems";

    /**
     * <p>
     * This is the interface by which a caller can look at the mapping of a language
     * structure component and determine if it is to be carried forward into the WSDL.
     * </P>
     * <p>
     * One of the most important attributes to examine is whether a particular field should be
     * suppressed. For DFHLS2WS it is possible for a mapping attribute to specify that a particular
     * field is to be dispensed with and considered not to be part of the service interface. This
     * could be used for example to hide a field which is used for purely internal workings within
     * a program. When using this helper it is possible for the helper to 
     * override this and enable or disable the suppression 
     * by calling {@link IMappingData#setSuppressed(boolean)}. 
     * </P>
     * <p>
     * Note at time of release only the Suppression value can be overriden.
     * </P>
     * <p>
     * An example of the use of this method for an assistant Helper could be as follows:<br>
     * <pre>
     * <code>
     * public void processField(IMappingData mapping) {
     * 	if (mapping.getName().equals("DFHFIELD")) {
     * 		mapping.setSuppressed(false);
     * 	}
     * }
     * </code>
     * </pre>
     * This sample would unsuppress a field called "DFHFIELD" which may have been marked as 
     * suppressed at the time of mapping from the language structure to WSDL/XSD.
     * <p>
     * If an attempt is made to modify the attributes other than suppression, such as
     * name or occurrence then the DFHLS2WS assistant will stop and give an error.
     * </p>
    */
    void processField(IMappingData mapping);
}
