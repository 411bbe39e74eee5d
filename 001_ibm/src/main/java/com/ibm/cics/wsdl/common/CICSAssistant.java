/*
 * Runs the two assistants behind one interface. DFHLS2WS checks its parameters and reads the
 * request structure, plus an optional response structure, as COBOL or C. It lets an optional
 * helper see each field, builds one mapping per message, and writes the WSDL and then the bind
 * file, with each step adding messages to a single AssistantResponse. Failures inside a run are
 * recorded as messages and end the run by a CICSWSDLException that the public entry point catches,
 * so callers read the outcome from the response's return code. DFHWS2LS is handed to another
 * class, and readWSBindFile parses an existing bind file.
 */
package com.ibm.cics.wsdl.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

import com.ibm.cics.gen.api.IAssistantParameters;
import com.ibm.cics.gen.api.IAssistantResponse;
import com.ibm.cics.gen.api.ICICSWebServicesAssistant;
import com.ibm.cics.gen.api.IDFHLS2WSHelper;
import com.ibm.cics.gen.api.IWSBindFile;
import com.ibm.cics.schema.ICM;
import com.ibm.cics.schema.impl.ICMCreationParametersImpl;
import com.ibm.cics.schema.impl.ICMImpl;
import com.ibm.cics.wsdl.CICSWSDLException;
import com.ibm.cics.wsdl.WSDLInvalidParamsException;
import com.ibm.cics.wsdl.c.CReader;
import com.ibm.cics.wsdl.cobol.CobolReader;
import com.ibm.cics.wsdl.ls2ws.LanguageItem;
import com.ibm.cics.wsdl.ls2ws.StructureMapper;
import com.ibm.cics.wsdl.ls2ws.WSDLGenerator;

/**
 * The web services assistants: DFHLS2WS (a language structure in, a WSDL and a .wsbind out) and
 * DFHWS2LS (the other way round).
 */
public class CICSAssistant implements ICICSWebServicesAssistant {
    private static final String VERSION = "Web services assistants 6.5.0 (DFHLS2WS, DFHWS2LS; mapping level 2.0)";

    /**
     * Same as the two-argument form with no helper, so mapping items pass through unchanged.
     */
    public IAssistantResponse DFHLS2WS(IAssistantParameters parms) {
        return DFHLS2WS(parms, null);
    }

    public IAssistantResponse DFHLS2WS(IAssistantParameters parms, IDFHLS2WSHelper helper) {
        AssistantResponse resp = new AssistantResponse();
        String log = parms.getParamLOGFILE();
        try {
            if (log != null && log.trim().length() > 0) {
                try {
                    Logging.openLogFile(log.trim());
                } catch (IOException e) {
                    // Returns before any parameter check; the finally block still runs.
                    resp.addMessage(AssistantResponse.RC_ERROR, "DFHPI9608E", log, e.getMessage());
                    return resp;
                }
            }
            ls2ws(parms, helper, resp);
        } catch (CICSWSDLException e) {
            // its message is already in the response
        } finally {
            // Runs on every path out of the try, including the early return after a failed open.
            Logging.closeLogFile();
        }
        return resp;
    }

    /**
     * Turns null or blank into null and trims the rest, so "  COBOL " and "COBOL" are the same and
     * "   " counts as missing.
     */
    private static String param(String value) {
        return value == null || value.trim().length() == 0 ? null : value.trim();
    }

    private void ls2ws(IAssistantParameters parms, IDFHLS2WSHelper helper, AssistantResponse resp) throws CICSWSDLException {
        String lang = param(parms.getParamLANG()), pdslib = param(parms.getParamPDSLIB()), pgm = param(parms.getParamPGMNAME());
        String reqmem = param(parms.getParamREQMEM()), respmem = param(parms.getParamRESPMEM());
        String wsbind = param(parms.getParamWSBIND()), wsdl = param(parms.getParamWSDL());
        // RESPMEM and STRUCTURE are not listed, so both may be left out.
        String[][] mandatory = {{"LANG", lang}, {"PDSLIB", pdslib}, {"PGMNAME", pgm}, {"REQMEM", reqmem}, {"WSBIND", wsbind}, {"WSDL", wsdl}};
        if (checkParameters(parms, resp, "COBOL or C", mandatory) > 0) {
            // Every failure is already in the response; only the first error message becomes the
            // exception text.
            throw new WSDLInvalidParamsException(resp.getErrorMessages()[0]);
        }

        // Past the check, LANG is COBOL or C in any letter case, so anything that is not COBOL is
        // read as C.
        boolean cobol = lang.equalsIgnoreCase("COBOL");
        resp.addMessage(AssistantResponse.RC_SUCCESS, "DFHPI9600I", pgm, lang.toUpperCase(), reqmem, respmem == null ? "(none)" : respmem);
        String[] structures = {"DFHREQUEST", "DFHRESPONSE"};
        String structure = param(parms.getParamSTRUCTURE());
        if (!cobol && structure != null) {
            // Example: "(REQ,)" splits into "REQ" and "", so the request root becomes REQ and the
            // response keeps DFHRESPONSE; names after the second are ignored.
            String[] names = structure.replaceAll("^\\(|\\)$", "").split(",", -1);
            for (int i = 0; i < Math.min(2, names.length); i++) {
                if (names[i].trim().length() > 0) {
                    structures[i] = names[i].trim();
                }
            }
        }
        String ns = param(parms.getParamWSDL_NAMESPACE());
        // Without WSDL-NAMESPACE, the namespace is a fixed prefix followed by PGMNAME.
        WSDLGenerator generator = new WSDLGenerator(ns == null ? "http://www.example.org/" + pgm : ns, pgm);
        String op = generator.operationName;
        // The member is a file named REQMEM inside the PDSLIB directory, and its root takes the
        // operation name.
        LanguageItem request = read(cobol, new File(pdslib, reqmem), structures[0], op, resp);
        // The response root is named after the operation plus "Response"; with no RESPMEM there is
        // no response item.
        LanguageItem response = respmem == null ? null : read(cobol, new File(pdslib, respmem), structures[1], op + "Response", resp);
        // The request is mapped before the response, so a helper sees request fields first.
        ICM requestICM = map(request, helper, cobol, generator, ICM.REQUEST_MESSAGE, resp);
        ICM responseICM = response == null ? null : map(response, helper, cobol, generator, ICM.RESPONSE_MESSAGE, resp);

        String uri = param(parms.getParamURI());
        try {
            // The WSDL is written before the bind file, so a failure writing the bind file leaves
            // the WSDL in place.
            generator.write(wsdl, uri, request, response);
        } catch (Exception e) {
            // Any failure while writing, checked or unchecked, is reported under DFHPI9608E with
            // the file name.
            throw StructureMapper.fail(resp, "DFHPI9608E", wsdl, e.getMessage());
        }
        resp.addMessage(AssistantResponse.RC_SUCCESS, "DFHPI9609I", wsdl);
        WSBindFile bind = new WSBindFile();
        bind.setTargetProgramName(pgm);
        bind.setURI(uri);
        // Only the file name goes into the bind file, not the directory part of the WSDL path.
        bind.setWSDLFileName(new File(wsdl).getName());
        bind.setWSDLBinding(generator.bindingName);
        bind.setServiceName(generator.serviceName);
        bind.setTargetProgramInterface(IWSBindFile.PGMINT_COMMAREA);
        // The bind file holds a single operation; responseICM is null when there is no response
        // structure.
        bind.addOperation(op, requestICM, responseICM);
        try (OutputStream out = new FileOutputStream(wsbind)) {
            bind.saveWSBindFile(out);
        } catch (IOException e) {
            throw StructureMapper.fail(resp, "DFHPI9608E", wsbind, e.getMessage());
        }
        resp.addMessage(AssistantResponse.RC_SUCCESS, "DFHPI9610I", wsbind);
    }

    /**
     * The checks both assistants make: each mandatory {name, value} is given, LANG is one of langs
     * ("COBOL or C"), and MAPPING-LEVEL, PGMINT and PDSLIB hold values they can use. Each
     * failure is a message in the response; returns how many there were.
     */
    public static int checkParameters(IAssistantParameters parms, AssistantResponse resp, String langs, String[][] mandatory) {
        String lang = param(parms.getParamLANG()), pdslib = param(parms.getParamPDSLIB());
        String level = param(parms.getParamMAPPING_LEVEL()), pgmint = param(parms.getParamPGMINT());
        int errors = 0;
        for (String[] p : mandatory) {
            // Each mandatory value goes through param again, so a blank value counts as missing.
            if (param(p[1]) == null) {
                errors += invalid(resp, "DFHPI9601E", p[0]);
            }
        }
        // langs is split on " or " and ", ": "COBOL or C" gives COBOL and C, and LANG is compared
        // upper-cased.
        if (lang != null && !Arrays.asList(langs.split(" or |, ")).contains(lang.toUpperCase())) {
            errors += invalid(resp, "DFHPI9602E", "LANG", lang, "it must be " + langs);
        }
        // Exact text only: "2" and "2.0" pass, while "2.00" fails.
        if (level != null && !level.equals("2") && !level.equals("2.0")) {
            errors += invalid(resp, "DFHPI9602E", "MAPPING-LEVEL", level, "it must be 2.0");
        }
        if (pgmint != null && !pgmint.equalsIgnoreCase("COMMAREA")) {
            errors += invalid(resp, "DFHPI9602E", "PGMINT", pgmint, "it must be COMMAREA");
        }
        // PDSLIB must name an existing directory, since members are read as files inside it.
        if (pdslib != null && !new File(pdslib).isDirectory()) {
            errors += invalid(resp, "DFHPI9603E", pdslib);
        }
        return errors;
    }

    /**
     * Always records at RC_INVALID_PARAMETERS and returns 1, so each call adds one to the count.
     */
    private static int invalid(AssistantResponse resp, String id, Object... inserts) {
        resp.addMessage(AssistantResponse.RC_INVALID_PARAMETERS, id, inserts);
        return 1;
    }

    /** Reads a member into a root structure named rootName. */
    private static LanguageItem read(boolean cobol, File member, String structure, String rootName, AssistantResponse resp)
            throws CICSWSDLException {
        Logging.log("Reading " + member);
        // For C the reader itself picks the named structure and builds the root; for COBOL the
        // structure name is not used, and every item read goes under a new root.
        if (!cobol) {
            return CReader.read(member, structure, rootName, resp);
        }
        LanguageItem root = new LanguageItem(rootName, true);
        root.children.addAll(CobolReader.read(member, resp));
        return root;
    }

    /** Lets the helper see the mapping items, then builds the ICM of what is not suppressed. */
    private static ICM map(LanguageItem root, IDFHLS2WSHelper helper, boolean cobol, WSDLGenerator generator, int messageType,
            AssistantResponse resp) throws CICSWSDLException {
        List<MappingData> items = StructureMapper.mappingItems(root);
        for (MappingData item : items) {
            // The name is taken before the helper runs, so a change can be reported with the name
            // before and after.
            String name = item.getName();
            if (helper != null) {
                helper.processField(item);
            }
            // If the helper changed the item, the run stops with DFHPI9607E.
            if (item.isChanged()) {
                throw StructureMapper.fail(resp, "DFHPI9607E", name, item.getName());
            }
            Logging.log("Mapping item: " + item);
        }
        ICMCreationParametersImpl params = new ICMCreationParametersImpl();
        params.populateParametersObject(root.name, ICM.DOCUMENT_STYLE, new QName(generator.namespace, generator.operationName),
                messageType, cobol ? ICM.COBOL_LANGUAGE : ICM.C_LANGUAGE, true, 32767, 0, 255, 1, false, 0, true, ICM.MAPPING_LEVEL_2);
        ICMImpl icm = new ICMImpl(params);
        try {
            // COBOL character data maps as fixed-length arrays, and C character data as
            // null-terminated arrays.
            StructureMapper.buildICM(icm, root, cobol ? ICM.FIXED_LEN_ARRAY : ICM.NULL_TERMINATED_CHAR_ARRAY);
            icm.completedICM();
        } catch (Exception e) {
            // Any failure while building or completing the mapping becomes DFHPI9611E with the
            // root name.
            throw StructureMapper.fail(resp, "DFHPI9611E", root.name, e.getMessage());
        }
        Logging.log(icm.toString());
        return icm;
    }

    public IAssistantResponse DFHWS2LS(IAssistantParameters parms) {
        // Handled entirely by WS2LS.run, which makes its own response.
        return com.ibm.cics.wsdl.ws2ls.WS2LS.run(parms);
    }

    public String getVersionInformation() {
        return VERSION;
    }

    public IWSBindFile readWSBindFile(InputStream in) throws IOException {
        return new WSBindFile(in);
    }
}
