/*
 * Lists the organizer categories with their translation keys, plus the fixed orders and sets that
 * govern routing, physical layout and manual allocation. The routing and layout orders hold the
 * same ten categories but place DUPLICATES differently.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.profile;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public enum PcOrganizerCategory {
    LIVING_DEX("text.cobblemon_qol_suite.pc_organizer.category.living_dex"),
    SHINY("text.cobblemon_qol_suite.pc_organizer.category.shiny"),
    ALPHA("text.cobblemon_qol_suite.pc_organizer.category.alpha"),
    LEGENDARY("text.cobblemon_qol_suite.pc_organizer.category.legendary"),
    MYTHICAL("text.cobblemon_qol_suite.pc_organizer.category.mythical"),
    ULTRA_BEAST("text.cobblemon_qol_suite.pc_organizer.category.ultra_beast"),
    PARADOX("text.cobblemon_qol_suite.pc_organizer.category.paradox"),
    HIGH_IV("text.cobblemon_qol_suite.pc_organizer.category.high_iv"),
    DUPLICATES("text.cobblemon_qol_suite.pc_organizer.category.duplicates"),
    UNMANAGED("text.cobblemon_qol_suite.pc_organizer.category.unmanaged");

    private final String translationKey;

    PcOrganizerCategory(String translationKey) {
        this.translationKey = translationKey;
    }

    public String translationKey() {
        return translationKey;
    }

    /**
     * LIVING_DEX and UNMANAGED cannot take a manual box count; every other category can.
     */
    public boolean supportsManualAllocation() {
        return this != LIVING_DEX && this != UNMANAGED;
    }

    /**
     * Only LIVING_DEX is excluded, so UNMANAGED may still have a hybrid target.
     */
    public boolean supportsHybridTarget() {
        return this != LIVING_DEX;
    }

    /**
     * Returns a fresh mutable list on each call. Here DUPLICATES comes after every special
     * category, just before UNMANAGED.
     */
    public static List<PcOrganizerCategory> defaultRoutingOrder() {
        return new ArrayList<>(List.of(
                LIVING_DEX,
                SHINY,
                ALPHA,
                LEGENDARY,
                MYTHICAL,
                ULTRA_BEAST,
                PARADOX,
                HIGH_IV,
                DUPLICATES,
                UNMANAGED
        ));
    }

    /**
     * Holds the same members as the routing order, but DUPLICATES moves right after LIVING_DEX,
     * ahead of the special categories.
     */
    public static List<PcOrganizerCategory> defaultPhysicalLayoutOrder() {
        return new ArrayList<>(List.of(
                LIVING_DEX,
                DUPLICATES,
                SHINY,
                ALPHA,
                LEGENDARY,
                MYTHICAL,
                ULTRA_BEAST,
                PARADOX,
                HIGH_IV,
                UNMANAGED
        ));
    }

    /**
     * Contains exactly the eight categories for which supportsManualAllocation is true, returned
     * as a new EnumSet each call.
     */
    public static EnumSet<PcOrganizerCategory> managedAllocations() {
        return EnumSet.of(
                SHINY,
                ALPHA,
                LEGENDARY,
                MYTHICAL,
                ULTRA_BEAST,
                PARADOX,
                HIGH_IV,
                DUPLICATES
        );
    }
}
