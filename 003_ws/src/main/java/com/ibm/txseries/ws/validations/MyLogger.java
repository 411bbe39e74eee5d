package com.ibm.txseries.ws.validations;

import java.util.logging.Level;

/**
 * Console output of the standalone mapping validator: warnings and worse to standard error with
 * their level, other lines to standard output.
 */
public class MyLogger {

	public void log(Level level, String message) {
		if (level.intValue() >= Level.WARNING.intValue()) {
			System.err.println(level.getName() + ": " + message);
		} else {
			System.out.println(level.getName() + ": " + message);
		}
	}

	public void log(String message) {
		System.out.println(message);
	}
}
