package com.ibm.cics.schema.impl;

import java.io.PrintStream;

import com.ibm.cics.schema.ICMBuilder;

/**
 * Entry point of the ICM API: a builder for the ICMs of a WSDL document's messages.
 */
public class Factory {
	/**
	 * @param wsdlPath the WSDL document; the locations of its schemas are given to addURIs
	 * @param traceLevel above 0, the builder traces the documents it loads
	 * @param trace where the trace goes (may be null)
	 */
	public static ICMBuilder createICMBuilderFromWSDL(String wsdlPath, int traceLevel, PrintStream trace) {
		return new WSDLICMBuilder(traceLevel, trace);
	}
}
