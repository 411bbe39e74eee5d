/*
 * Defines the contract for an ICM and the numeric codes it uses, each paired with a label array
 * that turns a code into text. Callers add global types and elements, data-element, repeat and
 * struct entries, then call completedICM to mark that no more may be added. The result is read
 * back as a string, a byte array, a W3C element or a list of contents. The int codes come with
 * FIRST/LAST bounds for range checks, and every String[] table is indexed directly by its code, so
 * a new code needs a label at the same position.
 */
package com.ibm.cics.schema;

import java.io.IOException;
import java.util.List;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * The ICMBuilder generates instances of an implementation of this type.
 */
public interface ICM {
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Company 5697-E93 (c) Copyright Example Company 2005, 2007 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Company.";
    public static final String SCCSID = "@(#) PIJV/XSD/com/ibm/cics/schema/ICM.java, PIJV, R650 1.33.1.4 08/08/14 16:26:25";
    
    /**
     * FIRST_RECORD_TYPE and LAST_RECORD_TYPE bound the record codes 1 to 17; 0 is not a record
     * code, which is why RECORD_TYPES opens with an UNUSED slot.
     */
    public static final int FIRST_RECORD_TYPE = 1;    
    public static final int DATA_ELEMENT_RECORD_TYPE = 1;
    public static final int FIXED_REPEAT_RECORD_TYPE = 2;
    public static final int VARIABLE_REPEAT_RECORD_TYPE = 3;
    public static final int END_REPEAT_RECORD_TYPE = 4;
    public static final int END_DATA_SECTION_TYPE = 5;
    public static final int EXTENDED_DATA_ELEMENT_RECORD_TYPE = 6;
    public static final int EXTENDED_FIXED_REPEAT_RECORD = 7;
    public static final int EXTENDED_VARIABLE_REPEAT_RECORD = 8;
    public static final int ATTRIBUTE_RECORD_TYPE = 9;
    public static final int RAW_XML_RECORD_TYPE = 10;
    public static final int START_CHOICE_GROUP_ENTRY_TYPE = 11;
    public static final int END_CHOICE_GROUP_ENTRY_TYPE = 12;
    public static final int CHOICE_GROUP_ENTRY_START_TYPE = 13;
    public static final int CHOICE_GROUP_ENTRY_END_TYPE = 14;
    public static final int ABSTRACT_TYPE_START_TYPE = 15;
    public static final int ABSTRACT_TYPE_END_TYPE = 16;    
    public static final int ABSTRACT_TYPE_OPTION_TYPE = 17;    
    public static final int LAST_RECORD_TYPE = 17;
    
    /**
     * Indexed by record code across 18 slots, e.g. RECORD_TYPES[ATTRIBUTE_RECORD_TYPE] is
     * RECORD_TYPES[9], "ATTRIBUTE", and index 17 is the last valid one.
     */
    public static final String[] RECORD_TYPES = {"UNUSED", "DATA_ELEMENT", "FIXED_REPEAT", "VARIABLE_REPEAT", "END_REPEAT", "END_DATA_SECTION", "EXTENDED_DATA_ELEMENT", "EXTENDED_FIXED_REPEAT", "EXTENDED_VARIABLE_REPEAT", "ATTRIBUTE", "RAW_XML", "START_CHOICE_GROUP", "END_CHOICE_GROUP", "CHOICE_GROUP_ENTRY_START", "CHOICE_GROUP_ENTRY_END", "ABSTRACT_TYPE_START", "ABSTRACT_TYPE_END", "ABSTRACT_TYPE_OPTION"};
    
    /**
     * Language codes run from 1 to 6, and LANGUAGE_TYPES[0] is a placeholder so the codes index it
     * directly.
     */
    public static final int FIRST_LANGUAGE = 1;
    public static final int COBOL_LANGUAGE = 1;
    public static final int PLI_LANGUAGE = 2;
    public static final int C_LANGUAGE = 3;
    public static final int C_PLUS_PLUS_LANGUAGE = 4;
    public static final int ASSEMBLER_LANGUAGE = 5;
    public static final int OLD_PLI_LANGUAGE = 6;    // Pre-Enterprise PL/I
    public static final int LAST_LANGUAGE = 6;
    
    /**
     * For example, LANGUAGE_TYPES[PLI_LANGUAGE] is "ENTERPRISE PL/I" and
     * LANGUAGE_TYPES[OLD_PLI_LANGUAGE], index 6, is "PRE-ENTERPRISE PL/I".
     */
    public static final String[] LANGUAGE_TYPES = {"UNUSED", "COBOL", "ENTERPRISE PL/I", "C", "C++", "ASSEMBLER(UNUSED)", "PRE-ENTERPRISE PL/I"};
    
    /**
     * Style codes start at 0, so STYLE_TYPES needs no placeholder: STYLE_TYPES[WRAPPED_STYLE] is
     * "WRAPPED_DOCUMENT".
     */
    public static final int RPC_STYLE = 0;    
    public static final int DOCUMENT_STYLE = 1;
    public static final int WRAPPED_STYLE = 2;
   
    public static final String[] STYLE_TYPES = {"RPC", "DOCUMENT", "WRAPPED_DOCUMENT"};
    
    public static final int FIRST_STYLE = RPC_STYLE;
    public static final int LAST_STYLE = WRAPPED_STYLE;
    
    /**
     * The mapping-level codes do not follow the level numbers: MAPPING_LEVEL_2 is 1 while
     * MAPPING_LEVEL_1 is 3, so comparing codes with < or > does not compare levels.
     */
    public static final int MAPPING_LEVEL_UNSPECIFIED = 0;
    public static final int MAPPING_LEVEL_2 = 1;

    public static final int MAPPING_LEVEL_1_1 = 2;
    public static final int MAPPING_LEVEL_1 = 3;

    public static final int MAPPING_LEVEL_1_2 = 4;
    public static final int MAPPING_LEVEL_2_1 = 5;

    public static final int MAPPING_LEVEL_2_2 = 6;
    
    public static final int MAPPING_LEVEL_3_0 = 7;
    
    /**
     * Long labels indexed by mapping code, e.g. MAPPING_LEVELS_FOR_DISPLAY[MAPPING_LEVEL_1_1],
     * index 2, is the row starting "1.1".
     */
    public static final String[] MAPPING_LEVELS_FOR_DISPLAY = {"UNSPECIFIED (TS 3.1 GA mappings)",
                                                  "2.0 (TS 3.2 GA mappings)",  
                                                  "1.1 (TS 3.1 + APAR PK15904 mappings)",
                                                  "1.0 (TS 3.1 GA mappings)",
                                                  "1.2 (TS 3.1 + APAR PK23547 mappings)",
                                                  "2.1 (TS 3.2 + APAR PK59794 mappings)",
                                                  "2.2 (TS 3.2 + APAR PK69738 mappings)",
                                                  "3.0 (TS 4.1 GA mappings)"
                                                  };
    /**
     * Short labels for the same eight codes, e.g. MAPPING_LEVELS[MAPPING_LEVEL_3_0], index 7, is
     * "3.0".
     */
    public static final String[] MAPPING_LEVELS = {"UNSPECIFIED", "2","1.1","1","1.2","2.1","2.2","3.0"};
    
    /**
     * One eight-byte row per mapping code, in the same order as MAPPING_LEVELS. The UNSPECIFIED
     * row and the MAPPING_LEVEL_1 row are equal, so the byte form alone cannot tell those two
     * codes apart.
     */
    public static final byte[][] MAPPING_LEVELS_AS_ICM_VERSION_NUMS = {
        {0,0,0,1,0,0,0,0},
        {0,0,0,4,0,0,0,0},
        {0,0,0,2,0,0,0,0},
        {0,0,0,1,0,0,0,0},
        {0,0,0,3,0,0,0,0},
        {0,0,0,5,0,0,0,0},
        {0,0,0,6,0,0,0,0},
        {0,0,0,7,0,0,0,0}        
    };

    /**
     * Text form of each byte row above, kept at the same index, so all four mapping tables must
     * grow together.
     */
    public static final String[] MAPPING_LEVELS_AS_ICM_VERSION_NUMS_DISPLAY = {
            "00010000 (TS 3.1 GA mappings)",
            "00040000 (TS 3.2 GA mappings)",  
            "00020000 (TS 3.1 + APAR PK15904 mappings)",
            "00010000 (TS 3.1 GA mappings)",
            "00030000 (TS 3.1 + APAR PK23547 mappings)",
            "00050000 (TS 3.2 + APAR PK59794 mappings)",
            "00060000 (TS 3.2 + APAR PK69738 mappings)",
            "00070000 (TS 3.0 GA mappings)"
    };        
    
    /**
     * FIRST_MAPPING and LAST_MAPPING bound the mapping codes 0 to 7, the length of each mapping
     * table.
     */
    public static final int FIRST_MAPPING = MAPPING_LEVEL_UNSPECIFIED;
    public static final int LAST_MAPPING = MAPPING_LEVEL_3_0;
    
    /**
     * Named boolean values, so alignment flags read as ALIGNED_DATA or UNALIGNED_DATA rather than
     * bare true or false.
     */
    public static final boolean ALIGNED_DATA = true;
    public static final boolean UNALIGNED_DATA = false;
    
    /**
     * Data-type codes run from 1 to 24, and 11 is skipped.
     */
    public static final int FIRST_DATA_TYPE = 1;
    public static final int CHAR_ARRAY_TYPE = 1;
    public static final int HEX_ARRAY_TYPE = 2;
    public static final int BYTE_TYPE = 3;
    public static final int UNSIGNED_BYTE_TYPE = 4;
    public static final int SHORT_TYPE = 5;
    public static final int UNSIGNED_SHORT_TYPE = 6;
    public static final int INT_TYPE = 7;
    public static final int UNSIGNED_INT_TYPE = 8;
    public static final int LONG_TYPE = 9;
    public static final int UNSIGNED_LONG_TYPE = 10;
    // 11 is unused
    public static final int BOOLEAN_TYPE = 12;
    public static final int BFP_FLOAT = 13;
    public static final int BFP_DOUBLE = 14;
    public static final int DECIMAL_TYPE = 15;
    public static final int UNSIGNED_DECIMAL_TYPE = 16;    
    public static final int BASE64_ARRAY = 17;
    public static final int ZONED_TYPE = 18;
    public static final int UNSIGNED_ZONED_TYPE = 19;
    public static final int HFP_SHORT = 20;
    public static final int HFP_LONG = 21;
    public static final int WIDE_CHAR_ARRARY_TYPE = 22;
    public static final int ENUM_TYPE = 23;
    public static final int BIT_ARRAY_TYPE = 24;
    public static final int LAST_DATA_TYPE = 24;
    
    public static final String UNUSED = "UNUSED";
  
    /**
     * Indexed by data-type code, with UNUSED at 0 and at 11, e.g. DATA_TYPES[BOOLEAN_TYPE] is
     * DATA_TYPES[12], "BOOLEAN". Dropping the second UNUSED would shift every later label by one.
     */
    public static final String[] DATA_TYPES = {UNUSED, "CHAR_ARRAY", "HEX_ARRAY", "BYTE", "UNSIGNED_BYTE",  
                                   "SHORT", "UNSIGNED_SHORT", "INT", "UNSIGNED_INT", "LONG",
                                   "UNSIGNED_LONG", UNUSED, "BOOLEAN", "BFP_FLOAT", "BFP_DOUBLE", 
                                   "DECIMAL", "UNSIGNED_DECIMAL", "BASE64_ARRAY", "ZONED", "UNSIGNED_ZONED", "HFP_SHORT", "HFP_LONG", "WIDE_CHAR_ARRAY", "ENUM", "BIT_ARRAY"
    };
    
    /**
     * Upper bounds are held as long so the unsigned int bound fits, e.g. 300 is above
     * MAX_UNSIGNED_BYTE_VAL (255) but within MAX_SHORT_VAL (32767).
     */
    public static final long MAX_BYTE_VAL = 127;
    public static final long MAX_UNSIGNED_BYTE_VAL = 255;
    public static final long MAX_SHORT_VAL = 32767;
    public static final long MAX_UNSIGNED_SHORT_VAL = 65535;
    public static final long MAX_INT_VAL = 2147483647;
    /**
     * The L suffix is required because 4294967295 exceeds the int range and would not compile as
     * an int literal.
     */
    public static final long MAX_UNSIGNED_INT_VAL = 4294967295L;
    public static final long MAX_LONG_VAL = 9223372036854775807L;
    public static final long MAX_UNSIGNED_LONG_VAL = 9223372036854775807L;
    
    /**
     * Whitespace codes 0 to 2 index WHITESPACE_TYPES, e.g. WHITESPACE_TYPES[PRESERVE_WHITE_SPACE]
     * is "PRESERVE".
     */
    public static final int FIRST_WHITE_SPACE_VALUE = 0;
    public static final int COLLAPSE_WHITE_SPACE = 0;
    public static final int REPLACE_WHITE_SPACE = 1;
    public static final int PRESERVE_WHITE_SPACE = 2;
    public static final int LAST_WHITE_SPACE_VALUE = 2;
    
    public static final String[] WHITESPACE_TYPES = {"COLLAPSE", "REPLACE", "PRESERVE"};

    
    /**
     * Direction codes index MESSAGE_TYPES, e.g. MESSAGE_TYPES[RESPONSE_MESSAGE] is "Response
     * Message".
     */
    public static final int REQUEST_MESSAGE = 0;
    public static final int RESPONSE_MESSAGE = 1;
    
    /**
     * Code 2 lines up with the "Directionless Message" label.
     */
    public static final int NOT_SOAP_MESSAGE__ELEMENT = 2;
    public static final int NOT_SOAP_MESSAGE__TYPE = 3;
    
    public static final String[] MESSAGE_TYPES = {"Request Message", "Response Message", "Directionless Message"};
    public static final int FIRST_VARYING_LEN_VALUE = 0;
    
    /**
     * VARYING_LENGTH_OPTIONS is indexed by these codes 0 to 5. LAST_VARYING_LEN_VALUE is
     * VARYING_CONTAINER (3), so a FIRST..LAST range check accepts only 0 to 3, even though
     * WHITESPACE_COLLAPSE (4) and FIXED_LENGTH_BINARY (5) have labels.
     */
    public static final int FIXED_LEN_ARRAY = 0;
    public static final int NULL_TERMINATED_CHAR_ARRAY = 1;
    public static final int VARYING_ARRAY = 2;
    public static final int VARYING_CONTAINER = 3;
    public static final int LAST_VARYING_LEN_VALUE = VARYING_CONTAINER;
    public static final int WHITESPACE_COLLAPSE = 4;
    
    public static final int FIXED_LENGTH_BINARY = 5;
    /**
     * The value -1 has no label, so test for it before indexing VARYING_LENGTH_OPTIONS, or the
     * lookup throws ArrayIndexOutOfBoundsException.
     */
    public static final int NO_VARYING_STRATEGY = -1;
    
    public static final String[] VARYING_LENGTH_OPTIONS = {"FIXED_LENGTH_ARRAY","NULL_TERMINATED_CHAR_ARRAY","VARYING_ARRAY","VARYING_CONTAINER","WHITESPACE_COLLAPSE","FIXED_LENGTH_BINARY"};
    

	/**
	 * Adds a global type definition.
	 * 
	 * @param localPart
	 * @param nameSpace
	 * @param baseType
	 * @throws ICMException
	 */		
	public void addTypeDefinition(String localPart, String nameSpace, QName baseType) 
			throws ICMException;    

	/**
	 * Adds a global element declaration.
	 * 
	 * @param localPart
	 * @param nameSpace
	 * @param body
	 * @param isNillable
	 * @throws ICMException
	 */		
	public void addElementDeclaration(String localPart, String nameSpace, QName body, boolean isNillable) 
			throws ICMException;    
	
	
	/**
	 * Adds a global complexType definition.
	 * 
	 * @param myType
	 * @param isAbstract
	 * @throws ICMException
	 */		
	public void addGlobalTypeDefinition(QName myType, boolean isAbstract) throws ICMException;
	
   /**
     * call when all entries have been added to mark that no more can be added
     * @throws ICMException
     */
    void completedICM() throws ICMException, IOException;
           
    /**
     * @return String form of the ICM
     */
    public String toString();
    
    /**
	 * @return byte [] form of the ICM
	 */
	public byte[] toByteArray() throws IOException, ICMException;        
      
	/**
	 * @return W3C element form of the ICM
	 */
	public Element toXMLElement() throws ICMException;    
	
	/**
	 * Returns a raw List, so callers cast each element themselves.
	 */
	public List getContents() throws ICMException;	
	
    /**
     * Length-based overload, and the only one of the four that takes a variable-length strategy
     * int, read against the varying-length codes above. Its fourth argument is a boolean where the
     * digit forms have an int, so overloads resolve by argument types.
     */
    public void addDataElementEntry(String localPart
            , int length
            , int dataType
            , boolean isNameSpaceRelevant
            , int variableLengthMappingStrategy
            , boolean isSignLeading
            , boolean isSeparateChar
            , boolean isPureDBCS) throws ICMException;
                
    
    /**
     * Digit-based overload: takes a total digit count and a decimal digit count instead of a
     * length, with no default value and no strategy.
     */
    public void addDataElementEntry(
            String localPart
            , int digits
            , int decDigits
            , int dataType
            , boolean isNameSpaceRelevant
            , boolean isSignLeading
            , boolean isSeparateChar
            , boolean isPureDBCS) throws ICMException;
    
    /**
     * Length-based overload with a default value and a whitespace code (one of the WHITE_SPACE
     * values) in place of the varying-length strategy.
     */
    public void addDataElementEntry(
            String localPart
            , int length
            , int dataType
            , String defaultValue
            , boolean isNameSpaceRelevant
            , int whitespaceType
            , boolean isSignLeading
            , boolean isSeparateChar
            , boolean isPureDBCS) throws ICMException;    
    
    /**
     * Digit-based overload that also carries a default value.
     */
    public void addDataElementEntry(
            String localPart
            , int digits
            , int decDigits
            , int dataType
            , String defaultValue
            , boolean isNameSpaceRelevant
            , boolean isSignLeading
            , boolean isSeparateChar
            , boolean isPureDBCS) throws ICMException;    
    
    /**
     * occurs gives the fixed repeat count for the named entry.
     */
    public void addFixedRepeatEntry(String localPart, int occurs, boolean isNameSpaceRelevant) throws ICMException;
    
    
    /**
     * isOptional is the only detail carried when a repeat is closed.
     */
    public void addEndRepeatEntry (boolean isOptional) throws ICMException;
    
    /**
     * @param localPart
     * @param isNameSpaceRelevant
     */
    public void sendStructStart (String localPart, boolean isNameSpaceRelevant) throws ICMException;
    
    /**
     * @param isNameSpaceRelevant
     * @throws ICMException
     */
    public void sendStructEnd (boolean isNameSpaceRelevant) throws ICMException;
    
    /**
     * Return items detected during ICM generation for passing to the end-user.
     * @return the messages
     */
    public String[] getMessages();
    
    /**
     * @return Returns the total amount maximum amount of storage the contents may map to
     */
    public long getCommAreaLength() throws ICMException;
    
    /**
     * @return Returns the length of the ICM
     */
    public long getICMLength();
    
    /**
     * @return String The namespace of the top level element
     */
    public String getTargetNameSpace();    
    
    /**
     * @return The local name of the top level element
     */
    public String getTopLevelElementLocalName();    
    
}
