/*
 * Reads, builds and writes a binding file held in memory as a header byte array and a list of
 * operations. The reading constructor copies the header and each 520-byte operation record, and
 * keeps each operation's ICMs as raw bytes. addOperation instead stores ICM objects, which are
 * serialised only on save. saveWSBindFile rewrites the index offset, the operation count and each
 * record's ICM offsets, then writes the header, the records and the ICMs in that order, so a file
 * that is read and saved again keeps the header bytes this class never touches.
 */
package com.ibm.cics.wsdl.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ibm.cics.gen.api.IWSBindFile;
import com.ibm.cics.schema.ICM;
import com.ibm.cics.schema.ICMException;
import com.ibm.cics.schema.impl.ICMImpl;

/**
 * A web service binding file: a fixed header, operation records and the ICMs they point at. Text
 * fields are EBCDIC (Cp500) padded with blanks, integers big-endian. The header is kept as bytes,
 * so the setters patch it in place and saveWSBindFile writes back what was read.
 */
public class WSBindFile implements IWSBindFile {
	private static final Charset EBCDIC = Charset.forName("Cp500");
	private static final byte BLANK = 0x40;
	private static final int OPERATION_RECORD_LENGTH = 520;
	/**
	 * Offsets within an operation record: the 255-byte name and OP_SIGNATURE text fields, a byte
	 * at OP_HTTP, and two big-endian ints that give the file offsets of the request and response
	 * ICMs, where 0 means none.
	 */
	private static final int OP_NAME = 0, OP_SIGNATURE = 255, OP_HTTP = 510, OP_REQUEST = 512, OP_RESPONSE = 516;
	private static final int EYE_CATCHER = 0, TIMESTAMP = 12, PRODUCT = 24, MAJOR = 25, BINDING = 28, INDEX_OFFSET = 284,
			OPERATION_COUNT = 288, SOAP_STYLE = 292, WSDL_FILE = 293, SERVICE = 548, PROGRAM = 803, URI = 811,
			ENDPOINT = 1066, PGMINT = 1321, CONTAINER = 1322, STORE_CLOCK = 1339, TRANID = 1347, USERID = 1351,
			PIPELINE = 1359, URIMAP = 1367, FLAGS = 1375, SOAP_VERSION = 1380, WSDL20_FILE = 1381;
	private static final int NAME_LENGTH = 255;

	private byte[] header;
	private final List<Operation> operations = new ArrayList<Operation>();

	/**
	 * record holds the raw record bytes. request and response hold ICM bytes read from a file,
	 * while requestICM and responseICM hold ICMs passed to addOperation; saveWSBindFile uses the
	 * bytes when they are present.
	 */
	private static class Operation {
		String name;
		byte[] record = new byte[OPERATION_RECORD_LENGTH];
		byte[] request, response;
		ICM requestICM, responseICM;
	}

	/** A new binding file of mapping level 2.0 (major version 3), to be filled and saved. */
	public WSBindFile() {
		header = new byte[headerLength(RUNTIME_LEVEL_2_0)];
		// Every text field is blanked first so that unused parts read back as empty after
		// trimming. trailer() is evaluated against the header just allocated, so the trailer is
		// blanked only when that length has one.
		for (int[] field : new int[][] {{EYE_CATCHER, 8}, {TIMESTAMP, 12}, {BINDING, NAME_LENGTH + 1}, {WSDL_FILE, NAME_LENGTH},
				{SERVICE, NAME_LENGTH}, {PROGRAM, 8}, {URI, NAME_LENGTH}, {ENDPOINT, NAME_LENGTH}, {CONTAINER, 16},
				{TRANID, 4}, {USERID, 8}, {PIPELINE, 8}, {URIMAP, 8}, {WSDL20_FILE, NAME_LENGTH}, {trailer(), 8}}) {
			putText(header, field[0], field[1], null);
		}
		putText(header, EYE_CATCHER, 8, "WSBIND");
		ByteBuffer.wrap(header).putInt(8, 12);
		putText(header, TIMESTAMP, 12, new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
		header[PRODUCT] = PRODUCT_CICS;
		header[MAJOR] = RUNTIME_LEVEL_2_0;
		header[SOAP_STYLE] = (byte) ICM.WRAPPED_STYLE;
		ByteBuffer.wrap(header).putLong(STORE_CLOCK, System.currentTimeMillis());
		header[SOAP_VERSION] = 1;
	}

	/** Reads a binding file. */
	public WSBindFile(InputStream in) throws IOException {
		// The whole stream is read into memory first because the index and ICM offsets are
		// absolute positions in the file.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		ByteBuffer file = ByteBuffer.wrap(bytes.toByteArray());
		try {
			// A first-record offset that points inside the header is moved to the header's end, so
			// the records read never overlap the header bytes kept here.
			int first = file.getInt(INDEX_OFFSET);
			int length = headerLength(file.get(MAJOR));
			if (first < length) {
				first = length;
			}
			header = new byte[length];
			file.get(header);
			int count = file.getInt(OPERATION_COUNT);
			for (int i = 0; i < count; i++) {
				Operation op = new Operation();
				// The records are contiguous: with the first at 2208, the second starts at 2208 +
				// 520 = 2728.
				file.position(first + i * OPERATION_RECORD_LENGTH);
				file.get(op.record);
				op.name = text(op.record, OP_NAME, NAME_LENGTH);
				ByteBuffer record = ByteBuffer.wrap(op.record);
				op.request = icm(file, record.getInt(OP_REQUEST));
				op.response = icm(file, record.getInt(OP_RESPONSE));
				operations.add(op);
			}
		} catch (RuntimeException e) {
			// Any buffer underflow, bad position or unknown major version raised by the parsing
			// above surfaces as an IOException.
			throw new IOException("Not a valid binding file: " + e, e);
		}
	}

	private static byte[] icm(ByteBuffer file, int offset) {
		// An offset of 0 or less marks an absent ICM, for example the response of a one-way
		// operation.
		if (offset <= 0) {
			return null;
		}
		// The ICM's length is the long stored 16 bytes into it, so exactly that one ICM is copied.
		byte[] icm = new byte[(int) file.getLong(offset + 16)];
		file.position(offset);
		file.get(icm);
		return icm;
	}

	/** Where the operation records start for a major version (the header's length). */
	private static int headerLength(byte major) {
		switch (major) {
		case 0: case 1: return 1376;
		case 2: case 3: case 4: case 5: case 6: return 2208;
		default: throw new IllegalArgumentException("bad major version " + major);
		}
	}

	/** Offset of the vendor trailer, or -1 for the majors that have none. */
	private int trailer() {
		if (header == null || header.length == 2208) {
			return 2152;
		} else {
			return -1;
		}
	}

	private static void putText(byte[] to, int offset, int length, String value) {
		// A negative offset, which trailer() gives for headers without a trailer, makes the write
		// do nothing.
		if (offset < 0) {
			return;
		}
		// A null value writes all blanks. A longer value is cut to length bytes, and a shorter one
		// is padded with 0x40.
		byte[] text = value == null ? new byte[0] : value.getBytes(EBCDIC);
		for (int i = 0; i < length; i++) {
			to[offset + i] = i < text.length ? text[i] : BLANK;
		}
	}

	private static String text(byte[] from, int offset, int length) {
		if (offset < 0) {
			return null;
		}
		// Cp500 decodes 0x40 as a space, so trim strips the padding.
		return new String(from, offset, length, EBCDIC).trim();
	}

	private boolean hasWSDL20Name() {
		return header[MAJOR] == RUNTIME_LEVEL_2_0 || header[MAJOR] == RUNTIME_LEVEL_2_1 || header[MAJOR] == 6;
	}

	public void setWSDLBinding(String value) {
		putText(header, BINDING, NAME_LENGTH, value);
	}

	public void setServiceName(String value) {
		putText(header, SERVICE, NAME_LENGTH, value);
	}

	public void setTargetProgramInterface(byte value) {
		header[PGMINT] = value;
	}

	/**
	 * Adds an operation record for completed ICMs.
	 *
	 * @param response null for a one-way operation
	 */
	public void addOperation(String name, ICM request, ICM response) {
		Operation op = new Operation();
		op.name = name;
		putText(op.record, OP_NAME, NAME_LENGTH, name);
		putText(op.record, OP_SIGNATURE, NAME_LENGTH, null);
		op.record[OP_HTTP] = 0x40;
		op.requestICM = request;
		op.responseICM = response;
		// Only the first operation added sets the header's SOAP style, and only when its request
		// is an ICMImpl; later operations leave the style as it is.
		if (operations.isEmpty() && request instanceof ICMImpl) {
			header[SOAP_STYLE] = (byte) ((ICMImpl) request).getStyle();
		}
		operations.add(op);
	}

	/** The ICM with this COMMAREA length in its header (+56) and its root structure's size. */
	private static byte[] withCommAreaLength(byte[] icm, long length) {
		// The bytes are cloned so that the op.request and op.response arrays keep the values that
		// were read. The same length is also written as an int at the long found at offset 80 plus
		// 12.
		ByteBuffer b = ByteBuffer.wrap(icm.clone());
		b.putLong(56, length).putInt((int) b.getLong(80) + 12, (int) length);
		return b.array();
	}

	public void saveWSBindFile(OutputStream stream) throws IOException {
		List<byte[]> icms = new ArrayList<byte[]>();
		// ICMs follow the header and all the records. With a 2208-byte header and two operations,
		// the first ICM starts at 2208 + 2 × 520 = 3248, and each later ICM starts where the one
		// before it ends.
		int offset = header.length + operations.size() * OPERATION_RECORD_LENGTH;
		// The index offset is set to the header length, so a file written here is read back with
		// its records directly after the header.
		ByteBuffer.wrap(header).putInt(INDEX_OFFSET, header.length).putInt(OPERATION_COUNT, operations.size());
		for (Operation op : operations) {
			byte[] request = op.request != null ? op.request : bytes(op.requestICM);
			byte[] response = op.response != null ? op.response : bytes(op.responseICM);
			// one COMMAREA carries the request and the response: both ICMs give the longer one's length
			if (request != null && response != null) {
				// For example, a request of 100 and a response of 240 both end up carrying 240.
				long length = Math.max(ByteBuffer.wrap(request).getLong(56), ByteBuffer.wrap(response).getLong(56));
				request = withCommAreaLength(request, length);
				response = withCommAreaLength(response, length);
			}
			// The offsets are patched into the records before any bytes are written, so the header
			// and records written below already point at the ICMs that follow them.
			ByteBuffer.wrap(op.record).putInt(OP_REQUEST, request == null ? 0 : offset);
			if (request != null) {
				icms.add(request);
			}
			offset += request == null ? 0 : request.length;
			ByteBuffer.wrap(op.record).putInt(OP_RESPONSE, response == null ? 0 : offset);
			if (response != null) {
				icms.add(response);
			}
			offset += response == null ? 0 : response.length;
		}
		stream.write(header);
		for (Operation op : operations) {
			stream.write(op.record);
		}
		for (byte[] icm : icms) {
			stream.write(icm);
		}
		stream.flush();
	}

	private static byte[] bytes(ICM icm) throws IOException {
		try {
			return icm == null ? null : icm.toByteArray();
		} catch (ICMException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public boolean getMode() {
		return header[PGMINT] == PGMINT_REQUESTER ? MODE_REQUESTER : MODE_PROVIDER;
	}

	public byte getWSBindProductNumber() {
		return header[PRODUCT];
	}

	public String getVendorConverterProgramName() {
		return text(header, trailer(), 8);
	}

	public int getVendorConverterInterfaceSize() {
		// The interface size is the int that follows the 8-byte converter program name; headers
		// without a trailer give 0.
		return trailer() < 0 ? 0 : ByteBuffer.wrap(header).getInt(trailer() + 8);
	}

	public void setVendorConverterProgramName(String value) {
		putText(header, trailer(), 8, value);
	}

	public byte getMinimumRuntimeLevel() {
		return header[MAJOR];
	}

	public int getMappingLevel() {
		// For a CICS-produced file the mapping level is the major version plus one, so major 3
		// reports 4; any other product reports MAPPING_VENDOR.
		return header[PRODUCT] == PRODUCT_CICS ? header[MAJOR] + 1 : MAPPING_VENDOR;
	}

	public String getTimeStamp() {
		return text(header, TIMESTAMP, 12);
	}

	public String getWSDLBinding() {
		return text(header, BINDING, NAME_LENGTH);
	}

	public String getTargetProgramName() {
		return text(header, PROGRAM, 8);
	}

	public void setTargetProgramName(String value) {
		putText(header, PROGRAM, 8, value);
	}

	public byte getTargetProgramInterface() {
		return header[PGMINT];
	}

	public String getContainerName() {
		return text(header, CONTAINER, 16);
	}

	public String getTranId() {
		return text(header, TRANID, 4);
	}

	public void setTranId(String value) {
		putText(header, TRANID, 4, value);
	}

	public String getUserId() {
		return text(header, USERID, 8);
	}

	public void setUserId(String value) {
		putText(header, USERID, 8, value);
	}

	public String getURI() {
		return text(header, URI, NAME_LENGTH);
	}

	public void setURI(String value) {
		putText(header, URI, NAME_LENGTH, value);
	}

	public String getEndpointURI() {
		return text(header, ENDPOINT, NAME_LENGTH);
	}

	public void setEndpointURI(String value) {
		putText(header, ENDPOINT, NAME_LENGTH, value);
	}

	public String getWSDLFileName() {
		return text(header, WSDL_FILE, NAME_LENGTH);
	}

	public void setWSDLFileName(String value) {
		putText(header, WSDL_FILE, NAME_LENGTH, value);
	}

	public String getWSDL20FileName() {
		// For a major version without a WSDL 2.0 name this returns null, and setWSDL20FileName
		// ignores the value.
		return hasWSDL20Name() ? text(header, WSDL20_FILE, NAME_LENGTH) : null;
	}

	public void setWSDL20FileName(String value) {
		if (hasWSDL20Name()) {
			putText(header, WSDL20_FILE, NAME_LENGTH, value);
		}
	}

	public String[] getOperationNames() {
		String[] names = new String[operations.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = operations.get(i).name;
		}
		return names;
	}

	public List getAbstractTypes() {
		return new ArrayList();
	}

	public boolean isSyncOnReturn() {
		return (header[FLAGS] & 0x80) != 0;
	}

	public void setSyncOnReturn(boolean value) {
		// Sets or clears only the 0x80 bit and keeps the other flag bits.
		header[FLAGS] = (byte) (value ? header[FLAGS] | 0x80 : header[FLAGS] & ~0x80);
	}
}
