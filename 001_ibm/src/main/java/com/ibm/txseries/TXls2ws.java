/*
 * Checks an input parameters file and, only if every check passes, hands it on to the ls2ws
 * generator. main takes exactly one argument: either a file path, or ? or -? to print usage. It
 * rewrites the file with formatParamsFile and loads the result as Properties. It then checks, in
 * order, that every key is supported, that every mandatory key is present, that the PDSLIB path
 * exists, and that LANG, MAPPING-LEVEL and PGMINT hold allowed values. On success it passes the
 * original args, not the normalised text, to ls2ws.main; on any failure it prints one message and
 * returns.
 */
package com.ibm.txseries;

import com.ibm.cics.gen.api.IAssistantResponse;
import com.ibm.cics.wsdl.common.Logging;
import com.ibm.cics.wsdl.ls2ws.ls2ws;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;

public class TXls2ws {
	private static final String EMPTY_STR="";
	/**
	 * Per-line limit applied after trimming; anything beyond the first 72 characters of a physical
	 * line is dropped in formatParamsFile.
	 */
	private static final int MAX_LINE_LENGTH = 72;
	/**
	 * Used to end each rewritten line, so that Properties.load sees the same line breaks that
	 * formatParamsFile decided on.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	// Parameters
	public static final String HELP_STR1 = "?";
	public static final String HELP_STR2 = "-?";
	
	public static final String LANG_C = "C";
	public static final String LANG_COBOL = "COBOL";
	public static final String PGMINTERFACE_COMMAREA = "COMMAREA";
	public static final String MAPPING_LEVEL2 = "2";
	public static final String MAPPING_LEVEL2_0 = "2.0";
	
	public static final String VAR_PDSLIB = "PDSLIB";
	public static final String VAR_LANG   = "LANG";
	public static final String VAR_LOGFILE= "LOGFILE";
	public static final String VAR_MAPPING_LEVEL = "MAPPING-LEVEL";
	public static final String VAR_PGMINT = "PGMINT";
	public static final String VAR_PGMNAME= "PGMNAME";
	public static final String VAR_REQMEM = "REQMEM";
	public static final String VAR_RESPMEM = "RESPMEM";
	public static final String VAR_STRUCTURE = "STRUCTURE";
	public static final String VAR_URI = "URI";
	public static final String VAR_WSBIND = "WSBIND";
	public static final String VAR_WSDL = "WSDL";
	public static final String VAR_WSDL_NAMESPACE = "WSDL-NAMESPACE";
	
	// supported and mandatory input parameters
	final public static ArrayList<String> supportedInputParams = new ArrayList<String>();
	/**
	 * A subset of supportedInputParams; RESPMEM, STRUCTURE, URI and WSDL-NAMESPACE are accepted
	 * but optional.
	 */
	final public static ArrayList<String> mandatoryInputParams = new ArrayList<String>();

	static {
		// Keys must match these strings exactly, because isSupported uses ArrayList.contains,
		// which is case-sensitive.
		supportedInputParams.add(VAR_LANG);
		supportedInputParams.add(VAR_LOGFILE);
		supportedInputParams.add(VAR_MAPPING_LEVEL);
		supportedInputParams.add(VAR_PDSLIB);
		supportedInputParams.add(VAR_PGMINT);
		supportedInputParams.add(VAR_PGMNAME);
		supportedInputParams.add(VAR_REQMEM);
		supportedInputParams.add(VAR_RESPMEM);
		supportedInputParams.add(VAR_STRUCTURE);
		supportedInputParams.add(VAR_URI);
		supportedInputParams.add(VAR_WSBIND);
		supportedInputParams.add(VAR_WSDL);
		supportedInputParams.add(VAR_WSDL_NAMESPACE);
		
		// The order here is the order in which hasAllMandatoryProperties looks for missing keys,
		// so it decides which missing key gets reported.
		mandatoryInputParams.add(VAR_LANG);
		mandatoryInputParams.add(VAR_LOGFILE);
		mandatoryInputParams.add(VAR_MAPPING_LEVEL);
		mandatoryInputParams.add(VAR_PDSLIB);
		mandatoryInputParams.add(VAR_PGMINT);
		mandatoryInputParams.add(VAR_PGMNAME);
		mandatoryInputParams.add(VAR_REQMEM);
		mandatoryInputParams.add(VAR_WSBIND);
		mandatoryInputParams.add(VAR_WSDL);
	}
	
	public static void main(String[] args) {
		// Zero arguments, or more than one, falls back to printing usage rather than guessing
		// which one is the file.
		if(args.length!=1) {
			displayUsage();
			return;
		}
		else if(args[0].equals(HELP_STR1) || args[0].equals(HELP_STR2)) {
			displayUsage();
			return;
		}
		else {
			Properties properties = new Properties();
			File file = new File(args[0]);
			try (FileInputStream fis = new FileInputStream(file)) {
				// warn is true here, so each over-long line is reported through Logging before it
				// is cut.
				String formattedFile = formatParamsFile(new InputStreamReader(fis), true); 
				// The normalised text is reparsed from bytes so that the standard Properties
				// parsing of key=value lines applies to the joined lines.
				properties.load(new ByteArrayInputStream(formattedFile.getBytes()));
			}
			catch(FileNotFoundException e) {
				displayMessage("The input file '" + args[0]+"' does not exist.");
				return;
			}
			catch(IOException e) {
				displayMessage("Error while reading the input file '" + args[0]+"'");
				return;
			}
			
			// Unsupported keys are rejected before missing ones are looked for, and each check
			// stops at its first problem, so one run reports at most one error.
			if(!hasAllSupportedProperties(properties)) return;
			if(!hasAllMandatoryProperties(properties)) return;
			
			// The mandatory check has already passed, so the value is non-null here and trim
			// cannot throw.
			String value = (String)properties.get(VAR_PDSLIB);
			File pdsFile = new File(value.trim());
			if(!pdsFile.exists()) {
				displayMessage("'" + value + "' directory specified for input parameter " + VAR_PDSLIB + " does not exist");
				return;
			}
			
			value = (String)properties.get(VAR_LANG);
			// The comparison ignores case, so c, cobol and COBOL are all accepted.
			if(!(value.trim().equalsIgnoreCase(LANG_C) || value.trim().equalsIgnoreCase(LANG_COBOL))) {
				displayMessage("Input Parameter 'LANG' must have a value of either C or COBOL");
				return;
			}
			
			value = (String)properties.get(VAR_MAPPING_LEVEL);
			// Only the literal strings 2 and 2.0 pass; a value such as 2.1 is rejected.
			if(!(value.trim().equalsIgnoreCase(MAPPING_LEVEL2) || value.trim().equalsIgnoreCase(MAPPING_LEVEL2_0))) {
				displayMessage("Input Parameter 'MAPPING-LEVEL' must have a value of either 2 or 2.0");
				return;
			}
			
			value = (String)properties.get(VAR_PGMINT);
			// COMMAREA is the only interface value accepted, in any letter case.
			if(!value.trim().equalsIgnoreCase(PGMINTERFACE_COMMAREA)) {
				displayMessage("Input Parameter 'PGMINT' must have a value of COMMAREA");
				return;
			}
			
			// call ls2ws API
			ls2ws.main(args);
		}
	}
	// normalizes the parameters file:
	// 1 - trims leading/trailing spaces
	// 2 - truncates lines longer than 72 characters (with a warning when warn is true)
	// 3 - joins a line ending with '*' with the following line
	public static String formatParamsFile(Reader fr, boolean warn) throws IOException {
		// Holds each physical line as it is read, then the same line after trimming, truncation
		// and joining.
		String thisLine = null;
		// Carries the previous line, minus its trailing '*', so that it can be put in front of the
		// next line; it stays empty when no continuation is pending.
		String savedLine = EMPTY_STR;
		BufferedReader in = new BufferedReader(fr);
		StringWriter out = new StringWriter();

		// readLine strips the line terminator, so the loop works only on line content, and it ends
		// at end of stream.
		while ((thisLine = in.readLine()) != null) {
		   thisLine = thisLine.trim();
		   // Example: an 80-character trimmed line keeps only characters 0 to 71, which are
		   // trimmed again and then appended to any pending savedLine text. The limit applies to
		   // each physical line before joining, so a joined line can be longer than 72.
		   if(thisLine.length()>MAX_LINE_LENGTH) {
			   if(warn) {
				   Logging.writeMessage(IAssistantResponse.RC_WARNING, "DFHPI9529W", new Object[] {new Integer(MAX_LINE_LENGTH), thisLine});
			   }
			   thisLine = savedLine + (thisLine.substring(0, MAX_LINE_LENGTH).trim());
		   }
		   else {
			   thisLine = savedLine + thisLine.trim();
		   }
		   // Trace: "WSDL=/tmp/a*" followed by "b.wsdl" writes "WSDL=/tmp/a*" first, then
		   // "WSDL=/tmp/ab.wsdl". Both lines use the key WSDL, so the later full value replaces
		   // the partial one when Properties.load runs.
		   if(thisLine.endsWith("*"))
			   savedLine = thisLine.substring(0, thisLine.length()-1);
		   else
			   savedLine = EMPTY_STR;
		   // Every line is written out, including empty lines and lines that end in '*', so the
		   // output has exactly as many lines as the input.
		   out.write(thisLine + LINE_SEPARATOR);
		}
		return out.toString();
	}
	
	// special check for unsupported parameters
	private static boolean hasAllSupportedProperties(Properties properties) {
		// Starts true, so a file with no keys passes this check and then fails the mandatory
		// check.
		boolean status = true;

		// The keys come from Properties, which is a Hashtable, so when several keys are
		// unsupported the one reported is not fixed by the order in the file.
		Enumeration keysEnumeration =  properties.keys();
			
		while(keysEnumeration.hasMoreElements()) {
		   // The cast holds because Properties.load stores only String keys.
		   String propertyName = (String)keysEnumeration.nextElement();
		   if(!isSupported(propertyName)) {
			   displayMessage("Input Parameter '" + propertyName + "' is not supported by TXSeries.");
			   status = false;
			   break;
		   }
		}
		return status;
	}
	
	// special check for mandatory parameters
	private static boolean hasAllMandatoryProperties(Properties properties) {
		boolean status = true;
		// keySet reflects only the keys that were actually loaded; an entry such as LANG= with an
		// empty value still counts as present.
		Set keySet = properties.keySet();
		
		// Stops at the first mandatory name missing from the file, and follows the declaration
		// order in mandatoryInputParams.
		for(int i=0; i<mandatoryInputParams.size(); i++) {
			if(!keySet.contains(mandatoryInputParams.get(i))) {
				displayMessage("Input parameter '"+mandatoryInputParams.get(i) +"' is mandatory.");
				status = false;
				break;
			}
		}
		return status;
	}

	// special check for supported parameters
	private static boolean isSupported(String inputParam) {
		// Exact, case-sensitive match, so lang=C is rejected as unsupported even though LANG is
		// valid.
		return supportedInputParams.contains(inputParam);
	}
	
	// display information to user
	private static void displayMessage(String message) {
		// Prints a blank line first, so each message stands apart from any earlier output.
		System.out.println(EMPTY_STR);
		System.out.println(message);
		return;
	}

	// display usage statements
	private static void displayUsage() {
		// Fixed help text; it is not built from supportedInputParams, so a parameter added to that
		// list will not appear here unless it is also added to this text.
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("DFHLS2WS Usage:\n");
		buffer.append("\tDFHLS2WS <input_parameters_file>\n");
		buffer.append("The <input_parameters_file> can have following name value pairs as input for generating the required artifacts.\n");
		buffer.append("\n");
		buffer.append("LANG=COBOL\n");
		buffer.append("Specifies that the programming language of the high-level language structure is COBOL.\n");
		buffer.append("\n");
		buffer.append("LANG=C\n");
		buffer.append("Specifies that the programming language of the high-level language structure is C.\n");
		buffer.append("\n");
		buffer.append("LOGFILE=value\n");
		buffer.append("The fully qualified name of the file into which DFHLS2WS writes its activity log and trace information.\n");
		buffer.append("\n");
		buffer.append("MAPPING-LEVEL=2.0\n");
		buffer.append("Specifies the level of mapping that DFHLS2WS uses when generating the Web service binding file and Web service description.\n");
		buffer.append("\n");
		buffer.append("PDSLIB=value\n");
		buffer.append("Specifies the name of the directory that contains the high-level language data structures to be processed.\n");
		buffer.append("\n");
		buffer.append("PGMINT=COMMAREA\n");
		buffer.append("For a service provider, specifies how CICS passes data to the target application program.\n");
		buffer.append("\n");
		buffer.append("PGMNAME=value\n");
		buffer.append("Specifies the name of the CICS PROGRAM resource for the target application program that will be exposed as a Web service.\n");
		buffer.append("\n");
		buffer.append("REQMEM=value\n");
		buffer.append("Specifies the name of the file that contains the high-level language structure for the Web service request.\n");
		buffer.append("\n");
		buffer.append("RESPMEM=value\n");
		buffer.append("Specifies the name of the file that contains the high-level language structure for the Web service response.\n");
		buffer.append("\n");
		buffer.append("STRUCTURE=(request,response)\n");
		buffer.append("For C only, specifies the names of the high-level structures contained in the files that are specified in the REQMEM and RESPMEM parameters:\n");
		buffer.append("\n");
		buffer.append("request\n");
		buffer.append("Specifies the name of the high-level structure that contains the request when the REQMEM parameter is specified. The default value is DFHREQUEST.\n");
		buffer.append("\n");
		buffer.append("response\n");
		buffer.append("Specifies the name of the high-level structure that contains the response when the RESPMEM parameter is specified. The default value is DFHRESPONSE.\n");
		buffer.append("\n");
		buffer.append("URI=value\n");
		buffer.append("Specify the absolute URI that a client will use to access the Web service. The URI must start with /txws after the hostname and port, if relevant. See the following example:\n");
		buffer.append("\n");
		buffer.append("\t http://<servername:port>/txws/<anyname>\n");
		buffer.append("\n");
		buffer.append("WSBIND=value\n");
		buffer.append("The fully qualified UNIX name of the Web service binding file. DFHLS2WS creates the file, but not the directory structure, if it does not already exist. The file extension is .wsbind.\n");
		buffer.append("\n");
		buffer.append("WSDL=value\n");
		buffer.append("The fully qualified UNIX name of the file into which the Web service description is written. The Web service description conforms to the WSDL 1.1 specification. DFHLS2WS creates the file, but not the directory structure, if it does not already exist.\n");
		buffer.append("\n");
		buffer.append("WSDL-NAMESPACE=value\n");
		buffer.append("Specifies the namespace for CICS to use in the generated WSDL document. If you do not specify this parameter, CICS generates a namespace automatically.\n");
		buffer.append("\n");
		
		// Goes through displayMessage, so the usage text is preceded by a blank line, just like
		// the error messages.
		displayMessage(buffer.toString());
	}
	
}
