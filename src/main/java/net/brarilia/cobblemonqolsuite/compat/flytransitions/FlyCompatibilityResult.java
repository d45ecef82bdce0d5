/*
 * Holds the immutable answer to a fly-compatibility check: the set of reasons a Pokémon qualifies,
 * where an empty set means incompatible. of returns the shared INCOMPATIBLE instance for null or
 * empty input and copies any other set, so later changes to the caller's set never reach a result.
 */
package net.brarilia.cobblemonqolsuite.compat.flytransitions;

import java.util.EnumSet;
import java.util.Set;

public final class FlyCompatibilityResult {
    public static final FlyCompatibilityResult INCOMPATIBLE = new FlyCompatibilityResult(EnumSet.noneOf(Reason.class));

    private final EnumSet<Reason> reasons;

    private FlyCompatibilityResult(EnumSet<Reason> reasons) {
        this.reasons = reasons == null || reasons.isEmpty()
                ? EnumSet.noneOf(Reason.class)
                : EnumSet.copyOf(reasons);
    }

    public static FlyCompatibilityResult of(Set<Reason> reasons) {
        return reasons == null || reasons.isEmpty()
                ? INCOMPATIBLE
                : new FlyCompatibilityResult(EnumSet.copyOf(reasons));
    }

    public boolean compatible() {
        // Compatible as soon as at least one reason is present.
        return !this.reasons.isEmpty();
    }

    public Set<Reason> reasons() {
        // Hands out a copy, or an immutable empty set, so callers cannot change the stored
        // reasons.
        return this.reasons.isEmpty() ? Set.of() : EnumSet.copyOf(this.reasons);
    }

    /**
     * Each reason carries the translation key for its PC tooltip line.
     */
    public enum Reason {
        FLYING_TYPE("text.cobblemon_qol_suite.pc_tooltip.fly_travel.reason.flying_type"),
        CAN_LEARN_FLY("text.cobblemon_qol_suite.pc_tooltip.fly_travel.reason.can_learn_fly"),
        AIR_RIDE("text.cobblemon_qol_suite.pc_tooltip.fly_travel.reason.air_ride");

        private final String translationKey;

        Reason(String translationKey) {
            this.translationKey = translationKey;
        }

        public String translationKey() {
            return this.translationKey;
        }
    }
}
