// Stand-in for Cobblemon's StructureRequirement: the entity stands in a fitting structure; the host world has no structures.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.pokemon.requirement.EntityQueryRequirement;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.levelgen.structure.Structure;

public class StructureRequirement implements EntityQueryRequirement {
    private RegistryLikeCondition<Structure> structureCondition;

    @Override
    public boolean check(Pokemon pokemon, LivingEntity entity) {
        return structureCondition == null;
    }
}
