/*
 * Lists the two targets a category can use under hybrid routing, each carrying a translation key.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.profile;

public enum HybridCategoryTarget {
    SMART_PC("text.cobblemon_qol_suite.pc_organizer.hybrid_target.smart_pc"),
    PARTY("text.cobblemon_qol_suite.pc_organizer.hybrid_target.party");

    private final String translationKey;

    HybridCategoryTarget(String translationKey) {
        this.translationKey = translationKey;
    }

    public String translationKey() {
        return translationKey;
    }
}
