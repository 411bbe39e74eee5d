/*
 * Decodes a WSBIND byte image into header fields plus two copied ICM buffers, one for the request
 * and one for the response. The constructor only stores the array. parse walks it in sequence with
 * a ByteBuffer, storing some fields and skipping fixed-width ones. It picks a version-specific
 * block through getMappingLevelInUse and ends in readIndexes, which jumps to the request and
 * response ICM offsets. Getters return null or zero until parse has run.
 */
package com.ibm.txseries.ws.conversion.data;

import com.ibm.txseries.ws.exception.ICMException;
import com.ibm.txseries.ws.utils.ICMConstants;
import com.ibm.txseries.ws.utils.Utils;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TXWSBindFile {
	
	protected Logger logger = Logger.getLogger(getClass().getPackage().getName());

	/**
	 * Values of the major-version byte at offset 25 of the bind file; getMappingLevelInUse maps
	 * each one to a single mapping level.
	 */
	public static final byte MAJOR_VERSION_1 = 0;
	public static final byte MAJOR_VERSION_1_1 = 1;
	public static final byte MAJOR_VERSION_1_2 = 2;
	public static final byte MAJOR_VERSION_2 = 3;
	public static final byte MAJOR_VERSION_2_1 = 4;
	public static final byte MAJOR_VERSION_2_2 = 5;
	public static final byte MAJOR_VERSION_3_0 = 6;

	/**
	 * Kept as given and read again by readIndexes, which copies the ICM slices out of it by
	 * absolute offset.
	 */
	byte[] bindFileBytes;
	
	ByteBuffer requestICMByteBuffer;
	ByteBuffer responseICMByteBuffer;

	ByteBuffer wsbindByteBuffer;

	String eyeCatcher;
	byte productNumber;
	byte majorVersion;
	short minorVersion;
	int indexOffset;
	byte soapStyle;
	String programName;
	String uriName;
	String endPoint;
	String transactionNameInPM;
	String operationName;
	String operationSignature;
	
	
	public TXWSBindFile(byte[] buffer){
		bindFileBytes = buffer;
	}
	
	public String getEyeCatcher() {
		return eyeCatcher;
	}

	public byte getProductNumber() {
		return productNumber;
	}

	public byte getMajorVersion() {
		return majorVersion;
	}

	public short getMinorVersion() {
		return minorVersion;
	}

	public int getIndexOffset() {
		return indexOffset;
	}

	public byte getSoapStyle() {
		return soapStyle;
	}

	public String getProgramName() {
		return programName;
	}

	public String getUriName() {
		return uriName;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public String getTransactionNameInPM() {
		return transactionNameInPM;
	}

	public String getOperationName() {
		return operationName;
	}

	public String getOperationSignature() {
		return operationSignature;
	}

	public byte[] getBindFileBytes() {
		return bindFileBytes;
	}

	public ByteBuffer getRequestICMByteBuffer() {
		return requestICMByteBuffer;
	}

	public ByteBuffer getResponseICMByteBuffer() {
		return responseICMByteBuffer;
	}

	public ByteBuffer getWsbindByteBuffer() {
		return wsbindByteBuffer;
	}

	public void parse(){

		logger.info("Enter");
                try{
		// ByteBuffer defaults to big-endian, so every getInt, getShort and getLong here reads the
		// most significant byte first.
		ByteBuffer bindFileBuffer = ByteBuffer.wrap(bindFileBytes);

		byte[] eyeCatcherBytes = new byte[8];
		bindFileBuffer.get(eyeCatcherBytes);
		eyeCatcher = Utils.convertEBCDICtoUTF(eyeCatcherBytes);

		int lengthToProduceTimestamp = bindFileBuffer.getInt();
		byte[] timestampBytes = new byte[12];
		bindFileBuffer.get(timestampBytes);
		String timestamp = Utils.convertEBCDICtoUTF(timestampBytes);
		productNumber = bindFileBuffer.get();
		majorVersion = bindFileBuffer.get();
		minorVersion = bindFileBuffer.getShort();
		// skip a 256 byte name field
		byte[] nameBytes = new byte[255];
		bindFileBuffer.get(nameBytes);
		bindFileBuffer.get();
		indexOffset = bindFileBuffer.getInt();// index offset from beginning of WSBIND
		bindFileBuffer.getInt();
		soapStyle = bindFileBuffer.get();// soap style
		// skip two name fields
		bindFileBuffer.get(nameBytes);
		bindFileBuffer.get(nameBytes);
		byte[] programNameBytes = new byte[8];
		bindFileBuffer.get(programNameBytes);
		programName = Utils.convertEBCDICtoUTF(programNameBytes);
		// url mapping
		bindFileBuffer.get(nameBytes);
		// trim strips surrounding whitespace from the fixed-width text for uriName, endPoint and
		// the transaction name, while programName and the operation fields are stored untrimmed.
		uriName = Utils.convertEBCDICtoUTF(nameBytes).trim();
		bindFileBuffer.get(nameBytes);
		// endpoint
		endPoint = Utils.convertEBCDICtoUTF(nameBytes).trim();
		bindFileBuffer.get();
		// skip container id
		byte[] containerId = new byte[16];
		bindFileBuffer.get(containerId);
		// padding
		bindFileBuffer.get();
		// skip timestampOfWSBind[8]
		byte[] timestampOfWSBind = new byte[8];
		bindFileBuffer.get(timestampOfWSBind);
		// transaction name
		byte[] transactionNameBytes = new byte[4];
		bindFileBuffer.get(transactionNameBytes);
		transactionNameInPM = Utils.convertEBCDICtoUTF(transactionNameBytes).trim();
		// skip following fields
		// userId[userid8]
		byte[] userID = new byte[8];
		bindFileBuffer.get(userID);
		// pipeLineName[pipename8]
		byte[] pipeLineName = new byte[8];
		bindFileBuffer.get(pipeLineName);
		// uriMapInPayloadHandler[urimap8]
		byte[] uriMapInPM = new byte[8];
		bindFileBuffer.get(uriMapInPM);
		bindFileBuffer.get();
		byte[] emptySpace1_2 = new byte[771];
		byte[] wsdlName2_0 = new byte[255];
		byte[] emptySpace2_0 = new byte[516];
		// wsdl namespace
		byte[] wsdlNameSpace = new byte[255];
		// wsdl port name
		byte[] wsdlPortName = new byte[255];
		byte[] emptySpace2_1 = new byte[6];
		byte[] endPointLength = new byte[2];
		byte[] endPointOffset = new byte[4];

		// the layout of the following block depends on the mapping level
		switch (getMappingLevelInUse(majorVersion)) {
			case ICMConstants.MAPPING_LEVEL_2:
				int wsdlCCSID = bindFileBuffer.getInt();
				// soapVersion
				byte wsdlSoapVersion = bindFileBuffer.get();
				bindFileBuffer.get(wsdlName2_0);
				bindFileBuffer.get(emptySpace2_0);
				break;
			case ICMConstants.MAPPING_LEVEL_1_1:
			case ICMConstants.MAPPING_LEVEL_1:
				readIndexes(bindFileBuffer, majorVersion);
				// Mapping levels 1 and 1.1 have no extra block or trailer, so operation data starts right at
				// offset 1376.
				return;
			case ICMConstants.MAPPING_LEVEL_1_2:
				wsdlCCSID = bindFileBuffer.getInt();
				// soapVersion
				wsdlSoapVersion = bindFileBuffer.get();
				bindFileBuffer.get(emptySpace1_2);
				break;
			case ICMConstants.MAPPING_LEVEL_2_1:
				wsdlCCSID = bindFileBuffer.getInt();
				// soapVersion
				wsdlSoapVersion = bindFileBuffer.get();
				bindFileBuffer.get(wsdlName2_0);
				bindFileBuffer.get(wsdlNameSpace);
				bindFileBuffer.get(wsdlPortName);
				bindFileBuffer.get(emptySpace2_1);
				break;
			case ICMConstants.MAPPING_LEVEL_3_0:
				wsdlCCSID = bindFileBuffer.getInt();
				// soapVersion
				wsdlSoapVersion = bindFileBuffer.get();
				bindFileBuffer.get(wsdlName2_0);
				bindFileBuffer.get(wsdlNameSpace);
				bindFileBuffer.get(wsdlPortName);
				bindFileBuffer.get(endPointLength);
				bindFileBuffer.get(endPointOffset);
				break;
			case ICMConstants.MAPPING_LEVEL_2_2:
				byte[] emptySpace2_2 = new byte[776];
				bindFileBuffer.get(emptySpace2_2);
				break;
			default:
				break;
		}

		// The 56-byte trailer (8 + 4 + 38 + 6) is read and discarded, leaving the buffer at offset
		// 2208, where readIndexes expects the operation name.
		byte[] vendorProgram = new byte[8];
		bindFileBuffer.get(vendorProgram);

		int in2O4TransactionIdOffset = bindFileBuffer.getInt();

		byte[] vendorReserved = new byte[38];
		bindFileBuffer.get(vendorReserved);

		byte[] metaDatapadding = new byte[6];
		bindFileBuffer.get(metaDatapadding);
		
		if( majorVersion == MAJOR_VERSION_3_0 ){
		}

		readIndexes(bindFileBuffer, majorVersion);
                }catch(Exception e){logger.log(Level.SEVERE, "Error while parsing wsbind file", e);}
		logger.info("Exit");
	}

	/**
	 * Reads the operation block at the buffer's current position: a 255-byte name, a 255-byte
	 * signature, an HTTP-method flag byte and a reserved byte. The absolute offsets of the request
	 * and response ICMs follow, and each ICM is copied into its own ByteBuffer.
	 */
	private void readIndexes(ByteBuffer bindFileBuffer, int majorVersion) throws Exception {

		logger.info("Enter");
		byte[] operationNameBytes = new byte[255];
		bindFileBuffer.get(operationNameBytes);
		operationName = Utils.convertEBCDICtoUTF(operationNameBytes);
		byte[] operationSignatureBytes = new byte[255];
		bindFileBuffer.get(operationSignatureBytes);
		operationSignature = Utils.convertEBCDICtoUTF(operationSignatureBytes);
		byte httpMethod = bindFileBuffer.get();
		// The high bit marks GET and the next bit POST; sign extension of a negative byte has no
		// effect because only bits 7 and 6 survive the mask.
		boolean httpGet = (httpMethod & 0x80) == 128;
		boolean httpPost = (httpMethod & 0x40) == 64;
		bindFileBuffer.get();
		int requestICMOffset = bindFileBuffer.getInt();
		int responseICMOffset = bindFileBuffer.getInt();

		// read pointer to request index
		bindFileBuffer.position(requestICMOffset);
		byte[] eightBytes = new byte[8];
		bindFileBuffer.get(eightBytes);
		bindFileBuffer.get(eightBytes);
		long requestICMLength = bindFileBuffer.getLong();
		// The check keeps offset + length within the array, so the arraycopy cannot run past its
		// end and the int cast cannot overflow. For example, offset 3000 in a 5000-byte file
		// allows at most 2000 bytes.
		if (requestICMLength < 0 || requestICMLength > bindFileBytes.length - requestICMOffset) {
			throw new ICMException("Invalid request ICM length: " + requestICMLength);
		}
		byte[] requestICMBuffer = new byte[(int) requestICMLength];
		requestICMByteBuffer = ByteBuffer.allocate((int) requestICMLength);
		// The copy starts at the offset itself, so the resulting buffer includes the 24 header
		// bytes just read. It is then rewound to position 0 for whoever reads it.
		System.arraycopy(bindFileBytes, requestICMOffset, requestICMBuffer, 0, (int) requestICMLength);
		// copy request index byte[] to a bytebuffer
		requestICMByteBuffer = requestICMByteBuffer.put(requestICMBuffer);
		requestICMByteBuffer.position(0);

		// read pointer to response index, if one exists
		if (responseICMOffset > 0) {
			bindFileBuffer.position(responseICMOffset);
			bindFileBuffer.get(eightBytes);
			bindFileBuffer.get(eightBytes);
			long responseICMLength = bindFileBuffer.getLong();
			if (responseICMLength < 0 || responseICMLength > bindFileBytes.length - responseICMOffset) {
				throw new ICMException("Invalid response ICM length: " + responseICMLength);
			}
			byte[] responseICMBuffer = new byte[(int) responseICMLength];
			responseICMByteBuffer = ByteBuffer.allocate((int) responseICMLength);
			System.arraycopy(bindFileBytes, responseICMOffset, responseICMBuffer, 0, (int) responseICMLength);
			// copy response index byte[] to a bytebuffer
			responseICMByteBuffer = responseICMByteBuffer.put(responseICMBuffer);
			responseICMByteBuffer.position(0);
		}
		logger.info("Exit");

	}
	
	/**
	 * Utility to determine the mapping level to use for the request
	 * @throws ICMException 
	 */
	protected static int getMappingLevelInUse(int majorVersion) throws ICMException{
		int mappingLevel = -1;
		// Any byte outside the seven known versions throws ICMException instead of returning a
		// level.
		switch (majorVersion) {	
		case MAJOR_VERSION_1:
				mappingLevel = ICMConstants.MAPPING_LEVEL_1;
				break;
		case MAJOR_VERSION_1_1:
				mappingLevel = ICMConstants.MAPPING_LEVEL_1_1;
				break;
		case MAJOR_VERSION_1_2:
				mappingLevel = ICMConstants.MAPPING_LEVEL_1_2;
				break;
		case MAJOR_VERSION_2:
				mappingLevel = ICMConstants.MAPPING_LEVEL_2;
				break;
		case MAJOR_VERSION_2_1:
				mappingLevel = ICMConstants.MAPPING_LEVEL_2_1;
				break;
		case MAJOR_VERSION_2_2:
				mappingLevel = ICMConstants.MAPPING_LEVEL_2_2;
				break;
		case MAJOR_VERSION_3_0:
				mappingLevel = ICMConstants.MAPPING_LEVEL_3_0;
				break;
		default:
				throw new ICMException("INTERNAL ERROR: bad mapping level " + mappingLevel);
		}
			
		return mappingLevel;
	}
}
