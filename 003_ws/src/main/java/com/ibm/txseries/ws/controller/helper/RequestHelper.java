/*
 * Finds the uri-map entry that matches the path of the incoming request URL, returning null when
 * no entry matches.
 */
package com.ibm.txseries.ws.controller.helper;

import com.ibm.txseries.ws.exception.UriMapNotFoundException;
import com.ibm.txseries.ws.urimap.data.URIMap;
import com.ibm.txseries.ws.urimap.data.URIMaps;

import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

public class RequestHelper extends BaseHelper{
    
    static URIMap getURIMapFromRequest(HttpServletRequest request, URIMaps uriMaps){
        String requestURL = request.getRequestURL().toString();
        // Keeps everything from the first "/txws" to the end, so a URL ending in /app/txws/Orders
        // gives "/txws/Orders". The URL must contain "/txws": otherwise indexOf returns -1 and
        // substring throws.
        String uriMapStr = requestURL.substring(requestURL.indexOf("/txws"), requestURL.length());
        URIMap uriMap = null;
        try {
            uriMap = uriMaps.findByURIMapName(uriMapStr);
        } catch (UriMapNotFoundException e) {
            logger.log(Level.SEVERE, "TXWS:Could not find uri-map entry " + uriMapStr + " in TXWSMapping.xml", e);
        }
        return uriMap;
    }
}
