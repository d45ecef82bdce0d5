// Stand-in for Cobblemon's PotentialAbility: an ability a form may have, possibly only with some aspects.
package com.cobblemon.mod.common.api.abilities;

import java.util.Set;

public interface PotentialAbility {
    AbilityTemplate getTemplate();

    default boolean isSatisfiedBy(Set<String> aspects) { return true; }
}
