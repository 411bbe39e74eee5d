package com.ibm.cics.gen.api;

/**
 * Describes one item of the mapping between a language structure and the generated files.
 */
public interface IMappingData {
    /**
     * The boolean constants below are plain aliases. SUPPRESSED, STRUCTURE, END_OF_STRUCTURE,
     * ARRAY, END_OF_ARRAY, END_OF_ENTIRE_LANGUAGE_STRUCTURE and FILLER are all true, and their
     * NON_ forms are all false. They aid reading only and are not checked against the flag they
     * name, so isArray() == SUPPRESSED compiles and gives the same result as isArray() == ARRAY.
     */
    public static final String SCCSID = "@(#) PIJV/WSDL/com/ibm/cics/gen/api/IMappingData.java, PIJV, R650 1.4.1.4 08/08/27 10:15:29";
    /**
     * getOccurrence returns NOT_AN_ARRAY (-1) for every item that does not start an array, so call
     * isArray() before treating the result as a count. For example, the start item of "OCCURS 4
     * TIMES" gives isArray() true and getOccurrence() 4. Although setName is declared, the helper
     * contract lets a callback change only suppression; changing the name makes DFHLS2WS stop with
     * an error.
     */
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Systems 5697-E93 " +
        "(c) Copyright Acme Systems 2007 All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
        "by GSA ADP Schedule Contract with Acme Systems";
    
    /**
     * The field has been suppressed
     */ 
    public static final boolean SUPPRESSED = true;
    /**
     * The field has not been suppressed
     */ 
    public static final boolean NOT_SUPPRESSED = false;
    /**
     * The mapping item indicates the start of a structure in the original language structure.
     */ 
    public static final boolean STRUCTURE = true;
    /**
     * The mapping item does not represent the start of a structure in the original language structure.
     */ 
    public static final boolean NON_STRUCTURE = false;
    /**
     * The mapping item indicates the end of a structure in the original language structure.
     */ 
    public static final boolean END_OF_STRUCTURE = true;
    /**
     * The mapping item does not represent the end of a structure in the original language structure.
     */ 
    public static final boolean NON_END_OF_STRUCTURE = false;
    /**
     * The mapping item indicates the start of an array in the original language structure.
     */ 
    public static final boolean ARRAY = true;
    /**
     * The mapping item does not represent the start of an array in the original language structure.
     */ 
    public static final boolean NON_ARRAY = false;
    /**
     * The mapping item indicates the end of an array in the original language structure.
     */ 
    public static final boolean END_OF_ARRAY = true;
    /**
     * The mapping item does not represent the end of an array in the original language structure.
     */ 
    public static final boolean NON_END_OF_ARRAY = false;
    /**
     * The mapping item indicates the end of an overall entire language structure.
     */ 
    public static final boolean END_OF_ENTIRE_LANGUAGE_STRUCTURE = true;
    /**
     * The mapping item does not indicate the end of an entire language structure.
     */ 
    public static final boolean NON_END_OF_ENTIRE_LANGUAGE_STRUCTURE = false;
    /**
     * The mapping item does not represent an array.
     */ 
    public static final int NOT_AN_ARRAY = -1;
    /**
     * The mapping item indicates that this field should be marked as a FILLER
     * item. This may be the case where a name cannot represent the item due to
     * requirements of, for example XML names being different from names in the
     * source structure. 
     */ 
    public static final boolean FILLER = true;
    /**
     * The mapping item indicates that this field should not be marked as a FILLER
     * item.
     */ 
    public static final boolean NON_FILLER = false;

    /**
     * Returns the name of the mapping item in the field to element name mapping.
     * @return the name in the current mapping
     */
    public String getName();
    /**
     * Sets the field name to be used in the generated files
     * @param name the field name to be used in the generated files
     */
    public void setName(String name);
    /**
     * Returns the suppression status of the mapping item.
     * @return true if the mapping item is suppressed.
     */
    public boolean isSuppressed();
    /**
     * Sets the suppression status of a mapping item.
     * @param state Whether or not to suppress the mapping item.
     */
    public void setSuppressed(boolean state);
    /**
     * Returns whether or not the mapping item represents the beginning of 
     * a structure group within the language structure (e.g. a COBOL group item such as
     * <code>01 CURRENT-DATE.</code>).
     * @return If the mapping item represents the beginning of a structure.
     */
    public boolean isStructure();
    /**
     * Returns whether this mapping item represents the end of a structure 
     * within an entire language structure. See the isStructure and isEndOfEntireLanguageStructure
     * methods.
     * @return true if the mapping item represents the end of a structure.
     */
    public boolean isStructureEnd();
    /**
     * Returns whether or not the mapping item represents the beginning of 
     * an array group within an entire language structure. See also
     * getOccurrence to determine the occurrence count for the array
     * in the case where this method returns true.
     * @return true if the mapping item represents an array
     */
    public boolean isArray();
    /**
     * Returns whether this mapping item represents the end of a array 
     * within an entire language structure. See the getOccurrence and isEndOfEntireLanguageStructure
     * methods.
     * @return true if the mapping item represents the last element
     * of an array
     */
    public boolean isArrayEnd();
    
    /**
     * Returns true if the current mapping item represents
     * the end of all the mapping data.
     * @return true if the mapping item is the end of the entire language structure.
     */
    public boolean isEndOfEntireLanguageStructure();
    /**
     * Returns the occurrence of a mapping item if is starts an array. This
     * method should only be called after isArray has been invoked, and it
     * has returned true.
     * @return the occurrence of a mapping item or the constant NOT_AN_ARRAY.
     * See mapping fragment <code>nn CB-SUBS OCCURS 4 TIMES PIC X(02)</code>
     * Interrogating this entry with isArray and getOccurrence would tell us
     * that this is the start of a new array and in that case it would return 4.
     * All other occurrences where the element is not the start of an array would return
     * the value NOT_AN_ARRAY
     */
    public int getOccurrence();

    /**
     * <p>This method is used to determine if the current field is meant to be
     * a filler field in the generated service data structure. The tool could choose
     * to name this field FILLER, or something else which does not conflict with 
     * name rules (for example fields not beginning with a number for a COBOL generation).
     * </p>
     *@return true if the implementation wishes the field to be marked as FILLER.
     */
    public boolean isFiller();
}
