// Stand-in for Cobblemon's MoonPhaseRequirement: the entity's level shows this moon phase.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.EntityQueryRequirement;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.world.entity.LivingEntity;

public class MoonPhaseRequirement implements EntityQueryRequirement {
    private MoonPhase moonPhase;

    public MoonPhase getMoonPhase() {
        return moonPhase;
    }

    @Override
    public boolean check(Pokemon pokemon, LivingEntity entity) {
        return entity.level().getMoonPhase() == moonPhase.ordinal();
    }

    public enum MoonPhase { FULL_MOON, WANING_GIBBOUS, THIRD_QUARTER, WANING_CRESCENT, NEW_MOON, WAXING_CRESCENT, FIRST_QUARTER, WAXING_GIBBOUS }
}
