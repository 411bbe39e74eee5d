package com.ibm.txseries.ws.connector.data;

import com.ibm.txseries.ws.connector.collection.ISDataVariables;
import com.ibm.txseries.ws.exception.CommunicationException;
import com.ibm.txseries.ws.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * IS43 Request Structure presentation. IS43Request structure defines the fixed data format for communication between the client component and the server
 * component.
 *
 */

@SuppressWarnings({ "unused", "serial" })
public class IS43RequestStructure extends ISDataStructure {

    protected Logger logger = Logger.getLogger(getClass().getPackage().getName());
    private short permanentPartLength;
    // Flags for various processing conditions
    private boolean multipleFMHAvailable;
    private boolean programNameAvailable;
    private boolean commAreaAvailable;
    private boolean commArealengthAvailable;
    private boolean dataLengthAvailable;
    private boolean transIdAvailable;
    private boolean noEDFAvailable;
    private boolean noHandleAvailable;
    private boolean syncOnReturnAvailable;
    private boolean resUnAvailConditionAvailable;
    // Request parameters
    private String programName; // Mandatory field as Program name must be provided for target CICS
                                // transaction
    private short commAreaLength;
    private byte[] commArea;

    private IS8Structure is8;
    private IShttpRequestHeader httpHeader;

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

    /**
     * Default constructor
     */
    public IS43RequestStructure() {
        super();
        setIpicType(IPIC_TYPE_IS43);
        programNameAvailable = true;
        commAreaAvailable = true;
        commArealengthAvailable = true;
        transIdAvailable = true;
        syncOnReturnAvailable = true;
    }

    /**
     * @param is8 the is8 to set
     */
    public void setIs8(IS8Structure is8) {
        this.is8 = is8;
    }

    /**
     * @return the httpHeader
     */
    public IShttpRequestHeader getHttpHeader() {
        return httpHeader;
    }

    /**
     * @param httpHeader the httpHeader to set
     */
    public void setHttpHeader(IShttpRequestHeader httpHeader) {
        this.httpHeader = httpHeader;
    }

    /**
     * @return the permanentPartLength
     */
    public short getPermanentPartLength() {
        return permanentPartLength;
    }

    /**
     * @param permanentPartLength the permanentPartLength to set
     */
    public void setPermanentPartLength(short permanentPartLength) {
        this.permanentPartLength = permanentPartLength;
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
        this.commArealengthAvailable = true;
        this.commAreaLength = commAreaLength;
    }

    /**
     * @return the multipleFMHAvailable
     */
    public boolean isMultipleFMHAvailable() {
        return multipleFMHAvailable;
    }

    /**
     * @return the programName
     */
    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.setProgramNameAvailable(true);
        this.programName = programName;
    }

    /**
     * @param multipleFMHAvailable the multipleFMHAvailable to set
     */
    public void setMultipleFMHAvailable(boolean multipleFMHAvailable) {
        this.multipleFMHAvailable = multipleFMHAvailable;
    }

    /**
     * @return the programNameAvailable
     */
    public boolean isProgramNameAvailable() {
        return programNameAvailable;
    }

    /**
     * @param programNameAvailable the programNameAvailable to set
     */
    public void setProgramNameAvailable(boolean programNameAvailable) {
        this.programNameAvailable = programNameAvailable;
    }

    /**
     * @return the commAreaAvailable
     */
    public boolean isCommAreaAvailable() {
        return commAreaAvailable;
    }

    /**
     * @param commAreaAvailable the commAreaAvailable to set
     */
    public void setCommAreaAvailable(boolean commAreaAvailable) {
        this.commAreaAvailable = commAreaAvailable;
    }

    /**
     * @return the commArealengthAvailable
     */
    public boolean isBufferLengthAvailable() {
        return commArealengthAvailable;
    }

    /**
     * @param bufferLengthAvailable the commArealengthAvailable to set
     */
    public void setBufferLengthAvailable(boolean bufferLengthAvailable) {
        this.commArealengthAvailable = bufferLengthAvailable;
    }

    /**
     * @return the dataLengthAvailable
     */
    public boolean isDataLengthAvailable() {
        return dataLengthAvailable;
    }

    /**
     * @param dataLengthAvailable the dataLengthAvailable to set
     */
    public void setDataLengthAvailable(boolean dataLengthAvailable) {
        this.dataLengthAvailable = dataLengthAvailable;
    }

    /**
     * @return the transIdAvailable
     */
    public boolean isTransIdAvailable() {
        return transIdAvailable;
    }

    /**
     * @param transIdAvailable the transIdAvailable to set
     */
    public void setTransIdAvailable(boolean transIdAvailable) {
        this.transIdAvailable = transIdAvailable;
    }

    /**
     * @return the noEDFAvailable
     */
    public boolean isNoEDFAvailable() {
        return noEDFAvailable;
    }

    /**
     * @param noEDFAvailable the noEDFAvailable to set
     */
    public void setNoEDFAvailable(boolean noEDFAvailable) {
        this.noEDFAvailable = noEDFAvailable;
    }

    /**
     * @return the noHandleAvailable
     */
    public boolean isNoHandleAvailable() {
        return noHandleAvailable;
    }

    /**
     * @param noHandleAvailable the noHandleAvailable to set
     */
    public void setNoHandleAvailable(boolean noHandleAvailable) {
        this.noHandleAvailable = noHandleAvailable;
    }

    /**
     * @return the syncOnReturnAvailable
     */
    public boolean isSyncOnReturnAvailable() {
        return syncOnReturnAvailable;
    }

    /**
     * @param syncOnReturnAvailable the syncOnReturnAvailable to set
     */
    public void setSyncOnReturnAvailable(boolean syncOnReturnAvailable) {
        this.syncOnReturnAvailable = syncOnReturnAvailable;
    }

    /**
     * @return the resUnAvailConditionAvailable
     */
    public boolean isResUnAvailConditionAvailable() {
        return resUnAvailConditionAvailable;
    }

    /**
     * @param resUnAvailConditionAvailable the resUnAvailConditionAvailable to set
     */
    public void setResUnAvailConditionAvailable(boolean resUnAvailConditionAvailable) {
        this.resUnAvailConditionAvailable = resUnAvailConditionAvailable;
    }

    public short getDataLength() {
        return commAreaLength;
    }

    public void setDataLength(short dataLength) {
        this.dataLengthAvailable = true;
        this.commAreaLength = dataLength;
    }

    @Override
    public void parse(byte[] payLoad) throws Exception {

    }

    @Override
    public byte[] toByteArray() {
        byte[] is43Bytes = null;
        try {
            if (httpHeader == null) {
                logger.log(Level.SEVERE, " No HTTP Header ");
                throw new CommunicationException(" No HTTP Header ");
            }
            byte[] payLoadArray = createIS43Fields();
            int payLoadArrayLength = payLoadArray.length;

            byte[] is8Bytes = null;
            if (is8 != null) {
                // calculating IS8 & total Payload Length
                is8Bytes = is8.toByteArray();
                payLoadArrayLength += is8Bytes.length;
            }

            // Setting payload length in HTTP Header
            httpHeader.setContentLength(payLoadArrayLength);
            byte[] httpHeaderBytes = httpHeader.toString().getBytes();

            // calculating Total Buffer Length
            int bufferLength = httpHeaderBytes.length + payLoadArrayLength;

            ByteBuffer bb = ByteBuffer.allocate(bufferLength);

            // Writing HTTP Header Information
            bb.put(httpHeaderBytes);

            // writing IS8 structure
            if (is8Bytes != null)
                bb.put(is8Bytes);

            bb.put(payLoadArray);
            is43Bytes = bb.array();

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Conversion from IS43RequestStructure to byte array failed", e);
            throw new IllegalStateException("Conversion from IS43RequestStructure to byte array failed", e);
        }
        return is43Bytes;
    }

    /**
     * Method to get IS43 Field bytes
     *
     * @throws Exception
     *
     */
    private byte[] createIS43Fields() throws Exception {

        short marker = 0;
        short permanentPartLengthPosition = 0;
        ByteArrayOutputStream is43FieldByteStream = new ByteArrayOutputStream();
        DataOutputStream is43FieldDataStream = new DataOutputStream(is43FieldByteStream);

        // Filling Up the information in IS43 Structure
        // Total Field Length
        is43FieldDataStream.writeInt(0);
        marker += 4;
        // Type
        is43FieldDataStream.writeShort(getIpicType());
        marker += 2;
        // FMHL Length
        is43FieldDataStream.writeByte(0);
        permanentPartLengthPosition = marker; // Set up Permanent part Length On this position.
        marker++;
        byte fmhStatusByte = (byte) 'C';
        if (this.multipleFMHAvailable) {
            fmhStatusByte = setBit(fmhStatusByte, (short) 0);
        }
        is43FieldDataStream.writeByte(fmhStatusByte);
        marker++;
        byte dplCode[] = { 0x0E, 0x02 };
        is43FieldDataStream.write(dplCode);
        marker += 2;
        is43FieldDataStream.writeByte(0);
        marker++;
        is43FieldDataStream.writeByte(0);
        marker++;
        is43FieldDataStream.writeByte(0x07);
        marker++;

        byte availableFlags = 0x00;
        availableFlags = this.programNameAvailable ? setBit(availableFlags, (short) 0) : availableFlags;
        availableFlags = this.commAreaAvailable ? setBit(availableFlags, (short) 1) : availableFlags;
        availableFlags = this.commArealengthAvailable ? setBit(availableFlags, (short) 2) : availableFlags;
        availableFlags = this.dataLengthAvailable ? setBit(availableFlags, (short) 5) : availableFlags;
        availableFlags = this.transIdAvailable ? setBit(availableFlags, (short) 7) : availableFlags;
        is43FieldDataStream.writeByte(availableFlags);
        marker++;

        is43FieldDataStream.writeByte(0);
        marker++;
        is43FieldDataStream.writeByte(0);
        marker++;
        is43FieldDataStream.writeByte(0);
        marker++;

        byte syncOnReturnFlags = 0x00;
        syncOnReturnFlags = this.syncOnReturnAvailable ? setBit(syncOnReturnFlags, (short) 0) : syncOnReturnFlags;
        is43FieldDataStream.writeByte(syncOnReturnFlags);
        marker++;
        is43FieldDataStream.writeByte(0x01);
        marker++;
        is43FieldDataStream.writeByte(0);
        marker++;
        byte invokingProgramLengthAndName[] = { 0x08, 0, 0, 0, 0, 0, 0, 0, 0 };
        is43FieldByteStream.write(invokingProgramLengthAndName);
        marker += 9;
        // Writing variables
        ISDataVariables variables = new ISDataVariables();
        // Target Program Name Mandatory Field
        if (this.isProgramNameAvailable()) {
            ISDataVariable programNameVariable = new ISDataVariable();
            // Default
            programNameVariable.setType(ISDataVariable.DATA_TYPE_PROGRAM);
            byte programNameInEBCDIC[] = Utils.toEBCDIC(this.getProgramName());
            programNameVariable.setData(programNameInEBCDIC);
            variables.add(programNameVariable);
        }

        // Mirror Trans Id
        ISDataVariable mirrorTransVariable = new ISDataVariable();
        // Default
        mirrorTransVariable.setType(ISDataVariable.DATA_TYPE_MIRROR_TRAN);
        mirrorTransVariable.setData(Utils.toEBCDIC("CPMI"));
        variables.add(mirrorTransVariable);

        if (commArealengthAvailable) {
            ISDataVariable dataLengthVariable = new ISDataVariable();
            // Default
            dataLengthVariable.setType(ISDataVariable.DATA_TYPE_LENGTH);
            dataLengthVariable.setData(commAreaLength);
            variables.add(dataLengthVariable);
        }
        // Mandatory Comm Area Field
        if (this.commAreaAvailable) {
            if (commArea == null) {
                logger.log(Level.WARNING, "CommArea is null");
                throw new CommunicationException("CommArea is null");
            }
            ISDataVariable commAreaVariable = new ISDataVariable();
            commAreaVariable.setType(ISDataVariable.DATA_TYPE_COMMAREA);
            commAreaVariable.setData(commArea);
            variables.add(commAreaVariable);
        }
        is43FieldByteStream.write(variables.toByteArray());
        // Set total field length
        byte[] fieldByteStreamBytes = is43FieldByteStream.toByteArray();
        ByteBuffer bb = ByteBuffer.wrap(fieldByteStreamBytes);
        bb.putInt(0, fieldByteStreamBytes.length);

        // Setting permanent Part length in FMHL Field
        short lengthOfPermanentPart = (short) (marker - permanentPartLengthPosition);
        bb.put(permanentPartLengthPosition, (byte) lengthOfPermanentPart);
        is43FieldByteStream.close();
        return bb.array();
    }
}
