/*
 * Decodes one data element record of the data section from a shared ByteBuffer into typed fields
 * and three strings, exposed through read-only getters and a multi-line toString dump. A caller
 * sets the buffer with setIcmBuffer, positioned just past the record's type byte, then calls
 * parse. parse reads a fixed run of fields in order and then resolves the namespace, local name
 * and XML location name from lengths and offsets found in that run. The extended data element
 * entry reuses this class by parsing one nested instance on the same buffer.
 */
package com.ibm.txseries.ws.conversion.data;

import com.ibm.txseries.ws.exception.ICMException;
import com.ibm.txseries.ws.utils.ICMConstants;
import com.ibm.txseries.ws.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents Data Element Entry in data section of ICM
 */
public class ICMDataElementEntry extends ICMDataSectionEntry {

    /**
     * The logger is named after the package, not the class, so each entry type in this package
     * logs under the same name.
     */
    protected Logger logger = Logger.getLogger(getClass().getPackage().getName());
    /**
     * Defines type of the data element entry
     */
    private byte dataType;
    private short LAR;
    private byte extendedLAR;
    /**
     * Read from a single signed byte in parse and widened to short, so it holds -128 to 127.
     */
    private short numDecimalPlaces;
    private byte whitespaceFlag;

    private String namespace;
    private String localName;
    private String xmlLocationName;
    /**
     * On a fresh instance, parse leaves exactly one of signLeading and signTrailing true, chosen
     * by bit 0x40 of the flag byte, while signSeparate depends only on bit 0x20.
     */
    private boolean signLeading = false;
    private boolean signTrailing = false;
    private boolean signSeparate = false;

    public ICMDataElementEntry() {
        recordType = ICMConstants.DATA_ELEMENT_RECORD_TYPE;
    }

    public byte getDataType() {
        return dataType;
    }

    public short getLAR() {
        return LAR;
    }

    public byte getExtendedLAR() {
        return extendedLAR;
    }

    public short getNumDecimalPlaces() {
        return numDecimalPlaces;
    }

    public byte getWhitespaceFlag() {
        return whitespaceFlag;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getLocalName() {
        return localName;
    }

    public String getXmlLocationName() {
        return xmlLocationName;
    }

    public boolean isSignLeading() {
        return signLeading;
    }

    public boolean isSignTrailing() {
        return signTrailing;
    }

    public boolean isSignSeparate() {
        return signSeparate;
    }

    @Override
    public void parse() throws ICMException {
        logger.info("Enter");
        // Failing here gives a specific message, where a missing buffer would otherwise hit a
        // NullPointerException inside the try block and surface as the generic parse error.
        if (icmBuffer == null) {
            throw new ICMException("ICM buffer is not set for parsing to proceed");
        }

        try {

            // Fields are read strictly in record order and each read advances the shared position,
            // so reordering or dropping any read shifts every field after it; the fixed part
            // before the six longs is 15 bytes.
            dataType = icmBuffer.get();
            LAR = icmBuffer.getShort();
            numDecimalPlaces = icmBuffer.get();
            whitespaceFlag = icmBuffer.get();
            short lengthOfNSString = icmBuffer.getShort();
            short lengthOfLocalNameString = icmBuffer.getShort();
            extendedLAR = icmBuffer.get();
            byte lengthOfXmlLocationName = icmBuffer.get();
            icmBuffer.getShort(); // reserved
            byte flagByte = icmBuffer.get();
            // Example: a flag byte of 0x60 has both 0x40 and 0x20 set, giving a leading, separate
            // sign; 0x00 gives a trailing sign that is not separate.
            if ((flagByte & 0x40) == 0x40) {
                signLeading = true;
            } else {
                signTrailing = true;
            }
            if ((flagByte & 0x20) == 0x20) {
                signSeparate = true;
            }

            icmBuffer.get(); //reserved

            offsetIntoStructure = icmBuffer.getLong();
            long offsetOfNSString = icmBuffer.getLong();
            long offsetOfLocalNameString = icmBuffer.getLong();
            long offsetOfXmlLocationName = icmBuffer.getLong();
            // These two longs are read and discarded, so the position ends after all 48 bytes of
            // offsets.
            icmBuffer.getLong();
            icmBuffer.getLong();

            namespace = Utils.byteBufferToUTFString(icmBuffer, lengthOfNSString, offsetOfNSString);
            // The strings are decoded only after every offset has been read, each from the length
            // and offset taken from the fixed part above.
            localName = Utils.byteBufferToUTFString(icmBuffer, lengthOfLocalNameString, offsetOfLocalNameString);
            xmlLocationName = Utils.byteBufferToUTFString(icmBuffer, lengthOfXmlLocationName, offsetOfXmlLocationName);

        } catch (Exception e) {
            // Any failure, including a buffer underflow or an error from the string decoding, is
            // logged with its cause and rethrown as an ICMException that carries only the message.
            logger.log(Level.SEVERE, "Error while parsing ICM Data Element Entry ", e);
            throw new ICMException("Error while parsing ICM Data Element Entry ");
        }

        logger.info("Exit");
    }

    @Override
    public String toString() {
        // One field per line; the three sign flags are not part of the dump.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("Data Type = " + dataType);
        pw.println("Length Ambiguity Resolver = " + LAR);
        pw.println("Extended LAR = " + extendedLAR);
        pw.println("Number Of Decimal Places = " + numDecimalPlaces);
        pw.println("Whitespace Flag = " + whitespaceFlag);
        pw.println("Offset Into Structure = " + offsetIntoStructure);
        pw.println("Namespace = " + namespace);
        pw.println("Local Name = " + localName);
        pw.println("XML Location Name = " + xmlLocationName);

        return sw.toString();

    }
}
