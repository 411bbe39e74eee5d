/*
 * Holds the assistant parameters as plain strings, which the assistant runs read through the
 * interface getters. Each String field starts null and stays null until a setter or fromFile fills
 * it. The String setters store their argument unchanged, blanks included. The int overloads turn a
 * code into text through one of the tables below or, for the length and limit settings, through
 * String.valueOf, so every parameter ends up as text. DFHLS2WS later trims these values and treats
 * blank ones as not given.
 */
package com.ibm.cics.wsdl.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Properties;

import com.ibm.cics.gen.api.IAssistantParameters;
import com.ibm.txseries.TXls2ws;

/**
 * The assistants' parameters, each held as text as given; the int overloads turn their codes into
 * that text. Nothing is checked here: the assistant checks the values when it runs.
 */
public class AssistantParameters implements IAssistantParameters {
	/**
	 * Each table's index is the int code its overload accepts: LANGS code 0 gives "COBOL" and code
	 * 4 gives "CPP".
	 */
	private static final String[] LANGS = {"COBOL", "PLI-ENTERPRISE", "PLI-OTHER", "C", "CPP"};
	/**
	 * Index 0 is null, so code 0 has no text and becomes "0"; code 4 gives "2.0", the only entry
	 * the DFHLS2WS check accepts.
	 */
	private static final String[] MAPPING_LEVELS = {null, "1.0", "1.1", "1.2", "2.0", "2.1", "2.2"};
	private static final String[] PGMINTS = {"COMMAREA", "CHANNEL"};
	/**
	 * Code 0 yields the four-letter text "NULL", not a null reference.
	 */
	private static final String[] CHAR_VARYINGS = {"NULL", "NO", "YES", "COLLAPSE", "BINARY"};
	/**
	 * As with MAPPING_LEVELS, code 0 falls back to "0", while code 3 gives "ALL".
	 */
	private static final String[] SOAPVERS = {null, "1.1", "1.2", "ALL"};

	private String pBINDING;
	private String pCONTID;
	private String pHTTPPROXY;
	private String pLANG;
	private String pLOGFILE;
	private String pMAPPING_LEVEL;
	private String pMINIMUM_RUNTIME_LEVEL;
	private String pPDSLIB;
	private String pPGMINT;
	private String pPGMNAME;
	private String pREQMEM;
	private String pRESPMEM;
	private String pSTRUCTURE;
	private String pURI;
	private String pWSBIND;
	private String pWSDL;
	private String pSYNCONRETURN;
	private String pPDSCP;
	private String pCCSID;
	private String pCHAR_VARYING;
	private String pCHAR_VARYING_LIMIT;
	private String pDEFAULT_CHAR_MAXLENGTH;
	private String pCHAR_MULTIPLIER;
	private String pINLINE_MAXOCCURS_LIMIT;
	private String pXML_ONLY;
	private String pTRANSACTION;
	private String pUSERID;
	private String pSERVICE;
	private String pOPERATIONS;
	private String pWSDL_1_1;
	private String pWSDL_2_0;
	private String pSOAPVER;
	private String pVendorConverterName;
	/**
	 * Starts at 0 and, unlike the String fields, has no unset state a caller can tell apart from
	 * zero.
	 */
	private int pVendorConverterApplicationInterfaceLength;
	/**
	 * Stored and returned as the same array reference, so a caller's later writes to the array
	 * show through the getter.
	 */
	private byte[] pVendorMetaData;
	private String pWSDL_SERVICE;
	private String pWSDL_NAMESPACE;
	private String pREQUEST_NAMESPACE;
	private String pRESPONSE_NAMESPACE;
	private String pHTTPPROXY_USERNAME;
	private String pHTTPPROXY_PASSWORD;
	private String pWSDLCP;

	/**
	 * Reads a parameters file the way TXls2ws reads it (trimmed lines, the 72-column cut, a
	 * trailing '*' joining the next line), then one keyword=value a line.
	 */
	public static AssistantParameters fromFile(String path) throws IOException {
		// Properties.load splits each line at the first '=', ':' or whitespace and lets a later
		// line for the same keyword replace an earlier one; keywords match case-sensitively.
		Properties props = new Properties();
		// The file is decoded with the platform's default charset, and the reader is closed after
		// loading whether or not loading fails; a path that cannot be opened surfaces as the
		// IOException.
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(path))) {
			props.load(new StringReader(TXls2ws.formatParamsFile(in, false)));
		}
		// Only the thirteen keywords read below are taken from the file; every other field stays
		// null, and a keyword absent from the file leaves its field null as well.
		AssistantParameters p = new AssistantParameters();
		p.pLANG = value(props, TXls2ws.VAR_LANG);
		p.pLOGFILE = value(props, TXls2ws.VAR_LOGFILE);
		p.pMAPPING_LEVEL = value(props, TXls2ws.VAR_MAPPING_LEVEL);
		p.pPDSLIB = value(props, TXls2ws.VAR_PDSLIB);
		p.pPGMINT = value(props, TXls2ws.VAR_PGMINT);
		p.pPGMNAME = value(props, TXls2ws.VAR_PGMNAME);
		p.pREQMEM = value(props, TXls2ws.VAR_REQMEM);
		p.pRESPMEM = value(props, TXls2ws.VAR_RESPMEM);
		p.pSTRUCTURE = value(props, TXls2ws.VAR_STRUCTURE);
		p.pURI = value(props, TXls2ws.VAR_URI);
		p.pWSBIND = value(props, TXls2ws.VAR_WSBIND);
		p.pWSDL = value(props, TXls2ws.VAR_WSDL);
		p.pWSDL_NAMESPACE = value(props, TXls2ws.VAR_WSDL_NAMESPACE);
		return p;
	}

	/**
	 * Trims because Properties.load drops only the whitespace before a value, not after it; a line
	 * such as "LANG=" gives "" here, which DFHLS2WS then treats as not given.
	 */
	private static String value(Properties props, String key) {
		String v = props.getProperty(key);
		return v == null ? null : v.trim();
	}

	/** The text of a code, or the code itself as text when it is not one of the known codes. */
	private static String text(String[] table, int code) {
		// Codes outside the table, or pointing at a null slot, fall back to their decimal text:
		// with MAPPING_LEVELS, 4 gives "2.0", 0 gives "0", 7 gives "7" and -1 gives "-1".
		return code >= 0 && code < table.length && table[code] != null ? table[code] : String.valueOf(code);
	}

	public String getParamBINDING() {
		return pBINDING;
	}

	public void setParamBINDING(String parmBINDING) {
		pBINDING = parmBINDING;
	}

	public String getParamCONTID() {
		return pCONTID;
	}

	public void setParamCONTID(String parmCONTID) {
		pCONTID = parmCONTID;
	}

	public String getParamHTTPPROXY() {
		return pHTTPPROXY;
	}

	public void setParamHTTPPROXY(String parmHTTPPROXY) {
		pHTTPPROXY = parmHTTPPROXY;
	}

	public String getParamLANG() {
		return pLANG;
	}

	/**
	 * DFHLS2WS upper-cases this before checking it against "COBOL or C", so "cobol" passes, and
	 * any accepted value other than COBOL is read as C.
	 */
	public void setParamLANG(String parmLANG) {
		pLANG = parmLANG;
	}

	/**
	 * Only codes 0 and 3 give a LANG that DFHLS2WS accepts; 1, 2 and 4 give names its check
	 * rejects.
	 */
	public void setParamLANG(int parmLANG) {
		pLANG = text(LANGS, parmLANG);
	}

	public String getParamLOGFILE() {
		return pLOGFILE;
	}

	/**
	 * DFHLS2WS opens this trimmed path as its log; null or blank means no log file, and a path
	 * that cannot be opened ends the run with DFHPI9608E before any parameter check.
	 */
	public void setParamLOGFILE(String parmLOGFILE) {
		pLOGFILE = parmLOGFILE;
	}

	public String getParamMAPPING_LEVEL() {
		return pMAPPING_LEVEL;
	}

	/**
	 * The DFHLS2WS check accepts only "2" or "2.0" after trimming; null or blank skips that check,
	 * and "2.00" fails it.
	 */
	public void setParamMAPPING_LEVEL(String parmMAPPING_LEVEL) {
		pMAPPING_LEVEL = parmMAPPING_LEVEL;
	}

	public void setParamMAPPING_LEVEL(int mappingLevel) {
		pMAPPING_LEVEL = text(MAPPING_LEVELS, mappingLevel);
	}

	public String getParamMINIMUM_RUNTIME_LEVEL() {
		return pMINIMUM_RUNTIME_LEVEL;
	}

	public void setParamMINIMUM_RUNTIME_LEVEL(String parmMINIMUM_RUNTIME_LEVEL) {
		pMINIMUM_RUNTIME_LEVEL = parmMINIMUM_RUNTIME_LEVEL;
	}

	/**
	 * Only the interface's two constants turn into words; any int equal to neither is stored as
	 * its decimal text, with no range check.
	 */
	public void setParamMINIMUM_RUNTIME_LEVEL(int runtimeLevel) {
		if (runtimeLevel == MINIMUM_RUNTIME_LEVEL_CURRENT) {
			pMINIMUM_RUNTIME_LEVEL = "CURRENT";
		} else if (runtimeLevel == MINIMUM_RUNTIME_LEVEL_MINIMUM) {
			pMINIMUM_RUNTIME_LEVEL = "MINIMUM";
		} else {
			pMINIMUM_RUNTIME_LEVEL = String.valueOf(runtimeLevel);
		}
	}

	public String getParamPDSLIB() {
		return pPDSLIB;
	}

	public void setParamPDSLIB(String parmPDSLIB) {
		pPDSLIB = parmPDSLIB;
	}

	public String getParamPGMINT() {
		return pPGMINT;
	}

	/**
	 * When present, DFHLS2WS requires COMMAREA in any letter case, and the bind file it writes
	 * always names the COMMAREA interface.
	 */
	public void setParamPGMINT(String parmPGMINT) {
		pPGMINT = parmPGMINT;
	}

	/**
	 * Code 0 gives "COMMAREA"; code 1 gives "CHANNEL", which the DFHLS2WS check rejects.
	 */
	public void setParamPGMINT(int pgmint) {
		pPGMINT = text(PGMINTS, pgmint);
	}

	public String getParamPGMNAME() {
		return pPGMNAME;
	}

	public void setParamPGMNAME(String parmPGMNAME) {
		pPGMNAME = parmPGMNAME;
	}

	public String getParamREQMEM() {
		return pREQMEM;
	}

	/**
	 * Together with PDSLIB this names the file DFHLS2WS reads the request structure from: PDSLIB
	 * "/src" and REQMEM "REQ" give the file /src/REQ.
	 */
	public void setParamREQMEM(String parmREQMEM) {
		pREQMEM = parmREQMEM;
	}

	public String getParamRESPMEM() {
		return pRESPMEM;
	}

	/**
	 * Optional for DFHLS2WS: when blank, no response structure is read and the start message shows
	 * "(none)".
	 */
	public void setParamRESPMEM(String parmRESPMEM) {
		pRESPMEM = parmRESPMEM;
	}

	public String getParamSTRUCTURE() {
		return pSTRUCTURE;
	}

	/**
	 * DFHLS2WS reads this only for C: one surrounding pair of parentheses is dropped, and up to
	 * two comma-separated names replace DFHREQUEST and DFHRESPONSE.
	 */
	public void setParamSTRUCTURE(String parmSTRUCTURE) {
		pSTRUCTURE = parmSTRUCTURE;
	}

	public String getParamURI() {
		return pURI;
	}

	/**
	 * DFHLS2WS passes this, trimmed and with blank turned into null, both to the WSDL writer and
	 * to the bind file.
	 */
	public void setParamURI(String parmURI) {
		pURI = parmURI;
	}

	public String getParamWSBIND() {
		return pWSBIND;
	}

	public void setParamWSBIND(String parmWSBIND) {
		pWSBIND = parmWSBIND;
	}

	public String getParamWSDL() {
		return pWSDL;
	}

	public void setParamWSDL(String parmWSDL) {
		pWSDL = parmWSDL;
	}

	public String getParamSYNCONRETURN() {
		return pSYNCONRETURN;
	}

	public void setParamSYNCONRETURN(String syncOnReturn) {
		pSYNCONRETURN = syncOnReturn;
	}

	public String getParamPDSCP() {
		return pPDSCP;
	}

	public void setParamPDSCP(String pdscp) {
		pPDSCP = pdscp;
	}

	public String getParamCCSID() {
		return pCCSID;
	}

	public void setParamCCSID(String ccsid) {
		pCCSID = ccsid;
	}

	public String getParamCHAR_VARYING() {
		return pCHAR_VARYING;
	}

	public void setParamCHAR_VARYING(String charVarying) {
		pCHAR_VARYING = charVarying;
	}

	public void setParamCHAR_VARYING(int charVarying) {
		pCHAR_VARYING = text(CHAR_VARYINGS, charVarying);
	}

	public String getParamCHAR_VARYING_LIMIT() {
		return pCHAR_VARYING_LIMIT;
	}

	public void setParamCHAR_VARYING_LIMIT(String charVaryingLimit) {
		pCHAR_VARYING_LIMIT = charVaryingLimit;
	}

	/**
	 * Stored as decimal text without a range check: -1 becomes "-1".
	 */
	public void setParamCHAR_VARYING_LIMIT(int charVaryingLimit) {
		pCHAR_VARYING_LIMIT = String.valueOf(charVaryingLimit);
	}

	public String getParamDEFAULT_CHAR_MAXLENGTH() {
		return pDEFAULT_CHAR_MAXLENGTH;
	}

	public void setParamDEFAULT_CHAR_MAXLENGTH(String defaultCharMaxLength) {
		pDEFAULT_CHAR_MAXLENGTH = defaultCharMaxLength;
	}

	public void setParamDEFAULT_CHAR_MAXLENGTH(int defaultCharMaxLength) {
		pDEFAULT_CHAR_MAXLENGTH = String.valueOf(defaultCharMaxLength);
	}

	public String getParamCHAR_MULTIPLIER() {
		return pCHAR_MULTIPLIER;
	}

	public void setParamCHAR_MULTIPLIER(String charMultiplier) {
		pCHAR_MULTIPLIER = charMultiplier;
	}

	public void setParamCHAR_MULTIPLIER(int charMultiplier) {
		pCHAR_MULTIPLIER = String.valueOf(charMultiplier);
	}

	public String getParamINLINE_MAXOCCURS_LIMIT() {
		return pINLINE_MAXOCCURS_LIMIT;
	}

	public void setParamINLINE_MAXOCCURS_LIMIT(String inlineMaxOccursLimit) {
		pINLINE_MAXOCCURS_LIMIT = inlineMaxOccursLimit;
	}

	public void setParamINLINE_MAXOCCURS_LIMIT(int inlineMaxOccursLimit) {
		pINLINE_MAXOCCURS_LIMIT = String.valueOf(inlineMaxOccursLimit);
	}

	public String getParamXML_ONLY() {
		return pXML_ONLY;
	}

	public void setParamXML_ONLY(String xmlOnly) {
		pXML_ONLY = xmlOnly;
	}

	public String getParamTRANSACTION() {
		return pTRANSACTION;
	}

	public void setParamTRANSACTION(String transaction) {
		pTRANSACTION = transaction;
	}

	public String getParamUSERID() {
		return pUSERID;
	}

	public void setParamUSERID(String userid) {
		pUSERID = userid;
	}

	public String getParamSERVICE() {
		return pSERVICE;
	}

	public void setParamSERVICE(String service) {
		pSERVICE = service;
	}

	public String getParamOPERATIONS() {
		return pOPERATIONS;
	}

	public void setParamOPERATIONS(String operations) {
		pOPERATIONS = operations;
	}

	public String getParamWSDL_1_1() {
		return pWSDL_1_1;
	}

	public void setParamWSDL_1_1(String name) {
		pWSDL_1_1 = name;
	}

	public String getParamWSDL_2_0() {
		return pWSDL_2_0;
	}

	public void setParamWSDL_2_0(String name) {
		pWSDL_2_0 = name;
	}

	public String getParamSOAPVER() {
		return pSOAPVER;
	}

	public void setParamSOAPVER(String soapver) {
		pSOAPVER = soapver;
	}

	/**
	 * Code 1 gives "1.1", 2 gives "1.2" and 3 gives "ALL"; 0 and out-of-range codes become their
	 * digits.
	 */
	public void setParamSOAPVER(int soapver) {
		pSOAPVER = text(SOAPVERS, soapver);
	}

	public String getVendorConverterName() {
		return pVendorConverterName;
	}

	public void setVendorConverterName(String name) {
		pVendorConverterName = name;
	}

	public int getVendorConverterApplicationInterfaceLength() {
		return pVendorConverterApplicationInterfaceLength;
	}

	public void setVendorConverterApplicationInterfaceLength(int length) {
		pVendorConverterApplicationInterfaceLength = length;
	}

	public byte[] getVendorMetaData() {
		return pVendorMetaData;
	}

	public void setVendorMetaData(byte[] data) {
		pVendorMetaData = data;
	}

	public String getParamWSDL_SERVICE() {
		return pWSDL_SERVICE;
	}

	public void setParamWSDL_SERVICE(String wsdl_service) {
		pWSDL_SERVICE = wsdl_service;
	}

	public String getParamWSDL_NAMESPACE() {
		return pWSDL_NAMESPACE;
	}

	/**
	 * When this is blank, DFHLS2WS builds a namespace from a fixed prefix followed by PGMNAME.
	 */
	public void setParamWSDL_NAMESPACE(String wsdl_namespace) {
		pWSDL_NAMESPACE = wsdl_namespace;
	}

	public String getParamREQUEST_NAMESPACE() {
		return pREQUEST_NAMESPACE;
	}

	public void setParamREQUEST_NAMESPACE(String request_namespace) {
		pREQUEST_NAMESPACE = request_namespace;
	}

	public String getParamRESPONSE_NAMESPACE() {
		return pRESPONSE_NAMESPACE;
	}

	public void setParamRESPONSE_NAMESPACE(String response_namespace) {
		pRESPONSE_NAMESPACE = response_namespace;
	}

	public String getParamHTTPPROXY_USERNAME() {
		return pHTTPPROXY_USERNAME;
	}

	public void setParamHTTPPROXY_USERNAME(String httpproxy_username) {
		pHTTPPROXY_USERNAME = httpproxy_username;
	}

	public String getParamHTTPPROXY_PASSWORD() {
		return pHTTPPROXY_PASSWORD;
	}

	public void setParamHTTPPROXY_PASSWORD(String httpproxy_password) {
		pHTTPPROXY_PASSWORD = httpproxy_password;
	}

	public String getParamWSDLCP() {
		return pWSDLCP;
	}

	public void setParamWSDLCP(String parmWSDLCP) {
		pWSDLCP = parmWSDLCP;
	}
}
