/*
 * Reads and writes the fixed-width text header that is carried in an HTTP header, with parse
 * splitting a string at fixed offsets into fields and toString rebuilding a string with the same
 * layout from those fields. The first ten characters are always major version, minor version,
 * message type, conversation state and a six-digit conversation id. A data message ('D') continues
 * with a six-digit message number, one chain type character and a six-digit chain element number,
 * and a data message in state 'B' then adds a 4-character attach transaction, an 8-character
 * token, a 5-character CCSID and one endian character. Every other message type ends with a
 * 2-character command id instead.
 */
package com.ibm.txseries.ws.connector.data;

import com.ibm.txseries.ws.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ISHeader {

    /**
     * Width of the conversation id field; parse and toString also use the literal 6 for the
     * message number and chain element fields.
     */
    public static final int ID_LENGTH = 6;

    public static final char MESSAGE_TYPE_DATA = 'D';

    public static final char MESSAGE_TYPE_CONNECTION = 'C';

    public static final char MESSAGE_TYPE_CONVERSATION_LEVEL = 'X';

    public static final char CONVERSATION_STATE_BEGIN = 'B';

    public static final char CONVERSATION_STATE_IN_CONVERSATION = 'I';

    public static final char CONVERSATION_STATE_END = 'E';

    public static final char CHAIN_TYPE_FIRST = 'F';

    public static final char CHAIN_TYPE_MIDDLE = 'M';

    public static final char CHAIN_TYPE_LAST = 'L';

    public static final char CHAIN_TYPE_PACING = 'P';

    public static final String ATTACH_TRANS_CPMI = "CPMI";

    private char majorVersion;

    private char minorVersion;

    private char messageType;

    private char conversationState;

    private int conversationId;

    private int messageNumber;

    private char chainType;

    private int chainElementNumber;

    private String attachTranId;

    private String wlmSourceToken;

    private String ccsId;

    private char endian;

    private String commandId;

    /**
     * Defaults describe version 1.1, the first and last chain element of a data message that
     * begins a conversation, so toString can run before parse; the conversation id stays 0 and the
     * attach transaction, token and command id stay null.
     */
    public ISHeader() {
        setMajorVersion('1');
        setMinorVersion('1');
        setMessageType(MESSAGE_TYPE_DATA);
        setConversationState(CONVERSATION_STATE_BEGIN);
        setChainType(CHAIN_TYPE_LAST);
        messageNumber = 1;
        chainElementNumber = 1;
        ccsId = "00437";
        endian = '1';
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public String getAttachTranId() {
        return attachTranId;
    }

    public char getEndian() {
        return endian;
    }

    public void setEndian(char endian) {
        this.endian = endian;
    }

    public void setAttachTranId(String attachTranId) {
        this.attachTranId = attachTranId;
    }

    public String getWlmSourceToken() {
        return wlmSourceToken;
    }

    public void setWlmSourceToken(String wlmSourceToken) {
        this.wlmSourceToken = wlmSourceToken;
    }

    public String getCcsId() {
        return ccsId;
    }

    public void setCcsId(String ccsId) {
        this.ccsId = ccsId;
    }

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public void setMessageNumber(String messageNumberStr) {
        // The -1 passed to Utils.parseInt is the fallback value, and checkInt in toString later
        // writes a stored -1 as 0.
        messageNumber = Utils.parseInt(messageNumberStr, -1);
    }

    public int getChainElementNumber() {
        return chainElementNumber;
    }

    public void setChainElementNumber(int chainElementNumber) {
        this.chainElementNumber = chainElementNumber;
    }

    public void setChainElementNumber(String chainElementNumberStr) {
        chainElementNumber = Utils.parseInt(chainElementNumberStr, -1);
    }

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public char getMessageType() {
        return messageType;
    }

    public void setMessageType(char messageType) {
        this.messageType = messageType;
    }

    public char getConversationState() {
        return conversationState;
    }

    public void setConversationState(char conversationState) {
        this.conversationState = conversationState;
    }

    public char getChainType() {
        return chainType;
    }

    public void setChainType(char chainType) {
        this.chainType = chainType;
    }

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public char getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(char majorVersion) {
        this.majorVersion = majorVersion;
    }

    public char getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(char minorVersion) {
        this.minorVersion = minorVersion;
    }

    /**
     * Takes a string that represents ISHeader in is format and creates object
     * contents with parsed values
     * 
     * @param headerString
     *            ISHeader in a string format
     */
    public void parse(String headerString) {
        // Offset of the next unread character; each step advances it by the width of the field it
        // just read.
        int marker = 0;

        // If Utils.isValidString rejects the string, the method returns at once and every field
        // keeps its earlier value.
        if (!Utils.isValidString(headerString))
            return;

        /* Major version */
        setMajorVersion(headerString.charAt(marker));

        /* increment marker */
        marker = marker + 1;

        /* Minor version */
        setMinorVersion(headerString.charAt(marker));

        /* increment marker */
        marker = marker + 1;

        /* Message Type */
        setMessageType(headerString.charAt(marker));

        /* increment marker */
        marker = marker + 1;

        /* Conversation State */
        setConversationState(headerString.charAt(marker));

        /* increment marker */
        marker = marker + 1;

        /* Conversation ID */
        String convId = headerString.substring(marker, marker + ID_LENGTH);
        // A string shorter than the layout needs makes charAt or substring throw
        // StringIndexOutOfBoundsException part way through, leaving the fields read so far already
        // set.
        setConversationId(Utils.parseInt(convId, -1));

        /* increment marker */
        marker = marker + ID_LENGTH;

        // This test reads the message type set a few lines above, so the message type must be
        // parsed before the branch; fields outside the chosen branch keep their earlier values
        // rather than being cleared.
        if (messageType == MESSAGE_TYPE_DATA) {
            /* Message Number */
            setMessageNumber(headerString.substring(marker, marker + 6));

            /* increment marker */
            marker = marker + 6;

            /* Chain Type */
            setChainType(headerString.charAt(marker));

            /* increment marker */
            marker = marker + 1;

            /* Chain element */
            setChainElementNumber(headerString.substring(marker, marker + 6));

            /* increment marker */
            marker = marker + 6;

            // Only a data message that begins a conversation has the attach fields, so a full
            // begin header is 41 characters: 10 common plus 13 data plus 18 attach.
            if (conversationState == CONVERSATION_STATE_BEGIN) {
                /* Attach transaction */
                setAttachTranId(headerString.substring(marker, marker + 4));

                /* increment marker */
                marker = marker + 4;

                /* WLM source token */
                setWlmSourceToken(headerString.substring(marker, marker + 8));

                /* increment marker */
                marker = marker + 8;

                /* Ccs Id */
                setCcsId(headerString.substring(marker, marker + 5));

                /* increment marker */
                marker = marker + 5;

                /* Endian */
                setEndian(headerString.charAt(marker));

                /* increment marker */
                marker = marker + 1;
            }
        }

        else {
            /* Command Id */
            setCommandId(headerString.substring(marker, marker + 2));

            /* increment marker */
            marker = marker + 2;
        }

    }

    /**
     * The pattern comes from Utils.getFixedLengthString with '0' and the width; if that yields all
     * zeros, for example "000000", DecimalFormat writes 42 as "000042", giving the fixed width
     * parse expects.
     */
    private String formatInt(int in_int, int width) {
        String numberFormatString = Utils.getFixedLengthString(null, '0', width);
        NumberFormat nf = new DecimalFormat(numberFormatString);
        return nf.format(in_int);
    }

    /**
     * Maps the -1 fallback from a failed parse to 0 so it is not formatted as a negative number.
     */
    private int checkInt(int in_int) {
        return in_int != -1 ? in_int : 0;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(getMajorVersion());
        buf.append(getMinorVersion());
        buf.append(getMessageType());
        buf.append(getConversationState());

        // The output follows the same order and branch conditions as parse, so a header produced
        // here can be read back by parse.
        int tConversationId = checkInt(getConversationId());
        buf.append(formatInt(tConversationId, ID_LENGTH));

        if (messageType == MESSAGE_TYPE_DATA) {
            int tMessageNumber = checkInt(getMessageNumber());
            buf.append(formatInt(tMessageNumber, 6));

            buf.append(getChainType());

            int tChainElementNumber = checkInt(getChainElementNumber());
            buf.append(formatInt(tChainElementNumber, 6));

            if (conversationState == CONVERSATION_STATE_BEGIN) {
                // Each text field goes through Utils.leftPad with the width parse reads for it, so
                // the later offsets still line up.
                buf.append(Utils.leftPad(getAttachTranId(), " ", 4));
                buf.append(Utils.leftPad(getWlmSourceToken(), " ", 8));
                buf.append(Utils.leftPad(getCcsId(), " ", 5));
                buf.append(getEndian());

            }

        } else {
            // The command id uses the 2 characters that parse reads for a message that is not a
            // data message.
            buf.append(Utils.leftPad(getCommandId(), " ", 2));
        }

        return buf.toString();
    }
}
