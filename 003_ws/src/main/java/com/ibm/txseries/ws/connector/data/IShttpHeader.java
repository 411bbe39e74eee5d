/*
 * Abstract holder for the header values of one message, set and read through plain accessors. The
 * String overloads of setContentLength and setISHeader take raw header text and turn it into typed
 * values, so a parser can pass text unconverted. Nothing is checked when a value is set.
 */
package com.ibm.txseries.ws.connector.data;

import com.ibm.txseries.ws.utils.Utils;

/**
 * The HTTP-like header fields shared by the messages sent to and read from the region.
 */
public abstract class IShttpHeader {
    private String httpVersion;
    private String contentType;
    private String connectionType;
    private String userAgent;
    /**
     * Stays 0 until a setter runs, since Java zero-fills int fields.
     */
    private int contentLength;
    /**
     * Null until set, and set back to null by a blank string passed to setISHeader.
     */
    private ISHeader isHeader;

    public String getHttpVersion() {
        return httpVersion;
    }

    public void setHttpVersion(String httpVersion) {
        this.httpVersion = httpVersion;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    /**
     * A missing or unreadable value gives -1, which the response parser rejects.
     */
    public void setContentLength(String contentLength) {
        // Both setContentLength overloads write this one field, so the last call wins.
        this.contentLength = Utils.parseInt(contentLength, -1);
    }

    public ISHeader getISHeader() {
        return isHeader;
    }

    public void setISHeader(ISHeader isHeader) {
        this.isHeader = isHeader;
    }

    /**
     * A blank value leaves no IS header.
     */
    public void setISHeader(String isHeader) {
        if (!Utils.isValidString(isHeader)) {
            // Clearing here drops any header set earlier instead of keeping it.
            this.isHeader = null;
            return;
        }
        ISHeader header = new ISHeader();
        header.parse(isHeader);
        // The field is assigned only after parse returns, so if parse throws, the earlier header
        // stays.
        this.isHeader = header;
    }
}
