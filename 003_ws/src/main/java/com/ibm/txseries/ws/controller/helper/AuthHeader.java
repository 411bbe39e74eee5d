package com.ibm.txseries.ws.controller.helper;

import com.ibm.txseries.ws.exception.WSException;
import com.ibm.txseries.ws.utils.Utils;

import java.util.logging.Logger;

/**
 * This class is used for parsing an authorization header embedded in a SOAP
 * request.
 *  
 */

public class AuthHeader {

	protected Logger logger = Logger.getLogger(this.getClass().getPackage()
			.getName());

	/**
	 * Neither field changes when headerString is not valid, so a reused instance keeps its earlier
	 * values.
	 */
	String userName;
	String password;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * This method retrieves the userName and password from the authheader
	 * of a SOAP request.
	 * 
	 * @param headerString  SOAP authorization header
	 * @exception WSException if a start tag or end tag of the authheader
	 * elements is missing.
	 * 
	 * When the elements in the soap authheader e.g. <AUTHHEADER>.,
	 * <USERNAME>..., <PASSWORD>... do not have matching start and end tags
	 * 
	 */
	public void parse(String headerString) throws WSException {

		if (Utils.isValidString(headerString)) {

			String authHeaderStartTag = "<AUTHHEADER>";
			String userNameStartTag = "<USERNAME>";
			String passwordStartTag = "<PASSWORD>";
			String authHeaderEndTag = "</AUTHHEADER>";
			String userNameEndTag = "</USERNAME>";
			String passwordEndTag = "</PASSWORD>";

			// Initially start and end tag indexes are initialized to zero.
			int startIndex = 0;
			int endIndex = 0;

			// Only the presence of each tag is checked, not their order. Matching is
			// case-sensitive and indexOf uses the first occurrence.
			if (headerString.contains(authHeaderStartTag)
					&& !headerString.contains(authHeaderEndTag)) {
				throw new WSException("Invalid end tag for AUTHHEADER");
			}
			if (!headerString.contains(authHeaderStartTag)
					&& headerString.contains(authHeaderEndTag)) {
				throw new WSException("Invalid start tag for AUTHHEADER");
			}
			// Without AUTHHEADER tags both indexes stay 0, so the content below is the empty
			// substring.
			if (headerString.contains(authHeaderStartTag)
					&& headerString.contains(authHeaderEndTag)) {
				startIndex = headerString.indexOf(authHeaderStartTag)
						+ authHeaderStartTag.length();
				endIndex = headerString.indexOf(authHeaderEndTag);
			}

			// the authHeader would be set to the value between start and end tag
			// (i.e. '<AUTHHEADER>' and '</AUTHHEADER>')
			String authHeaderContent = headerString.substring(startIndex,
					endIndex);

			startIndex = 0;
			endIndex = 0;

			if (Utils.isValidString(authHeaderContent)) {

				if (authHeaderContent.contains(userNameStartTag)
						&& !authHeaderContent.contains(userNameEndTag)) {
					throw new WSException("Invalid end tag for USERNAME");
				}
				if (!authHeaderContent.contains(userNameStartTag)
						&& authHeaderContent.contains(userNameEndTag)) {
					throw new WSException("Invalid start tag for USERNAME");
				}
				if (!authHeaderContent.contains(userNameStartTag)) {
					throw new WSException("Missing USERNAME in AUTHHEADER");
				}
				// index position starts at the end of start tag (<USERNAME>).
				// So use the length of tag - <USERNAME>.
				startIndex = authHeaderContent.indexOf(userNameStartTag)
						+ userNameStartTag.length();
				// index position of the end tag (</USERNAME>) from beginning.
				endIndex = authHeaderContent.indexOf(userNameEndTag);
				// first trim the spaces in the authheader content value set to the
				// value between start and end tag (i.e. '<USERNAME>'
				// and '</USERNAME>')
				userName = authHeaderContent.substring(startIndex, endIndex)
						.trim();

				startIndex = 0;
				endIndex = 0;

				// The password tags are checked independently of the user name tags.
				if (authHeaderContent.contains(passwordStartTag)
						&& !authHeaderContent.contains(passwordEndTag)) {
					throw new WSException("Invalid end tag for PASSWORD");
				}
				if (!authHeaderContent.contains(passwordStartTag)
						&& authHeaderContent.contains(passwordEndTag)) {
					throw new WSException("Invalid start tag for PASSWORD");
				}
				// Identify security needs only the user name, so the PASSWORD tags may be absent.
				if (authHeaderContent.contains(passwordStartTag)
						&& authHeaderContent.contains(passwordEndTag)) {
					// index position starts at the end of start tag (<PASSWORD>).
					// So use the length of tag - <PASSWORD>.
					startIndex = authHeaderContent.indexOf(passwordStartTag)
							+ passwordStartTag.length();
					// index position of the end tag (</PASSWORD>) from beginning.
					endIndex = authHeaderContent.indexOf(passwordEndTag);
					// the password is set to the value between start and end tag
					// (i.e. '<PASSWORD>' and '</PASSWORD>') without trimming
					password = authHeaderContent.substring(startIndex, endIndex);
				}
			}
		}

	}
	
}
