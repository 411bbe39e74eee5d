/*
 * Parses a fixed repeat record, which describes a group that occurs a fixed number of times. The
 * record holds content flags, an occurrence count, a structure size and offset, and three strings
 * (location name, structure name and XML template), each located by a length and an offset. parse
 * reads the record field by field from the shared buffer. Getters expose the results,
 * setXmlTemplate lets a caller replace the template afterwards, and toString dumps all fields.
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
 * Represents Fixed Repeat Entry in data section of ICM
 */
public class ICMFixedRepeatEntry extends ICMDataSectionEntry {

    protected Logger logger = Logger.getLogger(getClass().getPackage().getName());

    private boolean structureFlag;
    private boolean mixedContentsFlag;
    private short numberOfOccurances;
    /**
     * This private field hides the inherited offsetIntoStructure. parse fills this one and the
     * overriding getter returns it, so the superclass field keeps its default for instances of
     * this class.
     */
    private long offsetIntoStructure;
    private int sizeOfStructure;
    private String xmlLocationName;
    private String xmlTemplate;
    private String structureName;

    public ICMFixedRepeatEntry() {
        recordType = ICMConstants.FIXED_REPEAT_RECORD_TYPE;
    }

    public boolean isStructureFlag() {
        return structureFlag;
    }

    public boolean isMixedContentsFlag() {
        return mixedContentsFlag;
    }

    public short getNumberOfOccurances() {
        return numberOfOccurances;
    }

    @Override
    public long getOffsetIntoStructure() {
        return offsetIntoStructure;
    }

    public int getSizeOfStructure() {
        return sizeOfStructure;
    }

    public String getXmlLocationName() {
        return xmlLocationName;
    }

    public String getXmlTemplate() {
        return xmlTemplate;
    }

    public void setXmlTemplate(String xmlTemplate) {
        this.xmlTemplate = xmlTemplate;
    }
    public String getStructureName() {
        return structureName;
    }

    /**
     * 
     * Parse Fixed Repeat entry from ICM
     * 
     * @throws ICMException
     * 
     */
    @Override
    public void parse() throws ICMException {
        if (icmBuffer == null) {
            throw new ICMException("ICM buffer is not set for parsing to proceed");
        }

        try {
            byte contentFlag = icmBuffer.get();
            // Bit 0x01 sets structureFlag and bit 0x02 sets mixedContentsFlag; for example, 0x03
            // sets both and 0x00 sets neither.
            structureFlag = (contentFlag & 0x01) == 0x01;
            mixedContentsFlag = (contentFlag & 0x02) == 0x02;
            numberOfOccurances = icmBuffer.getShort();
            icmBuffer.getShort(); // reserved
            // Both name lengths are single signed bytes, while the template length read later is a
            // full int.
            byte locationNameLength = icmBuffer.get();
            byte structurelength = icmBuffer.get();
            icmBuffer.getInt(); // reserved for future use
            sizeOfStructure = icmBuffer.getInt();
            offsetIntoStructure = icmBuffer.getLong();
            long offsetOfLocationName = icmBuffer.getLong();
            // Each string is decoded right after its offset is read, and the next getLong
            // continues from the current position, so the following fields line up only if the
            // decoding leaves the position where it was.
            xmlLocationName = Utils.byteBufferToUTFString(icmBuffer, locationNameLength, offsetOfLocationName);
             long offsetOfStructureName = icmBuffer.getLong();
             structureName = Utils.byteBufferToUTFString(icmBuffer, structurelength, offsetOfStructureName);
            icmBuffer.getInt();// reserved for future use

            // The template length is an int, so a template is not bound by the 127-byte ceiling of
            // the byte-sized name lengths.
            int lengthXmlTemplate = icmBuffer.getInt();
            long offsetOfXmlTemplate = icmBuffer.getLong();
            xmlTemplate = Utils.byteBufferToUTFString(icmBuffer, lengthXmlTemplate, offsetOfXmlTemplate);
        } catch (Exception e) {
            // Underflow or a decoding failure is logged with its cause and rethrown as an
            // ICMException that carries only the message.
            logger.log(Level.SEVERE, "Error while parsing ICM Fixed repeat Entry ", e);
            throw new ICMException("Error while parsing ICM Fixed repeat Entry ");
        }

    }

    @Override
    public String toString() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        pw.println("Structure Flag = " + structureFlag);
        pw.println("Mixed Contents Flag = " + mixedContentsFlag);
        pw.println("Number Of Occurences = " + numberOfOccurances);
        pw.println("Offset Into Structure = " + offsetIntoStructure);
        pw.println("Size Of Structure = " + sizeOfStructure);
        pw.println("XML Location name = " + xmlLocationName);
        pw.println("XML Template = " + xmlTemplate);
        pw.println("Structure Name = " + structureName);

        return sw.toString();

    }
}
