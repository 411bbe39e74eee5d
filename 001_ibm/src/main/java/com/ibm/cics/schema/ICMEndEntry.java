package com.ibm.cics.schema;

/**
 * The common supertype of the entries that close a group opened earlier in the ICM, such as an
 * end repeat or the end of an abstract type.
 */
public interface ICMEndEntry extends ICMEntry {
}
