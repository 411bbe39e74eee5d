/*
 * Splits a SOAP request string into its envelope name, namespace, header and body, and stores them
 * in the SOAPEnvelope that getSoapEnvelope returns, so parse must run first. A SAX pass with the
 * inner handler only records the qualified names of the Envelope, Header and Body elements and the
 * Envelope's namespace URI. The header and body are then cut out of the raw string by a text
 * search on those names, so they keep their original markup.
 */
package com.ibm.txseries.ws.soap;

import com.ibm.txseries.ws.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class SOAPRequestParser
{
  protected Logger logger = Logger.getLogger(getClass().getPackage().getName());
  /**
   * One envelope serves each parser instance: every parse call overwrites its name, namespace,
   * header and body rather than creating a new envelope.
   */
  private SOAPEnvelope soapEnvelope = new SOAPEnvelope();

  public void parse(String soapMessage) throws SAXException, IOException
  {
    if (soapMessage == null) {
      throw new SAXException("SOAP Request is null");
    }

    XMLReader parser = null;
    SOAPRequestParserHandler handler = new SOAPRequestParserHandler();

    parser = XMLReaderFactory.createXMLReader();
    // Do not resolve external entities declared in the request
    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    parser.setContentHandler(handler);

    // Malformed XML throws SAXException here, before any envelope field is set.
    parser.parse(new InputSource(new StringReader(soapMessage)));

    soapEnvelope.setSoapEnvelopeName(handler.getSoapEnvelopeQName());

    soapEnvelope.setNameSpace(handler.getSoapEnvelopeNamespaceName());

    // If no Header element was seen, the qName is null and the tags become "<null" and "</null>".
    String startHeaderTag = "<"+ handler.getSoapHeaderQName();
    String endHeaderTag = "</" + handler.getSoapHeaderQName() + ">";

    SOAPHeader soapHeader= new SOAPHeader();
    soapHeader.setHeader(getContent(soapMessage, startHeaderTag, endHeaderTag));
    soapEnvelope.setSoapHeader(soapHeader);

    String startBodyTag = "<" + handler.getSoapBodyQName();
    String endBodyTag = "</" + handler.getSoapBodyQName() + ">";

    SOAPBody soapBody= new SOAPBody();
    soapBody.setBody(getContent(soapMessage, startBodyTag, endBodyTag));
    soapEnvelope.setSoapBody(soapBody);
  }

  /**
   * Returns the text from the first match of the start tag up to the first match of the end tag,
   * then appends the end tag because substring leaves it out; for "soapenv:Body" that gives
   * "<soapenv:Body ...>...</soapenv:Body>". If either tag is absent, content stays the empty
   * string.
   */
  private String getContent(String soapMessage, String startTag, String endTag)
  {
    String content = new String();
    int index =  soapMessage.indexOf(startTag);
    int lIndex = soapMessage.indexOf(endTag);
    if ( index  != -1 && lIndex != -1){
      content = soapMessage.substring(index,lIndex);
    }
    if (Utils.isValidString(content))
   {
    content = content + endTag;
   }
    return content;
  }

  public class SOAPRequestParserHandler extends DefaultHandler
  {
    String soapEnvelopeQName = null;
    String soapEnvelopeNamespaceName = null;
    String soapHeaderQName = null;
    String soapBodyQName = null;
    String value = new String();

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
      // Elements are matched by local name in any namespace; if a name repeats, the last one seen
      // wins.
      if (localName.equals("Envelope")) {
        soapEnvelopeQName = qName;
        soapEnvelopeNamespaceName = uri;
      }
      if (localName.equals("Header")) {
        soapHeaderQName = qName;
      }
      if (localName.equals("Body")) {
        soapBodyQName = qName;
      }
    }

    public void characters(char[] ch, int start, int length) throws SAXException
    {
      value = new String(ch,start,length);
    }

    /**
     * @return Returns the soapEnvelopeQName.
     */
    public String getSoapEnvelopeQName()
    {
      return soapEnvelopeQName;
    }
    /**
     * @return Returns the soapEnvelopeNamespaceName.
     */
    public String getSoapEnvelopeNamespaceName()
    {
      return soapEnvelopeNamespaceName;
    }
    /**
     * @return Returns the soapHeaderQName.
     */
    public String getSoapHeaderQName()
    {
      return soapHeaderQName;
    }
    /**
     * @return Returns the soapBodyQName.
     */
    public String getSoapBodyQName()
    {
      return soapBodyQName;
    }

  }

  /**
   * @return Returns the soapEnvelope.
   */
  public SOAPEnvelope getSoapEnvelope()
  {
    return soapEnvelope;
  }

  /**
   * @param soapEnvelope The soapEnvelope to set.
   */
  public void setSoapEnvelope(SOAPEnvelope soapEnvelope)
  {
    this .soapEnvelope = soapEnvelope;
  }

}
