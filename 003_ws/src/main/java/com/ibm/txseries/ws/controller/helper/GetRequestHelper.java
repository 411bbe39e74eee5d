package com.ibm.txseries.ws.controller.helper;

import com.ibm.txseries.ws.urimap.data.URIMap;
import com.ibm.txseries.ws.urimap.data.URIMaps;
import com.ibm.txseries.ws.utils.LocaleUtils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The GetRequestHelper class is called in WSController class when the client
 * invokes http GET method on the URL or specifies ?wsdl in the query string.
 * <p>Download WSDL URL in ws_bind file, the client invokes http GET on the URL by using http://<serverName>:port/context-root/<program-name per uri-map>?wsdl.
 */
public class GetRequestHelper extends RequestHelper {

	/**
	 * Only the exact query string "wsdl" is served. It is case-sensitive and takes no extra
	 * parameters. Anything else, including no query at all, gets 400 Bad Request.
	 */
	public void handleGet(HttpServletRequest request,
			HttpServletResponse response, URIMaps uriMaps,String wsConfLocation) {

		// Acquire the accepted locale based on the Accept-Language in http
		// request header.
		currentLocale = LocaleUtils.getAcceptedAndSupportedLocale(request
				.getHeader("accept-language"));
		
		// Download WSDL...when the client specifies ?wsdl as query string.
		// Checking the query string...only ?wsdl is supported...
		if (request.getQueryString() != null && request.getQueryString().equals("wsdl")) {

			URIMap uriMap = null;

			// Finding the uri-map by comparing with the invoked servlet
			// path...
			uriMap = getURIMapFromRequest(request, uriMaps);

			// If no uri-map entries found...send error message...
			if (uriMap == null) {
				// No uri-map entry matches the request, so the client gets 404 with the servlet
				// path.
				logger.log(Level.SEVERE, "TXWS:uri-map is null");
				try {
					response.sendError(HttpServletResponse.SC_NOT_FOUND,
							"WSDL not found for " + request.getServletPath());
				} catch (IOException e1) {
					logger.log(Level.SEVERE, "TXWS:Could not send error", e1);
					e1.printStackTrace();
				}
				// Return here so that no file path is built from a null map.
				return;
			}

			// Based on region-name,programm-name,wsdl-filename in uri-map
			// entry, create a path to the WSDL file
			// (e.g. <ws_conf location>/<region-name>/<program
			// name>/<wsdl file name>)
			String wsdlFileName = wsConfLocation + File.separator
					+ uriMap.getRegionName().trim() + File.separator
					+ uriMap.getProgramName().trim() + File.separator
					+ uriMap.getWsdlFileName().trim();

			// Reading contents from the WSDLfile and sending the http
			// response back to the client....
			try {
				// The path is <wsConfLocation>/<region>/<program>/<wsdl file>, built from trimmed
				// uri-map fields. Any failure to read or send the file becomes a 500.
				ResponseHelper.sendWSDL(response, wsdlFileName);
			} catch (Exception e) {
				logger.log(Level.SEVERE, "TXWS:Could not send the WSDL file",
						e);
				try {
					response.sendError(
							HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
							"Internal error occurred");

				} catch (IOException e1) {
					logger.log(Level.SEVERE, "TXWS:Could not send error", e1);
					e1.printStackTrace();
				}
			}
		} else {
			try {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST,
						"Invalid Request");

			} catch (IOException e1) {
				logger.log(Level.SEVERE, "TXWS:Could not send error", e1);
				e1.printStackTrace();
			}

		}
	}
}
