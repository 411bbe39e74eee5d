package com.ibm.txseries.ws.conversion.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents Entries in data section of ICM
 */
public class ICMDataSectionEntries extends ArrayList<ICMDataSectionEntry> {

    /**
     * This map indexes entries by their offset in the ICM so they can be looked up without
     * scanning the list.
     */
    private HashMap<Long, ICMDataSectionEntry> offsetEntryMap;

    public ICMDataSectionEntries() {
        offsetEntryMap = new HashMap<Long, ICMDataSectionEntry>();
    }

    /**
     * @return the offsetEntryMap
     */
    public HashMap<Long, ICMDataSectionEntry> getOffsetEntryMap() {
        return offsetEntryMap;
    }

    @Override
    public boolean add(ICMDataSectionEntry oneEntry) {
        boolean success = false;

        if (oneEntry != null) {
            // The offset must be set before adding. A second entry with the same offset replaces
            // the first in the map, but both stay in the list. A null entry is rejected and false
            // is returned.
            offsetEntryMap.put(oneEntry.getOffset(), oneEntry);
            success = super.add(oneEntry);
        }

        return success;
    }

    /**
     * Retrieves Data Entry from Array List with offset
     *
     * @param offset
     * @return DataSectionEntry instance based on offset parameter
     */
    public ICMDataSectionEntry findByOffset(long offset) {
        // Returns null when no entry was added at this offset.
        return offsetEntryMap.get(offset);
    }
}
