/*
 * Decodes the server's IS2 reply from a big-endian payload into fields that callers read through
 * getters. parse checks that the declared length fits the buffer and that the type code is IS02,
 * then reads the versions, the response and the reason. Only when response equals ISCER_OK does it
 * read the session count, the protocol and function bytes, four 8-byte identifiers decoded with
 * the EBCDIC code page CP500, the recovery protocol and a results byte. Any failure, including its
 * own length and type checks, surfaces as ParseException. The security accessors test bits of
 * results, and toString dumps every field for logging.
 */
package com.ibm.txseries.ws.connector.data;

import com.ibm.txseries.ws.exception.CommunicationException;
import com.ibm.txseries.ws.exception.ParseException;
import com.ibm.txseries.ws.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This represents the IS2 structure that is sent from the server to the client.
 */
public class IS2Structure extends ISDataStructure {

	/**
	 * Response codes; parse compares the response byte only against ISCER_OK.
	 */
	public static final short ISCER_OK = 1;
	public static final short ISCER_EXCEPTION = 2;
	public static final short ISCER_DISASTER = 3;
	public static final short ISCER_INVALID = 4;
	public static final short ISCER_KERNERROR = 5;
	public static final short ISCER_PURGED = 6;

	/**
	 * A separate numbering; values 0x01 to 0x06 coincide with the response codes above, so a code
	 * has meaning only together with the field it came from.
	 */
	public static final short ISCER_AUTOINSTALL_FAILED = 0x01;
	public static final short ISCER_INVALID_IPCONN_STATE = 0x02;
	public static final short ISCER_INVALID_PARTNER_STATE = 0x03;
	public static final short ISCER_IPCONN_NOT_FOUND = 0x04;
	public static final short ISCER_ISCE_ERROR = 0x05;
	public static final short ISCER_ISCE_INVALID_APPLID = 0x06;
	public static final short ISCER_ISCE_TIMED_OUT = 0x07;
	public static final short ISCER_ISCE_BAD_RECOV = 0x08;
	public static final short ISCER_BAD_RESPONSE = 0x09;
	public static final short ISCER_ERROR = 0x0A;
	public static final short ISCER_HTTP_ERROR = 0x0B;
	public static final short ISCER_TIMED_OUT = 0x0C;
	public static final short ISCER_SESSION_OPEN_FAILED = 0x0D;
	public static final short ISCER_SHUTDOWN = 0x0E;
	public static final short ISCER_TCPIP_CLOSED = 0x0F;
	public static final short ISCER_TCPIPSERVICE_MISMATCH = 0x10;
	public static final short ISCER_TCPIPSERVICE_NOT_FOUND = 0x11;
	public static final short ISCER_TCPIPSERVICE_NOT_OPEN = 0x12;
	public static final short ISCER_NO_IPCONN = 0x13;
	public static final short ISCER_ONE_WAY_IPCONN = 0x14;
	public static final short ISCER_CAPEX_RACE = 0x15;
	public static final short ISCER_SECURITY_VIOLATION = 0x16;
	public static final short ISCER_UNKNOWN = 0x63;
	
	private String clientNetworkId;
	private String clientApplId;
	private String serverNetworkId;
	private String serverApplId;
	/**
	 * Stored as bytes while the constants are shorts; Java widens both in comparisons, so a
	 * response byte of 1 matches ISCER_OK.
	 */
	private byte reason;
	private byte response;
	/**
	 * These fields and results keep their default 0 unless the response is ISCER_OK.
	 */
	private int maxSessions;
	private byte protocols;
	private byte functions;
	private byte recoveryProtocol;
	private byte results;


	public IS2Structure() {
		ipicType = IPIC_TYPE_IS02;
		majorVersion = 1;
		minorVersion = 1;
		// The identifiers keep these defaults when parse skips the OK-only fields.
		clientNetworkId = Utils.getFixedLengthString(null, 8);
		clientApplId = Utils.getFixedLengthString(null, 8);
		serverNetworkId = Utils.getFixedLengthString(null, 8);
		serverApplId = Utils.getFixedLengthString(null, 8);
	}


	public String getClientApplId() {
		return clientApplId;
	}

	public void setClientApplId(String clientApplId) {
		this.clientApplId = clientApplId;
	}

	public String getClientNetworkId() {
		return clientNetworkId;
	}

	public void setClientNetworkId(String clientNetworkId) {
		this.clientNetworkId = clientNetworkId;
	}

	public String getServerApplId() {
		return serverApplId;
	}

	public void setServerApplId(String serverApplId) {
		this.serverApplId = serverApplId;
	}

	public String getServerNetworkId() {
		return serverNetworkId;
	}

	public void setServerNetworkId(String serverNetworkId) {
		this.serverNetworkId = serverNetworkId;
	}


	public byte getReason() {
		return reason;
	}


	public void setReason(byte reason) {
		this.reason = reason;
	}


	public byte getResponse() {
		return response;
	}


	public void setResponse(byte response) {
		this.response = response;
	}


	public int getMaxSessions() {
		return maxSessions;
	}


	public void setMaxSessions(int maxSessions) {
		this.maxSessions = maxSessions;
	}


	public byte getProtocols() {
		return protocols;
	}


	public void setProtocols(byte protocols) {
		this.protocols = protocols;
	}


	public byte getFunctions() {
		return functions;
	}


	public void setFunctions(byte functions) {
		this.functions = functions;
	}


	public byte getRecoveryProtocol() {
		return recoveryProtocol;
	}


	public void setRecoveryProtocol(byte recoveryProtocol) {
		this.recoveryProtocol = recoveryProtocol;
	}


	public byte getResults() {
		return results;
	}


	public void setResults(byte results) {
		this.results = results;
	}
		
	@Override
	public byte[] toByteArray() {
		return null;
	}


	@Override
	public void parse(byte[] payLoad)  throws ParseException {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(payLoad);
			DataInputStream payLoadStream = new DataInputStream(bais);
			// structLength is inherited and stays set even if a later check fails.
			structLength = payLoadStream.readInt();
			logger.info("is2Length =" + structLength);
			// Only a declared length larger than the buffer is rejected: 60 in a 50-byte payload
			// throws, while a smaller value is accepted and extra bytes are ignored.
			if (structLength > payLoad.length) {
				throw new CommunicationException("structLength " + structLength + " is more than "
						+ payLoad.length);
			}
			short dataType = payLoadStream.readShort();
			logger.info("dataType =" + dataType);
			if (dataType != IPIC_TYPE_IS02) {
				throw new CommunicationException(" Payload is not IS2 ");
			}
			majorVersion = payLoadStream.readByte();
			minorVersion = payLoadStream.readByte();
			// In the stream the response comes before the reason, each as one byte.
			response = payLoadStream.readByte();
			logger.info("response =" + response );
			reason = payLoadStream.readByte();
			logger.info("reason =" + Utils.toHex(reason));
			// The remaining fields are only read for an OK response.
			if (response == ISCER_OK) {
				// An OK reply needs 56 bytes in total: 10 header bytes, then 4+1+1, a 6-byte skip,
				// 32 identifier bytes and 2 trailing bytes.
				maxSessions = payLoadStream.readInt();
				logger.info("maxSessions =" + maxSessions);
				protocols = payLoadStream.readByte();
				functions = payLoadStream.readByte();
				// skip 6 bytes that are not used here
				payLoadStream.skipBytes(6);
				byte[] clientNetworkIdBytes = new byte[8];
				payLoadStream.read(clientNetworkIdBytes);
				// CP500 maps each byte to one character, so each identifier is 8 characters long,
				// padding included.
				clientNetworkId =  new String(clientNetworkIdBytes, "CP500");
				byte[] clientApplIdBytes = new byte[8];
				payLoadStream.read(clientApplIdBytes);
				clientApplId =  new String(clientApplIdBytes, "CP500");
				logger.info("clientNetworkId=" + clientNetworkId + ";clientApplId=" + clientApplId);
				byte[] serverNetworkIdBytes = new byte[8];
				payLoadStream.read(serverNetworkIdBytes);
				serverNetworkId =  new String(serverNetworkIdBytes, "CP500");
				byte[] serverApplIdBytes = new byte[8];
				payLoadStream.read(serverApplIdBytes);
				serverApplId =  new String(serverApplIdBytes, "CP500");
				recoveryProtocol = payLoadStream.readByte();
				results = payLoadStream.readByte();
			}
		} catch (Exception e) {
			// Wraps everything, including the CommunicationException thrown above and an
			// EOFException from a payload that ends early.
			throw new ParseException("Parse of IS2 failed ", e);
		}

	}
	
	public boolean isVerifySecurityEnabled() {
		// Tests bit index 0 of the results byte through the inherited isBitSet; index 1 is used
		// for identify security.
		return isBitSet(results, (short) 0);
	}

	public boolean isIdentifySecurityEnabled() {
		return isBitSet(results, (short) 1);
	}

	@Override
	public String toString() {

		// Reads values through the getters, so it reflects whatever the last parse or setter left,
		// with println separating the lines.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		pw.println("Major Version = " + getMajorVersion());
		pw.println("Minor Version = " + getMinorVersion());

		pw.println("Response = " + getResponse());
		pw.println("Reason = " + getReason());
		pw.println("Max Sessions = " + getMaxSessions());
		pw.println("Protocols = " + getProtocols());
		pw.println("Function = " + getFunctions());
		pw.println("Client Network Id = " + getClientNetworkId());
		pw.println("Client Appl Id = " + getClientApplId());
		pw.println("Server Network Id = " + getServerNetworkId());
		pw.println("Server Appl Id = " + getServerApplId());
		pw.println("Recovery protocol = " + getRecoveryProtocol());
		pw.println("Results = " + getResults());

		return sw.toString();
	}

}
