package com.ibm.cics.wsdl;

/**
 * Exception thrown by the WSDL parser.
 */
public class CICSWSDLParseException extends CICSWSDLException
{
  private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5697-E93 (c) Copyright Example Corp. 2004, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  private static final String SCCSID = "@(#) PIJV/WSDL/com/ibm/cics/wsdl/CICSWSDLParseException.java, PIJV, R650 1.8.1.3 08/08/14 15:38:40";

  /**
   * Constructs a new <code>CICSWSDLParseException</code> with a specified
   * detail message.
   * 
   * @param s the exception message text
   */
  public CICSWSDLParseException(String s)
  {
    // Uses the single-message constructor, so getMessage() returns s and getMessages() returns a
    // one-element array holding s.
    super(s);
  }
}
