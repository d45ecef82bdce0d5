/*
 * Raises tooltips drawn while the Cobblemon PC screen is open so they appear in front of the PC's
 * own elements. At the head of renderTooltipInternal it pushes the GuiGraphics pose stack and
 * moves it forward along z, and at return it pops it again. A per-instance counter links the two
 * hooks, so the return hook pops only a pose that the head hook pushed.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.client.gui.pc.PCGUI;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiGraphics.class)
public abstract class GuiGraphicsPcTooltipDepthMixin {

    /**
     * Holds the number of pushes from the head hook that have not yet been popped. It stops the
     * return hook from popping a pose it never pushed, which would unbalance the caller's pose
     * stack.
     */
    @Unique
    private int cobblemonQolSuite$raisedPcTooltipDepth;

    @Inject(
            method = "renderTooltipInternal",
            at = @At("HEAD")
    )
    private void cobblemonQolSuite$raisePcTooltipDepth(
            Font font,
            List<ClientTooltipComponent> components,
            int mouseX,
            int mouseY,
            ClientTooltipPositioner positioner,
            CallbackInfo ci
    ) {
        if (Minecraft.getInstance().screen instanceof PCGUI) {
            GuiGraphics guiGraphics = (GuiGraphics) (Object) this;
            guiGraphics.pose().pushPose();
            // Moves the tooltip 1,600 units forward on z, in front of content that the PC drew at
            // lower depths.
            guiGraphics.pose().translate(0.0F, 0.0F, 1_600.0F);
            cobblemonQolSuite$raisedPcTooltipDepth++;
        }
    }

    @Inject(
            method = "renderTooltipInternal",
            at = @At("RETURN")
    )
    private void cobblemonQolSuite$restorePcTooltipDepth(
            Font font,
            List<ClientTooltipComponent> components,
            int mouseX,
            int mouseY,
            ClientTooltipPositioner positioner,
            CallbackInfo ci
    ) {
        // This checks the counter rather than the screen, because the open screen may differ by
        // the time rendering returns. The counter is above zero only after a matching push.
        if (cobblemonQolSuite$raisedPcTooltipDepth > 0) {
            ((GuiGraphics) (Object) this).pose().popPose();
            cobblemonQolSuite$raisedPcTooltipDepth--;
        }
    }
}
