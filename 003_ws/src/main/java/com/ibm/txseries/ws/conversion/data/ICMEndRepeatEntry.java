/*
 * Models the record that closes a repeating group. It holds no fields of its own, so parse only
 * verifies that a buffer is set and consumes the record body, keeping the shared position in step
 * for the next entry.
 */
package com.ibm.txseries.ws.conversion.data;

import com.ibm.txseries.ws.exception.ICMException;
import com.ibm.txseries.ws.utils.ICMConstants;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents End Repeat Entry in data section of ICM
 */
public class ICMEndRepeatEntry extends ICMDataSectionEntry {

    protected Logger logger = Logger.getLogger(getClass().getPackage().getName());

    public ICMEndRepeatEntry() {
        recordType = ICMConstants.END_REPEAT_RECORD_TYPE;
    }

    /**
     * Parse ICM End repeat data section entry
     *
     * @throws ICMException
     */
    @Override
    public void parse() throws ICMException {
        if (icmBuffer == null) {
            throw new ICMException("ICM buffer is not set for parsing to proceed");
        }

        try {
            // Reading into a 7-byte array moves the position by exactly 7. With fewer bytes left,
            // the read throws and is rethrown as an ICMException.
            byte[] bTemp = new byte[7];
            icmBuffer.get(bTemp);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error while parsing End repeat Entry ", e);
            throw new ICMException("Error while parsing End repeat Entry ");
        }

    }

    @Override
    public String toString() {
        return "Field Type = " + recordType;
    }
}
