/*
 * Runs one program in a region over an IPIC connection, passing a COMMAREA in and returning the
 * COMMAREA that comes back.
 */
package com.ibm.txseries.ws.controller.helper;

import com.ibm.txseries.ws.connector.TXConnector;
import com.ibm.txseries.ws.connector.data.IS43ResponseStructure;
import com.ibm.txseries.ws.exception.CapabilityExchangeException;
import com.ibm.txseries.ws.exception.CommunicationException;
import com.ibm.txseries.ws.exception.ProgramExecutionException;
import com.ibm.txseries.ws.utils.Utils;

import java.util.logging.Logger;

public class TXConnectorHelper {
    
    protected static Logger logger = Logger.getLogger("com.ibm.txseries.ws.controller.helper");
    
    /**
     * Each call creates its own connector and closes its connection before returning or throwing,
     * so no connection is shared between calls.
     */
    static byte[] callTXProgram(byte[] reqCommarea, String programName, String ipicPort, AuthHeader authHeader) throws CommunicationException, CapabilityExchangeException, ProgramExecutionException {
        logger.fine("Enter");
        logger.fine("Program Name:"+programName+", IPIC Port: "+ipicPort);
        TXConnector txconnector = TXConnector.createConnector();
        txconnector.setCommArea(reqCommarea);
        // ipicPort must hold a decimal integer; otherwise Integer.parseInt throws an unchecked
        // NumberFormatException out of this method.
        txconnector.setPortNumber(Integer.parseInt(ipicPort));
        txconnector.setProgramName(programName);
        // The user name and password are set only when Utils.isValidString accepts them; otherwise
        // their setters are not called.
        if(Utils.isValidString(authHeader.getUserName()))
            txconnector.setUserName(authHeader.getUserName());
        if(Utils.isValidString(authHeader.getPassword()))
            txconnector.setPassword(authHeader.getPassword());
    
        logger.fine("About to invoke TXSeries CICS region program");
        byte[] respCommarea = null;
        try{
            respCommarea = txconnector.invokeProgram();
            IS43ResponseStructure result = txconnector.getResult();
            // a successful call that returns no COMMAREA leaves the request COMMAREA as the response
            if(result.isSuccess() && (result.getCommAreaLength() == 0))
                respCommarea = reqCommarea;
    
        }finally{
            // Runs after success and after any exception from invokeProgram or getResult, and
            // closes the connection only if it is still alive.
            if(txconnector.isConnectionAlive())
                txconnector.closeConnection();
        }
        logger.fine("TXSeries CICS region program invoked successfully");
        logger.fine("Exit");
        // Returns whatever invokeProgram produced, unless the success case above replaced it with
        // the request COMMAREA.
        return respCommarea;
    }
}
