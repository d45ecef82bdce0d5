// Stand-in for Cobblemon's TimeRangeRequirement: the time of day of the entity's level lies in the range.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.EntityQueryRequirement;
import com.cobblemon.mod.common.api.spawning.IntRanges;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.world.entity.LivingEntity;

public class TimeRangeRequirement implements EntityQueryRequirement {
    private IntRanges range;

    @Override
    public boolean check(Pokemon pokemon, LivingEntity entity) {
        return range.contains((int) (entity.level().getDayTime() % 24000L));
    }
}
