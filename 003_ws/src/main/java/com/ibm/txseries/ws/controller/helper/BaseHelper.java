package com.ibm.txseries.ws.controller.helper;

import java.util.Locale;
import java.util.logging.Logger;

/**
 * BaseHelper class is the base class used to support localization
 * 
 */
public abstract class BaseHelper {
	
	/**
	 * This is per-instance request state, so one helper instance should serve only one request.
	 */
	protected Locale currentLocale = null;

	public Locale getCurrentLocale() {
		return currentLocale;
	}

	public void setCurrentLocale(Locale currentLocale) {
		this.currentLocale = currentLocale;
	}

	protected static Logger logger = Logger
			.getLogger("com.ibm.txseries.ws.controller.helper");
}
