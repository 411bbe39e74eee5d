/*
 * Ordered list of URIMap entries, with lookup by map name and a combined dump for logging.
 */
package com.ibm.txseries.ws.urimap.data;

import com.ibm.txseries.ws.exception.UriMapNotFoundException;

import java.util.ArrayList;

public class URIMaps extends ArrayList<URIMap> {
	
	public void addMap(URIMap uriMap) {
		add(uriMap);
	}

	/**
	 * Exact, case-sensitive linear scan. The first matching entry wins when names repeat, and a
	 * miss throws instead of returning null.
	 */
	public URIMap findByURIMapName(String mapName) throws UriMapNotFoundException {

		URIMap uriMap = null;
		for (int i = 0; i < size(); i++) {
			if (get(i).getMapName().equals(mapName)) {
				uriMap = get(i);
				break;
			}
		}
		if (uriMap == null) {
			throw new UriMapNotFoundException(" <uri-map> element for " + mapName + " not found in TXWSMapping.xml file");
		}
		return uriMap;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("START OF URI MAPS ... ");
		buf.append("\r\n");
		for (int i = 0; i < size(); i++) {
			URIMap map = get(i);
			buf.append(map);
			buf.append("\r\n");
		}
		buf.append("END OF URI MAPS.");
		return buf.toString();
	}

}
