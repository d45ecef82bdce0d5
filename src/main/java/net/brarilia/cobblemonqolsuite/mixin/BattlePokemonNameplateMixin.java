/*
 * Changes how Cobblemon labels Pokémon entities that BattlePokemonNameplate treats as active in a
 * battle. Their label is forced visible, its text is replaced with that helper's display name, and
 * extra nameplate content is drawn in the same pose as the tag.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.client.render.pokemon.PokemonRenderer;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.brarilia.cobblemonqolsuite.client.battle.BattlePokemonNameplate;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PokemonRenderer.class)
public abstract class BattlePokemonNameplateMixin {
    /**
     * This only ever turns the label on; when shouldForceName is false, the original decision
     * stands.
     */
    @Inject(method = "shouldRenderLabel", at = @At("RETURN"), cancellable = true, remap = false)
    private void cobblemonqolsuite$showActiveBattlePokemon(PokemonEntity entity, CallbackInfoReturnable<Boolean> cir) {
        if (BattlePokemonNameplate.shouldForceName(entity)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "resolveBaseLabel", at = @At("RETURN"), cancellable = true, remap = false)
    private void cobblemonqolsuite$useCatchIndicatorName(PokemonEntity entity, CallbackInfoReturnable<MutableComponent> cir) {
        // The base label is swapped only when activeBattlePokemon finds a match; wrapping it in
        // Component.empty() yields the mutable component the method must return.
        if (BattlePokemonNameplate.activeBattlePokemon(entity) != null) {
            cir.setReturnValue(Component.empty().append(BattlePokemonNameplate.displayName(entity)));
        }
    }

    /**
     * Injected just before popPose, so the extras render inside the name tag's transform and line
     * up with the label.
     */
    @Inject(
            method = "renderNameTag",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;popPose()V", shift = At.Shift.BEFORE)
    )
    private void cobblemonqolsuite$renderActiveBattleNameplateExtras(
            PokemonEntity entity,
            Component displayName,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            float partialTicks,
            CallbackInfo ci
    ) {
        BattlePokemonNameplate.renderNameplateExtras(entity, poseStack, bufferSource);
    }
}
