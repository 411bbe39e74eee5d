package com.ibm.cics.schema.examples;

import com.ibm.cics.schema.ICM;
import com.ibm.cics.schema.ICMBuilder;
import com.ibm.cics.schema.ICMCreationParameters;
import com.ibm.cics.schema.ICMException;
import com.ibm.cics.schema.impl.Factory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

/**
 * 
 * This class takes the supplied WSDL and generates an ICM for each
 * input and output message. In addition, all builder messages are displayed.
 * 
 * In this class, the SCCS id field contains information that is
 * automatically updated by the software configuration management system.  **/

public class CmdLine {

  private static final String COPYRIGHT = "Licensed Materials - Property of IBM 5697-E93 " +
	  "(c) Copyright IBM Corp. 2005, 2007 All Rights Reserved. US Government Users Restricted " +
	  "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  private static final String SCCSID= "@(#) PIJV/XSD/com/ibm/cics/schema/examples/CmdLine.java, PIJV, R650 1.22.1.3 08/08/14 15:43:29";

  /*
   * The ICM Builder. This is the factory that
   * will be used to generate all the ICMs from 
   * the WSDLs and associated XML Schemas.
   *
   */
  private static ICMBuilder builder = null;

  /**
   * Only the first argument, the WSDL file path, is used; any extra arguments are ignored.
   */
  public static void main(String[] args) {

    if (args.length < 1) {
      System.out.println("Usage is: java " + CmdLine.class.getName()
    		  + " WSDLfile");
      // Returns before the try block, so the finally block that prints builder messages never
      // runs.
      return;
    }
    String inputFile = args[0];
    try {
    	
    	/*
    	 * Use of the Factory. This is an
    	 * entry point to the ICM set of API's.
    	 * In this sample application, the WSDL file
    	 * name is passed in.
    	 */
    	builder = Factory.createICMBuilderFromWSDL(inputFile, 1, System.err);
    	// Order matters: processWSDL and processMessage read the static builder field, so it must
    	// be created first.
    	processWSDL(inputFile);
    		
    	
    } catch (Exception e) { 
      // Only builder creation failures normally reach here, because processWSDL catches its own
      // exceptions.
      System.err.println("Caught this: " + e);
      e.printStackTrace();  
    } finally {
	    // builder stays null if the factory call threw. Messages are printed even when processing
	    // failed part way.
	    if (builder != null) {
	    	String[] messages = builder.getMessages();
	    	for (int i=0;i<messages.length;i++) {
	    		System.out.println("Got this message: " + messages[i]);
	    	}
	    }
    }
  }
  
  /**
   * 
   * This methods creates an ICM for each input and output
   * message of each operation.
   * 
   * @param wsdlSource String representing location / filename of the 
   * WSDL file.
   */
  @SuppressWarnings("unchecked")
public static void processWSDL(String wsdlSource) {
	  


	  /*
	   * Parse the WSDL into a set of
	   * PortTypes, PortType operations, and then messages.
	   */
	  
	    try {
	    	WSDLFactory factory = WSDLFactory.newInstance();
	    	WSDLReader reader = factory.newWSDLReader();
	    	File wsdlFile = new File(wsdlSource);
	    	
	    	// The path is turned into an absolute file: URI, so a relative path resolves against
	    	// the working directory.
	    	Definition def = reader.readWSDL(wsdlFile.toURI().toString());
	    	
	    	/*
	    	 * For processing to occur, it is necessary to allow
	    	 * the ICM to be able to load ALL the schema.
	    	 * As such, the URI of each type section, including those
	    	 * of imported documents, is collected and passed to the builder.
	    	 */
	    	
	    	List allSchemaURIs = new LinkedList();
	    	List allTypes = new LinkedList();
	    	// The top-level definition is passed a null parent, so its own URI is never rewritten
	    	// as relative.
	    	getAllTypeSections(allSchemaURIs, allTypes, def, wsdlSource, null);
	    	// Added before any processMessage call, so the builder already holds every collected
	    	// schema URI when createICM runs.
	    	builder.addURIs(allSchemaURIs);
	    	
	    	/* 
	    	 * Recover all the port types, including those
	    	 * of imported documents.
	    	 */
	    	
	    	Map allPortTypesMap = new HashMap();
	    	// Keyed by QName, so a portType with the same QName is processed once.
	    	getAllPortTypes(allPortTypesMap, def);
	    
	    	System.out.println("There are "+allPortTypesMap.size()+" portTypes in the WSDL document.");
	    	
	    	Iterator allPortTypes = allPortTypesMap.keySet().iterator();
	    	while (allPortTypes.hasNext()) {
	    		QName qname = (QName) allPortTypes.next();
	    		System.out.println("Found portType: " + qname);
	    		PortType thisPortType = (PortType) allPortTypesMap.get(qname);
	    		System.out.println("There are "+thisPortType.getOperations().size()+" operations in the portType.");
	    		Iterator allOperations = thisPortType.getOperations().iterator();
	    		while (allOperations.hasNext()) {
	    			Operation thisOperation = (Operation) allOperations.next();
	    			System.out.println("Found Operation: " + thisOperation.getName());
	    			Input inp = thisOperation.getInput();
	    			Output out = thisOperation.getOutput();
	    			if (inp != null) {
	    				processMessage(thisOperation.getInput().getMessage(), 
	    						ICM.REQUEST_MESSAGE, qname.getNamespaceURI(), thisOperation.getName());
	    			} else {
	    				System.out.println(" No input message found.");
	    			}
	    			if (out != null) {
	    				processMessage(thisOperation.getOutput().getMessage(), 
	    						ICM.RESPONSE_MESSAGE, qname.getNamespaceURI(), thisOperation.getName());
	    			} else {
	    				System.out.println(" No output message found.");
	    			}
	    		}
	    	}
	   
	    } catch (Exception e) { 
	      // Errors go to stdout here, unlike main. The first exception ends the loops, so the
	      // remaining operations and portTypes are skipped.
	      System.out.println("Caught this: " + e);
	      e.printStackTrace(System.out);  
	    } 
  }

  /**
   * Returns all of the port types declared in the wsdl (including imported
   * wsdls)
   */
  @SuppressWarnings("unchecked")
  
  private static void getAllPortTypes(Map allPortTypes, Definition currentDef) {
	  Map allImports = currentDef.getImports();
	  // The current document's port types are added before recursing, so on a duplicate QName the
	  // imported definition overwrites it.
	  allPortTypes.putAll(currentDef.getPortTypes());
	  Iterator importIterator = allImports.keySet().iterator();
      while (importIterator.hasNext()) {
        // Each map value is cast to a Vector of Import, because several imports can share one key.
        Vector imports = (Vector) allImports.get(importIterator.next());
        Iterator contents = imports.iterator();
        while ( contents.hasNext() ) {
          Import anImport = (Import) contents.next();
          Definition nestedDef = anImport.getDefinition();
         getAllPortTypes(allPortTypes, nestedDef);
        }
      }
	  
  }

  /**
   * 
   * Processes the message
   * @param message Message to process
   * @param messageType <code>int</code> representing message type - input (0) or output (1)
   * @param operationNameSpace String representing the namespace of the operation
   * @param operationName String representing the name of the operation
   */
  @SuppressWarnings("unchecked")
  private static void processMessage (Message message, int messageType, String operationNameSpace, String operationName) 
  throws ICMException, IOException {
	  ICM currentICM = null;
	  QName qname = message.getQName();
	  System.out.println("Found message: " + qname);
	  ICMCreationParameters inputParms = builder.getICMCreationParameters();
	  // messageType is passed through so input and output messages get distinct parameters; the
	  // other arguments are the same for every message.
	  inputParms.populateParametersObject(message.getQName().getLocalPart(), ICM.RPC_STYLE, 
		  new QName(operationNameSpace, operationName), messageType, ICM.COBOL_LANGUAGE, true, 32767,		  
		  0, 255,
		  1, true, 0, true, ICM.MAPPING_LEVEL_2);
	  currentICM = builder.createICM(inputParms);

	  /*
	   * The WSDL message has a set of parts. Each part
	   * has an associated Element, or Type.
	   */
	  List orderedParts = message.getOrderedParts(null);
	  Iterator partsIt = orderedParts.iterator();
	  while (partsIt.hasNext()) {
		  System.out.print("  Processing message part: ");
		  Part part = (Part) partsIt.next();
		  System.out.println(part.getName());

		  /*
		   * From the part, recover the element name. If it does not
		   * exist, then the part must refer to a type.
		   */
		  QName type = part.getElementName();
		  
		  
		  // Element name takes precedence: a part with both an element and a type name is added
		  // only as an element.
		  if (type != null) {

			  /******************************************************
			   * Part is an element. 
			   ******************************************************/
			  currentICM.addElementDeclaration(part.getName(), qname.getNamespaceURI(), type, true);
			  
		  } else {
			  type = part.getTypeName();
			  /******************************************************
			   * Part is a type
			   ******************************************************/
			  if (type != null) {
				  
				  currentICM.addTypeDefinition(part.getName(), qname.getNamespaceURI(), type);
			  }
		  }
		  // Reached with null only when the part has neither an element name nor a type name; the
		  // part is skipped and processing continues.
		  if ( type == null) {
			  /*
			   * Can not process the part
			   */
			  System.err.println("Part could not be resolved.");
		  }
	  }
	  // Called once all parts are handled, even if some could not be resolved.
	  currentICM.completedICM();

  }
  
  /**
   * Recovers the type sections for all nested imports. This
   * is used to assist in XML Schema processing - since only WSDL is presented
   * to the ICM Builder.
   * @param allTypeSectionsURIs List  
   * @param allTypeSections List 
   * @param currentDef Definition
   * @param currentURI String
   * @param parentURI String
   */
  @SuppressWarnings("unchecked")
public static void getAllTypeSections(List allTypeSectionsURIs, List allTypeSections, Definition currentDef, String currentURI, 
  		String parentURI) {
          Map allImports = currentDef.getImports();
          // Only http:, https:, C: and leading / count as absolute. Other drive letters and
          // schemes such as file: are treated as relative.
          if (!(currentURI.startsWith("http:")
                  || currentURI.startsWith("https:") || currentURI.startsWith("C:") || currentURI
                  .startsWith("/"))
                  && parentURI != null) {
                  /*
                   * Resolve a relative URI against the parent URI,
                   * using a forward slash if present, otherwise
                   * a back slash.
                   */
                  int slashPos = parentURI.lastIndexOf('/');
                  if (slashPos == -1) {
                  	slashPos = parentURI.lastIndexOf('\\');
                  }
                  // For example, parent "dir\a.wsdl" and import "b.xsd" give "dir/b.xsd". With
                  // parent "a.wsdl" there is no slash, so "b.xsd" is left unchanged.
                  if (slashPos > -1) {
                      currentURI = parentURI.substring(0, slashPos).concat("/")
                              .concat(currentURI);
                  }
          }
          if (currentDef.getTypes() != null) {
          	// Both lists are appended together, so they stay index-aligned. Definitions without a
          	// types section add to neither.
          	allTypeSectionsURIs.add(currentURI);
          	allTypeSections.add(currentDef.getTypes());
          }
          
          Iterator importIterator = allImports.keySet().iterator();
          while (importIterator.hasNext()) {
          	
          	Vector imports = (Vector) allImports.get(importIterator.next());
          	Iterator contents = imports.iterator();
          	while ( contents.hasNext() ) {
          		Import anImport = (Import) contents.next();
          		
          		Definition nestedDef = anImport.getDefinition();
          		// The resolved currentURI becomes the parent, so nested relative imports resolve
          		// against the importing document. The traversal is depth-first.
          		getAllTypeSections(allTypeSectionsURIs, allTypeSections, nestedDef, anImport.getLocationURI(), currentURI);
          		
          	}
          }
  }

}
