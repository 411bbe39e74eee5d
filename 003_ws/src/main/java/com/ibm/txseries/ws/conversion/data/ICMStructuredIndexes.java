/*
 * Holds the structured indexes decoded from an ICM buffer, both as an ordered list and as a map
 * from index name to index. setIcmBuffer must be called before parse. parse reads a header and a
 * table of 2-byte pointers, then builds one ICMStructuredIndex per pointer and adds it through
 * add, which keeps the list and the map in step. getChildren filters the list with isChild into a
 * new collection.
 */
package com.ibm.txseries.ws.conversion.data;

import com.ibm.txseries.ws.exception.ICMException;
import com.ibm.txseries.ws.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class ICMStructuredIndexes extends ArrayList<Object>{
	private ByteBuffer icmBuffer;
	
	private HashMap<String,ICMStructuredIndex> pathNameIndexMap = new HashMap<String,ICMStructuredIndex>();
	
	public HashMap<String, ICMStructuredIndex> getPathNameIndexMap() {
		return pathNameIndexMap;
	}
	
	public void setIcmBuffer(ByteBuffer icmBuffer) {
		this.icmBuffer = icmBuffer;
	}

	/**
	 * Null is refused and yields false. A second index with an existing name replaces the map
	 * entry while the list keeps both, so findByName returns the one added last.
	 */
	public boolean add( ICMStructuredIndex oneIndex ) {
		boolean success = false;
		if( oneIndex != null ){
			pathNameIndexMap.put(oneIndex.getIndexName(), oneIndex);
			success = super.add(oneIndex);
		}
		return success; 	
	}
	
	public ICMStructuredIndex findByName( String qualifiedName ){
		return pathNameIndexMap.get(qualifiedName);
	}

	public void parse() throws ICMException{
		if( icmBuffer == null )
			throw new ICMException("ICM buffer is not set for parsing to proceed");
		// The header is 8 bytes: a 4-byte count, a 3-byte offset read into the low three bytes of
		// a 4-byte array, and one reserved byte.
		int numIndexRecords = icmBuffer.getInt();
		byte[] optimizedIndexOffsetBytes = new byte[4];
		icmBuffer.get(optimizedIndexOffsetBytes,1,3); //reads 3 bytes ignoring most significant byte
		Utils.byteArrayToInt(optimizedIndexOffsetBytes);
		// ignore the next byte (reserved)
		icmBuffer.get();
		// Each pointer takes 2 bytes, so a count above half the remaining bytes cannot fit and is
		// rejected before the pointer array is allocated.
		if( numIndexRecords < 0 || numIndexRecords > icmBuffer.remaining() / 2 )
			throw new ICMException("Invalid number of index records: " + numIndexRecords);
		// get the pointers to indexes  
		short[] indexPointers = new short[numIndexRecords];
		for( int i=0; i<numIndexRecords; i++ ){
			indexPointers[i] = icmBuffer.getShort();
		}
		// create the indexes data structure
		for( int i=0; i<numIndexRecords; i++ ){
			// Pointers are absolute positions in icmBuffer, and each index parses from the shared
			// buffer starting at its own position.
			icmBuffer.position(indexPointers[i]);
			ICMStructuredIndex oneStructuredIndex = new ICMStructuredIndex( icmBuffer );
			oneStructuredIndex.parse();
			add(oneStructuredIndex);
		}
	}
	
	public ICMStructuredIndexes getChildren(ICMStructuredIndex parentIndex) {
		ICMStructuredIndexes children = null;
		// A null parent yields null rather than an empty collection, and matching children keep
		// their list order.
		if( parentIndex != null ){
			children = new ICMStructuredIndexes();
			int numIndexes = size();
			for( int i=0; i<numIndexes; i++ ) {
				ICMStructuredIndex oneIndex = (ICMStructuredIndex)get(i);
				if( oneIndex.isChild(parentIndex) ) {
					children.add(oneIndex);
				}
			}
		}
		return children;
	}
	
	public ICMStructuredIndexes getChildren(String parentIndex) {
		return getChildren(new ICMStructuredIndex(parentIndex));
	}
	
	@Override
	public String toString() {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		int size = this.size();
		for( int i=0; i<size; i++ ){
			ICMStructuredIndex oneIndex = (ICMStructuredIndex)get(i);
			pw.println(oneIndex.toString());
		}
		return sw.toString();
	}	
}
