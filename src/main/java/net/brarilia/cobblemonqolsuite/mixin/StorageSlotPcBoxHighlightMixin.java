/*
 * Draws a box highlight over occupied PC box slots when PcBoxHighlightResolver finds a match for
 * the Pokémon. Drawing is skipped if the PC organizer feature is disabled or its config is
 * missing, for party and other non-box slots, for empty slots and when there is no match.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.client.gui.pc.BoxStorageSlot;
import com.cobblemon.mod.common.client.gui.pc.StorageSlot;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.brarilia.cobblemonqolsuite.client.pchighlight.PcBoxHighlightMatch;
import net.brarilia.cobblemonqolsuite.client.pchighlight.PcBoxHighlightRenderer;
import net.brarilia.cobblemonqolsuite.client.pchighlight.PcBoxHighlightResolver;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StorageSlot.class)
public abstract class StorageSlotPcBoxHighlightMixin {
    /**
     * The TAIL injection draws the highlight after the slot's own rendering, each frame the widget
     * renders.
     */
    @Inject(method = "renderWidget", at = @At("TAIL"))
    private void cobblemonQolSuite$renderPcBoxHighlight(
            GuiGraphics guiGraphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo ci
    ) {
        if (CobblemonQoLConfig.global == null || CobblemonQoLConfig.global.features == null
                || !CobblemonQoLConfig.global.features.pcOrganizer) {
            return;
        }

        StorageSlot slot = (StorageSlot) (Object) this;
        // Only BoxStorageSlot instances are highlighted. Other StorageSlot subclasses return here.
        if (!(slot instanceof BoxStorageSlot)) {
            return;
        }

        Pokemon pokemon = slot.getPokemon();
        if (pokemon == null) {
            return;
        }

        // A null match means no highlight rule applies to this Pokémon.
        PcBoxHighlightMatch match = PcBoxHighlightResolver.resolve(pokemon);
        if (match == null) {
            return;
        }

        // The renderer gets the slot's own bounds, so the highlight lines up with whatever size
        // the slot has.
        PcBoxHighlightRenderer.render(guiGraphics, slot.getX(), slot.getY(), slot.getWidth(), slot.getHeight(), match);
    }
}
