package com.ibm.cics.wsdl;

/**
 * Base class for WSDL exceptions.
 */
public class CICSWSDLException extends Exception
{
  private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5697-E93 (c) Copyright Example Corp. 2004, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  private static final String SCCSID = "@(#) PIJV/WSDL/com/ibm/cics/wsdl/CICSWSDLException.java, PIJV, R650 1.13.1.3 08/08/14 15:38:40";

  private String[] messages;

  /**
   * Constructs a new <code>CICSWSDLException</code> with a specified detail
   * message.
   * 
   * @param s the exception message text
   */
  public CICSWSDLException(String s)
  {
    super(s);
    messages = new String[1];
    messages[0] = s;
  }

  /**
   * Constructs a new <code>CICSWSDLException</code> with a set of specified
   * detail messages.
   * 
   * @param msgs an array of message text
   */
  public CICSWSDLException(String[] msgs)
  {
    // No detail message reaches the superclass here, so getMessage() returns null while
    // getMessages() holds the texts. A null array throws NullPointerException.
    messages = new String[msgs.length];
    // Copying keeps later changes to the caller's array out of this exception.
    System.arraycopy(msgs,0,messages,0,msgs.length);
  }

  /**
   * Constructs a new <code>CICSWSDLException</code> with a specified detail
   * message.
   * 
   * @param s the exception message text
   * @param addErrorText <unused>
   */
  public CICSWSDLException(String s, boolean addErrorText)
  {
    super(s);
    messages = new String[1];
    messages[0] = s;
  }

  /**
   * A <code>CICSWSDLException</code> can have multiple messages. This method
   * returns the detail messages associated with this exception.
   * 
   * @return an array of this exception's messages
   */
  public String[] getMessages()
  {
    // Returns a copy so callers cannot alter the stored messages.
    String[] msgsCopy = new String[messages.length];
    System.arraycopy(messages,0,msgsCopy,0,messages.length);
    return msgsCopy;
  }

}
