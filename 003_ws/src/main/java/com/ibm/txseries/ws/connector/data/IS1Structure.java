/*
 * Builds the client-to-server IS1 message as one byte array: the text of an HTTP request header
 * followed by a big-endian binary payload. toByteArray creates the header if none is set, with a
 * fresh ISHeader that carries a new conversation id. It asks createIS1Fields for the payload,
 * records the payload size as the header's content length, and joins the header bytes and the
 * payload. createIS1Fields writes two length placeholders and patches them once the stream is
 * complete. The sub-field block from createSubFields is appended after the fixed fields.
 */
package com.ibm.txseries.ws.connector.data;

import com.ibm.txseries.ws.connector.utils.ConversationIdCounter;
import com.ibm.txseries.ws.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This represents the IS1 structure that is sent from the client to the server. It is sent
 * behind an HTTP request header.
 */
public class IS1Structure extends ISDataStructure {
	/**
	 * Logger named after this class's package.
	 */
	protected Logger logger = Logger.getLogger(getClass().getPackage().getName());
	private String clientNetworkId;
	private String clientApplId;
	private String serverNetworkId;
	private String serverApplId;
	private int requiredSessions;
	private boolean initiator;
	private String callbackIPAddress;
	private int callbackPort;
	private byte preferredRecovery;
	private byte supportedProtocols;

	/**
	 * Created on first toByteArray call; its ISHeader supplies the conversation id that
	 * createIS1Fields writes into the payload.
	 */
	private IShttpRequestHeader httpHeader;
	private byte subType;
	private byte subData[];

	public IS1Structure() {
		ipicType = IPIC_TYPE_IS01;
		majorVersion = 1;
		minorVersion = 1;
		clientNetworkId = Utils.getFixedLengthString(null, 8);
		clientApplId = Utils.getFixedLengthString(null, 8);
		serverNetworkId = Utils.getFixedLengthString(null, 8);
		serverApplId = Utils.getFixedLengthString(null, 8);
		requiredSessions = 1;
		initiator = true;
		// writeInt(-1) puts four 0xFF bytes on the wire for the callback port.
		callbackPort = -1;
		preferredRecovery = 1;
		supportedProtocols = 1;

		subType = 1;
		// Sub-field data is a fixed 8-byte block that createSubFields writes unchanged after
		// subType.
		subData = new byte[8];
		subData[0] = -16;
		subData[1] = -13;
		subData[2] = -63;
		subData[3] = -8;
		subData[4] = -61;
		subData[5] = -58;
		subData[6] = -58;
		subData[7] = -16;

	}

	@Override
	public byte[] toByteArray() {
		// Any exception is logged and null is returned, so callers must check for null.
		byte[] is1Bytes = null;
		try {
			if (httpHeader == null) {
				// Must run before createIS1Fields, which only writes the conversation id when a
				// header with an ISHeader exists.
				createHTTPHeader();
			}
			byte[] payLoadArray = createIS1Fields();
			int payLoadArrayLength = payLoadArray.length;
			// Content length counts only the payload bytes, not the header text.
			httpHeader.setContentLength(payLoadArrayLength);
			// String.getBytes uses the platform default charset.
			byte[] httpHeaderBytes = httpHeader.toString().getBytes();
			// Example: a 120-byte header and an 85-byte payload give a 205-byte array, with the
			// header first.
			ByteBuffer bb = ByteBuffer.allocate(httpHeaderBytes.length + payLoadArrayLength);
			bb.put(httpHeaderBytes);
			bb.put(payLoadArray);
			is1Bytes = bb.array();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Conversion from IS1Structure to byte array failed", e);
		}
		return is1Bytes;
	}
	
	@Override
	public void parse(byte[] payLoad) {
		return;				
	}

	private byte[] createIS1Fields() throws Exception {
		ByteArrayOutputStream is1FieldByteStream = new ByteArrayOutputStream();
		DataOutputStream is1FieldDataStream = new DataOutputStream(is1FieldByteStream);
	
		// total length placeholder, filled in once all fields are written
		is1FieldDataStream.writeInt(0);
		// The first 8 bytes are a 4-byte total length, a 2-byte type and 1 byte each for major and
		// minor version, so the offset recorded below is 8.
		is1FieldDataStream.writeShort(getIpicType());

		byte majorAndMinorVerionBytes[] = { getMajorVersion(), getMinorVersion() };
		is1FieldDataStream.write(majorAndMinorVerionBytes);
		
		// Remembered so that the short written next can be overwritten with the fixed-field
		// length.
		int fixedFieldLengthPosition = is1FieldByteStream.size();
		
		// fixed field length placeholder
		is1FieldDataStream.writeShort(0);
		byte[] clientNetworkIdBytes = Utils.toFixedLengthEBCDIC(clientNetworkId, 8);
		byte[] clientApplIdBytes = Utils.toFixedLengthEBCDIC(clientApplId, 8);
		is1FieldDataStream.write(clientNetworkIdBytes);
		is1FieldDataStream.write(clientApplIdBytes);

		byte[] serverNetworkIdBytes = Utils.toFixedLengthEBCDIC(serverNetworkId, 8);
		byte[] serverApplIdBytes = Utils.toFixedLengthEBCDIC(serverApplId, 8);
		is1FieldDataStream.write(serverNetworkIdBytes);
		is1FieldDataStream.write(serverApplIdBytes);
	
		is1FieldDataStream.writeInt(requiredSessions);

		// initiator is folded into one flag byte by Utils.setFirstBitForBoolean.
		byte flagByte = Utils.setFirstBitForBoolean(initiator);
		is1FieldDataStream.writeByte(flagByte);

		
		// callbackIPAddress is never assigned in this class, so toFixedLengthEBCDIC receives null
		// here.
		byte[] callbackIPAddressBytes = Utils.toFixedLengthEBCDIC(callbackIPAddress, 15);
		is1FieldDataStream.write(callbackIPAddressBytes);
		
		is1FieldDataStream.writeInt(callbackPort);
		
		is1FieldDataStream.writeByte(preferredRecovery);
		is1FieldDataStream.writeByte(supportedProtocols);
		
		if (httpHeader != null) {
			if (httpHeader.getISHeader() != null) {
				int conversationId = httpHeader.getISHeader().getConversationId();
				// The numeric conversation id is turned into a width-6 string and then into 6
				// bytes.
				String utfConversationId = Utils.leftPad(conversationId, 0, 6);
				byte ebConversationIdBytes[] = Utils.toFixedLengthEBCDIC(utfConversationId, 6);
				is1FieldDataStream.write(ebConversationIdBytes);
			}
		}
		
		int streamLength = is1FieldByteStream.size();
		// Measured from the placeholder, so the count includes the 2-byte length field itself but
		// not the leading 8 bytes or the sub-fields. If each fixed-width conversion returns its
		// width, this is 2+32+4+1+15+4+1+1+6 = 66.
		int lenghtOfFixedFields = streamLength - fixedFieldLengthPosition;
		
		byte[] subFieldsBytes = createSubFields();
		is1FieldDataStream.write(subFieldsBytes);
		byte[] fieldByteStreamBytes = is1FieldByteStream.toByteArray();

		ByteBuffer bb = ByteBuffer.wrap(fieldByteStreamBytes);
		// The total length at offset 0 includes its own 4 bytes and the sub-fields: 8 + 66 + 11 =
		// 85 in the example above.
		bb.putInt(0, fieldByteStreamBytes.length);
		bb.putShort(fixedFieldLengthPosition, (short) lenghtOfFixedFields);
		is1FieldByteStream.close();
		
		return bb.array();
	}
	
	
	/**
	 * Returns a length-prefixed block whose 2-byte prefix counts itself: 2 + 1 + 8 = 11 bytes.
	 */
	private byte[] createSubFields() throws Exception {
		ByteArrayOutputStream subFieldByteStream = new ByteArrayOutputStream();
		DataOutputStream subFieldDataStream = new DataOutputStream(subFieldByteStream);
		subFieldDataStream.writeShort(0);
		subFieldDataStream.writeByte(subType);
		subFieldDataStream.write(subData);
		byte[] subFieldByteArray = subFieldByteStream.toByteArray();
		ByteBuffer bb = ByteBuffer.wrap(subFieldByteArray);
		bb.putShort(0, (short) subFieldByteArray.length);
		return bb.array();
	}
	
	
	/**
	 * Each new header gets the next id from ConversationIdCounter, with message and chain element
	 * numbers starting at 1.
	 */
	private ISHeader createISHeader() {
		ISHeader ish = new ISHeader();
		ish.setConversationId(ConversationIdCounter.getConversationId());
		ish.setMessageNumber(1);
		ish.setChainElementNumber(1);
		return ish;
	}

	private void createHTTPHeader() {
		httpHeader = new IShttpRequestHeader();
		httpHeader.setISHeader(createISHeader());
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

	public byte[] getSubData() {
		// Returns the array held by this object, so changes made by a caller alter later output.
		return subData;
	}
	
	public byte getSubType() {
		return subType;
	}
	
}
