/*
 * Adds PC organizer behaviour to Cobblemon storage slots. After a slot renders, it draws a dim
 * fill and gold border from the native search toolbar, a type overlay, a favorite icon and a white
 * border for protected Pokémon, plus multi-selection visuals for box slots. A click on a hovered
 * slot is offered in turn to the held-items overlay, multi-selection, the search grid and a
 * blocking check; a middle click then selects for comparison, toggles protection or toggles
 * favorite, depending on the modifier keys. The decoration and click hooks do nothing when the
 * config is missing, the feature is off, or the PC screen has no toolbar.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.client.gui.pc.BoxStorageSlot;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.client.gui.pc.StorageSlot;
import com.cobblemon.mod.common.client.gui.pc.StorageWidget;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.blaze3d.vertex.PoseStack;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcMultiSelectionClientController;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerClientController;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerHeldItemsClientOverlay;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerPcNativeSearchToolbar;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerProtectedPokemonClientState;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerSlotTypeOverlayRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(StorageSlot.class)
public abstract class StorageSlotNativeFilterMixin {
    /**
     * The 6x8 texture is drawn at 0.5 scale, so the favorite marker covers about 3x4 GUI pixels.
     */
    private static final ResourceLocation FAVORITE_ICON_RESOURCE = ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite",
            "textures/gui/pc/fav_icon.png"
    );
    private static final int FAVORITE_ICON_WIDTH = 6;
    private static final int FAVORITE_ICON_HEIGHT = 8;
    private static final float FAVORITE_ICON_SCALE = 0.5f;
    /**
     * The dim fill and the search border are drawn with this Z offset inside a pushed pose.
     * popPose removes the offset before the type overlay and the favorite marker are drawn.
     */
    private static final float SLOT_DECORATION_Z = -50.0f;

    /**
     * The owning widget leads to the PCGUI, and the PCGUI is the key used to look up the toolbar.
     */
    @Shadow(remap = false)
    @Final
    private StorageWidget parent;

    /**
     * The TAIL injection lets these decorations draw after the slot's own rendering.
     */
    @Inject(method = "renderWidget", at = @At("TAIL"))
    private void cobblemonQolSuite$renderNativeSearchDecorations(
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
        Pokemon pokemon = slot.getPokemon();
        // Empty slots and slots that should not render get no decorations.
        if (pokemon == null || !slot.shouldRender()) {
            return;
        }

        PCGUI pcGui = this.parent.getPcGui();
        PcOrganizerPcNativeSearchToolbar toolbar = PcOrganizerPcNativeSearchToolbar.get(pcGui);
        // A null toolbar means this PC screen has no organizer toolbar attached, so nothing is
        // drawn.
        if (toolbar == null) {
            return;
        }

        int x = slot.getX();
        int y = slot.getY();
        PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        pose.translate(0.0D, 0.0D, SLOT_DECORATION_Z);

        if (toolbar.shouldDim(pokemon)) {
            // 0x88000000 is black at roughly half alpha, laid over the whole slot area.
            guiGraphics.fill(x, y, x + slot.getWidth(), y + slot.getHeight(), 0x88000000);
        }

        if (toolbar.shouldHighlight(pokemon)) {
            drawBorder(guiGraphics, x, y, slot.getWidth(), slot.getHeight(), 0xFFF4D35E);
        }
        pose.popPose();

        // This runs after popPose, so the type overlay is drawn without the Z offset.
        PcOrganizerSlotTypeOverlayRenderer.render(guiGraphics, pokemon, x, y, slot.getWidth(), slot.getHeight());

        if (toolbar.isFavorite(pokemon)) {
            drawFavoriteMarker(guiGraphics, pokemon, x, y);
        }
        // Protection is looked up by UUID, so the white border follows the Pokémon wherever it is
        // shown.
        if (PcOrganizerProtectedPokemonClientState.isProtected(pokemon.getUuid())) {
            drawBorder(guiGraphics, x, y, slot.getWidth(), slot.getHeight(), 0xFFFFFFFF);
        }
    }

    /**
     * A HEAD injection that can cancel. Setting the return value to true consumes the click and
     * skips StorageSlot's own handling. Returning without setting it leaves the native click logic
     * to run.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void cobblemonQolSuite$toggleFavoriteOnSlot(
            double mouseX,
            double mouseY,
            int button,
            CallbackInfoReturnable<Boolean> cir
    ) {
        if (CobblemonQoLConfig.global == null || CobblemonQoLConfig.global.features == null
                || !CobblemonQoLConfig.global.features.pcOrganizer) {
            return;
        }

        StorageSlot slot = (StorageSlot) (Object) this;
        PCGUI pcGui = this.parent.getPcGui();
        PcOrganizerPcNativeSearchToolbar toolbar = PcOrganizerPcNativeSearchToolbar.get(pcGui);
        // The mouse coordinates are truncated to int for the hover test. A click on a slot that is
        // not hovered is left entirely to native code.
        if (toolbar == null || !slot.isHovered((int) mouseX, (int) mouseY)) {
            return;
        }

        // The order of handlers sets priority. The held-items overlay goes first, then
        // multi-selection, then the search grid, then the blocking check. The first handler that
        // reports the click as handled ends the chain.
        if (PcOrganizerHeldItemsClientOverlay.handleStorageSlotClick(pcGui, slot, button)) {
            cir.setReturnValue(true);
            return;
        }

        // Multi-selection and search-grid handling apply only to box slots. Party slots go
        // straight on to the blocking check.
        if (slot instanceof BoxStorageSlot boxStorageSlot
                && PcMultiSelectionClientController.handleSlotClick(pcGui, boxStorageSlot, button)) {
            cir.setReturnValue(true);
            return;
        }

        if (slot instanceof BoxStorageSlot boxStorageSlot
                && toolbar.handleSearchGridSlotInteraction(boxStorageSlot, button)) {
            cir.setReturnValue(true);
            return;
        }

        if (PcOrganizerHeldItemsClientOverlay.blocksNativeSlotInteraction(pcGui, slot, button)) {
            cir.setReturnValue(true);
            return;
        }

        // Any button other than the middle one falls through to native handling. If the toolbar
        // blocks preview interaction for this slot's box, its visual sort is cleared before the
        // native click runs.
        if (button != 2) {
            if (slot instanceof BoxStorageSlot boxStorageSlot
                    && toolbar.blocksPreviewInteraction(boxStorageSlot.getPosition().getBox())) {
                toolbar.clearVisualSortForInteraction(boxStorageSlot.getPosition().getBox());
            }
            return;
        }

        Pokemon pokemon = slot.getPokemon();
        if (pokemon == null) {
            return;
        }

        // The sound plays before the action is chosen, so every middle click on an occupied slot
        // gives feedback, party slots included.
        slot.playDownSound(Minecraft.getInstance().getSoundManager());
        // Ctrl is checked before Shift. A Ctrl+Shift middle click on a box slot therefore selects
        // for comparison. On a party slot both modifiers are ignored and the favorite is toggled.
        if (Screen.hasControlDown() && slot instanceof BoxStorageSlot) {
            PcOrganizerClientController.selectForComparison(this.parent.getPcGui(), pokemon.getUuid());
            cir.setReturnValue(true);
            return;
        }
        if (Screen.hasShiftDown() && slot instanceof BoxStorageSlot) {
            PcOrganizerClientController.toggleProtection(pokemon.getUuid());
            cir.setReturnValue(true);
            return;
        }
        toolbar.toggleFavorite(pokemon);
        cir.setReturnValue(true);
    }

    /**
     * A second TAIL hook on renderWidget. It has no config check of its own, so any gating is left
     * to PcMultiSelectionClientController.renderSlot.
     */
    @Inject(method = "renderWidget", at = @At("TAIL"))
    private void cobblemonQolSuite$renderMultiSelection(
            GuiGraphics guiGraphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo ci
    ) {
        StorageSlot slot = (StorageSlot) (Object) this;
        if (slot instanceof BoxStorageSlot boxStorageSlot) {
            PcMultiSelectionClientController.renderSlot(this.parent.getPcGui(), boxStorageSlot, guiGraphics);
        }
    }

    /**
     * Draws four 1-pixel strips just outside the slot. The top and bottom strips extend one pixel
     * past each side to cover the corners. For example, x=10 and width=25 give a top strip from 9
     * to 36.
     */
    private void drawBorder(GuiGraphics guiGraphics, int x, int y, int width, int height, int color) {
        guiGraphics.fill(x - 1, y - 1, x + width + 1, y, color);
        guiGraphics.fill(x - 1, y + height, x + width + 1, y + height + 1, color);
        guiGraphics.fill(x - 1, y, x, y + height, color);
        guiGraphics.fill(x + width, y, x + width + 1, y + height, color);
    }

    private void drawFavoriteMarker(GuiGraphics guiGraphics, Pokemon pokemon, int x, int y) {
        // A Pokémon whose gender is set and not GENDERLESS gets the marker 5 pixels further left:
        // x+17 instead of x+22.
        int markerX = pokemon.getGender() != null && pokemon.getGender() != Gender.GENDERLESS
                ? x + 17
                : x + 22;
        int markerY = y + 1;
        PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        // Scaling by 0.5 halves the draw position as well, so the position is divided by the scale
        // first. For example, markerX 117 becomes a blit x of 234, which lands at 117 on screen.
        pose.scale(FAVORITE_ICON_SCALE, FAVORITE_ICON_SCALE, 1.0f);
        guiGraphics.blit(
                FAVORITE_ICON_RESOURCE,
                Math.round(markerX / FAVORITE_ICON_SCALE),
                Math.round(markerY / FAVORITE_ICON_SCALE),
                0.0f,
                0.0f,
                FAVORITE_ICON_WIDTH,
                FAVORITE_ICON_HEIGHT,
                FAVORITE_ICON_WIDTH,
                FAVORITE_ICON_HEIGHT
        );
        pose.popPose();
    }
}
