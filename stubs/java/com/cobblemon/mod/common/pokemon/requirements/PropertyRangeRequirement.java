// Stand-in for Cobblemon's PropertyRangeRequirement: an integer species feature lies in a range; the host has no integer features, so it is never met.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;
import kotlin.ranges.IntRange;

public class PropertyRangeRequirement implements Requirement {
    private String feature;
    private IntRange range;

    public String getFeature() {
        return feature;
    }

    public IntRange getRange() {
        return range;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return false;
    }
}
