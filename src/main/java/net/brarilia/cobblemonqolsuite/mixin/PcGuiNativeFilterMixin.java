/*
 * When the pcOrganizer feature is on, puts the PC organizer's search toolbar in place of the PC
 * screen's native filter and routes input through it. After init, it builds the toolbar from the
 * native FilterWidget, finds the native options button and adds the toolbar's widgets to the
 * screen. Each render first records the mouse, updates multi-selection and syncs the toolbar with
 * the filter text and options state. Autocomplete is drawn last. Key and click hooks give the
 * organizer's handlers first chance at input. setSearch is taken over so the search is built by
 * PcOrganizerNativeFilterAugmentor, and a flag lets setSearch calls made while the filter text is
 * being cleared pass through.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.api.storage.pc.search.Search;
import com.cobblemon.mod.common.client.gui.pc.FilterWidget;
import com.cobblemon.mod.common.client.gui.pc.IconButton;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcMultiSelectionClientController;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerClientHooks;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerNativeFilterAugmentor;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerPcNativeSearchToolbar;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PCGUI.class)
public abstract class PcGuiNativeFilterMixin {

    @Shadow(remap = false)
    private FilterWidget filterWidget;

    @Shadow(remap = false)
    private Search search;

    @Shadow(remap = false)
    public abstract boolean getDisplayOptions();

    /**
     * Null whenever the last init found the feature off or no filter widget. Every hook checks for
     * null before using it.
     */
    @Unique
    private PcOrganizerPcNativeSearchToolbar cobblemonQolSuite$toolbar;
    /**
     * May be null if no child matched. It is passed as it is to syncNativeFilterButton.
     */
    @Unique
    private IconButton cobblemonQolSuite$nativeOptionsButton;
    /**
     * True only while clearNativeFilterText is setting the widget text. Any setSearch call made
     * during that change passes straight to the original method instead of being taken over.
     */
    @Unique
    private boolean cobblemonQolSuite$syncingNativeFilterValue;

    @Inject(method = "init", at = @At("TAIL"))
    private void cobblemonQolSuite$initNativeSearchToolbar(CallbackInfo ci) {
        // The config and its features object may each be null, and then the feature counts as off.
        // The render and setSearch hooks use the same four-part check.
        if (CobblemonQoLConfig.global == null
                || CobblemonQoLConfig.global.features == null
                || !CobblemonQoLConfig.global.features.pcOrganizer
                || this.filterWidget == null) {
            // Resetting on every init means a toolbar from an earlier init is not kept once the
            // feature is off.
            this.cobblemonQolSuite$toolbar = null;
            return;
        }

        this.cobblemonQolSuite$toolbar = new PcOrganizerPcNativeSearchToolbar((PCGUI) (Object) this, this.filterWidget);
        this.cobblemonQolSuite$nativeOptionsButton = cobblemonQolSuite$findNativeOptionsButton();
        // Syncing right after creation makes the native button match the toolbar before the first
        // render.
        this.cobblemonQolSuite$toolbar.syncNativeFilterButton(cobblemonQolSuite$nativeOptionsButton);
        // Widgets are registered through the Screen invoker, because addRenderableWidget is
        // protected on Screen.
        for (AbstractWidget widget : this.cobblemonQolSuite$toolbar.widgets()) {
            ((ScreenWidgetAdderAccessor) this).cobblemonQolSuite$addRenderableWidget(widget);
        }
    }

    @Inject(method = "render", at = @At("HEAD"))
    private void cobblemonQolSuite$syncNativeFilter(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (CobblemonQoLConfig.global == null
                || CobblemonQoLConfig.global.features == null
                || !CobblemonQoLConfig.global.features.pcOrganizer
                || this.filterWidget == null) {
            return;
        }

        // Mouse capture and the multi-selection update run whenever the feature check passes, even
        // if the toolbar is null.
        PcOrganizerClientHooks.captureMouse((PCGUI) (Object) this, mouseX, mouseY);
        PcMultiSelectionClientController.update((PCGUI) (Object) this, mouseX, mouseY);

        if (this.cobblemonQolSuite$toolbar != null) {
            this.cobblemonQolSuite$toolbar.sync(this.filterWidget.getValue(), this.getDisplayOptions());
            this.cobblemonQolSuite$toolbar.syncNativeFilterButton(this.cobblemonQolSuite$nativeOptionsButton);
        }
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void cobblemonQolSuite$renderAutocomplete(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // Running at the tail of render draws autocomplete over everything the PC screen drew.
        if (this.cobblemonQolSuite$toolbar != null) {
            this.cobblemonQolSuite$toolbar.renderAutocomplete(guiGraphics);
        }
    }

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void cobblemonQolSuite$handleToolbarKeyPress(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        // Multi-selection is asked first, so a key that both it and the toolbar would handle goes
        // to multi-selection.
        if (PcMultiSelectionClientController.handleKeyPressed((PCGUI) (Object) this, keyCode)) {
            cir.setReturnValue(true);
            return;
        }
        if (this.cobblemonQolSuite$toolbar != null && this.cobblemonQolSuite$toolbar.handleKeyPressed(keyCode, scanCode, modifiers)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "closeNormally", at = @At("HEAD"), remap = false)
    private void cobblemonQolSuite$clearMultiSelection(boolean unlink, CallbackInfo ci) {
        PcMultiSelectionClientController.clear((PCGUI) (Object) this);
    }

    /**
     * Click handlers run in this order: the autocomplete popup, comparison clicks, blocking clicks
     * on the hidden native filter button, then the toolbar's own handling of that button. The
     * first one that returns true stops the rest and the PC's own click handling.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void cobblemonQolSuite$handleNativeFilterButtonClick(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        if (this.cobblemonQolSuite$toolbar != null && this.cobblemonQolSuite$toolbar.handleAutocompleteClick(mouseX, mouseY, button)) {
            cir.setReturnValue(true);
            return;
        }
        if (PcOrganizerClientHooks.handleComparisonMouseClick((PCGUI) (Object) this, mouseX, mouseY, button)) {
            cir.setReturnValue(true);
            return;
        }
        if (this.cobblemonQolSuite$toolbar != null && this.cobblemonQolSuite$toolbar.blocksHiddenNativeFilterButton(mouseX, mouseY)) {
            cir.setReturnValue(true);
            return;
        }
        if (this.cobblemonQolSuite$toolbar != null && this.cobblemonQolSuite$toolbar.handleNativeFilterButtonClick(mouseX, mouseY, button)) {
            // Resyncs right after a handled click, so the native button shows the new state at
            // once rather than at the next render.
            this.cobblemonQolSuite$toolbar.syncNativeFilterButton(this.cobblemonQolSuite$nativeOptionsButton);
            cir.setReturnValue(true);
        }
    }

    /**
     * Picks the first child that is a 16×16 IconButton whose message text is "options". Returns
     * null if there is none.
     */
    @Unique
    private IconButton cobblemonQolSuite$findNativeOptionsButton() {
        for (GuiEventListener child : ((PCGUI) (Object) this).children()) {
            if (child instanceof IconButton iconButton
                    && iconButton.getButtonWidth() == 16
                    && iconButton.getButtonHeight() == 16
                    && "options".equals(iconButton.getMessage().getString())) {
                return iconButton;
            }
        }
        return null;
    }

    @Inject(
            method = "setSearch(Lcom/cobblemon/mod/common/api/storage/pc/search/Search;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void cobblemonQolSuite$augmentNativeSearch(Search incomingSearch, CallbackInfo ci) {
        // While the filter text is being cleared, the original setSearch runs unchanged.
        if (this.cobblemonQolSuite$syncingNativeFilterValue) {
            return;
        }
        if (CobblemonQoLConfig.global == null
                || CobblemonQoLConfig.global.features == null
                || !CobblemonQoLConfig.global.features.pcOrganizer
                || this.filterWidget == null) {
            return;
        }

        // This compares by identity with the DEFAULT instance. A reset empties the filter text,
        // stores DEFAULT and skips the original method.
        if (incomingSearch == Search.Companion.getDEFAULT()) {
            cobblemonQolSuite$clearNativeFilterText();
            this.search = Search.Companion.getDEFAULT();
            ci.cancel();
            return;
        }

        // Any other incoming search is ignored. The stored search is rebuilt from the filter
        // widget's current text.
        this.search = PcOrganizerNativeFilterAugmentor.augment(this.filterWidget.getValue());
        ci.cancel();
    }

    @Unique
    private void cobblemonQolSuite$clearNativeFilterText() {
        // Null or blank text needs no clearing, so the flag and setValue are skipped.
        if (this.filterWidget.getValue() == null || this.filterWidget.getValue().isBlank()) {
            return;
        }
        // try/finally resets the flag even if setValue throws, so later setSearch calls are still
        // taken over.
        this.cobblemonQolSuite$syncingNativeFilterValue = true;
        try {
            this.filterWidget.setValue("");
        } finally {
            this.cobblemonQolSuite$syncingNativeFilterValue = false;
        }
    }
}
