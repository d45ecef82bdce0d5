/*
 * Lists capture routing modes, each with a translation key. Four are offered for selection, and
 * three legacy values are mapped onto them by normalized().
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.profile;

public enum CaptureRoutingMode {
    VANILLA("text.cobblemon_qol_suite.pc_organizer.capture_routing.vanilla"),
    SMART_OVERFLOW("text.cobblemon_qol_suite.pc_organizer.capture_routing.smart_overflow"),
    DIRECT_STORAGE("text.cobblemon_qol_suite.pc_organizer.capture_routing.direct_storage"),
    HYBRID("text.cobblemon_qol_suite.pc_organizer.capture_routing.hybrid"),

    /* Legacy aliases; normalized() maps them to selectable modes. */
    OFF("text.cobblemon_qol_suite.pc_organizer.capture_routing.off"),
    SUGGEST_ONLY("text.cobblemon_qol_suite.pc_organizer.capture_routing.suggest_only"),
    STRICT("text.cobblemon_qol_suite.pc_organizer.capture_routing.strict");

    private final String translationKey;

    CaptureRoutingMode(String translationKey) {
        this.translationKey = translationKey;
    }

    public String translationKey() {
        return translationKey;
    }

    /**
     * Selectable modes return themselves, so normalizing twice gives the same result as once.
     */
    public CaptureRoutingMode normalized() {
        return switch (this) {
            case OFF -> VANILLA;
            case SUGGEST_ONLY -> SMART_OVERFLOW;
            case STRICT -> DIRECT_STORAGE;
            default -> this;
        };
    }

    /**
     * Returns a new array on each call, so callers may change it. The legacy values are left out.
     */
    public static CaptureRoutingMode[] selectableModes() {
        return new CaptureRoutingMode[] {VANILLA, SMART_OVERFLOW, DIRECT_STORAGE, HYBRID};
    }
}
