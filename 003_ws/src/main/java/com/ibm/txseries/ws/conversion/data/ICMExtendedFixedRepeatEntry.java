/*
 * Parses an extended fixed repeat record. The record is a header holding an attribute count, a
 * record length, three int offsets and one reserved long, followed by a nested fixed repeat record
 * that ICMFixedRepeatEntry parses on the same buffer. The header values stay private with no
 * getters. Callers reach the repeat details through getFixedRepeatEntry, which toString also
 * delegates to.
 */
package com.ibm.txseries.ws.conversion.data;

import com.ibm.txseries.ws.exception.ICMException;
import com.ibm.txseries.ws.utils.ICMConstants;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents Extended Fixed Repeat Entry in data section of ICM
 */
public class ICMExtendedFixedRepeatEntry extends ICMDataSectionEntry {

    protected Logger logger = Logger.getLogger(getClass().getPackage().getName());

    private byte noOfAttributes;
    private short lengthOfRecord;
    private int offsetToNextICM;
    private int offsetToFirstAttr;
    private int offsetToEndRepeatICM;

    /**
     * Package-private, so classes in this package can read it directly; it stays null until parse
     * reaches the nested record or setFixedRepeatEntry is called.
     */
    ICMFixedRepeatEntry fixedRepeatEntry;

    /**
     * @return the fixedRepeatEntry
     */
    public ICMFixedRepeatEntry getFixedRepeatEntry() {
        return fixedRepeatEntry;
    }

    /**
     * @param fixedRepeatEntry the fixedRepeatEntry to set
     */
    public void setFixedRepeatEntry(ICMFixedRepeatEntry fixedRepeatEntry) {
        this.fixedRepeatEntry = fixedRepeatEntry;
    }

    public ICMExtendedFixedRepeatEntry() {
        recordType = ICMConstants.EXTENDED_FIXED_REPEAT_RECORD;
    }

    /**
     * Parse extended fixed repeat data entry from ICM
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
            offsetToEndRepeatICM = icmBuffer.getInt();
            // Through this reserved long the header is 23 bytes: 1 + 2 + 4 + 4 + 4 + 8.
            icmBuffer.getLong(); // reserved for future use

            // Skip the type byte of the nested entry.
            fixedRepeatEntry = new ICMFixedRepeatEntry();
            icmBuffer.get();

            fixedRepeatEntry.setIcmBuffer(icmBuffer);
            // Because the buffer is shared, the nested parse continues reading at the current
            // position, just past the skipped type byte.
            fixedRepeatEntry.parse();

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error while parsing ICM Extended Fixed repeat Entry ", e);
            throw new ICMException("Error while parsing ICM Extended Fixed repeat Entry ");
        }

    }

    @Override
    public String toString() {
        return fixedRepeatEntry.toString();
    }
}
