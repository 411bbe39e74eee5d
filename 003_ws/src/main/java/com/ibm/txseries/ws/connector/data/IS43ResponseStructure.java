package com.ibm.txseries.ws.connector.data;

import com.ibm.txseries.ws.exception.CommunicationException;
import com.ibm.txseries.ws.exception.ParseException;
import com.ibm.txseries.ws.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.logging.Level;

/**
 * IS43 Response Structure presentation. IS43Response structure defines the fixed data format for communication between the client component and the server
 * component.
 *
 */

@SuppressWarnings({ "unused" })
public class IS43ResponseStructure extends ISDataStructure {

    // Response from CICS
    public static final byte IS43_TERMERR = (byte) 0xF1;
    public static final byte IS43_NOTAUTH = (byte) 0xD6;
    public static final byte IS43_LENGERR = (byte) 0xE1;
    public static final byte IS43_RESUNAVAIL = (byte) 0xD9;
    public static final byte IS43_NORMAL = (byte) 0x00;
    public static final byte IS43_PGMIDERR = (byte) 0x01;
    public static final byte IS43_ROLLEDBACK = (byte) 0x02;
    public static final byte IS43_SYSIDERR = (byte) 0xD0;

    // Flags for various processing conditions
    private boolean multipleFMHAvailable;
    private boolean isDpl;

    private byte fmhLength;

    private byte[] errorCode;
    // DPL Permanent Real State
    private String wlmStatus;
    private short commAreaLength;

    // Response parameters
    private byte[] commArea;
    private String abendCode;
    /**
     * @return the multipleFMHAvailable
     */
    public boolean isMultipleFMHAvailable() {
        return multipleFMHAvailable;
    }

    /**
     * @param multipleFMHAvailable the multipleFMHAvailable to set
     */
    public void setMultipleFMHAvailable(boolean multipleFMHAvailable) {
        this.multipleFMHAvailable = multipleFMHAvailable;
    }

    /**
     * @return the isDpl
     */
    public boolean isDpl() {
        return isDpl;
    }

    /**
     * @param isDpl the isDpl to set
     */
    public void setDpl(boolean isDpl) {
        this.isDpl = isDpl;
    }

    /**
     * @return the errorCode
     */
    public byte getErrorCode() {
        byte code = IS43_NORMAL;
        if (errorCode!=null)
            code = errorCode[0];
        return code;
    }

    public byte[] getErrorCodeBytes() {
        return errorCode;
    }


    public String getAbendCode() {
        return abendCode;
    }

    /**
     * @return the wlmStatus
     */
    public String getWlmStatus() {
        return wlmStatus;
    }

    /**
     * @param wlmStatus the wlmStatus to set
     */
    public void setWlmStatus(String wlmStatus) {
        this.wlmStatus = wlmStatus;
    }

    /**
     * @return the commAreaLength
     */
    public short getCommAreaLength() {
        return commAreaLength;
    }

    /**
     * @param commAreaLength the commAreaLength to set
     */
    public void setCommAreaLength(short commAreaLength) {
        this.commAreaLength = commAreaLength;
    }

    /**
     * @return the commArea
     */
    public byte[] getCommArea() {
        return commArea;
    }

    /**
     * @param commArea the commArea to set
     */
    public void setCommArea(byte[] commArea) {
        this.commArea = commArea;
    }

    @Override
    public void parse(byte[] payLoad) throws ParseException {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(payLoad);
            DataInputStream payLoadStream = new DataInputStream(bais);

            // Get Total Length of IS43Response
            this.structLength = payLoadStream.readInt(); // Total Object Length
            logger.info("is43ResponseLength =" + this.structLength + "(decimal) ");
            if (this.structLength > payLoad.length)
                throw new CommunicationException("structLength " + this.structLength + " is more than "
                        + payLoad.length);

            short dataType = payLoadStream.readShort();
            logger.info("dataType =" + dataType);
            if (dataType != IPIC_TYPE_IS43) {
                throw new CommunicationException(" Payload is not IS43 ");
            }

            // Get all permanent fields of IS43
            this.fmhLength = payLoadStream.readByte();
            logger.info("FMH Length " + fmhLength);
            // Parse FMH field Information
            byte[] fmhMetaData = new byte[fmhLength - 1]; // Length -1 for FMHL length
            payLoadStream.read(fmhMetaData);
            // parse meta data
            parseFmhMetaData(fmhMetaData);

            // Parse variables
            ISDataVariable payLoadVariable = new ISDataVariable();
            payLoadVariable.parse(payLoadStream);
            switch (payLoadVariable.getType()) {
            case ISDataVariable.DATA_TYPE_COMMAREA: // Response data
                this.commArea = payLoadVariable.getData();

                this.commAreaLength = commArea != null ? (short) commArea.length : 0;
                break;
            case ISDataVariable.DATA_TYPE_ABEND: // Abend code
                this.abendCode = Utils.convertEBCDICtoUTF(payLoadVariable.getData());
                break;
            default:
                break;
            }
            payLoadStream.close();
        } catch (Exception e) {
            throw new ParseException("IS43 response parsing failed", e);
        }
    }

    @Override
    public byte[] toByteArray() {
       return null;
    }

    private void parseFmhMetaData(byte[] fmhMetaData) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(fmhMetaData);
        DataInputStream fmhStream = new DataInputStream(bais);
        // Status
        byte fmhStatusByte = fmhStream.readByte();
        this.multipleFMHAvailable = isBitSet(fmhStatusByte, (short) 0);
        logger.info("multipleFMHAvailable=" + multipleFMHAvailable);
        byte[] dplBytes = new byte[2];
        fmhStream.read(dplBytes);
        isDpl = (dplBytes[0] == 0x0E && dplBytes[1] == 0x02);
        if (!this.isDpl) {
            logger.log(Level.WARNING, "Response is not DPL ");
            throw new CommunicationException("Response is not DPL");
        }

        // Get Attach length
        fmhStream.skipBytes(2);

        // ErrorCode Field
        byte errorCodeLength = fmhStream.readByte();
        if (errorCodeLength > 0) {
            errorCode = new byte[errorCodeLength];
            fmhStream.read(errorCode);
        }

        if (fmhStream.available() > 0) {
            // WLM Status metadata
            byte wlmStatusFieldLength = fmhStream.readByte();
            if (wlmStatusFieldLength > 0) {
                byte[] wlmStatusBytes = new byte[wlmStatusFieldLength];
                fmhStream.read(wlmStatusBytes);
                wlmStatus = new String(wlmStatusBytes);
            }
        }
        fmhStream.close();
    }

    /**
     * Method to return success in-case of Local Error response from CICS
     *
     * @return true if IS43Response indicate about success state.
     */
    public boolean isSuccess() {
        return errorCode !=null && errorCode[0] == IS43_NORMAL;
    }

    @Override
    public String toString() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("chunk Length ="+structLength);
        pw.println(" is DPL ? ="+isDpl);
        pw.println("Error Code="+Arrays.toString(errorCode));
        pw.println("WLM Status="+wlmStatus);
        pw.println("CommArea Length="+commAreaLength);
        return sw.toString();
    }
}
