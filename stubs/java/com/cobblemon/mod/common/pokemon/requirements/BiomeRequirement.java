// Stand-in for Cobblemon's BiomeRequirement: the biome at the entity fits the condition and not the anticondition.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.pokemon.requirement.EntityQueryRequirement;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.biome.Biome;

public class BiomeRequirement implements EntityQueryRequirement {
    private RegistryLikeCondition<Biome> biomeCondition;
    private RegistryLikeCondition<Biome> biomeAnticondition;

    @Override
    public boolean check(Pokemon pokemon, LivingEntity entity) {
        Holder<Biome> biome = entity.level().getBiome(entity.blockPosition());
        return (biomeCondition == null || biomeCondition.fits(biome)) && (biomeAnticondition == null || !biomeAnticondition.fits(biome));
    }
}
