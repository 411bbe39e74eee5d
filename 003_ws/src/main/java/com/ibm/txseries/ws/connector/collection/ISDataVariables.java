/*
 * Holds ISDataVariable entries in list order and serializes the whole list by concatenating each
 * entry's own byte form into one array.
 */
package com.ibm.txseries.ws.connector.collection;

import com.ibm.txseries.ws.connector.data.ISDataVariable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ISDataVariables extends ArrayList<ISDataVariable> {
    protected Logger logger = Logger.getLogger(ISDataVariables.class
            .getPackage().getName());
    public ISDataVariables(){
	super();
    }
    public ISDataVariables(int initialCapacity){
	super(initialCapacity);
    }
    public ISDataVariables(Collection<ISDataVariable> c){
	super(c);
    }
    /**
     * Entries are written in index order with no count or separator; an empty list yields an empty
     * array, while an IOException is logged and leaves the result null.
     */
    public byte[] toByteArray(){
        byte[] totalBytes = null;
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int numVariables = this.size();
            for(int i=0; i<numVariables; i++){
                ISDataVariable oneVariable = get(i);
                baos.write(oneVariable.toByteArray());
            }
            totalBytes = baos.toByteArray();
            baos.close();
        }
        catch(IOException e){
            logger.log(Level.WARNING, "error while writing", e);
        }
        return totalBytes;
    }
}
