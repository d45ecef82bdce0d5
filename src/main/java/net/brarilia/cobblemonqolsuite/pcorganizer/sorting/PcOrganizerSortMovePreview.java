/*
 * Flat preview of one planned move. Boxes and slots are plain ints that default to 0, categories
 * are string keys, and shiny and alpha flags are included. pokemonId starts as null.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.sorting;

import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.routing.OrganizerPlacementType;

public final class PcOrganizerSortMovePreview {
    public UUID pokemonId;
    public String displayName = "";
    public int sourceBox;
    public int sourceSlot;
    public int targetBox;
    public int targetSlot;
    public String intendedCategoryKey = "";
    public String finalCategoryKey = "";
    public OrganizerPlacementType placementType = OrganizerPlacementType.CATEGORY;
    public boolean shiny;
    public boolean alpha;
}
