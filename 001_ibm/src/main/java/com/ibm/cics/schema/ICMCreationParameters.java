package com.ibm.cics.schema;

import javax.xml.namespace.QName;

/**
 * Parameters used for ICM creation.
 */
public interface ICMCreationParameters {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Company 5697-E93 (c) Copyright Example Company 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Company.";
	public static final String SCCSID = "@(#) PIJV/XSD/com/ibm/cics/schema/ICMCreationParameters.java, PIJV, R650 1.1 08/08/14 15:42:50";

	/**
	 * There are fourteen positional arguments, including four adjacent ints from charVaryingLimit
	 * to charMultiplier, so swapping two of them still compiles. This interface has a separate
	 * setter only for the name.
	 */
	public void populateParametersObject(String name
	        , int style
	        , QName wsdlOperation
	        , int messageType
	        , int lang
            , boolean soap11
	        , int charVaryingLimit
	        , int defaultCharVarying
	        , int defaultCharMaxLen
	        , int charMultiplier
	        , boolean useHexFloat
	        , int inlineMaxOccursLimit
	        , boolean forWSDL
	        , int mappingLevel);		
			
			

	/**
		 * Sets the name.
		 * @param name The name to set
		 */
		public void setName(String name);

		/**
		 * Returns the soap11.
		 * @return boolean
		 */
		public boolean isSoap11();

		/**
		 * Returns the charVaryingLimit.
		 * @return int
		 */
		public int getCharVaryingLimit();

		/**
		 * Returns the defaultCharMaxLen.
		 * @return int
		 */
		public int getDefaultCharMaxLen();

		/**
		 * Returns the defaultCharVarying.
		 * @return int
		 */
		public int getDefaultCharVarying();

		/**
		 * Returns the inlineMaxOccursLimit.
		 * @return int
		 */
		public int getInlineMaxOccursLimit();

		/**
		 * Returns the lang.
		 * @return int
		 */
		public int getLang();

		/**
		 * Returns the messageType.
		 * @return int
		 */
		public int getMessageType();

		/**
		 * Returns the name.
		 * @return String
		 */
		public String getName();

		/**
		 * Returns the style.
		 * @return int
		 */
		public int getStyle();

		/**
		 * Returns the useHexFloat.
		 * @return boolean
		 */
		public boolean isUseHexFloat();

		/**
		 * Returns the wsdlOperation.
		 * @return QName
		 */
		public QName getWsdlOperation();
		
		public int getCharMultiplier();	
		
		public boolean isGeneratedForWSDL();		
		
		/**
		 * If this holds an ICM MAPPING_LEVEL_* constant, it is a table index rather than a level
		 * number.
		 */
		public int getMappingLevel();
		
}
