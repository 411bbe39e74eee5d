/*
 * Holds one index entry that maps a slash-joined path of name parts to the offset of a data
 * element. The entry is either decoded from the buffer by parse or built from a name for
 * comparison. parse reads a short header and a list of part records, decodes each part's name and
 * joins the names with "/"; isChild then compares such paths to test whether one index sits
 * exactly one level below another. The value field is set and read only through its accessors.
 */
package com.ibm.txseries.ws.conversion.data;

import com.ibm.txseries.ws.exception.ICMException;
import com.ibm.txseries.ws.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Represents ICM structured index
 */
public class ICMStructuredIndex {

    protected Logger logger = Logger.getLogger(getClass().getPackage().getName());
    private ByteBuffer icmBuffer;
    private int dataElementOffset;
    /**
     * Names appended by slash
     */
    private String indexName;
    private String value;

    public ICMStructuredIndex(ByteBuffer icmBuffer) {
        this.icmBuffer = icmBuffer;
    }

    /**
     * No buffer is set here, so parse throws an ICMException until setIcmBuffer supplies one.
     */
    public ICMStructuredIndex(String indexName) {
        this.indexName = indexName;
    }

    public int getDataElementOffset() {
        return dataElementOffset;
    }

    public String getIndexName() {
        return indexName;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    public void setIcmBuffer(ByteBuffer icmBuffer) {
        this.icmBuffer = icmBuffer;
    }

    public boolean isChild(ICMStructuredIndex parentIndex) {
        logger.info("Enter");

        boolean child = false;

        // A null parent, a null parent name or a null own name all leave the result false.
        if (parentIndex != null) {
            String parentIndexName = parentIndex.getIndexName();
            if (parentIndexName != null) {
                // Pattern.quote makes any regex characters in the parent name literal, and matches
                // must cover the whole name, so only one further segment fits. Example: with
                // parent a/b, the names a/b/c and a/b/ match, while a/b, a/b/c/d and a/bc do not.
                String regexpression = "^" + Pattern.quote(parentIndexName) + "/[^/]*";
                if (indexName != null) {
                    child = indexName.matches(regexpression);
                }

            }

        }
        logger.info("Exit");

        return child;
    }

    /**
     * Parse structured index from ICM
     *
     * @throws ICMException
     */
    public void parse() throws ICMException {
        logger.info("Enter");
        if (icmBuffer == null) {
            throw new ICMException("ICM buffer is not set for parsing to proceed");
        }

        try {
            // A count of zero or less skips the part loop below.
            short numParts = icmBuffer.getShort();

            icmBuffer.getShort(); // length of the segment

            // The int read here is the only offset this entry keeps, returned by
            // getDataElementOffset.
            dataElementOffset = icmBuffer.getInt();

            ArrayList<String> structureNameParts = new ArrayList<String>();

            for (int j = 0; j < numParts; j++) {
                short namespaceStringLength = icmBuffer.get();

                short partElementLength = icmBuffer.get();
                // Each part record takes 24 bytes: two length bytes, 6 skipped bytes, a long that
                // is read past, and the long offset of the part name.
                icmBuffer.position(icmBuffer.position() + 6);

                icmBuffer.getLong();
                long partElementStringIndex = icmBuffer.getLong();
                String structuredNamePart = Utils.byteBufferToUTFString(icmBuffer, partElementLength, partElementStringIndex);
                structureNameParts.add(structuredNamePart);
            }

            // Example: parts named customer and id produce the index name customer/id, which
            // isChild would then treat as a child of an index named customer.
            indexName = Utils.toSeparatedString(structureNameParts, "/");

        } catch (Exception e) {
            logger.log(Level.SEVERE, " Error while parsing ICM index ", e);
            throw new ICMException(" Error while parsing ICM index ");
        }

        logger.info("Exit");
    }

    @Override
    public String toString() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        pw.println("Fully Qualified Index Name = " + indexName);
        pw.println("Data Element Offset = " + dataElementOffset);

        return sw.toString();
    }
}
