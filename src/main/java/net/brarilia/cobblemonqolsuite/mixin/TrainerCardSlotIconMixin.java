/*
 * Lets a helper draw empty trainer card slots in container screens. The hook runs before the
 * screen's own slot rendering and skips that rendering only when the helper reports success.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import net.brarilia.cobblemonqolsuite.client.compat.TrainerCardSlotIconGrayscale;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
public abstract class TrainerCardSlotIconMixin {

    @Inject(method = "renderSlot", at = @At("HEAD"), cancellable = true)
    private void cobblemonQolSuite$renderTrainerCardItem(GuiGraphics guiGraphics, Slot slot, CallbackInfo callbackInfo) {
        // Slots holding an item keep their normal rendering, so only empty slots can get the
        // replacement drawing.
        if (!slot.getItem().isEmpty()) {
            return;
        }

        // If the helper returns false, the normal slot drawing still runs.
        if (TrainerCardSlotIconGrayscale.isTrainerCardSlot(slot) && TrainerCardSlotIconGrayscale.renderTrainerCardItem(guiGraphics, slot)) {
            callbackInfo.cancel();
        }
    }
}
