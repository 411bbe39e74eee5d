package com.ibm.txseries.ws.utils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Bundles live in a static map shared by every instance, while the locale is set per instance.
 */
public class MessageFinder {

	// locale for this message
	private Locale locale = null;

	// loaded flag
	private static boolean loaded = false;

	// all of the bundles by locale
	private static HashMap messagesBundleMap = null;

	// default local
	private Locale defaultLocale;

	public MessageFinder() {
		defaultLocale = new Locale("en", "US");
	}

	/**
	 * load the message bundles from the properties files for all locales.
	 */
	public void loadBundles() {

		// Reloads every supported locale on each call, replacing the existing entries.
		// ResourceBundle.getBundle throws MissingResourceException when no bundle can be found.
		if (messagesBundleMap == null) {

			// allocate the map
			messagesBundleMap = new HashMap();

		}

		for (int i = 0; i < LocaleUtils.supportedLocales.length; i++) {
			messagesBundleMap.put(LocaleUtils.supportedLocales[i], ResourceBundle.getBundle("bundles.TXWSMessages", LocaleUtils.supportedLocales[i]));
		}

		loaded = true;

	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Find the bundles for this locale based on the locale set in this object.
	 * 
	 * @return The bundle associated with the locale.
	 */
	private ResourceBundle getMessageBundle() {
		ResourceBundle messageBundle = null;
		// loaded is static, so the first instance that needs a bundle loads them for all
		// instances.
		synchronized (MessageFinder.class) {
			if (loaded == false) {
				loadBundles();
			}
		}

		// Lookup uses Locale equality, so only the entries in supportedLocales hit. A plain "fr"
		// locale or a null locale falls back to en_US.
		messageBundle = (ResourceBundle) messagesBundleMap.get(locale);
		if (messageBundle == null) {
			// try using the default locale
			messageBundle = (ResourceBundle) messagesBundleMap.get(defaultLocale);
		}
		return messageBundle;
	}

	/**
	 * This method is used to get the text for the message associated with the message ID. For example. ID = MSG0001 Text = Hello World Parms are inserted into text using the same methods as the MessageFormat class.
	 * 
	 * @param messageID
	 *            Message ID of the text to return.
	 * @param values
	 *            Array of parms to format into the message. This must be an array of objects (i.e. a dynamic creation of the proper array type of data is needed if strongly typed data is used such as in an int or long).
	 * @return The message, formatted as specified.
	 */
	public String getMessage(String messageID, Object[] values) {
		String formattedMessage = null;

		// find the bundle
		ResourceBundle messageBundle = getMessageBundle();

		// get the unformatted message string from the bundle
		String unFormattedMessageString = messageBundle.getString(messageID);

		// format the message
		MessageFormat messageFormat = new MessageFormat("");
		messageFormat.setLocale(locale);
		messageFormat.applyPattern(unFormattedMessageString);
		formattedMessage = messageFormat.format(values);

		// The ID is returned only when the formatted text is blank or "null". A key absent from
		// the bundle makes getString throw MissingResourceException instead.
		return (Utils.isValidString(formattedMessage)) ? formattedMessage : messageID;
	}

	/**
	 * Format text with no parameters
	 * 
	 * @param messageID
	 * @return
	 */
	public String getMessage(String messageID) {
		// find the bundle
		ResourceBundle messageBundle = getMessageBundle();

		// get message string from the bundle
		String messageString = messageBundle.getString(messageID);
		return (Utils.isValidString(messageString)) ? messageString : messageID;
	}

}
