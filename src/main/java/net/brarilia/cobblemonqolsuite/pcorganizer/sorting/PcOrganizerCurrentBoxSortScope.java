/*
 * Three sort scopes, each with an id and two flags telling the sorter whether to gather from a
 * global source and whether to fill the boxes after the current one.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.sorting;

public enum PcOrganizerCurrentBoxSortScope {
    CURRENT_BOX("current_box", false, false),
    GLOBAL_TO_CURRENT_BOX("global_to_current_box", true, false),
    GLOBAL_FROM_CURRENT_BOX("global_from_current_box", true, true);

    public final String id;
    public final boolean usesGlobalSource;
    public final boolean fillsFollowingBoxes;

    PcOrganizerCurrentBoxSortScope(String id, boolean usesGlobalSource, boolean fillsFollowingBoxes) {
        this.id = id;
        this.usesGlobalSource = usesGlobalSource;
        this.fillsFollowingBoxes = fillsFollowingBoxes;
    }

    /**
     * Null, blank or unrecognised ids fall back to CURRENT_BOX, after trimming and a
     * case-insensitive match.
     */
    public static PcOrganizerCurrentBoxSortScope fromId(String id) {
        if (id == null || id.isBlank()) {
            return CURRENT_BOX;
        }
        for (PcOrganizerCurrentBoxSortScope scope : values()) {
            if (scope.id.equalsIgnoreCase(id.trim())) {
                return scope;
            }
        }
        return CURRENT_BOX;
    }
}
