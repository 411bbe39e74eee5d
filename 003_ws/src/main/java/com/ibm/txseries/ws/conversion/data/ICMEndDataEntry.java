/*
 * Models the record that closes the data section. It carries no data, so parse only checks that a
 * buffer is set and steps past the record body, and toString reports the record type.
 */
package com.ibm.txseries.ws.conversion.data;

import com.ibm.txseries.ws.exception.ICMException;
import com.ibm.txseries.ws.utils.ICMConstants;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents End of data section entry in data section of ICM
 */
public class ICMEndDataEntry extends ICMDataSectionEntry {

    protected Logger logger = Logger.getLogger(getClass().getPackage().getName());

    public ICMEndDataEntry() {
        recordType = ICMConstants.END_DATA_SECTION_TYPE;
    }

    /**
     * Parse ICM end data section entry
     *
     * @throws ICMException
     */
    @Override
    public void parse() throws ICMException {
        if (icmBuffer == null) {
            throw new ICMException("ICM buffer is not set for parsing to proceed");
        }

        try {
            // The record's 7 remaining bytes are read and discarded so the shared position lands
            // on whatever follows; with fewer than 7 bytes left, the read fails and becomes an
            // ICMException.
            byte[] bTemp = new byte[7];
            icmBuffer.get(bTemp);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error while parsing End of data section Entry ", e);
            throw new ICMException("Error while parsing End of data section Entry ");
        }

    }

    @Override
    public String toString() {
        return "Field Type = " + recordType;
    }
}
