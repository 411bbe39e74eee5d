package com.ibm.txseries.ws.controller.helper;

import com.ibm.txseries.ws.exception.WSException;
import com.ibm.txseries.ws.utils.Utils;

import java.util.logging.Logger;

/**
 * LocaleHeader is used for extracting client locale from the LOCALE element in the
 * SOAP request header, e.g.
 * <LOCALE>en_US</LOCALE>
 */
public class LocaleHeader {

	protected Logger logger = Logger.getLogger(this.getClass().getPackage()
			.getName());

	private String clientLocale;

	public String getClientLocale() {
		return clientLocale;
	}

	public void setClientLocale(String clientLocale) {
		this.clientLocale = clientLocale;
	}

	public void parse(String header) throws WSException {

		if (Utils.isValidString(header)) {
			String startTag = "<LOCALE>";
			String endTag = "</LOCALE>";

			// Initially start and end tag indexes are initialized to zero.
			int startIndex = 0;
			int endIndex = 0;

			// The first occurrence of each tag is used.
			if (header.contains(startTag) && !header.contains(endTag)) 
			{
				throw new WSException("Invalid end tag for LOCALE");
			}
			if (!header.contains(startTag) && header.contains(endTag)) 
			{
				throw new WSException("Invalid start tag for LOCALE");
			}
		
			if (header.contains(startTag) && header.contains(endTag)) 
			{
				startIndex = header.indexOf(startTag) + startTag.length();
				endIndex = header.indexOf(endTag);						
				if (endIndex < startIndex)
				{
					throw new WSException("Invalid order of tags for LOCALE");
				}
			}					
			// Without LOCALE tags both indexes stay 0, so clientLocale becomes the empty string.
			// The value is taken verbatim, with no trim or split; main prints "en,en_US".
			clientLocale = header.substring(startIndex, endIndex);			
		}

	}
	
	public static void main(String[] args) throws Exception
	{
		String header = "<SOAP-ENV:Header><AUTHHEADER><USERNAME> TESTUSER</USERNAME><PASSWORD>TESTUSER</PASSWORD></AUTHHEADER><LOCALE>en,en_US</LOCALE></SOAP-ENV:Header>";
		LocaleHeader lh = new LocaleHeader();
		lh.parse(header);
		System.out.println(lh.getClientLocale());
	}

}
