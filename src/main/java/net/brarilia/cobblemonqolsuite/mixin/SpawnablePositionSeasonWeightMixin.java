/*
 * Lets season spawn rules rescale each spawn weight that Cobblemon computes for a spawnable
 * position.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;

import net.brarilia.cobblemonqolsuite.compat.sereneseasons.SeasonSpawnRuleService;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SpawnablePosition.class, remap = false)
abstract class SpawnablePositionSeasonWeightMixin {
    /**
     * Injecting at RETURN means adjustWeight receives the weight after Cobblemon's own
     * calculation, and the value it returns replaces the weight that callers of getWeight receive
     * for this detail and position.
     */
    @Inject(method = "getWeight", at = @At("RETURN"), cancellable = true, remap = false)
    private void cqs$applySeasonWeight(SpawnDetail detail, CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(SeasonSpawnRuleService.adjustWeight(
                detail,
                (SpawnablePosition) (Object) this,
                cir.getReturnValueF()
        ));
    }
}
