package com.ibm.cics.gen.api;

/**
 * <p>
 * Defines the parameters required to run the Assistants. The Assistants
 * (for example, DFHLS2WS and DFHWS2LS) support many parameters (for example, input
 * file names, output file names and other information). 
 * </p>
 * <p>
 * These parameters are then passed to the methods of 
 * {@link ICICSWebServicesAssistant}. 
 * </p>
 * <p>
 * Any parameter which is invalid or conflicts with another parameter (or other input)
 * will result in an assistant response being given with a return code of
 * {@link IAssistantResponse#RC_INVALID_PARAMETERS}.
 * </p>
 * <p>
 * Parameters are constructed either directly by an invoking client (eg if the client 
 * constructs the parameter object in-process) or from parameter strings (in which case
 * IAssistantParameters will parse the parameter strings).
 * </p>
 */
public interface IAssistantParameters {
	/**
	 * Fields of an interface are implicitly public, static and final, so these two strings are
	 * visible to every implementing class and every caller.
	 */
	static final String SCCSID = "@(#) PIJV/WSDL/com/ibm/cics/gen/api/IAssistantParameters.java, PIJV, R650 1.22.1.6 08/08/14 15:37:31";
	static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Systems 5697-E93 " +
        "(c) Copyright Acme Systems 2005, 2007 All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
        "by GSA ADP Schedule Contract with Acme Systems";

    /**
     * The constant for the COBOL language.
     */
    public static final int LANG_COBOL = 0x00;
    /**
     * The constant for the PL/I langauge with preprocessor.
     */
    public static final int LANG_PLI_ENTERPRISE = 0x01;
    /**
     * The constant for the PL/I language without preprocessor.
     */
    public static final int LANG_PLI_OTHER = 0x02;
    /**
     * The constant for the C language.
     */
    public static final int LANG_C = 0x03;
    /**
     * The constant for the C++ language.
     */
    public static final int LANG_CPP = 0x04;
    
    /**
     * These codes go to setParamMAPPING_LEVEL(int). They rise in step with the level, from 0x01
     * for level 1 to 0x06 for level 2.2, so a later level always has the larger code. They are the
     * same numbers as IWSBindFile's MAPPING_LEVEL_1_0 to MAPPING_LEVEL_2_2.
     */
    public static final int MAPPING_LEVEL_1 = 0x01;
    public static final int MAPPING_LEVEL_1_1 = 0x02;
    public static final int MAPPING_LEVEL_1_2 = 0x03;
    public static final int MAPPING_LEVEL_2 = 0x04;
    public static final int MAPPING_LEVEL_2_1 = 0x05;
    public static final int MAPPING_LEVEL_2_2 = 0x06;
    
    /**
     * These codes go to setParamMINIMUM_RUNTIME_LEVEL(int). They are 0x63 and 0x62, a separate
     * scale from the mapping codes and from IWSBindFile's RUNTIME_LEVEL bytes (0 to 5), so a value
     * from one scale must not be passed where another is expected.
     */
    public static final int MINIMUM_RUNTIME_LEVEL_CURRENT = 0x63;
    public static final int MINIMUM_RUNTIME_LEVEL_MINIMUM = 0x62;
    
    /**
     * PGMINT=COMMAREA.
     */
    public static final int PGMINT_COMMAREA = 0x00;
    /**
     * PGMINT=CHANNEL.
     */
    public static final int PGMINT_CHANNEL = 0x01;

    /**
     * These codes run from 0x00 to 0x04 and go to setParamCHAR_VARYING(int), not to the String
     * overload.
     */
    public static final int CHAR_VARYING_NULL = 0x00;
    public static final int CHAR_VARYING_NO = 0x01;
    public static final int CHAR_VARYING_YES = 0x02;
    public static final int CHAR_VARYING_COLLAPSE = 0x03;
    public static final int CHAR_VARYING_BINARY = 0x04;
    
    /**
     * SOAP version is SOAP 1.1
     */
    
    public static final int SOAPVER_1_1 = 0x01;
    /**
     * SOAP version is SOAP 1.2
     */
    public static final int SOAPVER_1_2 = 0x02;
    /**
     * SOAP version is all supported versions of SOAP
     */
    public static final int SOAPVER_ALL = 0x03;

    /**
     * Get the value of the BINDING parameter.
     *   
     * @return The binding to place in the generated WSDL or null
     */
    public String getParamBINDING();
    /**
     * Set the value of the BINDING parameter.
     * 
     * @param parmBINDING The binding to place in the generated WSDL.
     */
    public void setParamBINDING(String parmBINDING);
    
    /**
     * Each String setter stores the parameter as text. The interface says an invalid or
     * conflicting value only shows up as RC_INVALID_PARAMETERS once an assistant runs.
     */
    public String getParamCONTID();
    public void setParamCONTID(String parmCONTID);
    
    public String getParamHTTPPROXY();
    public void setParamHTTPPROXY(String parmHTTPPROXY);
    
    /**
     * The String form takes the language as text. The int overload below takes one of the LANG_
     * constants, 0x00 to 0x04.
     */
    public String getParamLANG();
    public void setParamLANG(String parmLANG);
    /**
     * Set the value of the LANG as an integer.
     * The integer API value conversion is used to ensure that only supported values are specified.
     * @param parmLANG one of the valid API level values
     */
    public void setParamLANG(int parmLANG);

    public String getParamLOGFILE();
    public void setParamLOGFILE(String parmLOGFILE);
    
    public String getParamMAPPING_LEVEL();
    public void setParamMAPPING_LEVEL(String parmMAPPING_LEVEL);
    /**
     * This overload takes one of the MAPPING_LEVEL_ constants above, not a level number: level 2
     * is passed as MAPPING_LEVEL_2, which is 0x04.
     */
    public void setParamMAPPING_LEVEL(int mappingLevel);
    
    public String getParamMINIMUM_RUNTIME_LEVEL();
    public void setParamMINIMUM_RUNTIME_LEVEL(String parmMINIMUM_RUNTIME_LEVEL);
    /**
     * This overload takes MINIMUM_RUNTIME_LEVEL_CURRENT or MINIMUM_RUNTIME_LEVEL_MINIMUM.
     */
    public void setParamMINIMUM_RUNTIME_LEVEL(int runtimeLevel);
    
    public String getParamPDSLIB();
    public void setParamPDSLIB(String parmPDSLIB);
    
    public String getParamPGMINT();
    public void setParamPGMINT(String parmPGMINT);
    /**
     * This overload takes PGMINT_COMMAREA (0) or PGMINT_CHANNEL (1). These match
     * Dfhpiwrv.PIWR_COMMAREA and PIWR_CHANNEL and IWSBindFile.PGMINT_COMMAREA and PGMINT_CHANNEL.
     */
    public void setParamPGMINT(int pgmint);
    
    public String getParamPGMNAME();
    public void setParamPGMNAME(String parmPGMNAME);
    
    public String getParamREQMEM();
    public void setParamREQMEM(String parmREQMEM);
    
    public String getParamRESPMEM();
    public void setParamRESPMEM(String parmRESPMEM);
    
    public String getParamSTRUCTURE();
    public void setParamSTRUCTURE(String parmSTRUCTURE);
    
    public String getParamURI();
    public void setParamURI(String parmURI);
    
    public String getParamWSBIND();
    public void setParamWSBIND(String parmWSBIND);
    
    public String getParamWSDL();
    public void setParamWSDL(String parmWSDL);
    
    public String getParamSYNCONRETURN();
    public void setParamSYNCONRETURN(String syncOnReturn);
    
    public String getParamPDSCP();
    public void setParamPDSCP(String pdscp);    
 
    public String getParamCCSID();
    public void setParamCCSID(String ccsid);
    
    public String getParamCHAR_VARYING();
    public void setParamCHAR_VARYING(String charVarying);
    /**
     * This overload takes one of the CHAR_VARYING_ constants.
     */
    public void setParamCHAR_VARYING(int charVarying);
    
    public String getParamCHAR_VARYING_LIMIT(); 
    public void setParamCHAR_VARYING_LIMIT(String charVaryingLimit);
    /**
     * The numeric limits here and below each have both a String and an int setter but only a
     * String getter.
     */
    public void setParamCHAR_VARYING_LIMIT(int charVaryingLimit);
    
    public String getParamDEFAULT_CHAR_MAXLENGTH();
    public void setParamDEFAULT_CHAR_MAXLENGTH(String defaultCharMaxLength);
    public void setParamDEFAULT_CHAR_MAXLENGTH(int defaultCharMaxLength);
    
    public String getParamCHAR_MULTIPLIER();
    public void setParamCHAR_MULTIPLIER(String charMultiplier);
    public void setParamCHAR_MULTIPLIER(int charMultiplier);

    public String getParamINLINE_MAXOCCURS_LIMIT();
    public void setParamINLINE_MAXOCCURS_LIMIT(String inlineMaxOccursLimit);
    public void setParamINLINE_MAXOCCURS_LIMIT(int inlineMaxOccursLimit);
    
    public String getParamXML_ONLY();
    public void setParamXML_ONLY(String xmlOnly);
    
    public String getParamTRANSACTION();
    public void setParamTRANSACTION(String transaction);

    public String getParamUSERID();
    public void setParamUSERID(String userid);
    
    public String getParamSERVICE();
    public void setParamSERVICE(String service);
    
    public String getParamOPERATIONS();
    public void setParamOPERATIONS(String operations);
    
    /**
     * Get the parameter name for the WSDL 1.1 output file.
     */
    public String getParamWSDL_1_1();
    /**
     * Set the parameter name for the WSDL 1.1 output file.
     */
    public void setParamWSDL_1_1(String name);
    
    /**
     * Get the parameter name for the WSDL 2.0 output file.
     */
    public String getParamWSDL_2_0();
    /**
     * Set the parameter name for the WSDL 2.0 output file.
     */
    public void setParamWSDL_2_0(String name);     

    public String getParamSOAPVER();
    public void setParamSOAPVER(String soapver);
    /**
     * This overload takes SOAPVER_1_1, SOAPVER_1_2 or SOAPVER_ALL. Numerically SOAPVER_ALL is 0x01
     * | 0x02 = 0x03.
     */
    public void setParamSOAPVER(int soapver);
    
    /**
     * Get the vendor converter name.
     */
    public String getVendorConverterName();
    /**
     * Set the vendor converter name.
     */
    public void setVendorConverterName(String name);
    
    /**
     * Get the length of the vendor converter application interface.
     */
    public int getVendorConverterApplicationInterfaceLength();
    /**
     * Set the length of the vendor converter application interface.
     */
    public void setVendorConverterApplicationInterfaceLength(int length);
    
    /**
     * Get the vendor meta data. This is any data that relates to vendor specific features which the upstream server needs.
     */
    public byte[] getVendorMetaData();
    /**
     * Set the vendor meta data. This is any data that relates to vendor specific features which the upstream server needs.
     */
    public void setVendorMetaData(byte [] data);    
    
    /**
     * The WSDL service name and the three namespaces each have their own separate parameter.
     */
    public String getParamWSDL_SERVICE();
    public void setParamWSDL_SERVICE(String wsdl_service);
    
    public String getParamWSDL_NAMESPACE();
    public void setParamWSDL_NAMESPACE(String wsdl_namespace);
    public String getParamREQUEST_NAMESPACE();
    public void setParamREQUEST_NAMESPACE(String request_namespace);

    public String getParamRESPONSE_NAMESPACE();
    public void setParamRESPONSE_NAMESPACE(String response_namespace);
    
    public String getParamHTTPPROXY_USERNAME();
    public void setParamHTTPPROXY_USERNAME(String httpproxy_username);

    public String getParamHTTPPROXY_PASSWORD();
    public void setParamHTTPPROXY_PASSWORD(String httpproxy_password);
    public String getParamWSDLCP();
    public void setParamWSDLCP(String parmWSDLCP);
}
