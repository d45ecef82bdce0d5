/*
 * The box layout built by the profile validator: living dex ranges, one result per managed
 * category, and the free ranges left over, with their summed counts.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.validation;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;

public final class CategoryAllocationPlan {
    public Map<PcOrganizerCategory, CategoryAllocationResult> categoryResults = new EnumMap<>(PcOrganizerCategory.class);
    public List<BoxRange> livingDexRanges = new ArrayList<>();
    public List<BoxRange> unmanagedRanges = new ArrayList<>();
    public int assignedManagedBoxes;
    public int unmanagedBoxCount;
}
