/*
 * Lists the orderings a search can use, each paired with the translation key for its label.
 * PcOrganizerSearchAlgorithms.comparator has a case for each constant and chooses its
 * tie-breakers. PcOrganizerSearchQuery falls back to POKEDEX_NUMBER when no key is given. A new
 * constant needs a matching comparator case, since that switch expression has no default branch.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.search;

public enum PcOrganizerSearchSortKey {
    POKEDEX_NUMBER("text.cobblemon_qol_suite.pc_organizer.search.sort.pokedex"),
    SPECIES_NAME("text.cobblemon_qol_suite.pc_organizer.search.sort.species"),
    NICKNAME("text.cobblemon_qol_suite.pc_organizer.search.sort.nickname"),
    LEVEL("text.cobblemon_qol_suite.pc_organizer.search.sort.level"),
    SHINY("text.cobblemon_qol_suite.pc_organizer.search.sort.shiny"),
    HIDDEN_ABILITY("text.cobblemon_qol_suite.pc_organizer.search.sort.hidden_ability"),
    TOTAL_IV("text.cobblemon_qol_suite.pc_organizer.search.sort.total_iv"),
    IV_HP("text.cobblemon_qol_suite.pc_organizer.search.sort.iv_hp"),
    IV_ATTACK("text.cobblemon_qol_suite.pc_organizer.search.sort.iv_attack"),
    IV_DEFENSE("text.cobblemon_qol_suite.pc_organizer.search.sort.iv_defense"),
    IV_SPECIAL_ATTACK("text.cobblemon_qol_suite.pc_organizer.search.sort.iv_special_attack"),
    IV_SPECIAL_DEFENSE("text.cobblemon_qol_suite.pc_organizer.search.sort.iv_special_defense"),
    IV_SPEED("text.cobblemon_qol_suite.pc_organizer.search.sort.iv_speed"),
    NATURE("text.cobblemon_qol_suite.pc_organizer.search.sort.nature"),
    ABILITY("text.cobblemon_qol_suite.pc_organizer.search.sort.ability"),
    HELD_ITEM("text.cobblemon_qol_suite.pc_organizer.search.sort.held_item"),
    BOX("text.cobblemon_qol_suite.pc_organizer.search.sort.box"),
    SLOT("text.cobblemon_qol_suite.pc_organizer.search.sort.slot");

    public final String translationKey;

    PcOrganizerSearchSortKey(String translationKey) {
        this.translationKey = translationKey;
    }
}
