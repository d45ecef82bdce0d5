/*
 * Hooks Cobblemon's spawn command so the first PokemonEntity local it stores in execute is passed
 * to SeasonIntegrationService before the command goes on to use it.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.command.SpawnPokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.brarilia.cobblemonqolsuite.compat.sereneseasons.SeasonIntegrationService;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = SpawnPokemon.class, remap = false)
abstract class SpawnPokemonCommandSeasonMixin {
    /**
     * The same entity is returned, so any season effect must be applied by changing the entity in
     * place.
     */
    @ModifyVariable(method = "execute", at = @At("STORE"), ordinal = 0, remap = false)
    private PokemonEntity cqs$applySeasonToCommandSpawn(PokemonEntity entity) {
        SeasonIntegrationService.applyCommandSpawnSeason(entity);
        return entity;
    }
}
