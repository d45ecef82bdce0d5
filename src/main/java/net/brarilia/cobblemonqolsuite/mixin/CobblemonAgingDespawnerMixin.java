/*
 * Keeps Cobblemon's aging despawner from removing Pokémon entities that
 * RareDespawnProtectionService marks as protected.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.entity.pokemon.CobblemonAgingDespawner;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.brarilia.cobblemonqolsuite.optimization.RareDespawnProtectionService;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CobblemonAgingDespawner.class)
public abstract class CobblemonAgingDespawnerMixin {
    @Inject(method = "shouldDespawn", at = @At("HEAD"), cancellable = true, remap = false)
    private void cqs$protectRarePokemon(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // Non-Pokémon entities and unprotected Pokémon reach the original shouldDespawn; protected
        // ones get false before it runs.
        if (entity instanceof PokemonEntity pokemonEntity && RareDespawnProtectionService.shouldProtectFromDespawn(pokemonEntity)) {
            cir.setReturnValue(false);
        }
    }
}
