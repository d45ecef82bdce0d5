/*
 * Gives SeasonIntegrationService a veto over Cobblemon's season-driven updates. At the start of
 * SeasonFeatureHandler.updateSeason, the hook cancels the call for any Pokémon the service flags.
 * Otherwise the original update runs unchanged.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.feature.CobblemonSeason;
import com.cobblemon.mod.common.pokemon.feature.SeasonFeatureHandler;

import net.brarilia.cobblemonqolsuite.compat.sereneseasons.SeasonIntegrationService;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SeasonFeatureHandler.class, remap = false)
abstract class SeasonFeatureHandlerMixin {

    /**
     * The full method descriptor pins the hook to the overload that takes a Pokemon and a
     * CobblemonSeason.
     */
    @Inject(
            method = "updateSeason(Lcom/cobblemon/mod/common/pokemon/Pokemon;Lcom/cobblemon/mod/common/pokemon/feature/CobblemonSeason;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void cqs$controlCapturedFormUpdates(Pokemon pokemon, CobblemonSeason season, CallbackInfo ci) {
        if (SeasonIntegrationService.shouldCancelCapturedFormUpdate(pokemon)) {
            ci.cancel();
        }
    }
}
