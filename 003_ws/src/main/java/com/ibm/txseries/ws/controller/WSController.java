package com.ibm.txseries.ws.controller;

import com.ibm.txseries.ws.controller.helper.GetRequestHelper;
import com.ibm.txseries.ws.controller.helper.PostRequestHelper;
import com.ibm.txseries.ws.urimap.URIMapHelper;
import com.ibm.txseries.ws.urimap.data.URIMaps;
import com.ibm.txseries.ws.utils.Utils;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * This class acts as a controller and has methods to hander the GET and POST
 * requests.
 * 
 */
public class WSController extends HttpServlet {

	protected Logger logger = Logger.getLogger(this.getClass().getPackage()
			.getName());
	/**
	 * Both are set once in init and afterwards only read by all request threads.
	 */
	String wsConfLocation = null;
	URIMaps uriMaps = null;
	Locale currentLocale = null;

	/**
	 * Initializes the servlet.
	 * 
	 * When it is called initializes the uri maps and sets the location of the
	 * folder which refers to a particular application (CICS Region).
	 */
	@Override
	public void init() throws ServletException {
		logger.info("start");
		super.init();
		// Initialize wsConfLocation
		this.wsConfLocation = Utils.getLWIConfLocation();
		if (this.wsConfLocation == null) {
			logger.log(Level.SEVERE,
					"TXWS:ws_conf folder is missing for web services configuration");
			throw new ServletException(
					"ws_conf folder is missing for web services configuration");
		}

		// Initialize uriMaps
		this.uriMaps = URIMapHelper.getURIMaps(this.wsConfLocation);

		logger.info("end");
	}

	/**
	 * The doGet method is used to handle the HTTP GET operation requested by
	 * the client. This method handles the HTTP GET operation(s) to download
	 * WSDL document(s).
	 * 
	 * @param request
	 *            the HttpServletRequest passed in from the
	 *            web container.
	 * @param response
	 *            the HttpServletResponse to hold the response-related data.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException {

		// A new helper is created for each request because helpers keep that request's locale in
		// an instance field.
		GetRequestHelper grHelper = new GetRequestHelper();
		grHelper.handleGet(request, response,uriMaps, wsConfLocation);

	}

	/**
	 * The doPost method is the main method for executing a target program. 
	 * This method handles the client request HTTP POST SOAP operation. 
	 * 
	 * @param request  the HttpServletRequest passed in from the
	 * web container.
	 * @param response  the HttpServletResponse passed to hold the response -related data. 
	 * 
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) {

		// A new helper per request, for the same reason as in doGet.
		PostRequestHelper prHelper = new PostRequestHelper();
		prHelper.handlePost(request, response,uriMaps, wsConfLocation);
	}
}
