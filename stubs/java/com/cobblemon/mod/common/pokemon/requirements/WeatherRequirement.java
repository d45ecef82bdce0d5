// Stand-in for Cobblemon's WeatherRequirement: the entity's level rains/thunders as required (null: either).
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.EntityQueryRequirement;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.world.entity.LivingEntity;

public class WeatherRequirement implements EntityQueryRequirement {
    private Boolean isRaining;
    private Boolean isThundering;

    public Boolean isRaining() {
        return isRaining;
    }

    public Boolean isThundering() {
        return isThundering;
    }

    @Override
    public boolean check(Pokemon pokemon, LivingEntity entity) {
        return (isRaining == null || isRaining == entity.level().isRaining())
                && (isThundering == null || isThundering == entity.level().isThundering());
    }
}
