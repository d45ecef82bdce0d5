/*
 * Forces ItemStack.hasFoil to report false while a trainer-card slot icon is being rendered in
 * grayscale, so enchantment glint is not drawn on those icons.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import net.brarilia.cobblemonqolsuite.client.compat.TrainerCardSlotIconGrayscale;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class TrainerCardItemFoilMixin {
    /**
     * The RETURN injection overrides the computed result only during an active icon render. All
     * other calls keep the original value.
     */
    @Inject(method = "hasFoil", at = @At("RETURN"), cancellable = true)
    private void cobblemonQolSuite$hideTrainerCardIconFoil(CallbackInfoReturnable<Boolean> cir) {
        if (TrainerCardSlotIconGrayscale.isItemRenderActive()) {
            cir.setReturnValue(false);
        }
    }
}
