/*
 * Runs the web services assistant twice from main: doBUP starts from a COBOL member and calls
 * DFHLS2WS, then doTD starts from a WSDL and calls DFHWS2LS. Each step builds its own parameter
 * object from the factory and sets the language, library directory, program name, members, URI,
 * wsbind, WSDL and log paths. It then prints the return code and every message, or the stack trace
 * if anything throws.
 */
package com.ibm.cics.gen.api.example;

import com.ibm.cics.gen.api.Factory;
import com.ibm.cics.gen.api.IAssistantParameters;
import com.ibm.cics.gen.api.IAssistantResponse;
import com.ibm.cics.gen.api.ICICSWebServicesAssistant;

public class Sample {
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Company 5697-E93 (c) Copyright Example Company 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Company.";
    private static final String SCCSID = "@(#) PIJV/WSDL/com/ibm/cics/gen/api/example/Sample.java, PIJV, R650 1.2.1.3 08/08/14 15:37:35";

    /**
     * Each directory ends in a slash because file names are appended directly, e.g. XC001_DIR +
     * "XC001.wsbind" gives "test/bottomup/XC001.wsbind".
     */
    private static final String XC001_DIR = "test/bottomup/";
    private static final String XC003_DIR = "test/topdown/";
    
    /* 
     * All paths are relative to the working directory.
     * The output goes to the test/bottomup and test/topdown directories.
     */
	public static void main(String[] args) {
	    // Each step catches its own exceptions, so doTD still runs when doBUP fails.
	    doBUP();	    
	    doTD();
	}
	
	private static void doBUP() {
	    // Create the input parameters object.
	    IAssistantParameters param = Factory.createAssistantParameters();
	    param.setParamLANG("COBOL");
	    param.setParamPDSLIB(XC001_DIR);
	    param.setParamPGMINT("COMMAREA");
	    param.setParamPGMNAME("XC001");  
	    // Request and response both use the same member here, while doTD gives them separate input
	    // and output members.
	    param.setParamREQMEM("XC001.cbl");
	    param.setParamRESPMEM("XC001.cbl");	        
	    param.setParamURI("/xmletest/XC001");
	    param.setParamWSBIND(XC001_DIR + "XC001.wsbind");
	    param.setParamWSDL(XC001_DIR + "XC001.wsdl");
	    param.setParamLOGFILE(XC001_DIR + "XC001.log");
	    
	    try {
	        ICICSWebServicesAssistant cwsa = Factory.createCICSWebServicesAssistant();
	        System.out.println("WSAssistants version number is: "+cwsa.getVersionInformation());
	        // The version banner above is printed only in this step, not in doTD.
	        IAssistantResponse ar = cwsa.DFHLS2WS(param);
	        System.out.println("DFHLS2WS:AssistantResponse.getReturnCode():"+ar.getReturnCode());
	        System.out.println("----AssistantResponse.getMessages()----");
	        // The message array is printed in order, one element per line, after the return code.
	        String[] msgs = ar.getAllMessages();
	        for (int i=0; i<msgs.length; i++) {
	            System.out.println(msgs[i]);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }		
	}

    private static void doTD() {
        // Create the input parameters object.
        IAssistantParameters param = Factory.createAssistantParameters();
        param.setParamLANG("COBOL");
        param.setParamPDSLIB(XC003_DIR);
        param.setParamPGMINT("COMMAREA");
        // Only this step names a binding; doBUP sets none.
        param.setParamBINDING("XC003Binding");
        param.setParamPGMNAME("XC003");  
        param.setParamREQMEM("XC003I.cbl");
        param.setParamRESPMEM("XC003O.cbl");          
        param.setParamURI("/xmletest/XC003");
        param.setParamWSBIND(XC003_DIR + "XC003.wsbind");
        param.setParamWSDL(XC003_DIR + "XC003.wsdl");
        param.setParamLOGFILE(XC003_DIR + "XC003.log");
        
        try {
            ICICSWebServicesAssistant cwsa = Factory.createCICSWebServicesAssistant();
            IAssistantResponse ar = cwsa.DFHWS2LS(param);
            System.out.println("DFHWS2LS:AssistantResponse.getReturnCode():"+ar.getReturnCode());
            System.out.println("----AssistantResponse.getMessages()----");
            String[] msgs = ar.getAllMessages();
            for (int i=0; i<msgs.length; i++) {
                System.out.println(msgs[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }       
    }	
}
