package com.ibm.txseries.ws.conversion;

import com.ibm.txseries.ws.conversion.data.ICMDataElementEntry;
import com.ibm.txseries.ws.conversion.data.ICMDataNode;
import com.ibm.txseries.ws.conversion.data.ICMDataTree;
import com.ibm.txseries.ws.conversion.data.ICMEndRepeatEntry;
import com.ibm.txseries.ws.conversion.data.ICMExtendedDataElementEntry;
import com.ibm.txseries.ws.conversion.data.ICMExtendedFixedRepeatEntry;
import com.ibm.txseries.ws.conversion.data.ICMFixedRepeatEntry;
import com.ibm.txseries.ws.conversion.data.ICMHeader;
import com.ibm.txseries.ws.exception.ICMException;
import com.ibm.txseries.ws.utils.ICMConstants;

import java.nio.ByteBuffer;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Turns an ICM buffer into its header plus a tree of fixed repeat nodes that hold data element
 * nodes.
 */
public class ICMParser{

	protected Logger logger = Logger.getLogger(getClass().getPackage().getName());
	
	private ByteBuffer icmBuffer;

	// The ICM header
	private ICMHeader header;
	
	// Tree representation of parse ICM data
	private ICMDataTree icmDataTree;
	
	// Getters
	public ICMHeader getHeader() {
		return header;
	}

	// Setters
	public void setIcmBuffer(ByteBuffer icmBuffer) {
		// parse moves this buffer's position, so a buffer cannot be parsed twice without resetting
		// it.
		this.icmBuffer = icmBuffer;
	}

	public ICMParser(){
		
	}
	
	/**
	 * Each record starts with a one-byte type. The matching entry's parse reads the rest of the
	 * record from the current position, so records must be handled strictly in buffer order. If
	 * the buffer has no type 5 record, the read runs out and fails.
	 */
	public ICMDataTree parse() throws ICMException {
		logger.info("Enter");
		
		// Check if the ICM buffer is set
		if(icmBuffer == null){
			throw new ICMException("ICM buffer is not set for parsing to proceed");
		}
		
		// Parse the ICM header
		header = new ICMHeader(icmBuffer);
		header.parse();
		
		// Set the buffer to data section offset
		icmBuffer.position((int)header.getDataSectionOffset());
		
		// parse the ICM data section

		// Data structures used to process the ICM data section
		byte recordType = -1;
		
		// Stack used to keep a track of the various levels
		Stack <ICMDataNode> fixedRepeatNodeStack = new Stack<ICMDataNode>();
		
		icmDataTree = new ICMDataTree();
		
		// Loop until the end record (type 5) of the data section is reached
		try {
		    // The relative get advances past the type byte before the entry parses its body.
		    while((recordType = icmBuffer.get()) != ICMConstants.END_DATA_SECTION_TYPE){
		        switch(recordType) {
		        case ICMConstants.FIXED_REPEAT_RECORD_TYPE:
		            processFixedRepeat(fixedRepeatNodeStack);
		            break;
		        case ICMConstants.EXTENDED_FIXED_REPEAT_RECORD:
		            processExtendedFixedRepeat(fixedRepeatNodeStack);
		            break;
		        case ICMConstants.END_REPEAT_RECORD_TYPE:
		            processEndRepeat(fixedRepeatNodeStack);
		            break;
		        case ICMConstants.DATA_ELEMENT_RECORD_TYPE:
		            processDataElement(fixedRepeatNodeStack);
		            break;
		        case ICMConstants.EXTENDED_DATA_ELEMENT_RECORD_TYPE:
		            processExtendedDataElement(fixedRepeatNodeStack);
		            break;
		        default:
		            throw new ICMException ("Unsupported ICM Record type. " + recordType);
		        }
		    }
		}
		catch(Exception e) {
		    // Every failure becomes the same ICMException. This includes the unsupported-type one
		    // above and EmptyStackException from unbalanced repeats. The original cause is only in
		    // the log.
		    logger.log(Level.SEVERE, " Data section parsing error ", e);
		    throw new ICMException(" Data section parsing error ");
		}
		logger.info("Exit");
		return icmDataTree;

	}

	private void processExtendedFixedRepeat(Stack<ICMDataNode> fixedRepeatNodeStack) throws Exception {
		logger.info("Enter");
		
		ICMExtendedFixedRepeatEntry extendedFREntry = new ICMExtendedFixedRepeatEntry();
		extendedFREntry.setIcmBuffer(icmBuffer);
		extendedFREntry.parse();
		
		// Take the fixed repeat record wrapped by the extended record
		ICMFixedRepeatEntry fixedRepeatEntry = extendedFREntry.getFixedRepeatEntry();
		
		processCommonFixedRepeat(fixedRepeatNodeStack, fixedRepeatEntry);
		logger.info("Exit");
	}

	private void processFixedRepeat(Stack<ICMDataNode> fixedRepeatNodeStack) throws Exception {
		logger.info("Enter");
		
		// Parse the Fixed Repeat Record
		ICMFixedRepeatEntry fixedRepeatEntry = new ICMFixedRepeatEntry();
		fixedRepeatEntry.setIcmBuffer(icmBuffer);
		fixedRepeatEntry.parse();
		
		processCommonFixedRepeat(fixedRepeatNodeStack, fixedRepeatEntry);
		logger.info("Exit");
	}

	/**
	 * Every fixed repeat seen while the stack is empty is passed to setRootElement. Any other
	 * fixed repeat becomes a child of the innermost open repeat.
	 */
	private void processCommonFixedRepeat(Stack<ICMDataNode> fixedRepeatNodeStack, ICMFixedRepeatEntry fixedRepeatEntry) throws Exception {
		logger.info("Enter");
		
		ICMDataNode fixedRepeatNode = new ICMDataNode();
		fixedRepeatNode.setData(fixedRepeatEntry);
		
		// Check the nodeTree stack to see if the stack has any nodes to put it on
		if(fixedRepeatNodeStack.size() == 0) {
			// Add the root node to the icmDataTree
			icmDataTree.setRootElement(fixedRepeatNode);
		} else {
			// Add the current fixedRepeatNode on the top node
			ICMDataNode topNode = fixedRepeatNodeStack.peek();
			topNode.addChild(fixedRepeatNode);
		}
		
		// Push the current fixed repeat node on the stack
		fixedRepeatNodeStack.push(fixedRepeatNode);
		logger.info("Exit");
	}
	

	private void processDataElement(Stack<ICMDataNode> fixedRepeatNodeStack) throws Exception {
		logger.info("Enter");
		
		// Parse the ICM Data Element Record
		ICMDataElementEntry dataElementEntry = new ICMDataElementEntry();
		dataElementEntry.setIcmBuffer(icmBuffer);
		dataElementEntry.parse();
		
		processCommonDataElement(fixedRepeatNodeStack, dataElementEntry);
		logger.info("Exit");
	}

	private void processExtendedDataElement(Stack<ICMDataNode> fixedRepeatNodeStack) throws Exception {
		logger.info("Enter");
		
		ICMExtendedDataElementEntry extendedDEEntry = new ICMExtendedDataElementEntry();
		extendedDEEntry.setIcmBuffer(icmBuffer);
		extendedDEEntry.parse();
		
		// Take the data element record wrapped by the extended record
		ICMDataElementEntry dataElementEntry = extendedDEEntry.getDataElementEntry();

		processCommonDataElement(fixedRepeatNodeStack, dataElementEntry);
		logger.info("Exit");
	}

	/**
	 * A data element needs an open fixed repeat. peek on an empty stack throws
	 * EmptyStackException.
	 */
	private void processCommonDataElement(Stack<ICMDataNode> fixedRepeatNodeStack, ICMDataElementEntry dataElementEntry) throws Exception {
		logger.info("Enter");
		
		// Construct the ICMDataNode containing the data record
		ICMDataNode dataElementNode = new ICMDataNode();
		dataElementNode.setData(dataElementEntry);

		// The Data Element always goes to the top node
		ICMDataNode topNode = fixedRepeatNodeStack.peek();
		topNode.addChild(dataElementNode);
		logger.info("Exit");
	}
	
	/**
	 * The entry is parsed but not kept; only the stack changes. An unmatched end repeat makes pop
	 * throw EmptyStackException.
	 */
	private void processEndRepeat(Stack<ICMDataNode> fixedRepeatNodeStack) throws Exception {
		logger.info("Enter");
		
		// Parse the ICM End Repeat Record
		ICMEndRepeatEntry endRepeatEntry = new ICMEndRepeatEntry();
		endRepeatEntry.setIcmBuffer(icmBuffer);
		endRepeatEntry.parse();
		
		// Pop this node off the stack
		fixedRepeatNodeStack.pop();
		logger.info("Exit");
	}
	
}
