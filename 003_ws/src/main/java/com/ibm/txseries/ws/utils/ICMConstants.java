/*
 * Integer codes shared by the web-services code: data-type codes 1 to 24, record-type codes 1 to
 * 10, a path delimiter, and mapping-level codes 0 to 7.
 */
package com.ibm.txseries.ws.utils;

public class ICMConstants {

	/**
	 * The FIRST and LAST bounds equal CHAR_ARRAY_TYPE and BIT_ARRAY_TYPE. A range check from 1 to
	 * 24 therefore also accepts the unused code 11.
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
	// 11 is not used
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

	/**
	 * Record-type codes reuse the numbers 1 to 10 that data types also use, so a value only has
	 * meaning once it is known which kind of code it is.
	 */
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

	public static final char DELEMETER = '/';

	// mapping levels
	// used to define program mapping level
	public static final int MAPPING_LEVEL_UNSPECIFIED = 0;
	/**
	 * Codes do not follow level order: MAPPING_LEVEL_2 is 1 while MAPPING_LEVEL_1 is 3, so
	 * comparing codes numerically does not compare mapping levels.
	 */
	public static final int MAPPING_LEVEL_2 = 1;
	public static final int MAPPING_LEVEL_1_1 = 2;
	public static final int MAPPING_LEVEL_1 = 3;
	public static final int MAPPING_LEVEL_1_2 = 4;
	public static final int MAPPING_LEVEL_2_1 = 5;
	public static final int MAPPING_LEVEL_2_2 = 6;
	public static final int MAPPING_LEVEL_3_0 = 7;
}
