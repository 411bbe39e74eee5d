package com.ibm.cics.gen.api;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * <p>
 * Describes the API by which the WSBind file is manipulated by the Assistants.
 * The WSBind file has been designed to be a platform independent representation
 * of language data structures. In particular the WSBind file defines a service binding
 * at a platform independent level between a technology independent WSDL file and
 * the language program it represents.
 * </p><p>
 * The Assistants uses the WSBind file to repesent both Request and Provider mode
 * Web Services. The {@link #getMode} method can be used to determine if the WSBind
 * file object represents Request or Provider mode. 
 * </p>
 */
public interface IWSBindFile {
	static final String SCCSID = "@(#) PIJV/WSDL/com/ibm/cics/gen/api/IWSBindFile.java, PIJV, R650 1.2.1.4 08/08/27 10:15:30";
	static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Systems 5697-E93 " +
        "(c) Copyright Acme Systems 2007 All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
        "by GSA ADP Schedule Contract with Acme Systems";

    /** Basic flag to control whether the underlying data is for a (Web Service) Requester. */
	static final boolean MODE_REQUESTER = true; 
    /** Basic flag to control whether the underlying data is for a (CICS) Provider. */
	static final boolean MODE_PROVIDER = false; 

	/**
	 * The CICS product number is positive (1) and the vendor forms are negative (-1 and -2).
	 * Compare getWSBindProductNumber() against these constants.
	 */
	static final byte PRODUCT_CICS = 1; 
	static final byte PRODUCT_VENDOR_V1 = -1; 
	static final byte PRODUCT_VENDOR_V2 = -2; 
    
	/**
	 * Runtime levels are byte codes 0 to 5, one lower than the matching MAPPING_LEVEL codes 1 to
	 * 6. For example, level 2.0 is RUNTIME_LEVEL 3 but MAPPING_LEVEL 4, so the two scales must not
	 * be mixed.
	 */
	static final byte RUNTIME_LEVEL_1_0 = (byte)0;
	static final byte RUNTIME_LEVEL_1_1 = (byte)1;
	static final byte RUNTIME_LEVEL_1_2 = (byte)2;
	static final byte RUNTIME_LEVEL_2_0 = (byte)3;
	static final byte RUNTIME_LEVEL_2_1 = (byte)4;
	static final byte RUNTIME_LEVEL_2_2 = (byte)5;
	
	/**
	 * Levels 1 to 6 use the same numbers as IAssistantParameters.MAPPING_LEVEL_*. The vendor and
	 * XML-only files use negative values, so a test such as getMappingLevel() >= MAPPING_LEVEL_2_0
	 * is false for them.
	 */
	static final int MAPPING_LEVEL_1_0 = 1;
	static final int MAPPING_LEVEL_1_1 = 2;
	static final int MAPPING_LEVEL_1_2 = 3;
	static final int MAPPING_LEVEL_2_0 = 4;
	static final int MAPPING_LEVEL_2_1 = 5;
	static final int MAPPING_LEVEL_2_2 = 6;
	static final int MAPPING_VENDOR = -1;
	static final int MAPPING_XML_ONLY = -2;
	
	/**
	 * These byte values, 0 to 2, line up with Dfhpiwrv's PIWR_COMMAREA, PIWR_CHANNEL and
	 * PIWR_NOTAPPLIC. PGMINT_REQUESTER takes the not-applicable slot. Compare
	 * getTargetProgramInterface() against these.
	 */
	static final byte PGMINT_COMMAREA = (byte)0;
	static final byte PGMINT_CHANNEL = (byte)1;
	static final byte PGMINT_REQUESTER = (byte)2;

   /**
    * Whether the data represents a requester or provider. This method will
    * return the value MODE_REQUESTER or MODE_PROVIDER to indicate the
    * mode of the underlying data.
    * 
    * @return basic data mode.
    */
    public boolean getMode();
	
    public byte getWSBindProductNumber();
	
    public String getVendorConverterProgramName();
    public int getVendorConverterInterfaceSize();
    /**
     * Setters change this object; saveWSBindFile writes the current state to a stream.
     */
    public void setVendorConverterProgramName(String value);
	
    public byte getMinimumRuntimeLevel();
    public int getMappingLevel();
    public String getTimeStamp();
    public String getWSDLBinding();
    public String getTargetProgramName();
    public void setTargetProgramName(String value);
    public byte getTargetProgramInterface();
    public String getContainerName();
    public String getTranId();
    public void setTranId(String value);
    public String getUserId();
    public void setUserId(String value);
    public String getURI();
    public void setURI(String value);
    public String getEndpointURI();
    public void setEndpointURI(String value);
    public String getWSDLFileName();
    public void setWSDLFileName(String value);
    public String getWSDL20FileName();
    public void setWSDL20FileName(String value);
    public String[] getOperationNames();
    /**
     * This is a raw List, so each element needs a cast.
     */
    public List getAbstractTypes();
    
    public boolean isSyncOnReturn();
    public void setSyncOnReturn(boolean value);
    
    /**
     * Save this WSBind object back to an OutputStream
     * @param stream OutputStream to which the WSBind is saved.
     * @throws IOException if there is a problem writing the WSBind file 
     * data to the OutputStream
     */
    public void saveWSBindFile(OutputStream stream) throws IOException;
}
