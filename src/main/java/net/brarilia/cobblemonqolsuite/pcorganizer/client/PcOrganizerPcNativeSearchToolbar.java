package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.api.storage.pc.search.Search;
import com.cobblemon.mod.common.client.gui.pc.BoxStorageSlot;
import com.cobblemon.mod.common.client.gui.pc.FilterWidget;
import com.cobblemon.mod.common.client.gui.pc.IconButton;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.brarilia.cobblemonqolsuite.client.pc.CobblemonPcBaseTextureSettings;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.sorting.PcOrganizerCurrentBoxSortCriterion;
import net.brarilia.cobblemonqolsuite.pcorganizer.sorting.PcOrganizerCurrentBoxSortResult;
import net.brarilia.cobblemonqolsuite.pcorganizer.sorting.PcOrganizerCurrentBoxSortScope;
import net.brarilia.cobblemonqolsuite.pcorganizer.sorting.PcOrganizerPokemonOrderings;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Organizer toolbar of the PC screen: a row of chrome buttons under the PC (sort criterion,
 * order, server sort and its range, favourites filter, search grid, organizer screen), dimming
 * and highlighting from the native filter text, an autocomplete list under the filter box, a
 * visual preview of the current-box sort, and a search grid that shows the PC's matches in the
 * open box. One toolbar exists per PC screen, built at PCGUI.init.
 */
public final class PcOrganizerPcNativeSearchToolbar {
    private static final Map<PCGUI, PcOrganizerPcNativeSearchToolbar> TOOLBARS = new WeakHashMap<>();
    private static final String KEY = "text.cobblemon_qol_suite.pc_organizer.pc_search.";
    /**
     * Slot count of one box. It bounds the scan of each box and the search grid, which shows at
     * most one box of matches.
     */
    private static final int SLOTS_PER_BOX = 30;
    private static final int ROW_HEIGHT = 13;
    private static final int ROW_GAP = 1;
    private static final int BUTTON_GAP = 3;
    private static final int MAX_SUGGESTIONS = 6;
    private static final int SUGGESTION_HEIGHT = 10;
    private static final int GRID_REFRESH_TICKS = 10;
    /**
     * Words the augmented filter understands; keyed words end with their operator so the value can
     * be typed right after.
     */
    private static final List<String> SUGGESTIONS = List.of(
            "favorite", "shiny", "ha", "legendary", "mythical", "ultrabeast", "paradox", "rideable",
            "protected", "held", "noitem", "male", "female", "level>=", "iv>=", "ev>=", "dex:", "type:",
            "ability:", "nature:", "form:", "aspect:", "gender:", "item:", "label:", "fly:true", "and", "or", "not"
    );
    /**
     * Shared by all toolbars and advanced only while a grid is shown. After it overflows, Java's %
     * still gives 0 at negative multiples of 10, so the cadence slips only once.
     */
    private static int tickCounter;

    private final PCGUI pcGui;
    private final FilterWidget filterWidget;
    private final ToolbarState state;
    private final PcOrganizerChromeButton criterionButton;
    private final PcOrganizerChromeButton orderButton;
    private final PcOrganizerChromeButton sortButton;
    private final PcOrganizerChromeButton favoritesButton;
    private final PcOrganizerChromeButton gridButton;
    private final PcOrganizerChromeButton organizerButton;
    private IconButton nativeFilterButton;
    private String filterText = "";
    private Search search;
    private boolean displayOptions;
    private List<String> suggestions = List.of();
    private int selectedSuggestion;
    /**
     * Filter text for which Escape closed the suggestions; they come back once the text changes.
     */
    private String dismissedSuggestionsFor;
    private List<PCPosition> gridPositions = List.of();
    /**
     * Zero-based box whose visual sort preview is shown, or -1. previewSlots maps a displayed slot
     * to the position whose Pokémon it shows; slots without an entry show their own Pokémon.
     */
    private int previewBox = -1;
    private Map<Integer, PCPosition> previewSlots = Map.of();

    public PcOrganizerPcNativeSearchToolbar(PCGUI pcGui, FilterWidget filterWidget) {
        this.pcGui = pcGui;
        this.filterWidget = filterWidget;
        this.state = PcOrganizerNativeToolbarStateStore.load();
        this.search = PcOrganizerNativeFilterAugmentor.augment("");

        // Widths of the criterion, order, sort, favourites, grid and organizer buttons, in that
        // order. They add up to 316; with five 3-pixel gaps the row is 331 wide, so on a 427-pixel
        // wide screen it starts at x = 48.
        int[] widths = {76, 40, 56, 44, 40, 60};
        int total = Arrays.stream(widths).sum() + BUTTON_GAP * (widths.length - 1);
        int x = (pcGui.width - total) / 2;
        int y = rowTop();
        // Left click moves to the next criterion family, right click to the next variant within
        // the current one.
        this.criterionButton = button(x, y, widths[0], () -> setCriterion(criterion().nextFamily()), () -> setCriterion(criterion().nextVariant()));
        x += widths[0] + BUTTON_GAP;
        this.orderButton = button(x, y, widths[1], this::toggleOrder, null);
        x += widths[1] + BUTTON_GAP;
        // Left click sorts on the server; right click cycles the range the sort covers.
        this.sortButton = button(x, y, widths[2], this::sortOnServer, this::cycleScope);
        x += widths[2] + BUTTON_GAP;
        this.favoritesButton = button(x, y, widths[3], this::toggleFavoritesFilter, null);
        x += widths[3] + BUTTON_GAP;
        this.gridButton = button(x, y, widths[4], this::toggleSearchGrid, null);
        x += widths[4] + BUTTON_GAP;
        // The launcher honours the configured offsets, which exist to move it away from other
        // mods' buttons.
        int offsetX = CobblemonQoLConfig.pc == null || CobblemonQoLConfig.pc.organizer == null ? 0 : CobblemonQoLConfig.pc.organizer.buttonOffsetX;
        int offsetY = CobblemonQoLConfig.pc == null || CobblemonQoLConfig.pc.organizer == null ? 0 : CobblemonQoLConfig.pc.organizer.buttonOffsetY;
        // The offsets move only this button; the other five keep their centred places.
        this.organizerButton = button(x + offsetX, y + offsetY, widths[5], () -> PcOrganizerClientController.openFromPc(pcGui), null);
        this.organizerButton.setMessage(Component.translatable(KEY + "organizer"));
        // These labels never change; the criterion and order labels come from refreshLabels.
        this.sortButton.setMessage(Component.translatable(KEY + "sort"));
        this.favoritesButton.setMessage(Component.translatable(KEY + "favorites"));
        this.gridButton.setMessage(Component.translatable(KEY + "grid"));
        // Reads criterionButton and orderButton, so it runs only after every button exists.
        refreshLabels();
        TOOLBARS.put(pcGui, this);
    }

    /**
     * Null when the organizer feature is off or the screen has no toolbar.
     */
    public static PcOrganizerPcNativeSearchToolbar get(PCGUI pcGui) {
        if (pcGui == null || !featureEnabled()) {
            return null;
        }
        return TOOLBARS.get(pcGui);
    }

    /**
     * Room the PC layout leaves under its base for the toolbar row. The replaced base texture is 25
     * pixels taller, so that is added on top. The PC stays centred in the reduced height, so on a
     * 240 pixel high screen this is just enough for the row.
     */
    public static int quickFilterLayoutExtraHeight() {
        if (!featureEnabled()) {
            return 0;
        }
        // 1 + 13 + 4 = 18 pixels, or 43 with the replaced base.
        return ROW_GAP + ROW_HEIGHT + 4 + (CobblemonPcBaseTextureSettings.shouldReplaceBaseTexture() ? 25 : 0);
    }

    /**
     * Keeps the search grid of the open PC in step with PC changes, every 10 ticks. Toolbars are
     * dropped once no PC is open (each one holds its screen, so the weak map alone would keep
     * them); reopening the PC builds a new one.
     */
    public static void onClientTick(Minecraft minecraft) {
        if (minecraft == null) {
            return;
        }
        if (!(minecraft.screen instanceof PCGUI pcGui)) {
            TOOLBARS.clear();
            return;
        }
        PcOrganizerPcNativeSearchToolbar toolbar = get(pcGui);
        // The short-circuit means the counter only advances while the grid is shown.
        if (toolbar != null && toolbar.hasSearchGridView() && ++tickCounter % GRID_REFRESH_TICKS == 0) {
            toolbar.refreshGrid();
        }
    }

    public List<AbstractWidget> widgets() {
        return List.of(criterionButton, orderButton, sortButton, favoritesButton, gridButton, organizerButton);
    }

    /**
     * Called every frame with the native filter text and options state. A new text re-parses the
     * filter; changing box drops the sort preview; the row hides while the held-items panel covers
     * it.
     */
    public void sync(String filterText, boolean displayOptions) {
        String text = filterText == null ? "" : filterText;
        // sync runs every frame, so the filter is parsed again and the grid rebuilt only when the
        // text really changed.
        if (!text.equals(this.filterText)) {
            this.filterText = text;
            this.search = PcOrganizerNativeFilterAugmentor.augment(text);
            this.selectedSuggestion = 0;
            refreshGrid();
        }
        this.displayOptions = displayOptions;
        // previewSlots only holds slots of previewBox, so the preview is dropped as soon as the
        // open box differs.
        if (previewBox >= 0 && previewBox != pcGui.getStorage().getBox()) {
            clearPreview();
        }
        boolean visible = !PcOrganizerHeldItemsClientOverlay.isOpen();
        for (AbstractWidget widget : widgets()) {
            widget.visible = visible;
        }
        // Recomputed every frame even without a text change, because focus and the options panel
        // also decide whether suggestions show.
        this.suggestions = computeSuggestions();
        // The list may have shrunk; the selection then falls back to the first row instead of
        // pointing past the end.
        if (selectedSuggestion >= suggestions.size()) {
            selectedSuggestion = 0;
        }
    }

    /**
     * The native options button is hidden while the search grid is shown, since its panel changes
     * the box area the grid draws in. A null button is only remembered.
     */
    public void syncNativeFilterButton(IconButton button) {
        this.nativeFilterButton = button;
        if (button != null) {
            button.visible = !hasSearchGridView();
        }
    }

    public boolean blocksHiddenNativeFilterButton(double mouseX, double mouseY) {
        // True over the area of the options button while it is hidden, so such a click can be
        // consumed there.
        return nativeFilterButton != null && !nativeFilterButton.visible && overNativeFilterButton(mouseX, mouseY);
    }

    /**
     * A left click on the visible options button closes the toolbar's own panels before the options
     * panel opens, so the two never overlap.
     */
    public boolean handleNativeFilterButtonClick(double mouseX, double mouseY, int button) {
        if (button != 0 || nativeFilterButton == null || !nativeFilterButton.visible || !overNativeFilterButton(mouseX, mouseY)) {
            return false;
        }
        dismissSuggestions();
        clearPreview();
        // The click is consumed here, so the options panel is toggled directly.
        pcGui.setDisplayOptions(!pcGui.getDisplayOptions());
        return true;
    }

    /**
     * Tab takes the selected suggestion, Up and Down move the selection, Escape closes the list.
     * Other keys, or any key while no list is shown, go to the PC.
     */
    public boolean handleKeyPressed(int keyCode, int scanCode, int modifiers) {
        if (!suggestionsVisible()) {
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_TAB) {
            applySuggestion(selectedSuggestion);
        } else if (keyCode == GLFW.GLFW_KEY_DOWN) {
            // Wraps both ways. Down on the last row goes to row 0. Up on row 0 goes to the last
            // row, since (0 - 1 + n) % n is n - 1.
            selectedSuggestion = (selectedSuggestion + 1) % suggestions.size();
        } else if (keyCode == GLFW.GLFW_KEY_UP) {
            selectedSuggestion = (selectedSuggestion - 1 + suggestions.size()) % suggestions.size();
        } else if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            dismissSuggestions();
        } else {
            return false;
        }
        return true;
    }

    public boolean handleAutocompleteClick(double mouseX, double mouseY, int button) {
        if (!suggestionsVisible()) {
            return false;
        }
        int left = filterWidget.getX();
        int top = suggestionsTop();
        // The list spans suggestionsWidth() across and SUGGESTION_HEIGHT per row down; clicks
        // outside it fall through.
        if (mouseX < left || mouseX >= left + suggestionsWidth() || mouseY < top || mouseY >= top + suggestions.size() * SUGGESTION_HEIGHT) {
            return false;
        }
        // Row index from the offset below the top: 23 pixels down is row 2 with 10-pixel rows.
        applySuggestion((int) ((mouseY - top) / SUGGESTION_HEIGHT));
        return true;
    }

    public void renderAutocomplete(GuiGraphics guiGraphics) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!suggestionsVisible() || minecraft == null || minecraft.font == null) {
            return;
        }
        int left = filterWidget.getX();
        int top = suggestionsTop();
        int width = suggestionsWidth();
        var pose = guiGraphics.pose();
        pose.pushPose();
        // Lifted above the slots and their decorations.
        pose.translate(0.0F, 0.0F, 400.0F);
        // 1-pixel border drawn behind the rows.
        guiGraphics.fill(left - 1, top - 1, left + width + 1, top + suggestions.size() * SUGGESTION_HEIGHT + 1, 0xFF5C4E73);
        for (int index = 0; index < suggestions.size(); index++) {
            int rowTop = top + index * SUGGESTION_HEIGHT;
            guiGraphics.fill(left, rowTop, left + width, rowTop + SUGGESTION_HEIGHT, index == selectedSuggestion ? 0xF0403458 : 0xF0181420);
            guiGraphics.drawString(minecraft.font, Component.literal(suggestions.get(index)), left + 2, rowTop + 1, index == selectedSuggestion ? 0xFFF4D35E : 0xFFE3E7EF, false);
        }
        pose.popPose();
    }

    /**
     * Draws the tooltip of the hovered toolbar button, if any, and reports whether it did.
     */
    public boolean renderManagedTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.font == null) {
            return false;
        }
        PcOrganizerCurrentBoxSortCriterion criterion = criterion();
        Component tooltip = null;
        if (hovered(criterionButton, mouseX, mouseY)) {
            tooltip = Component.translatable(KEY + "tooltip.criterion", Component.translatable(criterion.familyTranslationKey), Component.translatable(criterion.optionTranslationKey));
        } else if (hovered(orderButton, mouseX, mouseY)) {
            tooltip = Component.translatable(KEY + "tooltip.order");
        } else if (hovered(sortButton, mouseX, mouseY)) {
            tooltip = Component.translatable(KEY + "tooltip.sort", Component.translatable(KEY + "scope." + scope().id));
        } else if (hovered(favoritesButton, mouseX, mouseY)) {
            tooltip = Component.translatable(KEY + "tooltip.favorites");
        } else if (hovered(gridButton, mouseX, mouseY)) {
            tooltip = Component.translatable(KEY + "tooltip.grid", gridPositions.size());
        } else if (hovered(organizerButton, mouseX, mouseY)) {
            tooltip = Component.translatable(KEY + "tooltip.organizer");
        }
        if (tooltip == null) {
            return false;
        }
        // Long tooltips wrap at 240 pixels.
        PcOrganizerClientHooks.renderOpaqueTooltip(guiGraphics, minecraft.font, minecraft.font.split(tooltip, 240), mouseX, mouseY);
        return true;
    }

    /**
     * Only Pokémon failing a non-blank filter are dimmed; only those passing it are highlighted.
     */
    public boolean shouldDim(Pokemon pokemon) {
        // A blank filter neither dims nor highlights anything.
        return pokemon != null && !filterText.isBlank() && !search.passes(pokemon);
    }

    public boolean shouldHighlight(Pokemon pokemon) {
        return pokemon != null && !filterText.isBlank() && search.passes(pokemon);
    }

    public boolean isFavorite(Pokemon pokemon) {
        return pokemon != null && PcOrganizerNativeFavoritesStore.isFavorite(pokemon.getUuid());
    }

    public void toggleFavorite(Pokemon pokemon) {
        if (pokemon == null) {
            return;
        }
        PcOrganizerNativeFavoritesStore.toggle(pokemon.getUuid());
        // A "favorite" filter or grid may now match differently.
        this.search = PcOrganizerNativeFilterAugmentor.augment(filterText);
        refreshGrid();
    }

    /**
     * In the search grid a left or right click on a shown match opens its real box with the
     * Pokémon highlighted and leaves the grid; clicks on the grid never reach the native move
     * logic. Middle clicks fall through, so favourites still toggle.
     */
    public boolean handleSearchGridSlotInteraction(BoxStorageSlot slot, int button) {
        // Button 2 is the middle button.
        if (!hasSearchGridView() || slot == null || button == 2) {
            return false;
        }
        // In the grid, the displayed slot number is an index into the matches, not a real slot.
        int index = slot.getPosition().getSlot();
        if (index >= 0 && index < gridPositions.size()) {
            PCPosition position = gridPositions.get(index);
            Pokemon pokemon = pcGui.getPc() == null ? null : pcGui.getPc().get(position);
            // The grid is left before navigating, so the target box shows its real slots.
            setSearchGridView(false);
            // PCPosition is zero-based; the navigation takes one-based box and slot numbers.
            PcOrganizerPcNavigation.openBoxAndHighlight(pcGui, position.getBox() + 1, position.getSlot() + 1, pokemon == null ? null : pokemon.getUuid());
        }
        // Also true on empty grid slots, so no grid click reaches the native move logic.
        return true;
    }

    public boolean blocksPreviewInteraction(int box) {
        return previewBox >= 0 && previewBox == box;
    }

    public void clearVisualSortForInteraction(int box) {
        if (blocksPreviewInteraction(box)) {
            clearPreview();
        }
    }

    /**
     * Search grid: displayed slot n shows the n-th match, and slots past the last match are empty.
     * Sort preview: the previewed box shows its Pokémon in sorted order. Otherwise the position is
     * returned unchanged.
     */
    public PCPosition remapDisplayedPosition(int box, int slot) {
        if (hasSearchGridView()) {
            return slot >= 0 && slot < gridPositions.size() ? gridPositions.get(slot) : null;
        }
        // previewBox is -1 without a preview, so no real box matches it then.
        if (box == previewBox) {
            PCPosition source = previewSlots.get(slot);
            if (source != null) {
                return source;
            }
        }
        return new PCPosition(box, slot);
    }

    /**
     * The grid needs a non-blank filter; with an empty one it would only repeat the PC.
     */
    public boolean hasSearchGridView() {
        return state.searchGridView && !filterText.isBlank();
    }

    public boolean shouldRenderDisplayedSlot(int slot) {
        return slot >= 0 && slot < gridPositions.size();
    }

    public boolean isSearchInputFocused() {
        return filterWidget != null && filterWidget.isFocused();
    }

    /**
     * The held-items panel acts on real slots, so the grid and the preview are closed with the
     * suggestions.
     */
    public void closePanelsForHeldItemsOverlay() {
        dismissSuggestions();
        clearPreview();
        // Only when the grid is on, so an unchanged state is not saved again.
        if (state.searchGridView) {
            setSearchGridView(false);
        }
    }

    /**
     * The server has sorted (or refused to): the preview is dropped and the outcome shown in the
     * action bar.
     */
    public void handleServerSortResult(PcOrganizerCurrentBoxSortResult result) {
        clearPreview();
        refreshGrid();
        Minecraft minecraft = Minecraft.getInstance();
        if (result == null || minecraft == null || minecraft.player == null) {
            return;
        }
        // A blank feedback key means success, shown with the moved and box counts.
        Component message = result.feedbackTranslationKey == null || result.feedbackTranslationKey.isBlank()
                ? Component.translatable(KEY + "server_sort.success", result.movedPokemonCount, result.affectedBoxCount)
                : Component.translatable(result.feedbackTranslationKey, result.feedbackArguments == null ? new Object[]{} : result.feedbackArguments.toArray());
        // true sends the message to the action bar instead of chat.
        minecraft.player.displayClientMessage(message, true);
    }

    private PcOrganizerChromeButton button(int x, int y, int width, Runnable primary, Runnable secondary) {
        return new PcOrganizerChromeButton(x, y, width, ROW_HEIGHT, Component.empty(), primary, secondary, null);
    }

    private int rowTop() {
        // Top of the vanilla base when it is centred vertically. The row sits ROW_GAP pixels under
        // whichever base is drawn.
        int vanillaTop = (pcGui.height - CobblemonPcBaseTextureSettings.VANILLA_BASE_HEIGHT) / 2;
        return CobblemonPcBaseTextureSettings.shouldReplaceBaseTexture()
                ? CobblemonPcBaseTextureSettings.adjustedBaseY(vanillaTop) + CobblemonPcBaseTextureSettings.CUSTOM_BASE_HEIGHT + ROW_GAP
                : vanillaTop + CobblemonPcBaseTextureSettings.VANILLA_BASE_HEIGHT + ROW_GAP;
    }

    private PcOrganizerCurrentBoxSortCriterion criterion() {
        return PcOrganizerCurrentBoxSortCriterion.fromId(state.criterionId);
    }

    private PcOrganizerCurrentBoxSortScope scope() {
        return PcOrganizerCurrentBoxSortScope.fromId(state.scopeId);
    }

    private void setCriterion(PcOrganizerCurrentBoxSortCriterion criterion) {
        state.criterionId = criterion.id;
        saveAndPreview();
    }

    private void toggleOrder() {
        state.ascending = !state.ascending;
        saveAndPreview();
    }

    private void cycleScope() {
        PcOrganizerCurrentBoxSortScope[] scopes = PcOrganizerCurrentBoxSortScope.values();
        // Wraps from the last range back to the first.
        state.scopeId = scopes[(scope().ordinal() + 1) % scopes.length].id;
        saveAndPreview();
    }

    /**
     * A criterion, order or range change is saved and previewed on the open box. Only the
     * current-box range can be previewed there; the others clear the preview.
     */
    private void saveAndPreview() {
        PcOrganizerNativeToolbarStateStore.save(state);
        refreshLabels();
        refreshGrid();
        // The grid replaces the box display, so no preview is made while it is shown.
        if (scope() == PcOrganizerCurrentBoxSortScope.CURRENT_BOX && !hasSearchGridView()) {
            showPreview(pcGui.getStorage().getBox());
        } else {
            clearPreview();
        }
    }

    private void sortOnServer() {
        // Dropped first, so the real slots show while the server's result is outstanding.
        clearPreview();
        // The flag is set only for a non-blank filter; the text is sent either way.
        PcOrganizerClientController.sortCurrentBox(state.criterionId, state.ascending, pcGui.getStorage().getBox(), state.scopeId, !filterText.isBlank(), filterText);
    }

    /**
     * Adds or removes the "favorite" word in the native filter; the filter widget then updates the
     * PC search itself.
     */
    private void toggleFavoritesFilter() {
        List<String> tokens = new ArrayList<>();
        // trim keeps a leading space from producing an empty first token. The blank check drops
        // the single "" that splitting empty text yields.
        for (String token : filterText.trim().split("\\s+")) {
            if (!token.isBlank()) {
                tokens.add(token);
            }
        }
        // Every "favorite" in any letter case is removed; one is added only when none was there. A
        // negated "!favorite" is a different token and is kept.
        if (!tokens.removeIf(token -> token.equalsIgnoreCase("favorite"))) {
            tokens.add("favorite");
        }
        filterWidget.setValue(String.join(" ", tokens));
    }

    private void toggleSearchGrid() {
        clearPreview();
        setSearchGridView(!state.searchGridView);
    }

    private void setSearchGridView(boolean searchGridView) {
        state.searchGridView = searchGridView;
        PcOrganizerNativeToolbarStateStore.save(state);
        refreshGrid();
        // Re-applies the options button's visibility for the new grid state.
        syncNativeFilterButton(nativeFilterButton);
    }

    private void refreshLabels() {
        criterionButton.setMessage(Component.translatable(criterion().familyTranslationKey));
        orderButton.setMessage(Component.translatable(KEY + "visual_sort.order." + (state.ascending ? "asc" : "desc")));
    }

    /**
     * Collects every match of the filter across the PC, in the toolbar's sort order, up to one box
     * worth of slots.
     */
    private void refreshGrid() {
        ClientPC pc = pcGui.getPc();
        if (!hasSearchGridView() || pc == null) {
            gridPositions = List.of();
            return;
        }
        List<PCPosition> matches = new ArrayList<>();
        // Scans every box in PC order; only the first 30 matches after sorting are kept.
        for (int box = 0; box < pc.getBoxes().size(); box++) {
            for (int slot = 0; slot < SLOTS_PER_BOX; slot++) {
                PCPosition position = new PCPosition(box, slot);
                Pokemon pokemon = pc.get(position);
                if (pokemon != null && search.passes(pokemon)) {
                    matches.add(position);
                }
            }
        }
        // Each entry's PC-wide index is box * 30 + slot, so box 2, slot 5 is 65.
        List<PCPosition> sorted = PcOrganizerPokemonOrderings.sortedEntries(matches, pc::get, position -> position.getBox() * SLOTS_PER_BOX + position.getSlot(), criterion(), state.ascending);
        // List.copyOf detaches the kept part from the full sorted list.
        gridPositions = sorted.size() > SLOTS_PER_BOX ? List.copyOf(sorted.subList(0, SLOTS_PER_BOX)) : sorted;
    }

    /**
     * Shows the box as the server's current-box sort would leave it: the Pokémon taking part (all,
     * or those passing a non-blank filter) are sorted into the slots they already fill.
     */
    private void showPreview(int box) {
        ClientPC pc = pcGui.getPc();
        if (pc == null || box < 0) {
            clearPreview();
            return;
        }
        List<PCPosition> entries = new ArrayList<>();
        for (int slot = 0; slot < SLOTS_PER_BOX; slot++) {
            PCPosition position = new PCPosition(box, slot);
            Pokemon pokemon = pc.get(position);
            // With a blank filter every Pokémon in the box takes part; otherwise only matches move
            // and the rest stay where they are.
            if (pokemon != null && (filterText.isBlank() || search.passes(pokemon))) {
                entries.add(position);
            }
        }
        List<PCPosition> sorted = PcOrganizerPokemonOrderings.sortedEntries(entries, pc::get, PCPosition::getSlot, criterion(), state.ascending);
        Map<Integer, PCPosition> slots = new HashMap<>();
        // entries is in slot order, so the k-th filled slot shows the k-th sorted Pokémon. With
        // Pokémon in slots 0, 4 and 9 sorted as 9, 0, 4, slot 0 shows the one from slot 9, slot 4
        // the one from slot 0 and slot 9 the one from slot 4. Empty slots stay empty.
        for (int index = 0; index < entries.size(); index++) {
            slots.put(entries.get(index).getSlot(), sorted.get(index));
        }
        previewBox = box;
        previewSlots = slots;
    }

    private void clearPreview() {
        previewBox = -1;
        previewSlots = Map.of();
    }

    /**
     * Suggestions complete the last word of the filter (a leading "!" or "-" is kept aside), and
     * are offered only while the filter box has focus and the options panel is closed.
     */
    private List<String> computeSuggestions() {
        // Escape hides the list only for the exact text it was pressed on.
        if (!isSearchInputFocused() || displayOptions || filterText.equals(dismissedSuggestionsFor)) {
            return List.of();
        }
        String token = lastToken();
        // Only one leading "!" or "-" is set aside; applySuggestion puts it back.
        if (token.startsWith("!") || token.startsWith("-")) {
            token = token.substring(1);
        }
        if (token.isBlank()) {
            return List.of();
        }
        String prefix = token.toLowerCase(Locale.ROOT);
        List<String> matches = new ArrayList<>();
        for (String suggestion : SUGGESTIONS) {
            // A word already typed in full is not offered again. At most six are kept, in
            // SUGGESTIONS order.
            if (suggestion.startsWith(prefix) && !suggestion.equals(prefix) && matches.size() < MAX_SUGGESTIONS) {
                matches.add(suggestion);
            }
        }
        return matches;
    }

    private boolean suggestionsVisible() {
        return filterWidget != null && !suggestions.isEmpty();
    }

    private void applySuggestion(int index) {
        if (index < 0 || index >= suggestions.size()) {
            return;
        }
        String suggestion = suggestions.get(index);
        String token = lastToken();
        String negation = token.startsWith("!") || token.startsWith("-") ? token.substring(0, 1) : "";
        // Everything before the last word. For "shiny !le" the head is "shiny " and the token
        // "!le", and picking "legendary" gives "shiny !legendary ".
        String head = filterText.substring(0, filterText.length() - token.length());
        // Keyed words stay open for their value; plain words get a space for the next word.
        boolean keyed = suggestion.endsWith(":") || suggestion.endsWith("=");
        // setValue changes the text, so the next sync parses the new filter.
        filterWidget.setValue(head + negation + suggestion + (keyed ? "" : " "));
        selectedSuggestion = 0;
        // Cleared now, so the old list is neither shown nor clicked before the next sync.
        suggestions = List.of();
    }

    private String lastToken() {
        // With no space, lastIndexOf gives -1, so the whole text is the last word.
        return filterText.substring(filterText.lastIndexOf(' ') + 1);
    }

    private void dismissSuggestions() {
        dismissedSuggestionsFor = filterText;
        suggestions = List.of();
    }

    private int suggestionsTop() {
        return filterWidget.getY() + filterWidget.getHeight() + 1;
    }

    private int suggestionsWidth() {
        Minecraft minecraft = Minecraft.getInstance();
        int width = filterWidget.getWidth();
        for (String suggestion : suggestions) {
            // The extra 4 pixels match the 2-pixel text inset on each side. The list is never
            // narrower than the filter box.
            width = Math.max(width, minecraft.font.width(Component.literal(suggestion)) + 4);
        }
        return width;
    }

    private boolean overNativeFilterButton(double mouseX, double mouseY) {
        // Half-open bounds: the right and bottom edges lie outside.
        return mouseX >= nativeFilterButton.getX() && mouseX < nativeFilterButton.getX() + nativeFilterButton.getButtonWidth()
                && mouseY >= nativeFilterButton.getY() && mouseY < nativeFilterButton.getY() + nativeFilterButton.getButtonHeight();
    }

    private static boolean hovered(AbstractWidget widget, int mouseX, int mouseY) {
        return widget.visible && widget.isMouseOver(mouseX, mouseY);
    }

    private static boolean featureEnabled() {
        return CobblemonQoLConfig.global != null
                && CobblemonQoLConfig.global.features != null
                && CobblemonQoLConfig.global.features.pcOrganizer;
    }

    /**
     * Saved as pc_toolbar_state.json; ids rather than enums, so an unknown id read from an older
     * file falls back through fromId.
     */
    public static final class ToolbarState {
        public String criterionId = PcOrganizerCurrentBoxSortCriterion.NAME.id;
        public boolean ascending = true;
        public String scopeId = PcOrganizerCurrentBoxSortScope.CURRENT_BOX.id;
        public boolean searchGridView;
    }
}
