/*
 * Lets the PC organizer's search toolbar rearrange what Cobblemon's box slots show without moving
 * any stored Pokémon. When the pcOrganizer feature is on and the PC screen has a toolbar,
 * getPokemon looks up the Pokémon at the position the toolbar maps this slot to. shouldRender
 * defers to the toolbar while the toolbar shows its search grid. Without the feature or a toolbar,
 * both methods keep their original results.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.gui.pc.BoxStorageSlot;
import com.cobblemon.mod.common.client.gui.pc.StorageWidget;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerPcNativeSearchToolbar;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BoxStorageSlot.class)
public abstract class BoxStorageSlotPreviewSortMixin {
    @Shadow(remap = false)
    @Final
    private StorageWidget parent;

    @Shadow(remap = false)
    @Final
    private ClientPC pc;

    @Shadow(remap = false)
    @Final
    private PCPosition position;

    /**
     * Runs before the original getPokemon, so setting a return value replaces the lookup of this
     * slot's own position.
     */
    @Inject(method = "getPokemon()Lcom/cobblemon/mod/common/pokemon/Pokemon;", at = @At("HEAD"), cancellable = true, remap = false)
    private void cobblemonQolSuite$remapVisualSortPokemon(CallbackInfoReturnable<Pokemon> cir) {
        if (!(CobblemonQoLConfig.global != null && CobblemonQoLConfig.global.features != null
                && CobblemonQoLConfig.global.features.pcOrganizer)) {
            return;
        }

        PcOrganizerPcNativeSearchToolbar toolbar = PcOrganizerPcNativeSearchToolbar.get(this.parent.getPcGui());
        if (toolbar == null) {
            return;
        }

        PCPosition displayed = toolbar.remapDisplayedPosition(this.position.getBox(), this.position.getSlot());
        // A null mapping means nothing is displayed in this slot, so it reports no Pokémon.
        if (displayed == null) {
            cir.setReturnValue(null);
            return;
        }
        // When the mapping points back to this same box and slot, the original method runs
        // unchanged.
        if (displayed.getBox() == this.position.getBox() && displayed.getSlot() == this.position.getSlot()) {
            return;
        }

        // Otherwise the slot shows the Pokémon stored at the mapped box and slot of the client PC.
        cir.setReturnValue(this.pc.get(displayed));
    }

    @Inject(method = "shouldRender()Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void cobblemonQolSuite$renderSearchGridSlots(CallbackInfoReturnable<Boolean> cir) {
        if (!(CobblemonQoLConfig.global != null && CobblemonQoLConfig.global.features != null
                && CobblemonQoLConfig.global.features.pcOrganizer)) {
            return;
        }

        PcOrganizerPcNativeSearchToolbar toolbar = PcOrganizerPcNativeSearchToolbar.get(this.parent.getPcGui());
        // Outside the search grid view, slot visibility is left to the original check.
        if (toolbar == null || !toolbar.hasSearchGridView()) {
            return;
        }

        // Only the slot index is passed, so the answer does not depend on which box this slot
        // belongs to.
        cir.setReturnValue(toolbar.shouldRenderDisplayedSlot(this.position.getSlot()));
    }
}
