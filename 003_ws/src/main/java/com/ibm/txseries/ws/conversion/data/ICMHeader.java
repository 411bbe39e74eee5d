package com.ibm.txseries.ws.conversion.data;

import com.ibm.txseries.ws.exception.ICMException;
import com.ibm.txseries.ws.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents ICM entry
 */
public class ICMHeader {

	/**
	 * Logger is named after the package.
	 */
	protected Logger logger = Logger.getLogger(getClass().getPackage().getName());

	private ByteBuffer icmBuffer;

	/**
	 * ICM Header
	 */

	private String eyeCatcher;
	private byte version[];
	private long icmLength;
	private String icmName;
	private long structureSize;
	private String xmlTemplate;
	private long dataSectionOffset;

	public ICMHeader() {
	}

	/**
	 * Initializes ICM Header with the buffer to parse
	 *
	 * @param icmBuffer
	 *            the byte buffer
	 */
	public ICMHeader(ByteBuffer icmBuffer) {
		// parse reads from the buffer's current position, which must be at the start of the
		// header.
		this.icmBuffer = icmBuffer;
	}

	/**
	 * Get eye catcher
	 *
	 * @return the eyeCatcher
	 */
	public String getEyeCatcher() {
		return eyeCatcher;
	}

	/**
	 * Get version
	 *
	 * @return the version
	 */
	public byte[] getVersion() {
		return version;
	}

	/**
	 * Get icm length
	 *
	 * @return the icmLength
	 */
	public long getIcmLength() {
		return icmLength;
	}

	/**
	 * Get icm name
	 *
	 * @return the icmName
	 */
	public String getIcmName() {
		return icmName;
	}

	/**
	 * Get structure size
	 *
	 * @return the structureSize
	 */
	public long getStructureSize() {
		return structureSize;
	}

	/**
	 * Get XML Template
	 *
	 * @return the xmlTemplate
	 */
	public String getXmlTemplate() {
		return xmlTemplate;
	}

	/**
	 * Get offset to data section
	 *
	 * @return the dataSectionOffset
	 */
	public long getDataSectionOffset() {
		return dataSectionOffset;
	}

	public void setIcmBuffer(ByteBuffer icmBuffer) {
		this.icmBuffer = icmBuffer;
	}

	/**
	 * Parse ICM Header from given buffer
	 */
	public void parse() throws ICMException {
		logger.info("Enter");

		if (icmBuffer == null) {
			throw new ICMException("ICM buffer is not set for parsing to proceed");
		}

		try {
			// The header layout is an 8-byte eye catcher, 8 version bytes, an 8-byte length, a
			// 32-byte name and four more 8-byte fields, 88 bytes in all.
			byte eyeCatcherBytes[] = new byte[8];

			icmBuffer.get(eyeCatcherBytes);
			// The eye catcher and the name are converted from EBCDIC. The template instead goes
			// through byteBufferToUTFString.
			eyeCatcher = Utils.convertEBCDICtoUTF(eyeCatcherBytes);
			eyeCatcherBytes = null;

			// The version is kept as raw bytes; toString shows it in hex.
			version = new byte[8];
			icmBuffer.get(version);

			// Length of entire structured data including all sub sections
			icmLength = icmBuffer.getLong();

			byte[] nameBytes = new byte[32];
			icmBuffer.get(nameBytes);
			icmName = Utils.convertEBCDICtoUTF(nameBytes);

			// Length of entire structured data excluding all sub sections.
			structureSize = icmBuffer.getLong();

			long xmlTemplateOffset = icmBuffer.getLong();
			long xmlTemplateLength = icmBuffer.getLong();
			// The long length is narrowed to int, which keeps only its low 32 bits.
			xmlTemplate = Utils.byteBufferToUTFString(icmBuffer, (int) xmlTemplateLength, xmlTemplateOffset);
			// This is the offset at which the data section entries begin.
			dataSectionOffset = icmBuffer.getLong();

		} catch (Exception e) {
			logger.log(Level.SEVERE, " Error while parsing ICM Header ", e);
			throw new ICMException(" Error while parsing ICM Header ");
		}

	}

	@Override
	public String toString() {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		pw.println("Eye Catcher = " + eyeCatcher);
		pw.println("Version bytes = " + Utils.toHex(version));
		pw.println("ICM Length = " + icmLength);
		pw.println("ICM name = " + icmName);
		pw.println("Structure size = " + structureSize);
		pw.println("XML template = " + xmlTemplate);
		pw.println("Data Section offset = " + dataSectionOffset);

		return sw.toString();
	}

}
