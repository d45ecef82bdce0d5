// Stand-in for Cobblemon's DropEntry: one entry of a drop table.
package com.cobblemon.mod.common.api.drop;

public interface DropEntry {
    /** Chance in percent (0-100) that the entry drops. */
    float getPercentage();
}
