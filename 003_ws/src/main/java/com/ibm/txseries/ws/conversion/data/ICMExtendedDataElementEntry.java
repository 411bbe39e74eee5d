/*
 * Parses an extended data element record. The record is a header holding an attribute count, a
 * record length and two int offsets, then 12 reserved bytes, then a complete nested data element
 * record that ICMDataElementEntry parses on the same buffer. The header values are kept only for
 * their getters, and the nested entry supplies the field details and the toString text.
 */
package com.ibm.txseries.ws.conversion.data;

import com.ibm.txseries.ws.exception.ICMException;
import com.ibm.txseries.ws.utils.ICMConstants;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents Extended Data Element Entry in data section of ICM
 */
public class ICMExtendedDataElementEntry extends ICMDataSectionEntry {

    protected Logger logger = Logger.getLogger(getClass().getPackage().getName());

    private byte noOfAttributes;
    private short lengthOfRecord;
    private int offsetToNextICM;
    private int offsetToFirstAttr;

    private ICMDataElementEntry dataElementEntry;

    public byte getNoOfAttributes() {
        return noOfAttributes;
    }

    public short getLengthOfRecord() {
        return lengthOfRecord;
    }

    public int getOffsetToNextICM() {
        return offsetToNextICM;
    }

    public int getOffsetToFirstAttr() {
        return offsetToFirstAttr;
    }

    public ICMDataElementEntry getDataElementEntry() {
        return dataElementEntry;
    }

    public ICMExtendedDataElementEntry() {
        recordType = ICMConstants.EXTENDED_DATA_ELEMENT_RECORD_TYPE;
    }

    /**
     * Parse Extended data element entry from ICM
     *
     * @throws ICMException
     */
    @Override
    public void parse() throws ICMException {
        if (icmBuffer == null) {
            throw new ICMException("ICM buffer is not set for parsing to proceed");
        }

        try {

            noOfAttributes = icmBuffer.get();
            lengthOfRecord = icmBuffer.getShort();
            offsetToNextICM = icmBuffer.getInt();
            offsetToFirstAttr = icmBuffer.getInt();
            // Twelve single-byte reads skip the reserved area, so the header takes 23 bytes (1 + 2
            // + 4 + 4 + 12) before the nested record.
            for (int i = 0; i < 12; i++) {
                // reserved for future use
                icmBuffer.get();
            }

            dataElementEntry = new ICMDataElementEntry();
            // This byte is discarded before the nested parse because ICMDataElementEntry.parse
            // expects the position to be just past its own type byte.
            icmBuffer.get();
            dataElementEntry.setIcmBuffer(icmBuffer);
            dataElementEntry.parse();

        } catch (Exception e) {
            // A failure inside the nested parse is also caught here and replaced by this class's
            // message, so the log entry is the only place the original cause appears.
            logger.log(Level.SEVERE, "Error while parsing ICM Extended Data Element Entry ", e);
            throw new ICMException("Error while parsing ICM Extended Data Element Entry ");
        }

    }

    @Override
    public String toString() {
        return dataElementEntry.toString();
    }
}
