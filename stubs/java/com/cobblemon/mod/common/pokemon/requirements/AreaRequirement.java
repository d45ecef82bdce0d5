// Stand-in for Cobblemon's AreaRequirement: the entity stands inside a box.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.EntityQueryRequirement;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

public class AreaRequirement implements EntityQueryRequirement {
    private AABB box;

    @Override
    public boolean check(Pokemon pokemon, LivingEntity entity) {
        return box.contains(entity.position());
    }
}
