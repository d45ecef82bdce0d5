/*
 * Adds the mod's battle HUD pieces to Cobblemon's battle overlay when the battle interface is
 * enabled. The start of render resets the info panel's per-frame state. drawTile passes each drawn
 * tile's details to captureHoveredTile. The end of render draws the status bar and, unless
 * BattleGUI is the open screen, the info panel and party preview.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.client.gui.battle.BattleOverlay;

import net.brarilia.cobblemonqolsuite.client.battle.BattleHudFeatureRenderer;
import net.brarilia.cobblemonqolsuite.client.battle.BattlePartyPreviewRenderer;
import net.brarilia.cobblemonqolsuite.client.battle.BattlePokemonInfoPanelRenderer;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BattleOverlay.class)
public abstract class BattleOverlayHudMixin {
    @Inject(method = "render", at = @At("HEAD"))
    private void cobblemonQolSuite$beginPokemonInfoFrame(GuiGraphics graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (CobblemonQoLConfig.isBattleInterfaceEnabled()) {
            // Runs at the start of render, ahead of anything the original method draws.
            BattlePokemonInfoPanelRenderer.beginFrame();
        }
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void cobblemonQolSuite$renderBattleStatusBar(GuiGraphics graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (!CobblemonQoLConfig.isBattleInterfaceEnabled()) {
            return;
        }

        BattleHudFeatureRenderer.renderBattleStatusBar(graphics);
        // The info panel and party preview are skipped while BattleGUI is the open screen; the
        // status bar is drawn either way.
        if (!(Minecraft.getInstance().screen instanceof BattleGUI)) {
            BattlePokemonInfoPanelRenderer.render(graphics);
            BattlePartyPreviewRenderer.render(graphics);
        }
    }

    @Inject(method = "drawTile", at = @At("TAIL"), remap = false)
    private void cobblemonQolSuite$capturePokemonInfoHover(GuiGraphics graphics, float partialTicks, ActiveClientBattlePokemon active, boolean opposite, int tileIndex, PokedexEntryProgress progress, boolean multiTargetable, boolean targeted, boolean adjacent, CallbackInfo ci) {
        if (CobblemonQoLConfig.isBattleInterfaceEnabled()) {
            // Hands over the active Pokémon, its side, the tile index and adjacency after the
            // original finishes drawing that tile.
            BattlePokemonInfoPanelRenderer.captureHoveredTile(active, opposite, tileIndex, adjacent);
        }
    }
}
