/*
 * Holds small checks used when filling Pokémon details: whether a Pokémon meets a profile's
 * high-IV thresholds, and how its position relates to its living dex slot.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.details;

import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryPlacement;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.HighIvSettings;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPcPokemonView;

final class PcOrganizerDetailsSupport {
    private PcOrganizerDetailsSupport() {
    }

    /**
     * Every condition must hold: settings present and enabled, total IV at least the minimum, and
     * enough perfect stats. With minimums 150 and 2, a total of 160 with two 31s qualifies, but
     * the same total with one 31 does not.
     */
    static boolean qualifiesHighIv(PcOrganizerPcPokemonView view, HighIvSettings settings) {
        return view != null
            && settings != null
            && settings.enabled
            && view.totalIv >= settings.minimumTotalIv
            && perfectCount(view) >= settings.minimumPerfectIvCount;
    }

    /**
     * Returns a translation key: not configured without a placement, in slot when box and slot
     * both match, otherwise mapped elsewhere.
     */
    static String livingDexState(PcOrganizerPcPokemonView view, LivingDexEntryPlacement placement) {
        if (placement == null || view == null) {
            return "text.cobblemon_qol_suite.pc_organizer.details.living_dex_state.not_configured";
        }
        return placement.box == view.box && placement.slot == view.slot
            ? "text.cobblemon_qol_suite.pc_organizer.details.living_dex_state.in_slot"
            : "text.cobblemon_qol_suite.pc_organizer.details.living_dex_state.mapped_elsewhere";
    }

    /**
     * Counts the six IV stats at 31 or higher, giving a result from 0 to 6.
     */
    static int perfectCount(PcOrganizerPcPokemonView view) {
        int perfect = 0;
        if (view.ivHp >= 31) {
            perfect++;
        }
        if (view.ivAttack >= 31) {
            perfect++;
        }
        if (view.ivDefense >= 31) {
            perfect++;
        }
        if (view.ivSpecialAttack >= 31) {
            perfect++;
        }
        if (view.ivSpecialDefense >= 31) {
            perfect++;
        }
        if (view.ivSpeed >= 31) {
            perfect++;
        }
        return perfect;
    }
}
