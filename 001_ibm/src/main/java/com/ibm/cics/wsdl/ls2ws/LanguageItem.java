package com.ibm.cics.wsdl.ls2ws;

import java.util.ArrayList;
import java.util.List;

import com.ibm.cics.wsdl.common.MappingData;

/**
 * One item of a COBOL or C language structure: a group (structure) with children, or a leaf with
 * its ICM data type, its COMMAREA size and its XML Schema type. occurs is -1 for an item that is
 * not an array.
 */
public class LanguageItem {
    public final String name;
    public final List<LanguageItem> children; // null for a leaf
    public int occurs = -1;
    public boolean filler;

    // leaf: ICM data type, byte size, digits (0 for sized types), fraction digits, sign flags
    public int dataType;
    public int size;
    public int digits;
    public int scale;
    public boolean signLeading;
    public boolean signSeparate;
    // leaf: XML Schema built-in type and its facets
    public String xsdType;
    public String[] facets = new String[0];

    /** Alignment of the item in bytes (1 unless the language aligns it). */
    public int align = 1;
    /** Padding before this item and, for a group, after its last child. */
    public int padBefore, padAfter;

    /** The mapping items handed to a helper: the start (structure or field) and the array start. */
    public MappingData start, arrayStart;

    public LanguageItem(String name, boolean group) {
        this.name = name;
        this.children = group ? new ArrayList<LanguageItem>() : null;
    }

    public boolean isGroup() {
        return children != null;
    }

    public boolean isArray() {
        return occurs >= 0;
    }

    /** Size of one occurrence (a group's size includes its padding). */
    public int itemSize() {
        if (!isGroup()) {
            return size;
        }
        int n = 0;
        for (LanguageItem c : children) {
            n += c.padBefore + c.totalSize();
        }
        return n + padAfter;
    }

    public int totalSize() {
        return itemSize() * (isArray() ? occurs : 1);
    }

    public boolean isSuppressed() {
        return (start != null && start.isSuppressed()) || (arrayStart != null && arrayStart.isSuppressed());
    }

    /** Lays out a group the way C aligns it: each child on its alignment, the whole on the largest. */
    public void alignC() {
        if (!isGroup()) {
            return;
        }
        int off = 0, max = 1;
        for (LanguageItem c : children) {
            c.alignC();
            c.padBefore = (c.align - off % c.align) % c.align;
            off += c.padBefore + c.totalSize();
            max = Math.max(max, c.align);
        }
        align = max;
        padAfter = (max - off % max) % max;
    }
}
