/*
 * Hooks the server AI step of every mob, but acts only on Cobblemon Pokémon. For those, an
 * optimization service decides whether to freeze the AI or skip this tick. A frozen entity has its
 * navigation stopped and its horizontal motion zeroed, and then the vanilla AI step is cancelled.
 * A skipped tick simply cancels the step. Other mobs run unchanged.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.brarilia.cobblemonqolsuite.optimization.CobblemonOptimizationService;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class MobServerAiOptimizationMixin {

    @Inject(method = "serverAiStep", at = @At("HEAD"), cancellable = true)
    private void cqs$optimizeCobblemonAi(CallbackInfo callbackInfo) {
        Object self = this;

        if (!(self instanceof PokemonEntity pokemonEntity)) {
            return;
        }

        // Freezing is checked first, so a frozen entity never reaches the skip check.
        if (CobblemonOptimizationService.shouldFreezeAi(pokemonEntity)) {
            if (!pokemonEntity.getNavigation().isDone()) {
                pokemonEntity.getNavigation().stop();
            }

            Vec3 movement = pokemonEntity.getDeltaMovement();

            // Only x and z are cleared and y is kept, so vertical motion such as falling
            // continues. The write and the hasImpulse flag happen only when horizontal motion is
            // nonzero.
            if (movement.x != 0.0D || movement.z != 0.0D) {
                pokemonEntity.setDeltaMovement(0.0D, movement.y, 0.0D);
                pokemonEntity.hasImpulse = true;
            }

            callbackInfo.cancel();
            return;
        }

        if (CobblemonOptimizationService.shouldSkipAiTick(pokemonEntity)) {
            callbackInfo.cancel();
        }
    }
}
