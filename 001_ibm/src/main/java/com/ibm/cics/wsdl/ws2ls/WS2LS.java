/*
 * Reads a WSDL file, picks one binding, and for each of its operations that has an input builds an
 * ICM (the mapped layout) for the request and, when there is one, the response message. Each ICM
 * is written as a COBOL or C structure into the PDSLIB directory. Elements that substitute for
 * abstract elements then get structures of their own, and finally a .wsbind file is saved. `run`
 * opens the log, calls `checkParameters` (which must come first because it sets `lang` for
 * `create` and `write`), then calls `generate`. Every step reports through the one shared
 * `response`; an error message usually ends generation at once.
 */
package com.ibm.cics.wsdl.ws2ls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import com.ibm.cics.gen.api.IAssistantParameters;
import com.ibm.cics.gen.api.IAssistantResponse;
import com.ibm.cics.gen.api.IWSBindFile;
import com.ibm.cics.schema.ICM;
import com.ibm.cics.schema.ICMException;
import com.ibm.cics.schema.impl.Factory;
import com.ibm.cics.schema.impl.WSDLICMBuilder;
import com.ibm.cics.wsdl.common.AssistantResponse;
import com.ibm.cics.wsdl.common.CICSAssistant;
import com.ibm.cics.wsdl.common.Logging;
import com.ibm.cics.wsdl.common.WSBindFile;

/**
 * DFHWS2LS: from a WSDL document, a COBOL or C structure for the request and the response of each
 * operation of one binding, and the .wsbind file that maps them.
 */
public class WS2LS {
	/**
	 * Parameters as given; every path and member name read from them is trimmed before use.
	 */
	private final IAssistantParameters parms;
	/**
	 * Collects every message, operation and type member, and is what `run` returns even when
	 * generation stops early.
	 */
	private final AssistantResponse response = new AssistantResponse();
	/**
	 * Set by `checkParameters`; stays 0 when LANG is absent or is none of COBOL, C or CPP.
	 */
	private int lang;

	private WS2LS(IAssistantParameters parms) {
		this.parms = parms;
	}

	/**
	 * The log file is closed in the finally block, so it is closed whether generation ends
	 * normally, stops after an error message, or throws.
	 */
	public static IAssistantResponse run(IAssistantParameters parms) {
		WS2LS run = new WS2LS(parms);
		try {
			if (parms.getParamLOGFILE() != null) {
				Logging.openLogFile(parms.getParamLOGFILE());
			}
			if (run.checkParameters()) {
				run.generate();
			}
		} catch (Exception e) {
			// Any exception from reading parameters or generating, such as a failed member or
			// .wsbind write, becomes a single DFHPI9713E message.
			run.response.addMessage(IAssistantResponse.RC_ERROR, "DFHPI9713E", e);
		} finally {
			Logging.closeLogFile();
		}
		return run.response;
	}

	private boolean checkParameters() {
		// Name and value pairs handed to the shared parameter check.
		String[][] mandatory = {{"WSDL", parms.getParamWSDL()}, {"PDSLIB", parms.getParamPDSLIB()},
				{"REQMEM", parms.getParamREQMEM()}, {"RESPMEM", parms.getParamRESPMEM()},
				{"LANG", parms.getParamLANG()}, {"WSBIND", parms.getParamWSBIND()}};
		// `text` turns a missing LANG into "" so the language test below cannot meet null.
		String langText = text(parms.getParamLANG()).toUpperCase();
		if (langText.equals("COBOL")) {
			lang = ICM.COBOL_LANGUAGE;
		} else if (langText.equals("C")) {
			lang = ICM.C_LANGUAGE;
		} else if (langText.equals("CPP")) {
			lang = ICM.C_PLUS_PLUS_LANGUAGE;
		} else {
			lang = 0;
		}
		// Generation runs only when the shared check returns 0.
		return CICSAssistant.checkParameters(parms, response, "COBOL, C or CPP", mandatory) == 0;
	}

	private void generate() throws Exception {
		// The same trimmed path is read here, named in each generated structure, and its last
		// segment is stored in the .wsbind file.
		String wsdl = parms.getParamWSDL().trim();
		Definition def;
		try {
			WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
			reader.setFeature("javax.wsdl.verbose", false);
			// The path is passed as a file URI, so relative imports are resolved against the
			// WSDL's own location.
			def = reader.readWSDL(new File(wsdl).toURI().toString());
		} catch (Exception e) {
			// An unreadable WSDL ends the run with only this message; nothing is written.
			response.addMessage(IAssistantResponse.RC_ERROR, "DFHPI9707E", wsdl, e.getMessage());
			return;
		}
		Binding binding = binding(def);
		if (binding == null) {
			// `binding` has already added the error message.
			return;
		}

		WSDLICMBuilder builder = (WSDLICMBuilder) Factory.createICMBuilderFromWSDL(wsdl, 0, null);
		List<String> locations = new ArrayList<String>();
		// The seen set stops a document that is imported twice, or that imports itself through a
		// cycle, from being visited again.
		typeSections(def, locations, new HashSet<String>());
		builder.addURIs(locations);

		// Defaults are document style and SOAP 1.1. A SOAP 1.2 binding element turns soap11 off,
		// and whichever binding element gives a style last sets it.
		String style = "document";
		boolean soap11 = true;
		for (Object x : binding.getExtensibilityElements()) {
			if (x instanceof SOAPBinding && ((SOAPBinding) x).getStyle() != null) {
				style = ((SOAPBinding) x).getStyle();
			}
			if (x instanceof SOAP12Binding) {
				soap11 = false;
				if (((SOAP12Binding) x).getStyle() != null) {
					style = ((SOAP12Binding) x).getStyle();
				}
			}
		}

		List ops = binding.getBindingOperations();
		File pdslib = new File(parms.getParamPDSLIB().trim());
		WSBindFile bind = new WSBindFile();
		Map<String, String[]> members = new LinkedHashMap<String, String[]>();
		// `n` counts every operation, including skipped ones, so suffixes follow binding
		// positions. With three operations where only the first and third have an input, the
		// members get 01 and 03.
		int n = 0;
		for (Object o : ops) {
			BindingOperation bop = (BindingOperation) o;
			Operation op = bop.getOperation();
			n++;
			// Operations without an input are skipped.
			if (op.getInput() == null) {
				continue;
			}
			// Each operation starts from the binding's style and the definition's target
			// namespace. A soap:operation style or a soap:body namespace overrides them.
			String opStyle = style, ns = def.getTargetNamespace();
			for (Object x : bop.getExtensibilityElements()) {
				String s;
				if (x instanceof SOAPOperation) {
					s = ((SOAPOperation) x).getStyle();
				} else if (x instanceof SOAP12Operation) {
					s = ((SOAP12Operation) x).getStyle();
				} else {
					s = null;
				}
				if (s != null) {
					opStyle = s;
				}
			}
			if (bop.getBindingInput() != null) {
				for (Object x : bop.getBindingInput().getExtensibilityElements()) {
					String s;
					if (x instanceof SOAPBody) {
						s = ((SOAPBody) x).getNamespaceURI();
					} else if (x instanceof SOAP12Body) {
						s = ((SOAP12Body) x).getNamespaceURI();
					} else {
						s = null;
					}
					if (s != null) {
						ns = s;
					}
				}
			}
			// Any style other than "rpc" is mapped as document style.
			int icmStyle = "rpc".equals(opStyle) ? ICM.RPC_STYLE : ICM.DOCUMENT_STYLE;
			QName opName = new QName(ns, op.getName());
			ICM req = icm(builder, op.getInput().getMessage(), icmStyle, opName, ICM.REQUEST_MESSAGE, soap11);
			ICM resp = icm(builder, op.getOutput() == null ? null : op.getOutput().getMessage(), icmStyle, opName,
					ICM.RESPONSE_MESSAGE, soap11);
			// A request that could not be mapped, or a declared response that could not, ends the
			// whole run. Members already written stay in place, but no .wsbind file is written.
			if (req == null || (resp == null && op.getOutput() != null)) {
				return;
			}
			// With `ops.size()` of 1 the REQMEM name is used unchanged; otherwise the operation's
			// number is appended.
			String reqMem = member(parms.getParamREQMEM(), n, ops.size(), "");
			write(pdslib, reqMem, req, wsdl, op.getName());
			String respMem = null;
			if (resp != null) {
				respMem = member(parms.getParamRESPMEM(), n, ops.size(), "");
				write(pdslib, respMem, resp, wsdl, op.getName());
			}
			// Kept in binding order so the summary messages below follow it.
			members.put(op.getName(), new String[] {reqMem, respMem});
			bind.addOperation(op.getName(), req, resp);
		}

		int t = 0;
		// These are the elements in a substitution group headed, directly or through another
		// member, by an abstract element; SchemaICMTest shows which ones.
		Set subs = builder.getAbstractSubTypes();
		for (Object q : subs) {
			QName element = (QName) q;
			ICM icm = create(builder, element.getLocalPart(), ICM.DOCUMENT_STYLE, element,
					ICM.NOT_SOAP_MESSAGE__ELEMENT, soap11);
			try {
				icm.addElementDeclaration(element.getLocalPart(), element.getNamespaceURI(), element,
						builder.getNillableAbstractSubTypes().contains(element));
				icm.completedICM();
			} catch (ICMException e) {
				response.addMessage(IAssistantResponse.RC_ERROR, "DFHPI9712E", "-", element, e.getMessage());
				// A failure here also ends the run before the .wsbind file is written.
				return;
			}
			// The "T" tag always forces a suffix: REQMEM "REQ.cbl", second of three, gives
			// "REQT02.cbl".
			String mem = member(parms.getParamREQMEM(), ++t, subs.size(), "T");
			write(pdslib, mem, icm, wsdl, element.getLocalPart());
			QName type = builder.getElementType(element);
			// A member is recorded under its named type unless that type is missing or is an XML
			// Schema built-in, in which case the element's own name is used.
			boolean named = type != null && !"http://www.w3.org/2001/XMLSchema".equals(type.getNamespaceURI());
			response.addTypeMember(named ? type : element, mem);
			response.addMessage(IAssistantResponse.RC_SUCCESS, "DFHPI9715I", element, mem);
		}

		for (Map.Entry<String, String[]> m : members.entrySet()) {
			response.addOperation(m.getKey(), m.getValue()[0], m.getValue()[1]);
			String id = "DFHPI9714I";
			// An operation without a response gets DFHPI9716I instead of DFHPI9714I.
			if (m.getValue()[1] == null) {
				id = "DFHPI9716I";
			}
			response.addMessage(IAssistantResponse.RC_SUCCESS, id, m.getKey(), m.getValue()[0], m.getValue()[1]);
		}
		bind.setTargetProgramName(text(parms.getParamPGMNAME()));
		bind.setTargetProgramInterface(IWSBindFile.PGMINT_COMMAREA);
		bind.setURI(text(parms.getParamURI()));
		bind.setWSDLFileName(new File(wsdl).getName());
		bind.setWSDLBinding(binding.getQName().getLocalPart());
		// Every port of every service that uses the chosen binding is visited. Later matches
		// overwrite the service name and endpoint, so the last matching port wins.
		for (Object s : def.getAllServices().values()) {
			for (Object p : ((Service) s).getPorts().values()) {
				Port port = (Port) p;
				if (port.getBinding() == null || !binding.getQName().equals(port.getBinding().getQName())) {
					continue;
				}
				bind.setServiceName(((Service) s).getQName().getLocalPart());
				for (Object x : port.getExtensibilityElements()) {
					if (x instanceof SOAPAddress) {
						bind.setEndpointURI(((SOAPAddress) x).getLocationURI());
					}
					if (x instanceof SOAP12Address) {
						bind.setEndpointURI(((SOAP12Address) x).getLocationURI());
					}
				}
			}
		}
		String wsbind = parms.getParamWSBIND().trim();
		try (OutputStream out = new FileOutputStream(wsbind)) {
			bind.saveWSBindFile(out);
		}
		// Reported only after the stream has been closed without error.
		response.addMessage(IAssistantResponse.RC_SUCCESS, "DFHPI9610I", wsbind);
	}

	/** @return the binding BINDING names, or the only one; null after a message otherwise */
	private Binding binding(Definition def) {
		// Bindings from this document and the documents it imports.
		Map all = def.getAllBindings();
		String name = text(parms.getParamBINDING());
		for (Iterator it = all.values().iterator(); it.hasNext(); ) {
			Binding b = (Binding) it.next();
			// Without BINDING, a binding is chosen only when exactly one exists. With BINDING, the
			// name may be the local part or the full "{namespace}local" form of the QName.
			if (name.isEmpty() ? all.size() == 1
					: name.equals(b.getQName().getLocalPart()) || name.equals(b.getQName().toString())) {
				return b;
			}
		}
		if (name.isEmpty()) {
			// No BINDING given and zero or several bindings exist; the count goes in the message.
			response.addMessage(IAssistantResponse.RC_ERROR, "DFHPI9709E", all.size());
		} else {
			response.addMessage(IAssistantResponse.RC_ERROR, "DFHPI9708E", name);
		}
		return null;
	}

	/** The locations of every document, the imported ones too, that has a types section. */
	private static void typeSections(Definition def, List<String> locations, Set<String> seen) {
		// Documents are keyed by base URI. A null definition, from an import that was not loaded,
		// is ignored.
		if (def == null || !seen.add(def.getDocumentBaseURI())) {
			return;
		}
		if (def.getTypes() != null) {
			// Imports are followed even from documents with no types section.
			locations.add(def.getDocumentBaseURI());
		}
		for (Object list : def.getImports().values()) {
			for (Object i : (List) list) {
				typeSections(((Import) i).getDefinition(), locations, seen);
			}
		}
	}

	/** @return the completed ICM of a message, or null (after a message) when it can't be mapped */
	private ICM icm(WSDLICMBuilder builder, Message msg, int style, QName op, int messageType, boolean soap11)
			throws IOException {
		// A missing output message gives null without any error message.
		if (msg == null) {
			return null;
		}
		ICM icm = create(builder, msg.getQName().getLocalPart(), style, op, messageType, soap11);
		try {
			for (Object o : msg.getOrderedParts(null)) {
				Part part = (Part) o;
				// Element parts become element declarations and type parts become type
				// definitions; a part with neither is left out.
				if (part.getElementName() != null) {
					icm.addElementDeclaration(part.getName(), msg.getQName().getNamespaceURI(), part.getElementName(), false);
				} else if (part.getTypeName() != null) {
					icm.addTypeDefinition(part.getName(), msg.getQName().getNamespaceURI(), part.getTypeName());
				}
			}
			icm.completedICM();
			return icm;
		} catch (ICMException e) {
			response.addMessage(IAssistantResponse.RC_ERROR, "DFHPI9712E", op.getLocalPart(), msg.getQName(),
					e.getMessage());
			return null;
		}
	}

	private ICM create(WSDLICMBuilder builder, String name, int style, QName op, int messageType, boolean soap11)
			throws IOException {
		// CHAR_VARYING_LIMIT, DEFAULT_CHAR_MAXLENGTH, CHAR_MULTIPLIER and INLINE_MAXOCCURS_LIMIT
		// fall back to 32767, 255, 1 and 0 when absent or not numeric.
		builder.getICMCreationParameters().populateParametersObject(name, style, op, messageType, lang, soap11,
				number(parms.getParamCHAR_VARYING_LIMIT(), 32767), 0, number(parms.getParamDEFAULT_CHAR_MAXLENGTH(), 255),
				number(parms.getParamCHAR_MULTIPLIER(), 1), false, number(parms.getParamINLINE_MAXOCCURS_LIMIT(), 0),
				true, ICM.MAPPING_LEVEL_2);
		// The builder's single parameters object is refilled on every call.
		return builder.createICM(builder.getICMCreationParameters());
	}

	private void write(File pdslib, String member, ICM icm, String wsdl, String what) throws Exception {
		// C and CPP both produce the C structure.
		String text = lang == ICM.COBOL_LANGUAGE ? LanguageStructure.cobol(icm, wsdl, what)
				: LanguageStructure.c(icm, wsdl, what);
		// Uses the platform charset, and replaces any member that already has the name.
		Files.write(new File(pdslib, member).toPath(), text.getBytes());
	}

	/** "XC003I.cbl", 2 of 3 -> "XC003I02.cbl"; a single member keeps its name. */
	static String member(String name, int n, int count, String tag) {
		name = name.trim();
		// Only an untagged single member keeps its name.
		if (count == 1 && tag.isEmpty()) {
			return name;
		}
		int dot = name.lastIndexOf('.');
		// A dot at position 0 does not count as an extension, so ".cbl", 1 of 2, gives ".cbl01".
		// Numbers above 99 get three digits.
		String stem = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
		return stem + tag + String.format("%02d", n) + ext;
	}

	private static String text(String value) {
		return value == null ? "" : value.trim();
	}

	/**
	 * A null, blank or non-numeric value yields `dflt`.
	 */
	private int number(String value, int dflt) {
		try {
			return value == null || value.trim().isEmpty() ? dflt : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
