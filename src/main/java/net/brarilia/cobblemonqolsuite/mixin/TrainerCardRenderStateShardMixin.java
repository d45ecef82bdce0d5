/*
 * Redirects the setup callback of render state shards so that, while a trainer-card icon is being
 * rendered, the grayscale shader is installed in place of the shard's own shader.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import net.brarilia.cobblemonqolsuite.client.compat.TrainerCardSlotIconGrayscale;
import net.minecraft.client.renderer.RenderStateShard;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(RenderStateShard.class)
public abstract class TrainerCardRenderStateShardMixin {
    @Redirect(
            method = "setupRenderState",
            at = @At(value = "INVOKE", target = "Ljava/lang/Runnable;run()V")
    )
    private void cobblemonQolSuite$useTrainerCardGrayscaleShader(Runnable setupState) {
        // The swap applies only to shader state shards, during an active icon render, and once
        // itemShader is loaded. In every other case the shard's original setup runnable runs
        // unchanged.
        if (TrainerCardSlotIconGrayscale.isItemRenderActive()
                && (Object) this instanceof RenderStateShard.ShaderStateShard
                && TrainerCardSlotIconGrayscale.itemShader() != null) {
            RenderSystem.setShader(TrainerCardSlotIconGrayscale.shaderSupplier());
        } else {
            setupState.run();
        }
    }
}
