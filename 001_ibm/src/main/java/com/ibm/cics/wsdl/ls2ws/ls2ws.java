package com.ibm.cics.wsdl.ls2ws;

import java.io.IOException;

import com.ibm.cics.gen.api.IAssistantResponse;
import com.ibm.cics.wsdl.common.AssistantParameters;
import com.ibm.cics.wsdl.common.CICSAssistant;

/**
 * DFHLS2WS from the command line: reads the parameters file TXls2ws has checked, runs the
 * assistant and prints its messages and return code.
 */
public class ls2ws {
	public static void main(String[] args) {
		AssistantParameters parms;
		try {
			parms = AssistantParameters.fromFile(args[0]);
		} catch (IOException e) {
			System.out.println("Error while reading the input file '" + args[0] + "'");
			return;
		}
		IAssistantResponse resp = new CICSAssistant().DFHLS2WS(parms);
		for (String message : resp.getAllMessages()) {
			System.out.println(message);
		}
		System.out.println("DFHLS2WS return code: " + resp.getReturnCode());
	}
}
