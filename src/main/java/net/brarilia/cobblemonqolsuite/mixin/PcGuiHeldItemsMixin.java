/*
 * Embeds a held-items panel in the Cobblemon PC screen and makes room for it. Before init lays out
 * the screen, the screen height is reduced by the overlay's extra height, so the PC is laid out
 * within the smaller area. After each render the overlay draws itself. Mouse clicks go to the
 * overlay first; if it consumes one, true is returned and the PC's own click handling is skipped.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.client.gui.pc.PCGUI;

import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerHeldItemsClientOverlay;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PCGUI.class)
public abstract class PcGuiHeldItemsMixin extends Screen {

    /**
     * This constructor exists only because the mixin extends Screen. That superclass gives the
     * mixin access to the inherited height field that init adjusts.
     */
    protected PcGuiHeldItemsMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("HEAD"))
    private void cobblemonQolSuite$shiftPcForHeldInventory(CallbackInfo ci) {
        int extraHeight = PcOrganizerHeldItemsClientOverlay.pcLayoutExtraHeight();
        // Only a positive extra height shrinks the layout; zero or a negative value leaves height
        // as it is.
        if (extraHeight > 0) {
            this.height -= extraHeight;
        }
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void cobblemonQolSuite$renderHeldInventory(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // The overlay is drawn at the tail of render, so it sits over everything the PC screen
        // drew.
        PcOrganizerHeldItemsClientOverlay.renderEmbedded((PCGUI) (Object) this, guiGraphics);
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void cobblemonQolSuite$handleHeldInventoryClick(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        if (PcOrganizerHeldItemsClientOverlay.handleInventoryClick((PCGUI) (Object) this, mouseX, mouseY, button)) {
            cir.setReturnValue(true);
        }
    }
}
