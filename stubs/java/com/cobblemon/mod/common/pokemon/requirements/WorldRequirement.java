// Stand-in for Cobblemon's WorldRequirement: the entity is in the dimension with this id.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.EntityQueryRequirement;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class WorldRequirement implements EntityQueryRequirement {
    private ResourceLocation identifier;

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    @Override
    public boolean check(Pokemon pokemon, LivingEntity entity) {
        return entity.level().dimension().location().equals(identifier);
    }
}
