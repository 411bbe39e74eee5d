/*
 * Decodes an IS7 reply, a fixed structure carrying one four-byte sense code, and turns that code
 * into readable text. parse reads the payload in order: a total length checked against the array
 * size, a type that must equal IPIC_TYPE_IS07, a two-byte field length that is read and dropped,
 * and then the sense code, which is kept in senseCode. getSenseCodeMessage uses the code stored by
 * parse, so it describes a reply only after parse has run. Its lookup table is shared by all
 * instances and built once, on first use.
 */
package com.ibm.txseries.ws.connector.data;

import com.ibm.txseries.ws.exception.CommunicationException;
import com.ibm.txseries.ws.exception.ParseException;
import com.ibm.txseries.ws.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.HashMap;

/**
 * The only state of its own is the sense code; structLength and logger are not declared here, so
 * they come from the parent class, and parse fills both.
 */
@SuppressWarnings("unused")
public class IS7Structure extends ISDataStructure {
    /**
     * Each constant packs four bytes into one int with Utils.byteArrayToInt. A parsed senseCode
     * matches one only if that method orders the bytes as DataInputStream.readInt does, most
     * significant first. The text in the trailing comments is repeated in getSenseCodeMessage.
     */
    public final static int SENSE_CODE_ACCESS_DENIED = Utils.byteArrayToInt(new byte[] { 0x08, 0x0F, 0x09, (byte) 0x83 }); // Security
                                                                                                                          // Error
                                                                                                                          // : Access
                                                                                                                          // Denied
    public final static int SENSE_CODE_SECURITY_NOT_VALID = Utils.byteArrayToInt(new byte[] { 0x08, 0x0F, 0x60, 0x51 }); // Security
                                                                                                                         // Error
                                                                                                                         // :
                                                                                                                         // User
                                                                                                                         // name
                                                                                                                         // or
                                                                                                                         // password
                                                                                                                         // invalid
    public final static int SENSE_CODE_TASK_BACKED_OUT = Utils.byteArrayToInt(new byte[] { 0x08, 0x24, 0x00, 0x00 }); // Conversation
                                                                                                                       // id no
                                                                                                                       // longer
                                                                                                                       // valid;
                                                                                                                       // task was
                                                                                                                       // backed
                                                                                                                       // out
    public final static int SENSE_CODE_IPCONN_QUIESCING = Utils.byteArrayToInt(new byte[] { 0x08, 0x39, 0x00, 0x00 }); // Transaction
                                                                                                                       // attach
                                                                                                                       // rejected;
                                                                                                                       // the
                                                                                                                       // partner
                                                                                                                       // system
                                                                                                                       // is
                                                                                                                       // quiescing
    public final static int SENSE_CODE_NOT_AVAIL_NO_RETRY = Utils.byteArrayToInt(new byte[] { 0x08, 0x4C, 0x00, 0x00 }); // Transaction
                                                                                                                         // attach
                                                                                                                         // rejected;
                                                                                                                         // trans id
                                                                                                                         // known
                                                                                                                         // but
                                                                                                                         // disabled
    public final static int SENSE_CODE_DEALLOCATE_ABEND_SVC = Utils.byteArrayToInt(new byte[] { 0x08, 0x64, 0x00, 0x01 }); // Mirror
                                                                                                                           // has
                                                                                                                           // abended
    public final static int SENSE_CODE_RESOURCE_FAILURE = Utils.byteArrayToInt(new byte[] { 0x10, 0x08, 0x60, 0x0B }); // System
                                                                                                                        // error.
                                                                                                                        // Resource
                                                                                                                        // Failure
    public final static int SENSE_CODE_TPN_NOT_RECOGNIZED = Utils.byteArrayToInt(new byte[] { 0x10, 0x08, 0x60, 0x21 }); // Transaction
                                                                                                                          // attach
                                                                                                                          // rejected;
                                                                                                                          // unknown
                                                                                                                          // transid

    private int senseCode;

    /**
     * @return the senseCode
     */
    public int getSenseCode() {
        // Stays 0 until a parse reaches the sense code; a parse that fails earlier leaves the
        // previous value in place.
        return senseCode;
    }

    @Override
    public void parse(byte[] payLoad) throws ParseException {
        // Every failure below, including an EOFException from a payload shorter than the fields
        // being read, is rethrown as ParseException with the original cause attached.
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(payLoad);
            // DataInputStream reads each int and short most significant byte first.
            DataInputStream payLoadStream = new DataInputStream(bais);

            // Get Total Length of IS7Response
            this.structLength = payLoadStream.readInt(); // Total Object Length
            logger.info("is7ResponseLength =" + this.structLength + "(decimal) ");
            // The declared length may not exceed the bytes received. For example, a 12-byte
            // payload (4 length, 2 type, 2 field length, 4 sense code) passes with structLength 12
            // and fails with 13. A smaller value still passes, and bytes after the sense code are
            // never read.
            if (this.structLength > payLoad.length)
                throw new CommunicationException("structLength " + this.structLength + " is more than " + payLoad.length);

            short dataType = payLoadStream.readShort();
            logger.info("dataType =" + dataType);
            // The type is checked before the remaining fields are read, so bytes from another
            // structure are never taken as a sense code.
            if (dataType != IPIC_TYPE_IS07) {
                throw new CommunicationException(" Payload is not IS7 ");
            }
            // The field length is consumed only to move the stream to the sense code; its value is
            // never checked.
            payLoadStream.readShort(); // Field length
            // The sense code is the last field read; it is stored raw and translated later by
            // getSenseCodeMessage.
            this.senseCode = payLoadStream.readInt();
        } catch (Exception e) {
            throw new ParseException("IS7 response parsing failed", e);
        }
    }

    @Override
    public byte[] toByteArray() {
        return null;
    }

    /**
     * Shared by all instances, created lazily under the IS7Structure class lock, and not changed
     * after the first call to getSenseCodeMessage fills it.
     */
    private static HashMap<Integer, String> senseCodeMessage = null;

    /**
     * Returns the text mapped to senseCode, or the generic "Error" when the code has no entry, for
     * example before any parse has set it.
     */
    public String getSenseCodeMessage() {
        String message = "Error";
        // The null check and the fill happen under one lock, so two threads cannot both build the
        // table; later callers find it already set and skip the puts.
        synchronized (IS7Structure.class) {
            if (senseCodeMessage == null) {
                senseCodeMessage = new HashMap<Integer, String>();
                senseCodeMessage.put(new Integer(SENSE_CODE_ACCESS_DENIED), "Security Error : Access Denied");
                senseCodeMessage.put(new Integer(SENSE_CODE_SECURITY_NOT_VALID), "Security Error : User name or password invalid");
                senseCodeMessage.put(new Integer(SENSE_CODE_TASK_BACKED_OUT), "Conversation id no longer valid; task was backed out");
                senseCodeMessage.put(new Integer(SENSE_CODE_IPCONN_QUIESCING), "Transaction attach rejected; the partner system is quiescing");
                senseCodeMessage.put(new Integer(SENSE_CODE_NOT_AVAIL_NO_RETRY), "Transaction attach rejected; trans id known but disabled");
                senseCodeMessage.put(new Integer(SENSE_CODE_DEALLOCATE_ABEND_SVC), "Mirror has abended.");
                senseCodeMessage.put(new Integer(SENSE_CODE_RESOURCE_FAILURE), "System error. Resource Failure");
                senseCodeMessage.put(new Integer(SENSE_CODE_TPN_NOT_RECOGNIZED), "Transaction attach rejected; unknown transid");
            }
        }
        // Integer keys compare by value, so a newly boxed senseCode finds the entry stored under
        // the equal constant.
        String knownMessage = senseCodeMessage.get(new Integer(senseCode));
        if (knownMessage != null)
            message = knownMessage;
        return message;
    }
}
