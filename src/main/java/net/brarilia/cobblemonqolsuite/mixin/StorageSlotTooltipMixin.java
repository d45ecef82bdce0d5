/*
 * Keeps each PC slot's vanilla tooltip in step with its Pokémon. While a slot is hovered,
 * renderSlot rebuilds the tooltip every time it runs, with Shift selecting the builder's alternate
 * form. renderWidget clears the tooltip whenever the slot is empty, hidden, or tooltips are
 * disabled by PcPokemonTooltipBuilder.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.client.gui.pc.StorageSlot;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.time.Duration;

import net.brarilia.cobblemonqolsuite.pcorganizer.client.tooltip.PcPokemonTooltipBuilder;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StorageSlot.class)
public abstract class StorageSlotTooltipMixin {
    /**
     * The tooltip is rebuilt on every render of a hovered slot, so pressing or releasing Shift
     * takes effect on the next frame.
     */
    @Inject(method = "renderSlot", at = @At("TAIL"), remap = false)
    private void cobblemonQolSuite$updatePokemonTooltip(
            GuiGraphics guiGraphics,
            int posX,
            int posY,
            float partialTick,
            CallbackInfo ci
    ) {
        StorageSlot slot = (StorageSlot) (Object) this;
        if (!slot.isHovered()) {
            return;
        }

        Pokemon pokemon = slot.getPokemon();
        // The Pokémon may be null here, and the builder may return null. Passing null to
        // setTooltip removes any tooltip left from earlier.
        Tooltip tooltip = PcPokemonTooltipBuilder.build(pokemon, Screen.hasShiftDown());
        slot.setTooltip(tooltip);
        if (tooltip != null) {
            // A zero delay makes the tooltip appear at once. When the tooltip is null the delay is
            // left untouched.
            slot.setTooltipDelay(Duration.ZERO);
        }
    }

    @Inject(method = "renderWidget", at = @At("TAIL"))
    private void cobblemonQolSuite$clearUnavailablePokemonTooltip(
            GuiGraphics guiGraphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo ci
    ) {
        StorageSlot slot = (StorageSlot) (Object) this;
        // This catches slots that renderSlot leaves alone, such as non-hovered slots that became
        // empty, so stale tooltips do not persist.
        if (slot.getPokemon() == null || !slot.shouldRender() || !PcPokemonTooltipBuilder.enabled()) {
            slot.setTooltip(null);
        }
    }
}
