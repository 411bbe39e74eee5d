package com.ibm.txseries.ws.connector.data;

import com.ibm.txseries.ws.exception.CommunicationException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class defines an IPIC variable data field
 * 
 */
public class ISDataVariable {
    /**
     * Constant for DataVariable of type program
     */
    public static final byte DATA_TYPE_PROGRAM = 0x02;

    /**
     * Constant for DataVariable of type foreign resource mirror tran
     */
    public static final byte DATA_TYPE_MIRROR_TRAN = 0x08;

    /**
     * Constant for DataVariable of type length
     */
    public static final byte DATA_TYPE_LENGTH = 0x04;

    /**
     * Constant for DataVariable of type commArea
     */
    public static final byte DATA_TYPE_COMMAREA = 0x06;

    /**
     * Constant for DataVariable of type abendCode
     */
    public static final byte DATA_TYPE_ABEND = 0x0C;

    /**
     * Stores type of data field
     */
    private byte type;

    /**
     * Stores data values
     */
    private byte[] data;

    /**
     * Logger for this class
     */
    protected Logger logger = Logger.getLogger(ISDataVariable.class.getPackage().getName());

    /**
     * Returns the type of this data field
     * 
     * @return type as byte
     */
    public byte getType() {
        return type;
    }

    /**
     * Set the type of this data field
     * 
     * @param type
     */
    public void setType(byte type) {
        this.type = type;
    }

    /**
     * Returns the data specified in this object
     * 
     * @return an array of bytes containing the data values
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Set the specified data values to the object
     * 
     * @param data
     *            as an array of bytes
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Set the specified data values to the object
     * 
     * @param in_data
     *            as an short
     */
    public void setData(short in_data) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // writeShort writes two bytes, high byte first, so 0x0102 becomes {0x01, 0x02}.
            dos.writeShort(in_data);
            setData(baos.toByteArray());
            dos.close();
        } catch (IOException e) {
            logger.log(Level.WARNING, "error while converting short to byte array ", e);
        }
    }

    /**
     * Returns byte array representation of this object's data
     * 
     * @return Array of data contained in this object as bytes
     */
    public byte[] toByteArray() {
        byte[] totalBytes = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            int lengthOfByteArray = getData() != null ? getData().length : 0;
            // The length prefix counts its own 2 bytes and the 1 type byte as well as the data.
            // For example, 4 data bytes give 7. The cast to short wraps for data longer than 32764
            // bytes.
            dos.writeShort((short) (lengthOfByteArray + 3));
            dos.writeByte(getType());

            if (getData() != null) {
                dos.write(getData());
            }
            totalBytes = baos.toByteArray();
            dos.close();
        } catch (IOException e) {
            logger.log(Level.WARNING, "error while writing", e);
        }

        // This is null when an IOException was caught.
        return totalBytes;
    }

    /**
     * Parse stream and populate the state fields
     * 
     * @param dataStream
     *            -contains data
     * @throws Exception
     */
    public void parse(DataInputStream dataStream) throws Exception {
        // A null stream is rejected with CommunicationException, not a NullPointerException.
        if (dataStream == null) {
            throw new CommunicationException("Stream is null. Can not parse");
        }

        // An empty stream leaves type and data as they were.
        if (dataStream.available() > 0) {
            short varFieldLength = dataStream.readShort();
            type = dataStream.readByte();
            // The 3 bytes of length and type are removed from the count. A length of 3 or less
            // reads no data and keeps any earlier data array.
            short numDatabytes = (short) (varFieldLength - 3);

            if (numDatabytes > 0) {
                data = new byte[numDatabytes];
                dataStream.read(data);
            }
        }
    }
}
