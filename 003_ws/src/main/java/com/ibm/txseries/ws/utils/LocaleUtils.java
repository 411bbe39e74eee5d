/*
 * Chooses a response locale from a fixed table of ten supported locales.
 * getAcceptedAndSupportedLocale walks an Accept-Language style list in the order written and
 * returns the first supported entry, or standardLocale if none match. findClientLocale feeds it
 * the client locale from LocaleHeader when one is present, and otherwise the request's
 * accept-language header. isSupported and getLocale share one rule: a case-insensitive match on
 * either the full form such as "fr_FR" or the language alone.
 */
package com.ibm.txseries.ws.utils;

import com.ibm.txseries.ws.controller.helper.LocaleHeader;

import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class LocaleUtils {
	protected static Logger logger = Logger.getLogger(LocaleUtils.class.getPackage().getName());

	/**
	 * Order matters for language-only lookups: "zh" matches zh_CN before zh_TW.
	 */
	public static final Locale[] supportedLocales = new Locale[] { new Locale("de", "DE"), new Locale("en", "US"), new Locale("es", "ES"), new Locale("fr", "FR"),
			new Locale("it", "IT"), new Locale("ja", "JP"), new Locale("ko", "KR"), new Locale("pt", "BR"), new Locale("zh", "CN"), new Locale("zh", "TW") };

	// default standard locale
	public static Locale standardLocale = Locale.US;

	/**
	 * Null, blank or "null" input returns false without scanning the table.
	 */
	public synchronized static boolean isSupported(String localeString) {
		boolean found = false;
		if (Utils.isValidString(localeString)) {
			for (int i = 0; i < supportedLocales.length && found == false; i++) {
				if (supportedLocales[i].toString().equalsIgnoreCase(localeString) == true || supportedLocales[i].getLanguage().equalsIgnoreCase(localeString) == true) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Returns a new array of forms such as "en_US", in table order.
	 */
	public static String[] supportedLocalesStrings() {
		logger.info("Enter");
		String[] localeStrings = new String[supportedLocales.length];
		for (int i = 0; i < supportedLocales.length; i++) {
			localeStrings[i] = supportedLocales[i].toString();
		}
		logger.info("Exit");
		return localeStrings;
	}

	/**
	 * Uses the same match rule as isSupported but has no validity guard. A null or unknown string
	 * returns null, since equalsIgnoreCase(null) is false.
	 */
	public static Locale getLocale(String localeString) {
		Locale locale = null;
		boolean found = false;
		for (int i = 0; i < supportedLocales.length && found == false; i++) {
			if (supportedLocales[i].toString().equalsIgnoreCase(localeString) == true || supportedLocales[i].getLanguage().equalsIgnoreCase(localeString) == true) {
				locale = supportedLocales[i];
				found = true;
			}
		}
		return locale;
	}

	public static Locale getSystemLocale() {
		// Built from the JVM's user.language and user.country properties and not checked against
		// the supported table.
		Locale locale = new Locale(System.getProperty("user.language"), System.getProperty("user.country"));
		return locale;
	}

	/**
	 * Returns the accepted and supported Locale
	 * 
	 * e.g. { accept-language=[fr-CH, fr;q=0.8, en-US;q=0.6, en;q=0.4] } e.g. { accept-language=[es-ES,es;q=0.6,en;q=0.4,de-DE;q=0.2,de;q=0.2] }
	 * 
	 * @param languageHeader
	 * @return
	 */
	public static Locale getAcceptedAndSupportedLocale(String languageHeader) {
		Locale acceptedAndSupportedLocale = null;
		String localeStr = null;
		// Quality weights are ignored and list order alone decides. For "fr-CH, fr;q=0.8,
		// en-US;q=0.6", "fr-CH" becomes fr_CH, which matches neither form. " fr" trims to "fr",
		// matches by language, and returns fr_FR.
		if (Utils.isValidString(languageHeader)) {
			String[] acceptedLanguages = languageHeader.split(",");
			for (int i = 0; i < acceptedLanguages.length; i++) {
				if (Utils.isValidString(acceptedLanguages[i])) {
					String acceptedLanguage = acceptedLanguages[i].split(";")[0];
					if (acceptedLanguage.contains("-")) {
						String locale[] = acceptedLanguage.split("-");
						// there should be only two members
						Locale acceptedLocale = new Locale(locale[0], locale[1]);
						localeStr = acceptedLocale.toString().trim();
					} else {
						localeStr = acceptedLanguage.trim();
					}
					if (LocaleUtils.isSupported(localeStr)) {
						acceptedAndSupportedLocale = LocaleUtils.getLocale(localeStr);
						break;
					}
				}
			}// end of for
		}
		// Reached when the header is invalid or nothing in it is supported, so callers get
		// standardLocale instead of null.
		if (acceptedAndSupportedLocale == null) {
			return LocaleUtils.standardLocale;
		} else {
			return acceptedAndSupportedLocale;
		}

	}

	/**
	 * First try to get Locale based on Msg-Locale Second try to get Locale based on accept-language otherwise null
	 * 
	 * @param localeHeader
	 * @return
	 */
	public static Locale findClientLocale(LocaleHeader localeHeader, HttpServletRequest request) {
		Locale clientLocale = null;

		String clientLocaleStr = localeHeader.getClientLocale();

		String languageHeader = request.getHeader("accept-language");

		// A usable client locale string wins even if none of its entries are supported. It then
		// resolves to standardLocale and accept-language is never tried. The result is null only
		// when both inputs are invalid.
		if (Utils.isValidString(clientLocaleStr)) {
			clientLocale = LocaleUtils.getAcceptedAndSupportedLocale(clientLocaleStr);
		} else if (Utils.isValidString(languageHeader)) {
			clientLocale = LocaleUtils.getAcceptedAndSupportedLocale(languageHeader);
		}

		return clientLocale;

	}

}
