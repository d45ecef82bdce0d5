/*
 * Works out which organizer category a PC Pokémon currently occupies under a player's resolved
 * profile. A Pokémon counts as living dex only when its box and slot both equal the placement
 * found for its living dex key. Otherwise the first category in the default physical layout order
 * whose allocated box ranges contain its box wins. A missing context, resolved profile or view
 * yields UNMANAGED, as does a box that no range covers.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.storage;

import java.util.List;

import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryPlacement;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.RoutingPokemonInfo;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.BoxRange;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.CategoryAllocationResult;

public final class PcOrganizerCategoryInspector {
    private PcOrganizerCategoryInspector() {
    }

    public static PcOrganizerCategory currentCategory(
        PcOrganizerProfileContext context,
        RoutingPokemonInfo info,
        PcOrganizerPcPokemonView view
    ) {
        if (context == null || context.resolvedProfile == null || view == null) {
            return PcOrganizerCategory.UNMANAGED;
        }
        LivingDexEntryPlacement livingDexPlacement = livingDexPlacement(context, info);
        // Matching the species alone is not enough: a duplicate of a living dex entry in the wrong
        // slot falls through to the range checks below.
        if (livingDexPlacement != null && livingDexPlacement.box == view.box && livingDexPlacement.slot == view.slot) {
            return PcOrganizerCategory.LIVING_DEX;
        }
        // Order matters: if two categories' ranges overlapped, the earlier category in the layout
        // order would win. Living dex is handled above and UNMANAGED is the fallback, so both are
        // skipped here.
        for (final PcOrganizerCategory category : PcOrganizerCategory.defaultPhysicalLayoutOrder()) {
            if (category == PcOrganizerCategory.LIVING_DEX || category == PcOrganizerCategory.UNMANAGED) {
                continue;
            }
            CategoryAllocationResult result = context.resolvedProfile.allocationPlan.categoryResults.get(category);
            if (result != null && inRanges(view.box, result.ranges)) {
                return category;
            }
        }
        return PcOrganizerCategory.UNMANAGED;
    }

    /**
     * Linear scan that returns the first placement whose entry key equals the Pokémon's living dex
     * key. Null placements, entries or keys are skipped, and null is returned when nothing matches
     * or an input is missing.
     */
    public static LivingDexEntryPlacement livingDexPlacement(PcOrganizerProfileContext context, RoutingPokemonInfo info) {
        if (context == null || context.resolvedProfile == null || info == null || info.livingDexKey == null) {
            return null;
        }
        for (final LivingDexEntryPlacement placement : context.resolvedProfile.livingDexLayout.placements) {
            if (placement == null || placement.entry == null || placement.entry.key == null) {
                continue;
            }
            if (placement.entry.key.equals(info.livingDexKey)) {
                return placement;
            }
        }
        return null;
    }

    public static boolean inRanges(int box, List<BoxRange> ranges) {
        if (ranges == null) {
            return false;
        }
        for (final BoxRange range : ranges) {
            if (range == null) {
                continue;
            }
            // Both ends are inclusive, so a range from 3 to 5 accepts boxes 3, 4 and 5.
            if (box >= range.startBox && box <= range.endBox) {
                return true;
            }
        }
        return false;
    }
}
