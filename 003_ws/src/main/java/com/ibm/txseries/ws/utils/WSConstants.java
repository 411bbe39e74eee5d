/*
 * Shared string constants for the Web services configuration: the mapping file and schema file
 * names, the schema namespace, directory names that are joined to find the schema, XML element
 * names, a prefix delimiter and upper-case keys. Because this is an interface, each field is
 * implicitly public, static and final.
 */
package com.ibm.txseries.ws.utils;

public interface WSConstants {

    public static final String CRLF = "\r\n"; 

    public static final String MAP_FILE_NAME = "TXWSMapping.xml";
    public static final String MAP_SCHEMA_FILE_NAME = "TXWSMappingSchema.xsd";
    public static final String MAPS_NAMESPACE ="http://www.ibm.com/TXSeries/TXWSMappingSchema";

	/**
	 * Joined in this order with WS_DIR_NAME and WS_ETC_DIR under the CICSPATH directory to locate
	 * MAP_SCHEMA_FILE_NAME.
	 */
	public static final String SUPPORTPAC_DIR_NAME = "supportpacks";

	public static final String WS_DIR_NAME = "webservices";

	public static final String WS_ETC_DIR = "etc";
	
	// Element names
	public static final String MAPS      = "maps"; 
    public static final String URI_MAP    = "uri-map";
    public static final String MAP_NAME   = "map-name"; 
    public static final String PROGRAM_NAME= "program-name";
    public static final String REGION_NAME = "region-name";
    public static final String WSDL = "wsdl";
    public static final String WSBIND = "wsbind";
    public static final String IPIC_PORT = "ipic-port";
    public static final String RESPONSE_TIMEOUT = "resp-timeout";
    
    public static final String PREFIX_DELIMITOR = ":";
    
    public static final String AUTH_HEADER = "AUTHHEADER";
    public static final String USER_NAME = "USERNAME";
    public static final String PASSWORD = "PASSWORD";
    public static final String LOCALE = "LOCALE";
}
