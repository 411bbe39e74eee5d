/*
 * Checks a Web services mapping XML file against its XSD schema from the command line and reports
 * problems through a logger. main builds the mapping file path from the lwi.install.dir system
 * property, loads the schema from under the CICSPATH environment variable, and then validates the
 * file. The schema must load first: if loading fails, the process exits with status 1, so
 * validation never runs with a null schema. A missing or invalid mapping file only produces
 * warnings, and main then returns normally.
 */
package com.ibm.txseries.ws.validations;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;

import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.ibm.txseries.ws.utils.WSConstants;

public class TXWSMappingValidation {

	static MyLogger logger = new MyLogger();

	/**
	 * Prepended to each warning-level message; the hint lines that follow are logged without it.
	 */
	public static final String WS_VALIDATION_PREFIX = "TXWSV:";

	public static void main(String[] args) {
		String WSConfLocation = getLWIConfLocation();

		String wsMappingFileName = WSConfLocation + File.separator
				+ WSConstants.MAP_FILE_NAME;

		Schema schema = loadSchema();

		validateXML(schema, wsMappingFileName);
	}

	/**
	 * Strips a leading file: scheme from lwi.install.dir and appends ws_conf, so file:/x/lwi
	 * becomes the absolute path /x/lwi/ws_conf.
	 */
	private static String getLWIConfLocation() {
		String lwiInstallDir = System.getProperty("lwi.install.dir");
		String lwiInstallDirStripped = lwiInstallDir
				.replaceFirst("^file:", "");
		File lwiInstallDirFile = new File(lwiInstallDirStripped);
		File WSConfDirectory = new File(lwiInstallDirFile, "ws_conf");
		return WSConfDirectory.getAbsolutePath();
	}

	/**
	 * Treats null, blank text, and the literal word null in any letter case after trimming as
	 * invalid; for example, " NULL " returns false.
	 */
	private static boolean isValidString(String instring) {
		boolean isValidString = true;
		if (instring == null || instring.trim().equals("")
				|| instring.trim().equalsIgnoreCase("null")) {
			isValidString = false;
		}
		return isValidString;
	}

	private static Schema loadSchema() {
		Schema schema = null;
		try {
			String language = "http://www.w3.org/2001/XMLSchema";
			SchemaFactory factory = SchemaFactory.newInstance(language);
			String cicsPath = System.getenv("CICSPATH");
			// An unset variable only logs a warning here; the path is still built from it, and any
			// failure to load the schema below ends the process.
			if (!isValidString(cicsPath)) {
				logger.log(Level.WARNING, WS_VALIDATION_PREFIX + "CICSPATH environment variable is not set, Web services will not work.");
			}
			String schemaFile = cicsPath + File.separator
					+ WSConstants.SUPPORTPAC_DIR_NAME + File.separator
					+ WSConstants.WS_DIR_NAME + File.separator
					+ WSConstants.WS_ETC_DIR + File.separator
					+ WSConstants.MAP_SCHEMA_FILE_NAME;
			schema = factory.newSchema(new File(schemaFile));
		} catch (Exception e) {
			logger.log(Level.WARNING, WS_VALIDATION_PREFIX + "Could not load "
							+ WSConstants.MAP_SCHEMA_FILE_NAME
							+ " file, reinstalling the product should help.");
			System.exit(1);
		}
		return schema;
	}

	private static void validateXML(Schema schema, String xmlFileName) {
		Validator validator = schema.newValidator();
		SAXSource source = null;
		try {
			source = new SAXSource(new InputSource(new FileInputStream(xmlFileName)));
		} catch (FileNotFoundException e) {
			logger.log(Level.WARNING,
					WS_VALIDATION_PREFIX + "Could not find " + xmlFileName
							+ ". This file is mandatory for Web services to work.");
			logger.log("You can create the '" + xmlFileName + "' file based on the sample file 'TXWSMappingSample.xml' located in the same directory.");
			logger.log("Ignore this warning if you are not using TXSeries Web Services support.");
			return;
		}
		try {
			
			// SAX and I/O errors are reported the same way and neither is rethrown, so main
			// finishes in either case.
			validator.validate(source);
		} catch (SAXException e) {
			logger.log(Level.WARNING, WS_VALIDATION_PREFIX + "XML Schema validation failed. "
							+ e.getMessage());
			logger.log("Please review the '" + xmlFileName + "' file. For more details, refer to the comments in 'TXWSMappingSample.xml' file located in the same directory.");
		} catch (IOException e) {
			logger.log(Level.WARNING, WS_VALIDATION_PREFIX + "XML Schema validation failed. "
							+ e.getMessage());
			logger.log("Please review the '" + xmlFileName + "' file. For more details, refer to the comments in 'TXWSMappingSample.xml' file located in the same directory.");
		}
	}
}
