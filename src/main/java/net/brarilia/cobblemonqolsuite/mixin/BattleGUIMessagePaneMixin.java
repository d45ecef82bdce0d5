/*
 * Extends Cobblemon's battle screen: after each frame it draws an info panel and a party preview,
 * and it routes mouse clicks and drags to the battle message pane helpers. Every hook does nothing
 * when the battle interface setting is off, except the close hook, which always finishes any pane
 * interaction. Clicks follow a set order: first a click on the latest message, which consumes the
 * event, then otherwise the start of a pane interaction, which lets the original handler still
 * run.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.client.gui.battle.widgets.BattleMessagePane;

import net.brarilia.cobblemonqolsuite.client.battle.BattleMessagePaneLayout;
import net.brarilia.cobblemonqolsuite.client.battle.BattleMessagePaneTextLayout;
import net.brarilia.cobblemonqolsuite.client.battle.BattlePartyPreviewRenderer;
import net.brarilia.cobblemonqolsuite.client.battle.BattlePokemonInfoPanelRenderer;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BattleGUI.class)
public abstract class BattleGUIMessagePaneMixin {
    @Shadow(remap = false)
    private BattleMessagePane messagePane;

    /**
     * Runs at TAIL so both overlays are drawn after everything the original render method draws,
     * with the party preview drawn last.
     */
    @Inject(method = "render", at = @At("TAIL"), remap = false)
    private void cobblemonQolSuite$renderPokemonInfoPanel(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            float delta,
            CallbackInfo callbackInfo) {
        if (!CobblemonQoLConfig.isBattleInterfaceEnabled()) return;
        BattlePokemonInfoPanelRenderer.render(graphics);
        BattlePartyPreviewRenderer.render(graphics);
    }

    @Inject(
            method = "mouseClicked",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private void cobblemonQolSuite$beginBattleMessagePaneInteraction(
            double mouseX,
            double mouseY,
            int button,
            CallbackInfoReturnable<Boolean> callbackInfo) {
        if (!CobblemonQoLConfig.isBattleInterfaceEnabled()) return;
        // A click consumed by clickLatest ends here with true. Any other click only starts an
        // interaction and falls through to Cobblemon's own handling.
        if (messagePane != null
                && BattleMessagePaneTextLayout.clickLatest(
                messagePane, mouseX, mouseY, button)) {
            callbackInfo.setReturnValue(true);
        } else if (messagePane != null) {
            BattleMessagePaneLayout.beginInteraction(
                    messagePane, mouseX, mouseY, button);
        }
    }

    @Inject(
            method = "mouseDragged",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private void cobblemonQolSuite$dragBattleMessagePane(
            double mouseX,
            double mouseY,
            int button,
            double deltaX,
            double deltaY,
            CallbackInfoReturnable<Boolean> callbackInfo) {
        if (!CobblemonQoLConfig.isBattleInterfaceEnabled()) return;
        // Cancels the original drag handling only when the pane helper reports that it used the
        // drag.
        if (BattleMessagePaneLayout.drag(messagePane, button, mouseX, mouseY)) {
            callbackInfo.setReturnValue(true);
        }
    }

    /**
     * Runs whether or not the battle interface is enabled, so an interaction begun before the
     * setting changed is still finished when the screen closes.
     */
    @Inject(method = "onClose", at = @At("TAIL"), remap = false)
    private void cobblemonQolSuite$finishBattleMessagePaneInteraction(CallbackInfo callbackInfo) {
        BattleMessagePaneLayout.finishInteraction();
    }
}
