/*
 * Builds the path of TXWSMapping.xml inside the given configuration directory and returns the URI
 * maps that a fresh URIMapParser reads from it; calls are serialized on the class.
 */
package com.ibm.txseries.ws.urimap;

import com.ibm.txseries.ws.urimap.data.URIMaps;

import java.io.File;
import java.util.logging.Logger;

public class URIMapHelper {

	protected static Logger logger = Logger.getLogger("com.ibm.txseries.ws.urimap");
	public static final String mapFileName = "TXWSMapping.xml";

	public static synchronized URIMaps  getURIMaps(String wsConfLocation) {

		String wsMappingFileName = wsConfLocation + File.separator + mapFileName;
		URIMapParser urimapParser = new URIMapParser();

		urimapParser.parse(wsMappingFileName);

		return urimapParser.getUriMaps();

	}

}
