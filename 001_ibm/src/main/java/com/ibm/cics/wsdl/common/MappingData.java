/*
 * Holds one mapping item: its kind flags, its array occurrence, and a name and suppression flag
 * that a helper may change. The constructor keeps the starting name, so isChanged can later report
 * a renamed item; changes to suppression are not counted. Fillers start suppressed, and the
 * occurrence count is kept only for array starts.
 */
package com.ibm.cics.wsdl.common;

import com.ibm.cics.gen.api.IMappingData;

/**
 * One item of the mapping DFHLS2WS makes from a language structure, as a helper sees it. Only the
 * suppression may be changed; isChanged tells whether anything else was.
 */
public class MappingData implements IMappingData {
    /**
     * The name given at construction, kept so that isChanged has something to compare against.
     */
    private final String originalName;
    private String name;
    private boolean suppressed;
    private final boolean structure, structureEnd, array, arrayEnd, endOfAll, filler;
    private final int occurrence;

    public MappingData(String name, boolean structure, boolean structureEnd, boolean array,
            boolean arrayEnd, boolean endOfAll, int occurrence, boolean filler) {
        this.originalName = name;
        this.name = name;
        this.structure = structure;
        this.structureEnd = structureEnd;
        this.array = array;
        this.arrayEnd = arrayEnd;
        this.endOfAll = endOfAll;
        // A non-array item reports NOT_AN_ARRAY whatever occurrence was passed, so no stray count
        // is ever read from a field or a structure.
        this.occurrence = array ? occurrence : NOT_AN_ARRAY;
        this.filler = filler;
        // Fillers begin suppressed, and a helper can still unsuppress one through setSuppressed.
        this.suppressed = filler;
    }

    /** True when something other than the suppression was changed. */
    public boolean isChanged() {
        // Compares with the constructor's name and handles null. Renaming "A" to "B" gives true,
        // setting it back to "A" gives false, and a null name against a null original gives false.
        return name == null ? originalName != null : !name.equals(originalName);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    public void setSuppressed(boolean state) {
        suppressed = state;
    }

    public boolean isStructure() {
        return structure;
    }

    public boolean isStructureEnd() {
        return structureEnd;
    }

    public boolean isArray() {
        return array;
    }

    public boolean isArrayEnd() {
        return arrayEnd;
    }

    public boolean isEndOfEntireLanguageStructure() {
        return endOfAll;
    }

    public int getOccurrence() {
        return occurrence;
    }

    public boolean isFiller() {
        return filler;
    }

    public String toString() {
        String kind;
        // The checks run from end markers to starts, so an item flagged as both a structure and an
        // array prints as "array(n)".
        if (endOfAll) {
            kind = "end of the language structure";
        } else if (structureEnd) {
            kind = "end of structure";
        } else if (arrayEnd) {
            kind = "end of array";
        } else if (array) {
            kind = "array(" + occurrence + ")";
        } else if (structure) {
            kind = "structure";
        } else if (filler) {
            kind = "filler";
        } else {
            kind = "field";
        }
        return kind + " " + name + (suppressed ? " (suppressed)" : "");
    }
}
