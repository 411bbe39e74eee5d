/*
 * Holds one uri-map entry from TXWSMapping.xml as plain strings: map name, description, program,
 * region, wsbind and WSDL file names, and IPIC port. The fields are filled through the setters,
 * and the object is then checked with isValid. toString renders the entry as a block of
 * CRLF-separated lines for logging.
 */
package com.ibm.txseries.ws.urimap.data;

import com.ibm.txseries.ws.utils.Utils;

import java.util.logging.Level;
import java.util.logging.Logger;

public class URIMap {

	/**
	 * Instance logger named after the runtime class's package, so a subclass logs under its own
	 * package.
	 */
	protected Logger logger = Logger.getLogger(getClass().getPackage().getName());

	private String mapName;
	private String description;
	private String programName;
	private String regionName;
	private String wsbindFileName;
	private String wsdlFileName;

	/**
	 * Kept as text, and isValid only checks that it is non-empty, so a value like "abc" still
	 * passes.
	 */
	private String ipicPortNumber;

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getWsbindFileName() {
		return wsbindFileName;
	}

	public void setWsbindFileName(String wsbindFileName) {
		this.wsbindFileName = wsbindFileName;
	}

	public String getWsdlFileName() {
		return wsdlFileName;
	}

	public void setWsdlFileName(String wsdlFileName) {
		this.wsdlFileName = wsdlFileName;
	}

	public String getIpicPortNumber() {
		return ipicPortNumber;
	}

	public void setIpicPortNumber(String ipicPortNumber) {
		this.ipicPortNumber = ipicPortNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Description is not printed, and an unset field appears as the text "null".
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("START of URI MAP");
		buf.append("\r\n");
		buf.append("Map Name = " + mapName);
		buf.append("\r\n");
		buf.append("Program Name = " + programName);
		buf.append("\r\n");
		buf.append("Region Name = " + regionName);
		buf.append("\r\n");
		buf.append("TXWSBind file name = " + wsbindFileName);
		buf.append("\r\n");
		buf.append("WSDL file name = " + wsdlFileName);
		buf.append("\r\n");
		buf.append("IPIC port number = " + ipicPortNumber);
		buf.append("\r\n");
		buf.append("END of URI MAP");
		buf.append("\r\n");
		return buf.toString();
	}

	/**
	 * Checks every required field instead of stopping at the first failure, so each missing value
	 * gets its own warning in one pass; description is not checked. Utils.isValidString rejects
	 * null, whitespace-only text and the word "null" in any case, so a program-name of " NULL "
	 * fails.
	 */
	public boolean isValid() {
		// Starts true and only ever changes to false, so one failed check makes the whole map
		// invalid.
		boolean mapValidationFlag = true;

		if (!Utils.isValidString(getMapName())) {
			logger.log(Level.WARNING, Utils.WEBSERVICES + "map-name value must not be empty in TXWSMapping.xml");
			mapValidationFlag = false;
		}

		if (!Utils.isValidString(getProgramName())) {
			logger.log(Level.WARNING, Utils.WEBSERVICES + "program-name value must not be empty in TXWSMapping.xml");
			mapValidationFlag = false;
		}

		if (!Utils.isValidString(getRegionName())) {
			logger.log(Level.WARNING, Utils.WEBSERVICES + "region-name value must not be empty in TXWSMapping.xml");
			mapValidationFlag = false;
		}

		if (!Utils.isValidString(getWsbindFileName())) {
			logger.log(Level.WARNING, Utils.WEBSERVICES + "wsbind value must not be empty in TXWSMapping.xml");
			mapValidationFlag = false;
		}

		if (!Utils.isValidString(getWsdlFileName())) {
			logger.log(Level.WARNING, Utils.WEBSERVICES + "wsdl value must not be empty in TXWSMapping.xml");
			mapValidationFlag = false;
		}

		if (!Utils.isValidString(getIpicPortNumber())) {
			logger.log(Level.WARNING, Utils.WEBSERVICES + "ipic-port value must not be empty in TXWSMapping.xml");
			mapValidationFlag = false;
		}

		return mapValidationFlag;
	}
}
