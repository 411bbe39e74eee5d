package com.ibm.txseries.ws.connector.utils;

import com.ibm.txseries.ws.connector.data.IShttpResponseHeader;
import com.ibm.txseries.ws.exception.ParseException;
import com.ibm.txseries.ws.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 *IShttpResponseHeaderParser parses the IShttpResponse and creates
 * IShttpReponseHeader.
 * 
 */
public class IShttpResponseHeaderParser {

	private static final int BUFFER_SIZE = 126;

	private InputStream socketStream;
	private IShttpResponseHeader httpHeader;
	private byte[] payLoad;
	protected Logger logger = Logger.getLogger(IShttpResponseHeaderParser.class.getPackage().getName());

	public IShttpResponseHeaderParser(InputStream socketStream) {
		this.socketStream = socketStream;
	}

	public IShttpResponseHeaderParser() {
	}

	public IShttpResponseHeader getHttpHeader() {
		return httpHeader;
	}

	public InputStream getSocketStream() {
		return socketStream;
	}

	public void setSocketStream(InputStream socketStream) {
		this.socketStream = socketStream;
	}

	public byte[] getPayLoad() {
		return payLoad;
	}

	/**
	 * Reads the HTTP header and the payload from the socket stream.
	 * 
	 * @throws ParseException
	 */
	public void parse() throws ParseException {
		try {
			byte[] streamReadBuffer = new byte[BUFFER_SIZE];

			// As it may not be possible to read the complete HTTP header in
			// one-go, we use ByteArrayOutputStream here.
			int index = -1;
			int lengthRead = 0;
			// The whole buffer is rescanned after each chunk, so a CRLF split across two reads is
			// still found. Reading stops at the chunk that completes the header, and any payload
			// bytes in that chunk stay here for reuse below.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] bytesReadSoFar = null;
			// continue reading till we get the count of bytes till http headers
			// in the stream
			while (index < 0 && (lengthRead = this.socketStream.read(streamReadBuffer)) > 0) {
				// adding bytes to ByteArrayOutputStream
				baos.write(streamReadBuffer, 0, lengthRead);
				// getting the bytes in a separate array
				bytesReadSoFar = baos.toByteArray();
				// seeing if we have read all the bytes for HTTP headers. A
				// non-negative value signifies that we have read the Http headers
				// as well.
				index = getHttpHeaderEndIndex(bytesReadSoFar);
			}

			if (bytesReadSoFar != null) {
				// set httpHeader now
				this.httpHeader = new IShttpResponseHeader();
				// now extract out the http headers
				String fullHeader = new String(bytesReadSoFar, 0, index, "US-ASCII");
				// The index points just past the blank line, so this text ends with CRLF CRLF;
				// split drops the trailing empty strings.
				String[] headerLines = fullHeader.split("\r\n");

				// get the status line
				// HTTP/1.1 200 OK
				String[] statusLineSplit = headerLines[0].split(" ", 3);
				this.httpHeader.setHttpVersion(statusLineSplit[0]);
				this.httpHeader.setResponseCode(Integer.parseInt(statusLineSplit[1]));
				// The reason phrase is the rest of the line, and may be missing.
				if (statusLineSplit.length > 2) {
					this.httpHeader.setResponsePhrase(statusLineSplit[2]);
				}

				HashMap headerNameValuePair = new HashMap();
				// we need to find name value pairs
				for (int i = 1; i < headerLines.length; i++) {
					if (!Utils.isValidString(headerLines[i])) {
						continue;
					}
					// split this at :
					// header name should be found before this but we should
					// ignore malformed entries
					String[] nameValue = Utils.splitNameValue(headerLines[i],":");
					if (!Utils.isValidString(nameValue[0])) {
						continue;
					}
					// Names are trimmed and upper-cased so the lookups below ignore case. Only
					// leading spaces are removed from values, and a repeated header keeps its last
					// value.
					String value = nameValue[1] != null ? nameValue[1].replaceFirst("^ *", "") : null;
					// store in a map
					headerNameValuePair.put(nameValue[0].trim().toUpperCase(), value);

				}

				// now pick up the required values from the hashmap
				this.httpHeader.setServer((String) headerNameValuePair.get("SERVER"));
				this.httpHeader.setDateString((String) headerNameValuePair.get("DATE"));
				this.httpHeader.setConnectionType((String) headerNameValuePair.get("CONNECTION"));
				this.httpHeader.setContentLength((String) headerNameValuePair.get("CONTENT-LENGTH"));
				this.httpHeader.setContentType((String) headerNameValuePair.get("CONTENT-TYPE"));
				this.httpHeader.setISHeader((String) headerNameValuePair.get("X-IBM-CICS-IS"));

				// the payload is contained in the bytesReadSoFar array
				// now we know the content length
				int contentLength = this.httpHeader.getContentLength();
				logger.info("contentLength=" + contentLength + ";index=" + index);
				if (contentLength < 0) {
					throw new IOException("Invalid content length: " + contentLength);
				}

				// before we read more data, lets see how much
				// data is already available in bytesReadaSoFar
				int numBytesReadForPayLoad = bytesReadSoFar.length - index;
				logger.info("numBytesReadForPayLoad=" + numBytesReadForPayLoad);

				// Any bytes past contentLength in the first read are dropped.
				if (contentLength <= numBytesReadForPayLoad) {
					logger.info(" content length is <= . Pay load is already read completely ");
					payLoad = new byte[contentLength];
					System.arraycopy(bytesReadSoFar, index, payLoad, 0, contentLength);
				} else {
					// we will continue to read the remaining content length
					// of the stream from the socket
					// number of bytes remaining for payload
					int numBytesRemainingForPayLoad = contentLength
							- numBytesReadForPayLoad;
					logger.info("numBytesRemainingForPayLoad="
							+ numBytesRemainingForPayLoad);
					ByteArrayOutputStream payLoadStream = new ByteArrayOutputStream();
					/*
					 * copy the payload bytes already read to the output stream.
					 * This will make sure that we have only one array to
					 * manipulate later, and it grows only with the bytes
					 * actually received.
					 */
					payLoadStream.write(bytesReadSoFar, index, numBytesReadForPayLoad);

					int numberOfByteReadFromSocket = 0;
					// Each read asks for no more than the remaining count, so no bytes beyond the
					// payload are taken from the socket.
					do {
						numberOfByteReadFromSocket = this.socketStream.read(
								streamReadBuffer, 0,
								Math.min(streamReadBuffer.length, numBytesRemainingForPayLoad));
						// the stream ended before the full payload was received
						if (numberOfByteReadFromSocket < 0) {
							throw new EOFException("End of stream reached before the complete payload was read");
						}

						payLoadStream.write(streamReadBuffer, 0, numberOfByteReadFromSocket);
						numBytesReadForPayLoad += numberOfByteReadFromSocket;
						numBytesRemainingForPayLoad -= numberOfByteReadFromSocket;
					} while (numBytesRemainingForPayLoad > 0);
					payLoad = payLoadStream.toByteArray();
				}
			}

		} catch (Exception e) {
			// Every failure, including read and number format errors, reaches the caller as
			// ParseException.
			throw new ParseException(e);
		}

	}

	/**
	 * 
	 * @param bytesReadSoFar
	 * @return integer index of the location till where bytes belong to HTTP
	 *         header if the index is in the middle of array then return -1
	 * @throws Exception
	 */

	private int getHttpHeaderEndIndex(byte[] bytesReadSoFar) throws Exception {

		// Returns the index just past the LF that ends an empty line, which is where the payload
		// starts, or -1 if no empty line has arrived yet. arrayMarker holds the previous LF
		// position. Example: "HTTP/1.1 200 OK\r\n\r\n" has LFs at 16 and 18; 18 - 16 = 2, so 19 is
		// returned.
		int count = 0;
		byte curByte = 0;
		byte prevByte = 0;
		int arrayMarker = 0;
		boolean foundEndOfHttpHeader = false;
		while (!foundEndOfHttpHeader && count < bytesReadSoFar.length) {
			curByte = bytesReadSoFar[count];
			if (curByte == '\n' && prevByte == '\r') {
				int stringLength = count - arrayMarker;
				// we have stringLength-1 characters between arrayMarker and
				// count this is indeed a line feed, the length of string
				// will be 2
				foundEndOfHttpHeader = stringLength == 2;
				arrayMarker = count;
			}
			prevByte = curByte;
			++count;
		}
		return foundEndOfHttpHeader ? count : -1;

	}
}
