/*
 * Holds the settings an ICM is built from. populateParametersObject stores all fourteen values in
 * one call, and the getters hand them back unchanged to the code that builds the ICM, such as the
 * ICMImpl and SchemaICM constructors. Nothing is checked or derived here, so consumers handle
 * ranges themselves; SchemaICM, for one, raises a zero or negative charMultiplier to 1.
 */
package com.ibm.cics.schema.impl;

import javax.xml.namespace.QName;

import com.ibm.cics.schema.ICMCreationParameters;

/**
 * The parameters an ICM is created with; populateParametersObject fills every field at once.
 */
public class ICMCreationParametersImpl implements ICMCreationParameters {
	private String name;
	private int style;
	/**
	 * ICMImpl takes this operation's namespace URI as its starting target namespace; a null
	 * operation leaves that namespace null.
	 */
	private QName wsdlOperation;
	private int messageType;
	private int lang;
	private boolean soap11;
	private int charVaryingLimit;
	private int defaultCharVarying;
	private int defaultCharMaxLen;
	private int charMultiplier;
	private boolean useHexFloat;
	private int inlineMaxOccursLimit;
	private boolean forWSDL;
	private int mappingLevel;

	/**
	 * Overwrites every field, including a name set earlier through setName, so setName has to be
	 * called after this to take effect.
	 */
	public void populateParametersObject(String name, int style, QName wsdlOperation, int messageType, int lang,
			boolean soap11, int charVaryingLimit, int defaultCharVarying, int defaultCharMaxLen, int charMultiplier,
			boolean useHexFloat, int inlineMaxOccursLimit, boolean forWSDL, int mappingLevel) {
		this.name = name;
		this.style = style;
		this.wsdlOperation = wsdlOperation;
		this.messageType = messageType;
		this.lang = lang;
		this.soap11 = soap11;
		this.charVaryingLimit = charVaryingLimit;
		this.defaultCharVarying = defaultCharVarying;
		this.defaultCharMaxLen = defaultCharMaxLen;
		this.charMultiplier = charMultiplier;
		this.useHexFloat = useHexFloat;
		this.inlineMaxOccursLimit = inlineMaxOccursLimit;
		this.forWSDL = forWSDL;
		this.mappingLevel = mappingLevel;
	}

	/**
	 * The only single-field setter, so the name can be changed after the other values were
	 * populated.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public boolean isSoap11() {
		return soap11;
	}

	public int getCharVaryingLimit() {
		return charVaryingLimit;
	}

	public int getDefaultCharMaxLen() {
		return defaultCharMaxLen;
	}

	public int getDefaultCharVarying() {
		return defaultCharVarying;
	}

	public int getInlineMaxOccursLimit() {
		return inlineMaxOccursLimit;
	}

	public int getLang() {
		return lang;
	}

	public int getMessageType() {
		return messageType;
	}

	public String getName() {
		return name;
	}

	public int getStyle() {
		return style;
	}

	public boolean isUseHexFloat() {
		return useHexFloat;
	}

	public QName getWsdlOperation() {
		return wsdlOperation;
	}

	public int getCharMultiplier() {
		return charMultiplier;
	}

	public boolean isGeneratedForWSDL() {
		return forWSDL;
	}

	public int getMappingLevel() {
		return mappingLevel;
	}
}
