/*
 * Builds the text of an HTTP request header for this protocol, starting from defaults set in the
 * constructor and inherited setters for content type, connection, version and user agent. toString
 * writes the request line, the optional headers, the content length and the serialized ISHeader,
 * with every line ended by CRLF.
 */
package com.ibm.txseries.ws.connector.data;

import com.ibm.txseries.ws.utils.Utils;

public class IShttpRequestHeader extends IShttpHeader {
    private String methodName;

    public IShttpRequestHeader() {
        setMethodName("POST");
        setContentType("application/vnd.ibm.cics.isc");
        setConnectionType("Keep-Alive");
        setHttpVersion("1.1");
        setUserAgent("IBM_TXSeries/WS");
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();

        /* Request format: methodName address HTTP/httpVersion */
        buf.append(getMethodName() + " / HTTP/" + getHttpVersion());
        // HTTP requires CRLF line endings, so they are written explicitly rather than through a
        // platform line separator.
        buf.append("\r\n");

        /* Http content type */
        if (Utils.isValidString(getContentType())) {
            buf.append("Content-Type: " + getContentType());
            buf.append("\r\n");
        }

        /* Http connection type */
        if (Utils.isValidString(getConnectionType())) {
            buf.append("Connection: " + getConnectionType());
            buf.append("\r\n");
        }

        /* Http content length */
        buf.append("Content-Length: " + getContentLength());
        buf.append("\r\n");

        /* Http IS header */
        if (getISHeader() != null) {
            // The ISHeader is serialized through ISHeader.toString, so its fixed-width layout
            // becomes this header's value.
            buf.append("X-ibm-cics-is: " + getISHeader().toString());
            buf.append("\r\n");
        }

        /* User Agent */
        if (Utils.isValidString(getUserAgent())) {
            buf.append("User-Agent: " + getUserAgent());
            buf.append("\r\n");
        }

        // The empty CRLF line ends the header block; body bytes must follow it directly.
        buf.append("\r\n");

        return buf.toString();
    }

}
