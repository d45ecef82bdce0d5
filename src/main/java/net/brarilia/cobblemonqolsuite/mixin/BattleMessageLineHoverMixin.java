/*
 * After Cobblemon draws each battle message line, hands that line's text, its row position and
 * width, the mouse position and the hovered flag, together with the pane that owns the line, to
 * the text layout helper. This lets the helper track which part of a line is under the cursor. The
 * hook does nothing when the battle interface is disabled. Because it runs at TAIL, anything the
 * helper draws appears after the line's own text.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.client.gui.battle.widgets.BattleMessagePane;

import net.brarilia.cobblemonqolsuite.client.battle.BattleMessagePaneTextLayout;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BattleMessagePane.BattleMessageLine.class, remap = false)
public abstract class BattleMessageLineHoverMixin {
    @Shadow @Final private BattleMessagePane pane;
    @Shadow @Final private FormattedCharSequence line;

    @Inject(method = "render", at = @At("TAIL"), remap = false)
    private void cobblemonQolSuite$captureHoveredStyle(
            GuiGraphics graphics,
            int index, int rowTop, int rowLeft, int rowWidth, int rowHeight,
            int mouseX, int mouseY, boolean isHovered,
            float partialTick,
            CallbackInfo callbackInfo) {
        if (!CobblemonQoLConfig.isBattleInterfaceEnabled()) return;
        BattleMessagePaneTextLayout.captureLineHover(
                pane, graphics, line, rowLeft, rowTop, rowWidth,
                mouseX, mouseY, isHovered);
    }
}
