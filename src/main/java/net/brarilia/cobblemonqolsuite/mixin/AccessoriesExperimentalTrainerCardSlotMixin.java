/*
 * Hooks the slot texture drawing of the Accessories experimental screen so that an empty trainer
 * card slot can show a trainer card item icon in place of its usual texture. @Pseudo and require =
 * 0 let the game load normally when that screen class or method is absent. The hook cancels the
 * original drawing only when the custom render reports success, and leaves every other case to the
 * original code.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import net.brarilia.cobblemonqolsuite.client.compat.TrainerCardSlotIconGrayscale;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "io.wispforest.accessories.client.gui.AccessoriesExperimentalScreen")
public abstract class AccessoriesExperimentalTrainerCardSlotMixin {
    @Inject(
            method = "renderSlotTexture",
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            remap = false)
    private static void cobblemonQolSuite$renderTrainerCardItem(
            GuiGraphics guiGraphics,
            Slot slot,
            ItemStack renderStack,
            CallbackInfoReturnable<Boolean> callbackInfo) {
        if (!renderStack.isEmpty()) return;
        if (!TrainerCardSlotIconGrayscale.isTrainerCardSlot(slot)) return;
        if (TrainerCardSlotIconGrayscale.renderTrainerCardItem(
                guiGraphics, slot)) {
            // Setting the return value cancels the original method, so its slot texture is not
            // drawn over the item.
            callbackInfo.setReturnValue(true);
        }
    }

}
