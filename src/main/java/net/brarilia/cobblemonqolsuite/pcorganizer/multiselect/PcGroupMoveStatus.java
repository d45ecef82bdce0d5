/*
 * Outcome codes for a group move, used by the planner, the source validator and the service, each
 * carrying the translation key for its message. EMPTY_SELECTION, INVALID_SOURCE and
 * STALE_SELECTION share one key, so the player sees the same text for all three. RATE_LIMITED
 * takes its key from the organizer's general messages rather than from the multi-select errors.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.multiselect;

public enum PcGroupMoveStatus {
    VALID(""),
    EMPTY_SELECTION("text.cobblemon_qol_suite.pc_multi.error.stale"),
    INVALID_SOURCE("text.cobblemon_qol_suite.pc_multi.error.stale"),
    DUPLICATE_SOURCE("text.cobblemon_qol_suite.pc_multi.error.duplicate_source"),
    DUPLICATE_TARGET("text.cobblemon_qol_suite.pc_multi.error.duplicate_target"),
    OUT_OF_BOUNDS("text.cobblemon_qol_suite.pc_multi.error.bounds"),
    DESTINATION_OCCUPIED("text.cobblemon_qol_suite.pc_multi.error.occupied"),
    SOURCE_LOCKED("text.cobblemon_qol_suite.pc_multi.error.source_locked"),
    DESTINATION_LOCKED("text.cobblemon_qol_suite.pc_multi.error.destination_locked"),
    STALE_SELECTION("text.cobblemon_qol_suite.pc_multi.error.stale"),
    INCOMPATIBLE_STATE("text.cobblemon_qol_suite.pc_multi.error.incompatible"),
    RATE_LIMITED("text.cobblemon_qol_suite.pc_organizer.message.rate_limited"),
    INTERNAL_ERROR("text.cobblemon_qol_suite.pc_multi.error.internal");

    public final String translationKey;

    PcGroupMoveStatus(String translationKey) {
        this.translationKey = translationKey;
    }
}
