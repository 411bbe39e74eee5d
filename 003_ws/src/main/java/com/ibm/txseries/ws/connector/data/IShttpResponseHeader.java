/*
 * Holds the fields of an HTTP response header, such as status code, phrase, server and date, set
 * through setters, with toString turning them into text. toString writes every line
 * unconditionally, using the platform line separator from println, so a field that was never set
 * appears as the word null.
 */
package com.ibm.txseries.ws.connector.data;

import java.io.PrintWriter;
import java.io.StringWriter;

public class IShttpResponseHeader extends IShttpHeader {
    private int responseCode;

    private String responsePhrase;

    private String server;

    private String dateString;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getResponsePhrase() {
        return responsePhrase;
    }

    public void setResponsePhrase(String responsePhrase) {
        this.responsePhrase = responsePhrase;
    }

    public String toString() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        pw.println(getHttpVersion() + " " + getResponseCode() + " " + getResponsePhrase());
        pw.println("Server: " + getServer());
        pw.println("Date: " + getDateString());
        pw.println("Connection: " + getConnectionType());
        pw.println("Content-Length: " + getContentLength());
        pw.println("Content-Type: " + getContentType());
        // String concatenation calls toString on the ISHeader, giving its fixed-width layout, or
        // writes null when none is set.
        pw.println("X-ibm-cics-is: " + getISHeader());
        // The empty line ends the header text, as in the request form.
        pw.println();
        return sw.toString();
    }

}
