package com.ibm.cics.gen.api;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Gives a response from the Assistants. A response object is created by the Assistants
 * and is returned to the method caller when an Assistant has completed work.
 */
public interface IAssistantResponse {
    /**
     * The return codes rise with severity in steps of four: 0 for success, 4 for warning, 8 for
     * invalid parameters and 12 (0xC) for error. With these values, getReturnCode() > RC_WARNING
     * holds for both failure codes, and getReturnCode() <= RC_WARNING holds for a run that
     * completed, with or without warnings.
     */
    public static final String SCCSID = "@(#) PIJV/WSDL/com/ibm/cics/gen/api/IAssistantResponse.java, PIJV, R650 1.5.1.4 08/08/27 10:15:29";
    /**
     * This is notice text only. It carries no behaviour, and nothing in this interface reads it.
     */
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Systems 5697-E93 " +
        "(c) Copyright Acme Systems 2005, 2006 All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
        "by GSA ADP Schedule Contract with Acme Systems";

    /**
     * Return code of success.
     */
    public static final int RC_SUCCESS = 0x0;
    /**
     * Return code of success with warnings.
     */
    public static final int RC_WARNING = 0x4;
    /**
     * Return code of invalid parameters.
     */
    public static final int RC_INVALID_PARAMETERS = 0x8;
    /**
     * Return code which indicates that the LS2WS assistant could not run, or that 
     * it has run but has generated errors or other problems.
     */
    public static final int RC_ERROR = 0xC;
    
    /**
     * Returns the Return Code from the Assistant execution.
     *
     *See constant values 
     *@see #RC_SUCCESS
     *@see #RC_WARNING
     *@see #RC_INVALID_PARAMETERS
     *@see #RC_ERROR
     */
    public int getReturnCode();

    /**
     * Gets all messages. Methods are provided below which give access to the
     * messages in lower granularity of message severity and type.
     * 
     *@return A combination of all messages.
     */
    public String[] getAllMessages();
    /**
     * Gets status messages.
     * 
     *@return An array containing the status messages.
     */
    public String[] getStatusMessages();
    /**
     * Gets informational messages.
     * 
     *@return An array containing the informational messages.
     */
    public String[] getInformationalMessages();
    /**
     * Gets warning messages.
     * 
     *@return An array containing the warning messages.
     */
    public String[] getWarningMessages();
    /**
     * Gets error messages.
     * 
     *@return An array containing the error messages.
     */
    public String[] getErrorMessages();

    /**
     * Gets the request member name associated with a selected operation name.
     * This of interest to a WS-Binding Assistant Response only.
     * @param operationName WSDL operation name
     * @return request member name associated with the operation from the generated
     * PDS dataset, or null of no such PDS has been generated, or no request member
     * is associated with the selected operation.
     */
    public String getREQMEMForOperation(String operationName);
    /**
     * Gets the response member name associated with a selected operation name.
     * This of interest to a WS-Binding Assistant Response only.
     * @param operationName WSDL operation name
     * @return response member name associated with the operation from the generated
     * PDS dataset, or null of no such PDS has been generated, or no response member
     * is associated with the selected operation.
     */
    public String getRESPMEMForOperation(String operationName);
    /**
     * Gets the operation names
     * @return  A List of Strings containing operation names
     */
    public List getOperationNames();
    
    /**
     * Gets the member name associated with a selected abstract type.
     * This of interest to a WS-Binding Assistant Response only.
     * @param type the abstract type
     * @return member name associated with the type from the generated PDS
     * dataset, or null if the type does not exist in the response.
     */
    public String getPDSMEMForType(QName type);
}
