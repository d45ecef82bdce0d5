/*
 * Keeps Pokémon chosen by RareDespawnProtectionService from despawning by cancelling
 * PokemonEntity.checkDespawn at its start. All other Pokémon go through the normal despawn check.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.brarilia.cobblemonqolsuite.optimization.RareDespawnProtectionService;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PokemonEntity.class)
public abstract class PokemonEntityDespawnProtectionMixin {

    @Inject(method = "checkDespawn", at = @At("HEAD"), cancellable = true)
    private void cqs$protectRarePokemonFromCheckDespawn(CallbackInfo callbackInfo) {
        PokemonEntity entity = (PokemonEntity) (Object) this;

        // The service is asked again on every call, so protection lasts only while it keeps
        // returning true.
        if (RareDespawnProtectionService.shouldProtectFromDespawn(entity)) {
            callbackInfo.cancel();
        }
    }
}
