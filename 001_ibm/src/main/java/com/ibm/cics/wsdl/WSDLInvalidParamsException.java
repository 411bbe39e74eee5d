package com.ibm.cics.wsdl;

/**
 * Exception thrown when supplied parameters do not have the expected values.
 */
public class WSDLInvalidParamsException extends CICSWSDLException
{
  private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5697-E93 (c) Copyright Example Corp. 2004, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  private static final String SCCSID = "@(#) PIJV/WSDL/com/ibm/cics/wsdl/WSDLInvalidParamsException.java, PIJV, R650 1.10.1.3 08/08/14 15:38:41";

  /**
   * Constructs a new <code>WSDLInvalidParamsException</code> with a specified
   * detail message.
   * 
   * @param msgText the exception message text
   */
  public WSDLInvalidParamsException(String msgText)
  {
    // The text becomes both the detail message and the only entry of getMessages(). A null msgText
    // gives a one-element array holding null.
    super(msgText);
  }
}
