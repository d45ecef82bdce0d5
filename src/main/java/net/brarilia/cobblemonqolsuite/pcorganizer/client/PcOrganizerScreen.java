/*
 * Server state reaches this screen as a snapshot, a search response and a details record, each
 * passed in through its own apply method, which stores it and calls rebuild; rebuild re-runs init,
 * which throws away every widget and text line and lays the screen out again from the stored
 * state. init draws one tab per visible page, the snapshot's feedback line, the current page's
 * widgets and text lines, then Back and, on the three settings pages, Save. Setting rows change
 * the working copy or the search and export settings in place through field, toggle and number,
 * and each press then goes through changed, so the labels always show the current values. Requests
 * such as create, search, sort preview and export go out through the client controller, and their
 * answers come back later through the apply methods rather than as return values.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import com.cobblemon.mod.common.client.gui.pc.PCGUI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.brarilia.cobblemonqolsuite.pcorganizer.details.PcOrganizerPokemonDetails;
import net.brarilia.cobblemonqolsuite.pcorganizer.export.PcOrganizerExportFormat;
import net.brarilia.cobblemonqolsuite.pcorganizer.export.PcOrganizerExportRequest;
import net.brarilia.cobblemonqolsuite.pcorganizer.export.PcOrganizerExportScope;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerComparisonPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerNetworkBridge;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerProfileState;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerStateSnapshot;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.CaptureRoutingMode;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.CategoryAllocation;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.HybridCategoryTarget;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfile;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.OrganizerAlert;
import net.brarilia.cobblemonqolsuite.pcorganizer.search.PcOrganizerSearchQuery;
import net.brarilia.cobblemonqolsuite.pcorganizer.search.PcOrganizerSearchResponse;
import net.brarilia.cobblemonqolsuite.pcorganizer.search.PcOrganizerSearchResult;
import net.brarilia.cobblemonqolsuite.pcorganizer.search.PcOrganizerSearchSortKey;
import net.brarilia.cobblemonqolsuite.pcorganizer.sorting.PcOrganizerSortMovePreview;
import net.brarilia.cobblemonqolsuite.pcorganizer.sorting.PcOrganizerSortPreview;
import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerJson;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.ProfileValidationIssue;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The PC organizer: profiles and their settings (general, categories, advanced), the whole-PC
 * sort preview, and, outside sort focus mode, search, details and export. Settings are edited on
 * a copy of the selected profile and only reach the server through Save.
 */
public final class PcOrganizerScreen extends Screen {
    /**
     * Prefix shared by every translation key on this screen; page, field, value, action and
     * message keys are appended to it.
     */
    private static final String KEY = "text.cobblemon_qol_suite.pc_organizer.";
    /**
     * Height in pixels of one widget row; the layout steps down by this much per row, and chrome
     * buttons are drawn one pixel shorter to leave a gap.
     */
    private static final int ROW = 14;
    /**
     * Y of the first row of page content, below the title drawn at 8 and the tab row drawn at 24.
     */
    private static final int TOP = 46;

    public enum Page {
        GENERAL, CATEGORIES, ADVANCED, PREVIEW, SEARCH, DETAILS, EXPORT;

        /**
         * For example ADVANCED gives KEY + "page.advanced", the label of its tab.
         */
        public String translationKey() {
            return KEY + "page." + name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Screen shown again on Back or close; when it is a PCGUI, export also reads its open box from
     * it.
     */
    private final Screen parent;
    /**
     * Export settings kept across rebuilds; each Export press fills in the current box and search
     * session here and hands PcOrganizerJson.copy of it to the controller.
     */
    private final PcOrganizerExportRequest exportRequest = new PcOrganizerExportRequest();
    /**
     * Filters for the next search, changed by the rows beside the results; text and page number
     * are only set on the copy that search(int) sends.
     */
    private final PcOrganizerSearchQuery searchQuery = new PcOrganizerSearchQuery();
    /**
     * Text lines of the current page, emptied and refilled by each init and drawn by render.
     */
    private final List<Component> lines = new ArrayList<>();
    /**
     * Latest server state; applySnapshot swaps a null for an empty snapshot, so the rest of the
     * screen never sees null here.
     */
    private PcOrganizerStateSnapshot snapshot;
    private Page page;
    /**
     * Profile shown on the general page and copied into editing; null when the snapshot has no
     * profiles.
     */
    private UUID selectedProfileId;
    /**
     * Unsaved working copy of the selected profile; null when there is no profile.
     */
    private PcOrganizerProfile editing;
    /**
     * Profile whose Delete button has been armed by one click; a second click on the same profile
     * sends the delete.
     */
    private UUID pendingDeleteId;
    private PcOrganizerSearchResponse searchResponse;
    private PcOrganizerPokemonDetails details;
    /**
     * Pokémon marked as the first side of a comparison on the details page; null until Compare is
     * first pressed.
     */
    private UUID comparisonReferenceId;
    /**
     * Text of the name box, kept here because every rebuild makes a new EditBox that starts from
     * this value.
     */
    private String nameText = "";
    /**
     * Text of the search box, kept across rebuilds in the same way as nameText.
     */
    private String searchText = "";
    private EditBox nameBox;
    private EditBox searchBox;

    /**
     * page is the page to open on, run through PcOrganizerClientModes.normalizePage before use.
     */
    public PcOrganizerScreen(Screen parent, PcOrganizerStateSnapshot snapshot, Page page) {
        super(Component.translatable(KEY + "title"));
        this.parent = parent;
        this.page = PcOrganizerClientModes.normalizePage(page);
        // Search response and details are taken from the controller's latest values so reopening
        // the screen shows the last results; they are read before applySnapshot rebuilds.
        this.searchResponse = PcOrganizerClientController.latestSearchResponse();
        this.details = PcOrganizerClientController.latestDetails();
        // The search box starts with the text of the last query sent, or empty when the response
        // carries no query.
        this.searchText = searchResponse.query == null || searchResponse.query.text == null ? "" : searchResponse.query.text;
        // rebuild only calls init once minecraft is set, so here this only stores the state and
        // selection; the widgets are made when the screen is opened.
        applySnapshot(snapshot);
    }

    /**
     * The selection survives when its profile still exists, else falls back to the active profile
     * or the first one. Local edits are kept only while the server's copy keeps the same revision.
     */
    public void applySnapshot(PcOrganizerStateSnapshot snapshot) {
        this.snapshot = snapshot == null ? new PcOrganizerStateSnapshot() : snapshot;
        // Fallback order: the profile already selected, then the active profile, then the first in
        // the list; with no profiles the selection and working copy become null.
        PcOrganizerProfileState selected = profileState(selectedProfileId);
        if (selected == null) {
            selected = profileState(this.snapshot.activeProfileId);
        }
        if (selected == null && !this.snapshot.profiles.isEmpty()) {
            selected = this.snapshot.profiles.getFirst();
        }
        // resetName is false, so text typed into the name box stays unless the selection itself
        // changes.
        selectProfile(selected, false);
        rebuild();
    }

    public void applySearchResponse(PcOrganizerSearchResponse response) {
        // A null response is stored as an empty one so initSearch can read its results and page
        // counts directly.
        this.searchResponse = response == null ? new PcOrganizerSearchResponse() : response;
        rebuild();
    }

    /**
     * Details requested from a search result switch to the details page when it is visible.
     */
    public void applyDetails(PcOrganizerPokemonDetails details) {
        // A null record becomes an empty one, whose missing pokemonId makes the details page show
        // its "none" or feedback line.
        this.details = details == null ? new PcOrganizerPokemonDetails() : details;
        if (page == Page.SEARCH && PcOrganizerClientModes.visiblePages().contains(Page.DETAILS)) {
            page = Page.DETAILS;
        }
        rebuild();
    }

    @Override
    protected void init() {
        // init runs again on every rebuild, so widgets and text lines are cleared first to avoid
        // stacking duplicates.
        this.clearWidgets();
        this.lines.clear();
        List<Page> pages = PcOrganizerClientModes.visiblePages();
        // Tabs share the width with 2 pixel gaps, capped at 70; for example a 400 pixel screen
        // with 7 pages gives 380 / 7 - 2 = 52 pixels per tab.
        int tabWidth = Math.min(70, (this.width - 20) / pages.size() - 2);
        for (int index = 0; index < pages.size(); index++) {
            Page tab = pages.get(index);
            Button button = action(10 + index * (tabWidth + 2), 24, tabWidth, Component.translatable(tab.translationKey()), () -> {
                this.page = tab;
                rebuild();
            });
            // The current page's tab is disabled so it reads as the selected one and pressing it
            // does nothing.
            button.active = tab != this.page;
        }
        // The server's feedback from the last action is listed first, above the page's own lines,
        // on every page.
        if (snapshot.feedbackTranslationKey != null && !snapshot.feedbackTranslationKey.isBlank()) {
            lines.add(Component.translatable(snapshot.feedbackTranslationKey, arguments(snapshot.feedbackArguments)));
        }
        switch (page) {
            case GENERAL -> initGeneral();
            case CATEGORIES -> initCategories();
            case ADVANCED -> initAdvanced();
            case PREVIEW -> initPreview();
            case SEARCH -> initSearch();
            case DETAILS -> initDetails();
            case EXPORT -> initExport();
        }
        // Back sits bottom-left on every page and returns to the parent screen.
        action(10, this.height - 24, 80, Component.translatable(KEY + "action.back"), this::onClose);
        // Save appears only on the settings pages and only with a working copy; it sanitizes the
        // copy and sends it with the revision the copy carries.
        if (editing != null && (page == Page.GENERAL || page == Page.CATEGORIES || page == Page.ADVANCED)) {
            action(94, this.height - 24, 80, Component.translatable(KEY + "action.save"), () -> {
                editing.sanitize();
                PcOrganizerClientController.saveProfile(editing, editing.revision);
            });
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        // Title centred at y 8, above the tab row.
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 8, 0xFFFFFF);
        // General, search, export and categories keep their text beside the buttons; the other pages below them.
        boolean beside = page == Page.GENERAL || page == Page.SEARCH || page == Page.EXPORT || page == Page.CATEGORIES;
        // For example on a 400 pixel wide screen General text starts at x 204 beside its buttons;
        // Categories uses x 244, right of the hybrid target buttons that end at 160 + 80 = 240.
        int x = page == Page.CATEGORIES ? 244 : beside ? this.width / 2 + 4 : 10;
        // Advanced text goes under its eleven left-column rows (46 + 154 + 4 = 204); Preview and
        // Details text goes one row under TOP (46 + 14 + 4 = 64).
        int y = beside ? TOP : page == Page.ADVANCED ? TOP + 11 * ROW + 4 : TOP + ROW + 4;
        for (Component line : lines) {
            guiGraphics.drawString(this.font, line, x, y, 0xE0E0E0, false);
            y += 11;
        }
        // Widgets are drawn after the text lines, so they sit on top of them.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Closing returns to the parent screen, for example the PC the organizer was opened from,
        // rather than leaving the game screen empty.
        this.minecraft.setScreen(this.parent);
    }

    private void initGeneral() {
        int left = 10;
        // Column width is capped at 180; on a 300 pixel wide screen it is 300 / 2 - 20 = 130.
        int width = Math.min(180, this.width / 2 - 20);
        int y = TOP;
        // Up to 32 profiles, so one row steps through them: left click next, right click previous.
        List<PcOrganizerProfileState> profiles = snapshot.profiles;
        if (!profiles.isEmpty()) {
            // indexOf gives -1 when the selection is not found, and the clamp then shows the first
            // profile.
            int current = Math.max(0, profiles.indexOf(profileState(selectedProfileId)));
            PcOrganizerProfileState state = profiles.get(current);
            // The label shows the name, " *" when it is the active profile, and a one-based
            // position such as 2 of 5.
            chrome(left, y, width, Component.translatable(KEY + "general.profile", state.profile.name + (state.active ? " *" : ""), current + 1, profiles.size()), () -> {
                // Wraps around: with 5 profiles, next from index 4 is 0 and previous from index 0
                // is (0 + 5 - 1) % 5 = 4.
                selectProfile(profiles.get((current + 1) % profiles.size()), true);
                rebuild();
            }, () -> {
                selectProfile(profiles.get((current + profiles.size() - 1) % profiles.size()), true);
                rebuild();
            });
            y += ROW + 4;
        }
        // A fresh name box each init, seeded from nameText; rebuild reads its value back before
        // the next init.
        nameBox = new EditBox(this.font, left, y, width, ROW, Component.translatable(KEY + "field.name"));
        nameBox.setValue(nameText);
        this.addRenderableWidget(nameBox);
        y += ROW + 2;
        // Two buttons split the row with a 2 pixel gap; width 180 gives 89 + 2 + 89.
        int half = width / 2 - 1;
        action(left, y, half, Component.translatable(KEY + "action.create"), () -> PcOrganizerClientController.createProfile(nameBox.getValue()));
        if (editing != null) {
            // The id is captured at build time, so these buttons act on the profile shown when
            // they were made.
            UUID profileId = editing.profileId;
            action(left + half + 2, y, half, Component.translatable(KEY + "action.rename"), () -> PcOrganizerClientController.renameProfile(profileId, nameBox.getValue()));
            y += ROW;
            action(left, y, half, Component.translatable(KEY + "action.duplicate"), () -> PcOrganizerClientController.duplicateProfile(profileId));
            action(left + half + 2, y, half, Component.translatable(KEY + "action.activate"), () -> PcOrganizerClientController.activateProfile(profileId));
            y += ROW;
            // Delete asks twice: the first click arms it, the second on the same profile sends it.
            boolean armed = profileId.equals(pendingDeleteId);
            // The label switches to the confirm text only when the armed id matches the profile
            // now shown.
            action(left, y, width, Component.translatable(KEY + (armed ? "action.confirm_delete" : "action.delete")), () -> {
                if (profileId.equals(pendingDeleteId)) {
                    pendingDeleteId = null;
                    PcOrganizerClientController.deleteProfile(profileId, true);
                } else {
                    pendingDeleteId = profileId;
                }
                rebuild();
            });
            y += ROW + 4;
            PcOrganizerProfile profile = editing;
            // indexOf falls back to 0 for a mode not in this list, so the next press then moves to
            // index 1 and previous to the last mode.
            CaptureRoutingMode[] modes = CaptureRoutingMode.selectableModes();
            // With three selectable modes, next from index 2 wraps to 0 and previous from 0 goes
            // to 2.
            field(left, y, width, "capture_routing", Component.translatable(profile.captureRoutingMode.translationKey()),
                    () -> profile.captureRoutingMode = modes[(indexOf(modes, profile.captureRoutingMode) + 1) % modes.length],
                    () -> profile.captureRoutingMode = modes[(indexOf(modes, profile.captureRoutingMode) + modes.length - 1) % modes.length]);
            y += ROW;
            toggle(left, y, width, "living_dex", () -> profile.livingDex.enabled, value -> profile.livingDex.enabled = value);
            y += ROW;
            // The start box can be raised without limit here and lowered no further than 0, as
            // number allows.
            number(left, y, width, "living_dex_start_box", () -> profile.livingDex.startBox, value -> profile.livingDex.startBox = value);
        }
        // Capacity and active profile are read from the snapshot, not from the working copy.
        lines.add(Component.translatable(KEY + "general.capacity", snapshot.capacity.boxCount, snapshot.capacity.slotsPerBox));
        PcOrganizerProfileState active = profileState(snapshot.activeProfileId);
        lines.add(Component.translatable(KEY + "general.active", active == null ? "-" : active.profile.name));
        if (snapshot.sortBusy) {
            lines.add(Component.translatable(KEY + "message.sort_busy"));
        }
        PcOrganizerProfileState selected = profileState(selectedProfileId);
        if (selected != null) {
            // Validation issues come from the server's resolved state of the selected profile, so
            // unsaved edits do not change them until they are saved.
            for (ProfileValidationIssue issue : selected.resolved.validation.issues) {
                lines.add(Component.translatable(issue.translationKey, arguments(issue.arguments)));
            }
        }
    }

    /**
     * One row per category in routing order: move up, box allocation (left click adds a box,
     * right click removes one, 0 disables it) and hybrid target.
     */
    private void initCategories() {
        if (editing == null) {
            lines.add(Component.translatable(KEY + "message.no_active_profile"));
            return;
        }
        PcOrganizerProfile profile = editing;
        int y = TOP;
        // Rows come from a copy of the order, so the "^" buttons can swap entries in the live list
        // while each row keeps the category it was built for.
        for (PcOrganizerCategory category : List.copyOf(profile.categoryPriorityOrder)) {
            // "^" swaps the category with the one above it; for example in [A, B, C] pressing it
            // on C gives [A, C, B], and on the top row nothing moves.
            action(10, y, 14, Component.literal("^"), () -> {
                int index = profile.categoryPriorityOrder.indexOf(category);
                if (index > 0) {
                    profile.categoryPriorityOrder.set(index, profile.categoryPriorityOrder.get(index - 1));
                    profile.categoryPriorityOrder.set(index - 1, category);
                }
                changed();
            });
            Component name = Component.translatable(category.translationKey());
            if (category.supportsManualAllocation()) {
                // Left click turns allocation on and adds one box; right click takes one away,
                // floors at 0 and turns it off at 0, so 1 box then a right click reads Off.
                CategoryAllocation allocation = profile.allocationFor(category);
                Component value = allocation.enabled ? Component.translatable(KEY + "value.boxes", allocation.allocatedBoxes) : Component.translatable(KEY + "value.off");
                chrome(26, y, 130, Component.empty().append(name).append(Component.literal(": ")).append(value), () -> {
                    allocation.enabled = true;
                    allocation.allocatedBoxes++;
                    changed();
                }, () -> {
                    allocation.allocatedBoxes = Math.max(0, allocation.allocatedBoxes - 1);
                    allocation.enabled = allocation.allocatedBoxes > 0;
                    changed();
                });
            } else {
                // Categories without manual allocation show only their name, on a disabled button.
                chrome(26, y, 130, name, null, null).active = false;
            }
            if (category.supportsHybridTarget()) {
                // target is the value at build time; a press stores the next constant, wrapping
                // from the last back to the first.
                HybridCategoryTarget target = profile.hybridTargetFor(category);
                HybridCategoryTarget[] targets = HybridCategoryTarget.values();
                action(160, y, 80, Component.translatable(target.translationKey()), () -> {
                    profile.hybridCategoryTargets.put(category, targets[(target.ordinal() + 1) % targets.length]);
                    changed();
                });
            }
            y += ROW;
        }
    }

    private void initAdvanced() {
        if (editing == null) {
            lines.add(Component.translatable(KEY + "message.no_active_profile"));
            return;
        }
        PcOrganizerProfile profile = editing;
        // Two columns of up to 200 pixels: high IV and living dex options on the left, arrival
        // sources and box rules right of the centre.
        int width = Math.min(200, this.width / 2 - 16);
        int right = this.width / 2 + 4;
        int y = TOP;
        toggle(10, y, width, "high_iv", () -> profile.highIvSettings.enabled, value -> profile.highIvSettings.enabled = value);
        // y += ROW runs before each call, so the rows stack 14 pixels apart from TOP.
        number(10, y += ROW, width, "high_iv_perfect_count", () -> profile.highIvSettings.minimumPerfectIvCount, value -> profile.highIvSettings.minimumPerfectIvCount = value);
        number(10, y += ROW, width, "high_iv_total", () -> profile.highIvSettings.minimumTotalIv, value -> profile.highIvSettings.minimumTotalIv = value);
        number(10, y += ROW, width, "high_iv_max_per_key", () -> profile.highIvSettings.maxEntriesPerKey, value -> profile.highIvSettings.maxEntriesPerKey = value);
        toggle(10, y += ROW, width, "regional_forms", () -> profile.livingDex.includeRegionalForms, value -> profile.livingDex.includeRegionalForms = value);
        toggle(10, y += ROW, width, "alternate_forms", () -> profile.livingDex.includeStableAlternateForms, value -> profile.livingDex.includeStableAlternateForms = value);
        toggle(10, y += ROW, width, "gender_differences", () -> profile.livingDex.includeVisualGenderDifferences, value -> profile.livingDex.includeVisualGenderDifferences = value);
        toggle(10, y += ROW, width, "cosmetic_aspects", () -> profile.livingDex.includeCosmeticAspects, value -> profile.livingDex.includeCosmeticAspects = value);
        toggle(10, y += ROW, width, "battle_only_forms", () -> profile.livingDex.includeBattleOnlyForms, value -> profile.livingDex.includeBattleOnlyForms = value);
        toggle(10, y += ROW, width, "prefer_shiny", () -> profile.livingDex.preferShinyRepresentative, value -> profile.livingDex.preferShinyRepresentative = value);
        var sources = profile.automaticArrivalSources;
        // The right column starts again at TOP beside the left one.
        y = TOP;
        toggle(right, y, width, "source_capture", () -> sources.capture, value -> sources.capture = value);
        toggle(right, y += ROW, width, "source_party_overflow", () -> sources.partyOverflow, value -> sources.partyOverflow = value);
        toggle(right, y += ROW, width, "source_breeding", () -> sources.breeding, value -> sources.breeding = value);
        toggle(right, y += ROW, width, "source_rewards", () -> sources.rewards, value -> sources.rewards = value);
        toggle(right, y += ROW, width, "source_commands", () -> sources.commands, value -> sources.commands = value);
        toggle(right, y += ROW, width, "source_transfers", () -> sources.transfers, value -> sources.transfers = value);
        toggle(right, y += ROW, width, "source_fossils", () -> sources.fossilRevival, value -> sources.fossilRevival = value);
        toggle(right, y += ROW, width, "source_other", () -> sources.otherVerifiedPcArrivals, value -> sources.otherVerifiedPcArrivals = value);
        var rules = profile.unmanagedBoxRules;
        toggle(right, y += ROW, width, "require_unmanaged_box", () -> rules.requireAtLeastOneUnmanagedBox, value -> rules.requireAtLeastOneUnmanagedBox = value);
        number(right, y += ROW, width, "reserved_boxes", () -> rules.minimumReservedBoxes, value -> rules.minimumReservedBoxes = value);
        toggle(right, y += ROW, width, "category_fallback", () -> rules.allowCategoryFallback, value -> rules.allowCategoryFallback = value);
    }

    /**
     * Preview runs the whole-PC sort plan for the selected profile; Confirm and Cancel act on the
     * preview the snapshot carries.
     */
    private void initPreview() {
        PcOrganizerSortPreview preview = snapshot.sortPreview;
        PcOrganizerProfileState selected = profileState(selectedProfileId);
        Button previewButton = action(10, TOP, 90, Component.translatable(KEY + "action.preview"), () -> PcOrganizerClientController.previewSort(selected.profile.profileId, selected.profile.revision));
        // Preview is disabled without a selected profile or while a sort is running; the press
        // sends the selected profile's id and revision.
        previewButton.active = selected != null && !snapshot.sortBusy;
        Button confirm = action(104, TOP, 90, Component.translatable(KEY + "action.confirm"), () -> PcOrganizerClientController.confirmSort(preview.previewId));
        // Confirm needs a preview the server marked ready and no running sort.
        confirm.active = preview != null && preview.readyToConfirm && !snapshot.sortBusy;
        Button cancel = action(198, TOP, 90, Component.translatable(KEY + "action.cancel"), () -> PcOrganizerClientController.cancelSort(preview.previewId));
        // Cancel is offered for any preview, even while a sort is busy.
        cancel.active = preview != null;
        if (snapshot.sortBusy) {
            lines.add(Component.translatable(KEY + "message.sort_busy"));
        }
        if (preview == null) {
            lines.add(Component.translatable(KEY + "preview.none"));
            return;
        }
        // Summary of the plan: profile name, Pokémon analysed, Pokémon moved and how many boxes
        // take part.
        lines.add(Component.translatable(KEY + "preview.summary", preview.profileName, preview.analyzedPokemonCount, preview.movedPokemonCount, preview.boxesInvolved.size()));
        for (ProfileValidationIssue issue : preview.validationIssues) {
            lines.add(Component.translatable(issue.translationKey, arguments(issue.arguments)));
        }
        for (OrganizerAlert warning : preview.warnings) {
            lines.add(Component.translatable(warning.translationKey, arguments(warning.arguments)));
        }
        // One line per listed move; truncatedMoveCount counts the moves the preview left out of
        // this list.
        for (PcOrganizerSortMovePreview move : preview.moves) {
            lines.add(Component.translatable(KEY + "preview.move", move.displayName, move.sourceBox, move.sourceSlot, move.targetBox, move.targetSlot));
        }
        if (preview.truncatedMoveCount > 0) {
            lines.add(Component.translatable(KEY + "preview.more", preview.truncatedMoveCount));
        }
    }

    /**
     * A result row asks the server for that Pokémon's details. Sort, order, flags, category and
     * form sit beside the results, below the summary, and apply from the next search.
     */
    private void initSearch() {
        int width = Math.min(200, this.width / 2 - 20);
        // Recreated each init from searchText, like the name box.
        searchBox = new EditBox(this.font, 10, TOP, width, ROW, Component.translatable(KEY + "action.search"));
        searchBox.setValue(searchText);
        this.addRenderableWidget(searchBox);
        // lastQuery is the query the server answered and drives paging; searchQuery holds the
        // settings for the next search.
        PcOrganizerSearchQuery lastQuery = searchResponse.query == null ? new PcOrganizerSearchQuery() : searchResponse.query;
        int y = TOP + ROW + 2;
        action(10, y, 70, Component.translatable(KEY + "action.search"), () -> search(0));
        // Back is disabled on page 0, next on the last page; page 2 of 3 pages gives 2 + 1 < 3,
        // false, so next is off.
        action(84, y, 20, Component.literal("<"), () -> search(lastQuery.page - 1)).active = lastQuery.page > 0;
        action(108, y, 20, Component.literal(">"), () -> search(lastQuery.page + 1)).active = lastQuery.page + 1 < searchResponse.totalPages;
        y += ROW + 4;
        for (PcOrganizerSearchResult result : searchResponse.results) {
            Component label = Component.translatable(KEY + "search.result", result.displayName, result.level, result.box, result.slot);
            // A row asks for that Pokémon's details; the answer arrives through applyDetails,
            // which may switch to the details page.
            action(10, y, width, label, () -> PcOrganizerClientController.requestDetails(result.pokemonId));
            y += ROW;
        }
        // Pages are shown one-based, and zero total pages is shown as 1.
        lines.add(Component.translatable(KEY + "search.summary", searchResponse.totalResults, lastQuery.page + 1, Math.max(1, searchResponse.totalPages)));
        if (searchResponse.feedbackTranslationKey != null && !searchResponse.feedbackTranslationKey.isBlank()) {
            lines.add(Component.translatable(searchResponse.feedbackTranslationKey));
        }
        PcOrganizerSearchQuery query = searchQuery;
        PcOrganizerSearchSortKey[] keys = PcOrganizerSearchSortKey.values();
        PcOrganizerCategory[] categories = PcOrganizerCategory.values();
        int left = this.width / 2 + 4;
        // Column width capped at 98; a 320 pixel wide screen gives 320 / 4 - 8 = 72, with the
        // second column 2 pixels after the first.
        int column = Math.min(98, this.width / 4 - 8);
        int right = left + column + 2;
        // The rows start two and a half rows lower, below the summary and feedback lines drawn
        // beside the results.
        y = TOP + 36;
        field(left, y, column, "search_sort", Component.translatable(query.sortKey.translationKey),
                () -> query.sortKey = keys[(query.sortKey.ordinal() + 1) % keys.length],
                () -> query.sortKey = keys[(query.sortKey.ordinal() + keys.length - 1) % keys.length]);
        toggle(right, y, column, "search_descending", () -> query.descending, value -> query.descending = value);
        toggle(left, y += ROW, column, "search_shiny", () -> query.shinyOnly, value -> query.shinyOnly = value);
        toggle(right, y, column, "search_hidden_ability", () -> query.hiddenAbilityOnly, value -> query.hiddenAbilityOnly = value);
        toggle(left, y += ROW, column, "search_held_item", () -> query.hasHeldItemOnly, value -> query.hasHeldItemOnly = value);
        toggle(right, y, column, "search_legendary", () -> query.legendaryOnly, value -> query.legendaryOnly = value);
        toggle(left, y += ROW, column, "search_mythical", () -> query.mythicalOnly, value -> query.mythicalOnly = value);
        toggle(right, y, column, "search_ultra_beast", () -> query.ultraBeastOnly, value -> query.ultraBeastOnly = value);
        toggle(left, y += ROW, column, "search_paradox", () -> query.paradoxOnly, value -> query.paradoxOnly = value);
        // No category (Off) comes after the last one.
        field(right, y, column, "search_category", query.category == null ? Component.translatable(KEY + "value.off") : Component.translatable(query.category.translationKey()),
                () -> query.category = query.category == null ? categories[0] : query.category.ordinal() + 1 < categories.length ? categories[query.category.ordinal() + 1] : null, null);
        // A disabled chrome button serves as the form field's label.
        chrome(left, y += ROW, 48, Component.translatable(KEY + "field.search_form"), null, null).active = false;
        EditBox formBox = new EditBox(this.font, left + 50, y, column * 2 - 48, ROW, Component.translatable(KEY + "field.search_form"));
        formBox.setValue(query.form);
        // Typing writes straight into searchQuery without a rebuild, so the field keeps focus and
        // the value is used by the next search.
        formBox.setResponder(value -> query.form = value);
        this.addRenderableWidget(formBox);
    }

    private void search(int page) {
        // The typed text is saved first so the new search box keeps it after the rebuild.
        searchText = searchBox.getValue();
        // Text and page are set on a copy, so searchQuery itself keeps only the filters.
        PcOrganizerSearchQuery query = PcOrganizerJson.copy(searchQuery, PcOrganizerSearchQuery.class);
        query.text = searchText;
        // Clamped at 0, so a negative page is never sent.
        query.page = Math.max(0, page);
        PcOrganizerClientController.search(query);
    }

    /**
     * Compare first marks the shown Pokémon as the reference; on another Pokémon it opens the
     * comparison of the two.
     */
    private void initDetails() {
        PcOrganizerPokemonDetails shown = details;
        // Without a pokemonId nothing is shown but the server's feedback key, or the "none" text
        // when there is none.
        if (shown.pokemonId == null) {
            lines.add(Component.translatable(shown.feedbackTranslationKey == null || shown.feedbackTranslationKey.isBlank()
                    ? KEY + "details.none" : shown.feedbackTranslationKey));
            return;
        }
        action(10, TOP, 90, Component.translatable(KEY + (shown.protectedPokemon ? "details.unprotect" : "details.protect")), () -> PcOrganizerClientController.toggleProtection(shown.pokemonId));
        // Compare is ready only when a reference is set and it is a different Pokémon from the one
        // shown.
        boolean compareReady = comparisonReferenceId != null && !comparisonReferenceId.equals(shown.pokemonId);
        action(104, TOP, 90, Component.translatable(KEY + (compareReady ? "details.compare" : "details.compare_reference")), () -> {
            // With no reference yet, or on the reference itself, the press only marks it and
            // relabels the button.
            if (comparisonReferenceId == null || comparisonReferenceId.equals(shown.pokemonId)) {
                comparisonReferenceId = shown.pokemonId;
                rebuild();
                return;
            }
            PcOrganizerComparisonPayload payload = new PcOrganizerComparisonPayload();
            payload.leftPokemonId = comparisonReferenceId;
            payload.rightPokemonId = shown.pokemonId;
            // The request is sent first, then the comparison screen opens with this screen as its
            // parent to show the answer.
            PcOrganizerNetworkBridge.sendToServer(payload);
            this.minecraft.setScreen(new PcOrganizerComparisonScreen(this));
        });
        // Nickname with species in brackets, or the species alone when there is no nickname.
        String name = shown.nickname == null || shown.nickname.isBlank() ? shown.species : shown.nickname + " (" + shown.species + ")";
        lines.add(Component.literal("#" + shown.nationalDexNumber + " " + name + (shown.form == null || shown.form.isBlank() ? "" : " [" + shown.form + "]")));
        if (shown.shiny) {
            lines.add(Component.translatable(KEY + "compare.shiny"));
        }
        lines.add(Component.translatable(KEY + "compare.level", shown.level));
        lines.add(Component.translatable(KEY + "compare.type", shown.secondaryType == null || shown.secondaryType.isBlank() ? shown.primaryType : shown.primaryType + " / " + shown.secondaryType));
        lines.add(Component.translatable(KEY + "compare.ability", shown.ability));
        // The effective nature is shown when present, else the nature.
        lines.add(Component.translatable(KEY + "compare.nature", shown.effectiveNature == null || shown.effectiveNature.isBlank() ? shown.nature : shown.effectiveNature));
        lines.add(Component.translatable(KEY + "compare.held_item", shown.heldItem));
        lines.add(Component.translatable(KEY + "details.ivs", shown.ivHp, shown.ivAttack, shown.ivDefense, shown.ivSpecialAttack, shown.ivSpecialDefense, shown.ivSpeed, shown.totalIv));
        lines.add(Component.translatable(KEY + "details.location", shown.box, shown.slot));
        if (shown.currentCategoryTranslationKey != null && !shown.currentCategoryTranslationKey.isBlank()) {
            lines.add(Component.translatable(KEY + "details.category", Component.translatable(shown.currentCategoryTranslationKey)));
        }
        if (shown.livingDexState != null && !shown.livingDexState.isBlank()) {
            // The living dex state is used as a translation key.
            lines.add(Component.translatable(shown.livingDexState));
        }
        lines.add(Component.translatable(KEY + "details.copies", shown.matchingCount));
    }

    /**
     * Current box comes from the PC the organizer was opened from; search results use the last
     * search session.
     */
    private void initExport() {
        PcOrganizerExportFormat[] formats = PcOrganizerExportFormat.values();
        PcOrganizerExportScope[] scopes = PcOrganizerExportScope.values();
        PcOrganizerCategory[] categories = PcOrganizerCategory.values();
        int width = Math.min(200, this.width / 2 - 20);
        int y = TOP;
        field(10, y, width, "export_format", Component.literal(exportRequest.format.name()),
                () -> exportRequest.format = formats[(exportRequest.format.ordinal() + 1) % formats.length], null);
        field(10, y += ROW, width, "export_scope", Component.translatable(KEY + "export.scope." + exportRequest.scope.name().toLowerCase(Locale.ROOT)),
                () -> exportRequest.scope = scopes[(exportRequest.scope.ordinal() + 1) % scopes.length], null);
        if (exportRequest.scope == PcOrganizerExportScope.ORGANIZER_CATEGORY) {
            // With the category scope and none chosen, the first category is written into the
            // request now, so the row shows it and the request always names one.
            PcOrganizerCategory category = exportRequest.category == null ? categories[0] : exportRequest.category;
            exportRequest.category = category;
            // Steps from the category shown when the row was built, wrapping after the last.
            field(10, y += ROW, width, "export_category", Component.translatable(category.translationKey()),
                    () -> exportRequest.category = categories[(category.ordinal() + 1) % categories.length], null);
        }
        action(10, y + ROW + 4, width, Component.translatable(KEY + "action.export"), () -> {
            // The current box is sent one-based, taken from the parent PC, or 1 when the organizer
            // was not opened from a PC.
            exportRequest.currentBox = parent instanceof PCGUI pcGui ? pcGui.getStorage().getBox() + 1 : 1;
            // Search result exports refer to the session id of the last search response.
            exportRequest.searchSessionId = searchResponse.sessionId;
            PcOrganizerClientController.requestExport(PcOrganizerJson.copy(exportRequest, PcOrganizerExportRequest.class));
        });
    }

    private void selectProfile(PcOrganizerProfileState state, boolean resetName) {
        if (state == null) {
            selectedProfileId = null;
            editing = null;
            return;
        }
        // Local edits survive only when the copy is of the same profile at the same revision; a
        // new revision or another profile replaces the copy with a fresh, sanitized one, dropping
        // unsaved changes.
        boolean sameCopy = editing != null && editing.profileId.equals(state.profile.profileId) && editing.revision == state.profile.revision;
        if (!sameCopy) {
            editing = PcOrganizerJson.copy(state.profile, PcOrganizerProfile.class).sanitize();
        }
        // The name text is reset when asked or when the selection moves to another profile.
        if (resetName || !state.profile.profileId.equals(selectedProfileId)) {
            nameText = state.profile.name;
            // The rebuild then makes a new name box that starts from nameText.
            nameBox = null;
        }
        selectedProfileId = state.profile.profileId;
    }

    /**
     * Linear search over the snapshot's profiles; a null id, or entries without a profile, give no
     * match.
     */
    private PcOrganizerProfileState profileState(UUID profileId) {
        if (profileId == null) {
            return null;
        }
        for (PcOrganizerProfileState state : snapshot.profiles) {
            if (state.profile != null && profileId.equals(state.profile.profileId)) {
                return state;
            }
        }
        return null;
    }

    /**
     * Text typed into the boxes is kept across the rebuild.
     */
    private void rebuild() {
        // Typed text is read back before the boxes are dropped, since init makes new ones.
        if (nameBox != null) {
            nameText = nameBox.getValue();
        }
        if (searchBox != null) {
            searchText = searchBox.getValue();
        }
        // Boxes are nulled so that on a page without them a later rebuild does not read stale
        // widgets.
        nameBox = null;
        searchBox = null;
        // Before the screen is shown minecraft is unset, so init is skipped and runs when the
        // screen opens.
        if (this.minecraft != null) {
            this.init();
        }
    }

    private Button action(int x, int y, int width, Component label, Runnable onPress) {
        // Plain buttons are a full ROW high; they take no right-click action.
        Button button = Button.builder(label, pressed -> onPress.run()).bounds(x, y, width, ROW).build();
        this.addRenderableWidget(button);
        return button;
    }

    private PcOrganizerChromeButton chrome(int x, int y, int width, Component label, Runnable primary, Runnable secondary) {
        // One pixel shorter than a row so stacked chrome rows keep a 1 pixel gap.
        PcOrganizerChromeButton button = new PcOrganizerChromeButton(x, y, width, ROW - 1, label, primary, secondary, null);
        this.addRenderableWidget(button);
        return button;
    }

    /**
     * A "label: value" row; left click runs next, right click previous, both then re-sanitize the
     * working copy and rebuild.
     */
    private void field(int x, int y, int width, String id, Component value, Runnable next, Runnable previous) {
        Component label = Component.empty().append(Component.translatable(KEY + "field." + id)).append(Component.literal(": ")).append(value);
        chrome(x, y, width, label, () -> {
            next.run();
            changed();
        }, previous == null ? null : () -> {
            previous.run();
            changed();
        });
    }

    private void toggle(int x, int y, int width, String id, BooleanSupplier getter, Consumer<Boolean> setter) {
        // Both clicks flip the value, so either mouse button toggles it.
        Runnable flip = () -> setter.accept(!getter.getAsBoolean());
        field(x, y, width, id, Component.translatable(KEY + (getter.getAsBoolean() ? "value.on" : "value.off")), flip, flip);
    }

    private void number(int x, int y, int width, String id, IntSupplier getter, IntConsumer setter) {
        // Left click adds one; right click subtracts one and stays at 0, so 0 then a right click
        // is still 0.
        field(x, y, width, id, Component.literal(Integer.toString(getter.getAsInt())),
                () -> setter.accept(getter.getAsInt() + 1), () -> setter.accept(Math.max(0, getter.getAsInt() - 1)));
    }

    private void changed() {
        // The search and export rows also end here; they only rebuild when there is no working
        // copy.
        if (editing != null) {
            editing.sanitize();
        }
        rebuild();
    }

    /**
     * The server sends category names as their translation keys; those arguments are shown
     * translated, the others as they are.
     */
    private static Object[] arguments(List<String> arguments) {
        // For example an argument starting with "text.cobblemon_qol_suite." becomes a translated
        // component, while "3" or a name stays a plain string.
        return arguments == null ? new Object[]{} : arguments.stream()
                .map(argument -> argument != null && argument.startsWith("text.cobblemon_qol_suite.") ? Component.translatable(argument) : argument).toArray();
    }

    /**
     * Returns 0 when the mode is not in the array, so cycling from an unknown mode starts at the
     * front.
     */
    private static int indexOf(CaptureRoutingMode[] modes, CaptureRoutingMode mode) {
        for (int index = 0; index < modes.length; index++) {
            if (modes[index] == mode) {
                return index;
            }
        }
        return 0;
    }
}
