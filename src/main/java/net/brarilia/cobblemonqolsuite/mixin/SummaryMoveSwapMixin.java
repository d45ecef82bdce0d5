/*
 * Hooks Cobblemon's summary screen for the move-swap additions. It exposes the selected Pokémon
 * through SummaryMoveSwapAccess and tells MoveSwapCategoryController each time a side screen is
 * shown. It lets the Delete key forget the selected move on the moves page, and draws an
 * empty-list message over a move-swap screen that has no entries. The shadowed fields carry the
 * state shared across these hooks: the current Pokémon, the side screen, the main screen and
 * whether the summary can be edited.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.client.gui.summary.widgets.screens.moves.MoveSwapScreen;
import com.cobblemon.mod.common.client.gui.summary.widgets.screens.moves.MovesWidget;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.brarilia.cobblemonqolsuite.client.moves.MoveSwapCategoryController;
import net.brarilia.cobblemonqolsuite.client.moves.MoveSwapScreenAccess;
import net.brarilia.cobblemonqolsuite.client.moves.SummaryMoveSwapAccess;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Summary.class)
public abstract class SummaryMoveSwapMixin implements SummaryMoveSwapAccess {
	@Shadow(remap = false)
	private Pokemon selectedPokemon;

	@Shadow(remap = false)
	private GuiEventListener sideScreen;

	@Shadow(remap = false)
	private AbstractWidget mainScreen;

	@Shadow(remap = false)
	@Final
	private boolean editable;

	@Override
	public Pokemon cqs$getSelectedPokemon() {
		return this.selectedPokemon;
	}

	/**
	 * Runs after displaySideScreen has assigned sideScreen, so the controller sees the newly shown
	 * screen rather than the previous one.
	 */
	@Inject(method = "displaySideScreen", at = @At("TAIL"), remap = false)
	private void cqs$configureMoveSwapCategories(int screen, Move move, CallbackInfo ci) {
		MoveSwapCategoryController.onSideScreenChanged(screen, this.sideScreen, this.selectedPokemon);
	}

	@Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
	private void cqs$forgetSelectedMove(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
		Summary summary = (Summary) (Object) this;
		// Only the Delete key on an editable summary is considered. Every other key goes to the
		// summary's normal handling.
		if (keyCode != GLFW.GLFW_KEY_DELETE || !this.editable) {
			return;
		}
		// Delete is consumed only on the moves page and only when no focused EditBox is active, so
		// typing Delete into a search field still edits the text. The controller's result decides
		// whether anything was actually forgotten.
		if (this.mainScreen instanceof MovesWidget movesWidget
				&& !(summary.getFocused() instanceof EditBox searchBox && searchBox.isFocused())
				&& MoveSwapCategoryController.forgetSelectedMove(movesWidget)) {
			// The key is consumed only when a move was forgotten. Otherwise the summary handles
			// Delete as usual.
			cir.setReturnValue(true);
		}
	}

	@Inject(method = "render", at = @At("TAIL"))
	private void cqs$renderEmptyMoveCategory(
			GuiGraphics graphics,
			int mouseX,
			int mouseY,
			float partialTicks,
			CallbackInfo ci
	) {
		// The entry count comes through the accessor that SelectionListAccessMixin adds to the
		// list, and the message appears only when that count is zero.
		if (this.sideScreen instanceof MoveSwapScreen screen
				&& ((MoveSwapScreenAccess) screen).cqs$getMoveEntryCount() == 0) {
			graphics.drawCenteredString(
					Minecraft.getInstance().font,
					Component.translatable("text.cobblemon_qol_suite.move_swap.empty"),
					screen.getListX() + 54,
					screen.getListY() + 52,
					0xFFAAAAAA
			);
		}
	}
}
