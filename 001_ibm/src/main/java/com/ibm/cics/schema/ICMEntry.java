package com.ibm.cics.schema;

import java.util.List;

/**
 * Represents an entry in the generated Instruction Control Module (ICM).
 * An Instruction Control Module contains entries which describe the
 * data in enough detail to use this 'in-storage model' for conversion into 
 * or out of XML.
 * <p> 
 * The ICMEntry interface is the main interface that is shared across all
 * entries. Specific sub-types of entries provide further information.
 * <p>
 * The entries can be walked by following the chain of logical entries:
 * 
 * <pre>
 * 
 * ICMEntry thisEntry = ...;
 * while (thisEntry != null) {
 *   // Use thisEntry.getType() to decide how to process the entry
 *   thisEntry = thisEntry.getLogicalNextEntry();
 * }
 *</pre>
 * In this interface, the SCCS id field contains information that is
 *  automatically updated by the software configuration management system.
 * */
@SuppressWarnings("rawtypes")
public interface ICMEntry {
	  /**
	   * Public constant of an interface, so every sub-interface and implementing class inherits it
	   * unless it declares a field of the same name, which then hides this one.
	   */
	  public static final String COPYRIGHT = "Licensed Materials - Property of IBM 5697-E93 " +
	   "(c) Copyright IBM Corp. 2004, 2006 All Rights Reserved. US Government Users Restricted " +
	   "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	  /**
	   * Identification string whose contents are kept by the configuration management system, so
	   * it is not meant to be edited by hand.
	   */
	  public static final String SCCSID= "@(#) PIJV/XSD/com/ibm/cics/schema/ICMEntry.java, PIJV, R650 1.8.1.3 08/08/14 15:42:21";

	  /**
	   * Provides the offset (in bytes), relative to the start of the 
	   * Structure, to this entry.
	   * @return long value represented offset 
	   */

	public long getOffsetIntoStructure();
	/**
	 * Counterpart to getOffsetIntoStructure, but measured from the start of the ICM rather than
	 * from the start of the containing structure.
	 */
	public long getOffsetIntoICM();
	  /**
	   * Provides the template variable name created for this entry.
	   * @return String representing the template variable name for this entry
	   */
	  public String getXMLTemplateVariableName();	
	
	
	  /**
	   * Represents the internal 'type' of this entry.
	   * @return integer value of this entry
	   */
	  public int getType();
	
	  /**
	   * Provides the next logical entry in the chain of logical entries. 
	   *  For instance, if 2
	   * character fields are present (in that order) then the 
	   * logical next entry for the 1st character field will 
	   * reference the 2nd character field.
	   * 
	   * @return ICMEntry logically following this instance
	   */
      public ICMEntry getLogicalNextEntry ();
      /**
       * Provides the associated databinding attributes for this particular entry.
       * @return list of databinding attributes
       */
      public List getAttributes();
      /**
       * This methods returns a simplified XPath String for the associated field.
       * @return simplified XPath query
       */
      public String getSimplifiedXPath();
}
