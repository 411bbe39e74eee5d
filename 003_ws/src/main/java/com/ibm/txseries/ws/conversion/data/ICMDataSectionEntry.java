package com.ibm.txseries.ws.conversion.data;

import com.ibm.txseries.ws.exception.ICMException;
import com.ibm.txseries.ws.utils.ICMConstants;

import java.nio.ByteBuffer;

/**
 * Represents Entry in data section of ICM
 */
public abstract class ICMDataSectionEntry {

    /**
     * Offset in ICM from start
     */
    protected long offset;

    /**
     * Describes Data section Entry
     */
    protected byte recordType;

    /**
     * Buffer associated with ICM
     */
    protected ByteBuffer icmBuffer;

    /**
     * Offset of the value that is read from the structure
     */
    protected long offsetIntoStructure;

    /**
     * @return the offset
     */
    public long getOffset() {
        return offset;
    }

    /**
     * @param offset the offset to set
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * @return the recordType
     */
    public byte getRecordType() {
        return recordType;
    }

    /**
     * @param recordType the recordType to set
     */
    public void setRecordType(byte recordType) {
        this.recordType = recordType;
    }

    /**
     * The subclasses' parse methods read from the buffer's current position, so it must already
     * point just past the entry's type byte.
     */
    public void setIcmBuffer(ByteBuffer icmBuffer) {
        this.icmBuffer = icmBuffer;
    }

    /**
     * Tells whether data entry is fixed repeat or not
     *
     * @return
     */
    public boolean isFixedRepeat() {
        // Only type 2 counts; the extended fixed repeat type 7 returns false.
        return recordType == ICMConstants.FIXED_REPEAT_RECORD_TYPE ? true : false;
    }

    /**
     * ICMFixedRepeatEntry overrides this getter to return its own field.
     */
    public long getOffsetIntoStructure() {
        return offsetIntoStructure;
    }

    /**
     * Parses ICM Entry
     *
     * @throws ICMException
     */
    public abstract void parse() throws ICMException;

}
