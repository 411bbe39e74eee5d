package com.ibm.txseries.ws.connector.data;

import java.util.logging.Logger;

/**
 * This class defines various fields that are used by classes that represent
 * IPIC structure
 * 
 */
public abstract class ISDataStructure {
    /**
     * Constant for IPIC structure type 01
     */
    public static final short IPIC_TYPE_IS01 = 0x01;

    /**
     * Constant for IPIC structure type 02
     */
    public static final short IPIC_TYPE_IS02 = 0x02;

    /**
     * Constant for IPIC structure type 43
     */
    public static final short IPIC_TYPE_IS43 = 0x43;

    /**
     * Constant for IPIC structure type 08
     */
    public static final short IPIC_TYPE_IS08 = 0x08;

    /**
     * Constant for IPIC structure type 07
     */
    public static final short IPIC_TYPE_IS07 = 0x07;

    /**
     * Stores IPIC structure length in bytes
     */
    protected int structLength;

    /**
     * Stores IPIC structure type
     */
    protected short ipicType;

    /**
     * Stores major version of IPIC
     */
    protected byte majorVersion;

    /**
     * Stores minor version of IPIC
     */
    protected byte minorVersion;

    /**
     * Logger for this class
     */
    protected Logger logger = Logger.getLogger(ISDataStructure.class.getPackage().getName());

    /**
     * Returns an array of bytes that represent structure in IPIC format.
     * 
     * @return an array of bytes that represent the structure
     */
    public abstract byte[] toByteArray();

    /**
     * Takes an array of bytes that represents structure in IPIC format and fills
     * object with values
     * 
     * @param structData
     *            an array of bytes that represent the structure
     * @throws Exception
     */
    public abstract void parse(byte[] structData) throws Exception;

    /**
     * Returns IPIC structure type
     * 
     * @return type of structure as a short
     */
    public short getIpicType() {
        return ipicType;
    }

    /**
     * Set IPIC structure type
     * 
     * @param ipicType
     *            as a short
     */
    public void setIpicType(short ipicType) {
        this.ipicType = ipicType;
    }

    /**
     * Set IPIC structure type
     * 
     * @param ipicType
     *            as int
     */
    public void setIpicType(int ipicType) {
        // The cast keeps only the low 16 bits, so 0x10043 is stored as 0x0043.
        this.ipicType = (short) ipicType;
    }

    /**
     * Returns length of IPIC structure
     * 
     * @return length of structure in bytes
     */
    public int getPayLoadLength() {
        // This returns the same field that getPayLoadLength and setPayLoadLength share with
        // structLength, which is the whole structure length in bytes.
        return structLength;
    }

    /**
     * Set payload length of this structure
     * 
     * @param structLength
     *            length of structure
     */
    public void setPayLoadLength(int structLength) {
        this.structLength = structLength;
    }

    /**
     * Returns major version of this structure
     * 
     * @return major version as a byte
     */
    public byte getMajorVersion() {
        return majorVersion;
    }

    /**
     * Set major version of this structure
     * 
     * @param majorVersion
     *            as a byte
     */
    public void setMajorVersion(byte majorVersion) {
        this.majorVersion = majorVersion;
    }

    /**
     * Set major version of this structure
     * 
     * @param majorVersion
     *            as a int
     */
    public void setMajorVersion(int majorVersion) {
        // The cast keeps only the low 8 bits, so 0x1FF is stored as -1 and 0x80 as -128.
        // setMinorVersion(int) behaves the same way.
        this.majorVersion = (byte) majorVersion;
    }

    /**
     * Returns minor version of this structure
     * 
     * @return minor version as a byte
     */
    public byte getMinorVersion() {
        return minorVersion;
    }

    /**
     * Set minor version of this structure
     * 
     * @param minorVersion
     *            as a byte
     */
    public void setMinorVersion(byte minorVersion) {
        this.minorVersion = minorVersion;
    }

    /**
     * Set minor version of this structure
     * 
     * @param minorVersion
     *            as a int
     */
    public void setMinorVersion(int minorVersion) {
        this.minorVersion = (byte) minorVersion;
    }

    /**
     * Set a bit at a particular position
     * 
     * @param in_byte
     * @param position
     *            - position of a bit
     */
    public byte setBit(byte in_byte, short position) {
        // Bit positions count from the most significant bit. Position 0 sets mask 0x80 and
        // position 7 sets 0x01. Positions outside 0 to 7 are not checked.
        byte out_byte = (byte) ((byte) (1 << (7 - position)) | in_byte);
        return out_byte;
    }

    /**
     * Checks if a particular bit is set
     * 
     * @param in_byte
     * @param position
     *            - position of a bit
     * @return true if it is set, false otherwise
     */
    public boolean isBitSet(byte in_byte, short position) {
        // This uses the same numbering as setBit, so position 0 tests 0x80 and position 7 tests
        // 0x01. The whole mask must match, which is the same as a non-zero test for a single-bit
        // mask.
        byte b = (byte) (1 << (7 - position));
        if ((b & in_byte) == b) {
            return true;
        }
        return false;
    }
}
