/*
 * Calls a named server program over one socket conversation. invokeProgram connects, sends an IS1
 * capability-exchange request, and parses the IS2 reply for its response code and security flags.
 * It then sends an IS43 request with the program name, the comm area and, when security is on, an
 * IS8 block holding the credentials. The reply is parsed as IS7 or IS43 and turned into an
 * exception or the returned comm area. The socket, its output stream and the conversation id are
 * fields shared with closeConnection, which invokeProgram always reaches once the IS43 request is
 * written, and host, port, program, comm area and credentials must be set first.
 */
package com.ibm.txseries.ws.connector;

import com.ibm.txseries.ws.connector.data.IS1Structure;
import com.ibm.txseries.ws.connector.data.IS2Structure;
import com.ibm.txseries.ws.connector.data.IS43RequestStructure;
import com.ibm.txseries.ws.connector.data.IS43ResponseStructure;
import com.ibm.txseries.ws.connector.data.IS7Structure;
import com.ibm.txseries.ws.connector.data.IS8Structure;
import com.ibm.txseries.ws.connector.data.ISDataStructure;
import com.ibm.txseries.ws.connector.data.ISHeader;
import com.ibm.txseries.ws.connector.data.IShttpRequestHeader;
import com.ibm.txseries.ws.connector.data.IShttpResponseHeader;
import com.ibm.txseries.ws.connector.utils.ConversationIdCounter;
import com.ibm.txseries.ws.connector.utils.IShttpResponseHeaderParser;
import com.ibm.txseries.ws.exception.CapabilityExchangeException;
import com.ibm.txseries.ws.exception.CommunicationException;
import com.ibm.txseries.ws.exception.ParseException;
import com.ibm.txseries.ws.exception.ProgramExecutionException;
import com.ibm.txseries.ws.utils.Utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TXConnector {

    private String programName;
    /**
     * Sent in the IS43 request; it must be non-null before invokeProgram, which reads its length.
     */
    private byte[] commArea;
    /**
     * When null, invokeProgram connects to the local host instead.
     */
    private String machineName;
    private int portNumber;
    private IS2Structure is2 = null;
    private String userName;
    private String password;
    /**
     * Taken from ConversationIdCounter just before the IS43 request and reused by closeConnection
     * in the end-of-conversation header; until then it holds 0 or the previous call's id.
     */
    private int conversationId;
    /**
     * Opened by invokeProgram and closed by closeConnection, which also closes toSocket; if
     * closeConnection runs while these are still null, the resulting exception is caught and
     * logged there.
     */
    private Socket outgoing;
    private DataOutputStream toSocket;
    /**
     * Cleared before each reply is read, so a reply that is neither IS7 nor IS43 returns null
     * rather than an older comm area.
     */
    private byte[] responseCommArea = null;
    private IS8Structure is8 = null;
    private IS7Structure is7 = null;
    /**
     * Holds the last parsed IS43 reply for getResult; it is not cleared per call, so after an IS7
     * reply it still holds any earlier result.
     */
    private IS43ResponseStructure result = null;
    protected Logger logger = Logger.getLogger(TXConnector.class
            .getPackage().getName());
    /**
     * Filled on the first debug call and then cached, so later changes to the logger's level are
     * not picked up.
     */
    private Level logLevel = null;
    /**
     * True from socket creation until closeConnection's finally block.
     */
    private boolean connectionAlive;

    public boolean isConnectionAlive() {
        return connectionAlive;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public byte[] getCommArea() {
        return commArea;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNo) {
        portNumber = portNo;
    }

    public void setCommArea(byte[] commArea) {
        this.commArea = commArea;
    }

    public String getMachineName() {
        return machineName;
    }

    public IS43ResponseStructure getResult() {
        return result;
    }

    /**
     * Each call returns a new, independent connector; nothing is shared between instances except
     * the conversation id counter.
     */
    public static TXConnector createConnector() {
        return new TXConnector();
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    /**
     * Returns the reply comm area, or null when the reply is neither an IS7 nor an IS43 response.
     * Once the IS43 request is sent, the connection is closed whether the reply succeeds or fails.
     */
    public byte[] invokeProgram() throws CommunicationException,
            CapabilityExchangeException, ProgramExecutionException {

        InetAddress localhost = null;
        InputStream fromSocket = null;
        IShttpResponseHeaderParser parser = null;
        // Make a connection to the socket
        try {
            // The local host is resolved even when machineName is set, so a failure here also ends
            // in CONNECT_SERVER_FAIL.
            localhost = InetAddress.getLocalHost();
            if (machineName!= null)
                outgoing = new Socket(getMachineName(), getPortNumber());
            else
                outgoing = new Socket(localhost, getPortNumber());
            connectionAlive = true;
            toSocket = new DataOutputStream(outgoing.getOutputStream());
            // The IS1 request opens the capability exchange that the server answers with IS2.
            IS1Structure is1req = new IS1Structure();
            byte[] is1reqbytes = is1req.toByteArray();
            logByteArrayDump(is1reqbytes, "IS1 Request");
            toSocket.write(is1reqbytes);
            toSocket.flush();
        } catch (UnknownHostException e) {
            // When machineName is null and getLocalHost itself failed, localhost is still null and
            // the message shows "null".
            String hostName = machineName!=null?machineName:String.valueOf(localhost);   
            logger.log(Level.WARNING, "Unknown Host during capex IS1 " + hostName, e);
            CommunicationException ce = new CommunicationException();
            ce.setExceptionId("CONNECT_SERVER_FAIL");
            throw ce;
        } catch (IOException e) {
            // Catches failed socket creation other than an unknown host, as well as a failed IS1
            // write.
            CommunicationException ce = new CommunicationException();
            ce.setExceptionId("DATA_SENT_FAIL");
            logger.log(Level.WARNING, "Write to Socket failed during capex IS1 ", ce);
            throw ce;
        }

        // Reading from the socket
        try {
            // This same stream is later given to the IS43 reply parser, so both replies are read
            // in order from one input stream.
            fromSocket = outgoing.getInputStream();
            parser = new IShttpResponseHeaderParser();
            parser.setSocketStream(fromSocket);
            parser.parse();
        } catch (IOException e) {
            CommunicationException ce = new CommunicationException(e);
            ce.setExceptionId("SOCKET_READ_FAIL");
            logger.log(Level.WARNING, "Read from Socket failed during capex ",  ce);
            throw ce;
        } catch(ParseException pe){
            CommunicationException ce = new CommunicationException(pe);
            ce.setExceptionId("DATA_MALFORMED");
            logger.log(Level.WARNING, "Parsing the socket data failed during capex ",  ce);
            throw ce;
        }
        logger.fine("Parse of IS2 stream completed");
        byte[] payLoadBytes = parser.getPayLoad();
        logIS2Response(parser, payLoadBytes);
        is2 = new IS2Structure();
        
        try {
            // Parsing fills the response code, reason code and security flags read below.
            is2.parse(payLoadBytes);
        } catch (ParseException e) {
            CommunicationException ce = new CommunicationException(e);
            ce.setExceptionId("DATA_MALFORMED");
            logger.log(Level.WARNING, "Parsing IS2 Payload failed ", ce);
            throw ce;
        }
        logger.fine("Parse of IS2 payload completed");
        
        // A response other than ISCER_OK becomes a CapabilityExchangeException carrying the IS2
        // response and reason codes.
        if(is2 == null || is2.getResponse() != IS2Structure.ISCER_OK)
            handleIS2ResponseError();

        // With neither flag set no IS8 is sent; with either flag a user name is required, and the
        // verify flag also requires a password. For example, identify only yields an IS8 with a
        // user name and no password.
        if (!is2.isVerifySecurityEnabled() && !is2.isIdentifySecurityEnabled()) {
            logger.info("Security is not enabled.");
            is8 = null;
            if(userName!=null || password!=null)
                logger.info("The user name and password will not be used.");
        }
        else
        {
            logger.fine("Verify or Trusted enabled. So checking for user name.");
            is8 = new IS8Structure();
            is8.setIdentifySecurityEnabled(is2.isIdentifySecurityEnabled());
            is8.setVerifySecurityEnabled(is2.isVerifySecurityEnabled());
            if(userName == null)
                throw new ProgramExecutionException("user name must be supplied");
            else
                is8.setUserName(userName);
            
            if(is2.isVerifySecurityEnabled()){
                logger.fine("Verify Security is enabled. So checking for password");
                if(password == null){
    	            throw new ProgramExecutionException("Password must be supplied");
                }
                else
    	            is8.setPassword(password);
        	} 

        }

        ISHeader isheader = new ISHeader();	
        // Each call takes a fresh id from the shared counter and keeps it in the field so
        // closeConnection can end the same conversation.
        conversationId = com.ibm.txseries.ws.connector.utils.ConversationIdCounter.getConversationId();
        isheader.setConversationId(conversationId);
		isheader.setAttachTranId("CPMI");
        IShttpRequestHeader httpHeader = new IShttpRequestHeader();
        httpHeader.setISHeader(isheader); 

        IS43RequestStructure is43 = new IS43RequestStructure();

	// The IS8 block is attached only when the IS2 reply enabled identify or verify security.
	if(is8 != null)
            is43.setIs8(is8);		
		
        is43.setHttpHeader(httpHeader);
        is43.setProgramName(getProgramName());
        // The length is sent as a short, so a comm area longer than 32767 bytes wraps to a
        // negative length.
        is43.setCommAreaLength((short) commArea.length);
        is43.setCommArea(commArea);
        byte[] is43Bytes = is43.toByteArray();
        logByteArrayDump(is43Bytes, "IS43 request");
        IShttpResponseHeaderParser replyParser = null;
        try {
            toSocket.write(is43Bytes);
            toSocket.flush();
        }
        catch (IOException e) {
            // Unlike the IS1 write failure, this exception keeps the IOException as its cause.
            CommunicationException ce = new CommunicationException(e);
            ce.setExceptionId("SOCKET_WRITE_FAIL");
            logger.log(Level.WARNING, "Writing of IS43 to IPIC port failed ", ce);
            throw ce;
        }
        
        // Parse failures become DATA_MALFORMED, and the finally block closes the connection on
        // every outcome, including the IS7 exception.
        try 
        {
            replyParser = new IShttpResponseHeaderParser();
            replyParser.setSocketStream(fromSocket);
            replyParser.parse();        	
            byte[] replyPayLoadBytes = replyParser.getPayLoad();
            logIS43Response(replyPayLoadBytes);
            is7 = null;
            responseCommArea = null;
            // Byte 5 of the payload tells an IS7 error reply from an IS43 reply
            switch (replyPayLoadBytes[5]) {
            case ISDataStructure.IPIC_TYPE_IS07:
                is7 = new IS7Structure();
                is7.parse(replyPayLoadBytes);
                break;
            case ISDataStructure.IPIC_TYPE_IS43:
                result = new IS43ResponseStructure();
                result.parse(replyPayLoadBytes);
                // Error checking runs before the comm area is taken, so an error reply throws and
                // nothing is returned.
                handleIS43ResponseError();
                responseCommArea = result.getCommArea();
                break;
            // Neither reply type: no exception is thrown, and null is returned.
            default:
                break;
            }
            // An IS7 reply is turned into a ProgramExecutionException carrying its sense-code
            // message.
            if(is7 !=null)
                throw new ProgramExecutionException(is7.getSenseCodeMessage());
        } catch (ParseException pe) {
            CommunicationException ce = new CommunicationException(pe);
            ce.setExceptionId("DATA_MALFORMED");
            logger.log(Level.WARNING, "Parsing IS43 response ", ce);
            throw ce;
        } finally {
            closeConnection();
        }
        return responseCommArea;
    }

    /**
     * Throws only when the parsed IS2 response differs from ISCER_OK; otherwise returns without
     * effect.
     */
    private void handleIS2ResponseError() throws CapabilityExchangeException{
        if(is2!=null && is2.getResponse() != IS2Structure.ISCER_OK){
            CapabilityExchangeException cee = new CapabilityExchangeException();
            cee.setResponseCode(is2.getResponse());
            cee.setReasonCode(is2.getReason());
            logger.log(Level.WARNING, "Response from IS2 Capex is not OK. Throwing exception", cee);
            throw cee;
        }        
    }

    /**
     * Builds at most one exception from the parsed IS43 error code and throws it after the switch;
     * the messages name the current programName.
     */
    private void handleIS43ResponseError() throws ProgramExecutionException{
        ProgramExecutionException exception = null;
        if(result != null){
            // Error code 0 is success unless an abend code is present. Codes not listed pass
            // without an exception. An abend reuses IS43_LENGERR, the code of the length error.
            switch(result.getErrorCode()){
            case IS43ResponseStructure.IS43_NORMAL:
                // A null abend code means the program ended normally and no exception is raised.
                String abendCode = result.getAbendCode() ;
                if(abendCode != null)
                    exception = new ProgramExecutionException(IS43ResponseStructure.IS43_LENGERR, abendCode, "Abend in program '" + programName + "'. " +	"Abend Code : " + abendCode);
                break;
            case IS43ResponseStructure.IS43_PGMIDERR:
                exception = new ProgramExecutionException(IS43ResponseStructure.IS43_PGMIDERR, "Program '" + programName + "' Does not exist" );
                break;
            case IS43ResponseStructure.IS43_ROLLEDBACK:
                exception = new ProgramExecutionException(IS43ResponseStructure.IS43_ROLLEDBACK, "Program '" + programName + "' is rolled back" );
                break;
            case IS43ResponseStructure.IS43_LENGERR:
                exception = new ProgramExecutionException(IS43ResponseStructure.IS43_LENGERR, "Error in length of return data");
                break;
            case IS43ResponseStructure.IS43_RESUNAVAIL:
                exception = new ProgramExecutionException(IS43ResponseStructure.IS43_RESUNAVAIL, "Resource Not Available");
                break;
            case IS43ResponseStructure.IS43_NOTAUTH:
                exception = new ProgramExecutionException(IS43ResponseStructure.IS43_NOTAUTH, "User not authorized to execute the program '" + programName + "'");
                break;
            case IS43ResponseStructure.IS43_SYSIDERR:
                exception = new ProgramExecutionException(IS43ResponseStructure.IS43_SYSIDERR, "System ID Error");
                break;
            case IS43ResponseStructure.IS43_TERMERR:
                exception = new ProgramExecutionException(IS43ResponseStructure.IS43_TERMERR, "Terminal Error");
                break;
            }
        }
        if(exception != null){
            throw exception;
        }
    }

    /**
     * Writes a header with message type 'C', conversation state 'E' and the current conversationId
     * as text in the platform's default charset, waits 50 ms, then closes the stream and the
     * socket.
     */
    public void closeConnection() {
        ISHeader ish = new ISHeader();
        ish.setMessageType('C');
        ish.setConversationState('E');
        ish.setConversationId(conversationId);
        IShttpRequestHeader closeConnectionHeader = new IShttpRequestHeader();
        closeConnectionHeader.setISHeader(ish);
        try {
            toSocket.write(closeConnectionHeader.toString().getBytes());
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can still see the interruption.
                Thread.currentThread().interrupt();
            }
            toSocket.close();
            outgoing.close();
        } catch(Exception eIgnore) {
            logger.log(Level.INFO, "Error while closing the connection", eIgnore);
        }
        finally {
            // Cleared even when writing or closing failed.
            connectionAlive = false;
        }
    }

    private void performNullStripFill() {
        if (result != null) {
        }
    }

    /**
     * Dumps the raw IS43 reply bytes only at FINE logging.
     */
    private void logIS43Response(byte[] responsePayLoad) {
        if (debug()) {
            logByteArrayDump(responsePayLoad, "IS43 Response");
        }
    }

    /**
     * At FINE logging, logs the IS2 HTTP header and then a hex dump of its payload.
     */
    private void logIS2Response(IShttpResponseHeaderParser parser,
            byte[] payLoadBytes) {
        if (debug()) {
            IShttpResponseHeader respHeader = parser.getHttpHeader();
            logger.fine(respHeader.toString());
            logByteArrayDump(payLoadBytes, "IS2 Response Payload");

        }
    }

    /**
     * Wraps a hex dump from Utils between start and end marker lines; it is used for outgoing
     * requests as well as replies.
     */
    private void logByteArrayDump(byte[] in_array, String message) {

        if (debug()) {
            logger.fine(message + " dump -- start ");
            Utils.logHexDump(in_array, logger);
            logger.fine(message + " dump -- end ");
        }

    }

    /**
     * True only when the logger's level, as reported by Utils, equals FINE; FINER or FINEST give
     * false, so no dumps are written at those levels.
     */
    public boolean debug() {
        if (logLevel == null)
            logLevel = Utils.getLogLevel(logger);
        return logLevel.equals(Level.FINE);
    }

}
