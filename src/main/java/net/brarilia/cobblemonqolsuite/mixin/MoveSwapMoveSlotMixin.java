/*
 * Changes the rows of Cobblemon's move swap list. Some rows become category headers, and moves the
 * selected Pokémon cannot take are dimmed and made unclickable. A header row replaces the normal
 * render with a dark bar and a centred label, and it refuses clicks. An ordinary row renders as
 * usual. If MoveSwapCategoryController says its move is not selectable, the row then gets a
 * translucent overlay and a "locked" or level label, and clicks on it are blocked. The Pokémon is
 * read from the summary screen that owns the pane, through SummaryMoveSwapAccess.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.client.gui.summary.widgets.screens.moves.MoveSwapScreen;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.brarilia.cobblemonqolsuite.client.moves.MoveSwapCategoryController;
import net.brarilia.cobblemonqolsuite.client.moves.SummaryMoveSwapAccess;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(
        value = MoveSwapScreen.MoveSlot.class,
        remap = false
)
public abstract class MoveSwapMoveSlotMixin {

    @Inject(
            method = "render",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void cqs$renderCategoryHeader(
            GuiGraphics context,
            int index,
            int y,
            int x,
            int width,
            int itemHeight,
            int mouseX,
            int mouseY,
            boolean hovered,
            float delta,
            CallbackInfo callbackInfo
    ) {
        MoveSwapScreen.MoveSlot slot = (MoveSwapScreen.MoveSlot) (Object) this;
        if (!MoveSwapCategoryController.isCategoryHeader(slot)) {
            return;
        }

        // baseY + relativeY equals y, so the header's top is y and the box is 18 pixels tall. For
        // example, y = 40 gives top 40 and bottom 58.
        int baseY = y - 1;
        int relativeY = 1;
        int top = baseY + relativeY;
        int bottom = top + 18;
        // Centres a box of the row width inside the pane and insets it by one pixel on each side.
        // For example, pane x 100, pane width 120 and row width 100 give left 100 + 10 + 1 = 111
        // and right 100 + 110 − 1 = 209.
        int left = slot.getPane().getX()
                + (slot.getPane().getWidth() - width) / 2
                + 1;
        int right = slot.getPane().getX()
                + (slot.getPane().getWidth() + width) / 2
                - 1;

        // The dark fill is drawn first, then a one-pixel lighter line along the top edge, then the
        // label 4 pixels below the top.
        context.fill(left, top, right, bottom, 0xFF242424);
        context.fill(left, top, right, top + 1, 0xFF686868);
        context.drawCenteredString(
                Minecraft.getInstance().font,
                MoveSwapCategoryController.categoryHeaderLabel(slot),
                (left + right) / 2,
                top + 4,
                0xFFFFFFFF
        );
        // Cancelling skips the normal row render, so a header row shows only the bar and its
        // label.
        callbackInfo.cancel();
    }

    @Inject(
            method = "render",
            at = @At("TAIL"),
            remap = false
    )
    private void cqs$dimUnavailableMoves(
            GuiGraphics context,
            int index,
            int y,
            int x,
            int width,
            int itemHeight,
            int mouseX,
            int mouseY,
            boolean hovered,
            float delta,
            CallbackInfo callbackInfo
    ) {
        MoveSwapScreen.MoveSlot slot = (MoveSwapScreen.MoveSlot) (Object) this;
        MoveTemplate move = slot.getMove();
        // Rows with no move get no overlay and stay as the original render drew them.
        if (move == null) {
            return;
        }

        Pokemon pokemon = selectedPokemon(slot);
        if (MoveSwapCategoryController.isSelectable(pokemon, move)) {
            return;
        }

        int baseY = y - 1;
        int relativeY = 1;
        int top = baseY + relativeY;
        // The overlay starts 9 pixels left of x and has the same 18-pixel height as a header. Its
        // 0x99 alpha dims the row without hiding it.
        context.fill(x - 9, top, x + width, top + 18, 0x99000000);

        // A null level means the move is unavailable for reasons other than level, so the generic
        // "locked" text is shown instead of a level requirement.
        Integer requiredLevel = MoveSwapCategoryController.requiredLevel(pokemon, move);
        Component status = requiredLevel == null
                ? Component.translatable("text.cobblemon_qol_suite.move_swap.locked")
                : Component.translatable("text.cobblemon_qol_suite.move_swap.level_requirement", requiredLevel);
        // Right-aligns the status text 3 pixels inside the row's right edge, using the text's
        // measured width.
        int statusX = x + width - Minecraft.getInstance().font.width(status) - 3;
        context.drawString(Minecraft.getInstance().font, status, statusX, top + 4, 0xFFE0E0E0, true);
    }

    @Inject(
            method = "mouseClicked",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void cqs$blockUnavailableMoves(
            double mouseX,
            double mouseY,
            int button,
            CallbackInfoReturnable<Boolean> cir
    ) {
        MoveSwapScreen.MoveSlot slot = (MoveSwapScreen.MoveSlot) (Object) this;
        // A header always answers false, which cancels the original click handling, so a header
        // can never be picked as a move.
        if (MoveSwapCategoryController.isCategoryHeader(slot)) {
            cir.setReturnValue(false);
            return;
        }

        MoveTemplate move = slot.getMove();
        // Moveless rows, and clicks outside this row, fall through to the normal handler.
        if (move == null || !slot.isMouseOver(mouseX, mouseY)) {
            return;
        }

        // Setting false cancels the original handler, so an unavailable move cannot be chosen by
        // clicking.
        if (!MoveSwapCategoryController.isSelectable(selectedPokemon(slot), move)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * The cast only works if Summary implements SummaryMoveSwapAccess at runtime. Otherwise it
     * throws ClassCastException.
     */
    private static Pokemon selectedPokemon(MoveSwapScreen.MoveSlot slot) {
        Summary summary = slot.getPane().getMovesWidget().getSummary();
        return ((SummaryMoveSwapAccess) summary).cqs$getSelectedPokemon();
    }
}
