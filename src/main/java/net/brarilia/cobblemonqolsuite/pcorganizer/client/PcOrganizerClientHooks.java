/*
 * Adds the PC organizer's controls to Cobblemon's PC screen on the client. These are a held-items
 * toggle, a wallpaper toggle that presses the screen's own wallpaper button, a bookmark button, a
 * box-lock button and up to five bookmark tabs above the GUI. createPcOrganizerButtons builds the
 * widgets for a screen and stores them; renderPcOrganizerDecorations re-positions and refreshes
 * them each frame from the per-player bookmark and lock stores, then draws the search highlight,
 * the tooltips and the comparison overlay. onClientTick sends the current one-based box and locked
 * boxes to the server when they change, and handlePcContext applies the server's state reply.
 * Static fields hold the last context sent, shared by the tick, the lock toggle and the reply
 * handler.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.pc.IconButton;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.client.gui.pc.StorageWidget;
import com.cobblemon.mod.common.client.storage.ClientBox;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.brarilia.cobblemonqolsuite.client.pc.CobblemonPcBaseTextureSettings;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerNetworkBridge;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerPcContextPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerPcContextStatePayload;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public final class PcOrganizerClientHooks {
    private static final ResourceLocation INVENTORY_BUTTON_RESOURCE = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "textures/gui/pc/inv_button.png");
    private static final ResourceLocation INVENTORY_BUTTON_HOVER_RESOURCE = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "textures/gui/pc/inv_button_hover.png");
    private static final ResourceLocation WALLPAPER_BUTTON_RESOURCE = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "textures/gui/pc/wallpaper_button.png");
    private static final ResourceLocation WALLPAPER_BUTTON_HOVER_RESOURCE = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "textures/gui/pc/wallpaper_button_hover.png");
    private static final ResourceLocation WALLPAPER_BUTTON_ACTIVE_RESOURCE = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "textures/gui/pc/wallpaper_button_active.png");
    private static final ResourceLocation WALLPAPER_BUTTON_ACTIVE_HOVER_RESOURCE = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "textures/gui/pc/wallpaper_button_active_hover.png");
    private static final ResourceLocation BOX_LOCK_RESOURCE = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "textures/gui/pc/box_lock.png");
    private static final ResourceLocation BOX_LOCK_HOVER_RESOURCE = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "textures/gui/pc/box_lock_hover.png");
    private static final ResourceLocation BOX_NOT_LOCK_RESOURCE = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "textures/gui/pc/box_not_lock.png");
    private static final ResourceLocation BOX_NOT_LOCK_HOVER_RESOURCE = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "textures/gui/pc/box_not_lock_hover.png");

    /**
     * Weak keys let a closed screen's widgets be dropped once nothing else references the screen.
     * Because createPcOrganizerButtons clears the map before putting, it holds at most one entry.
     */
    private static final Map<Screen, BookmarkWidgets> BOOKMARK_WIDGETS = new WeakHashMap<>();
    /**
     * Last cursor position reported per screen through captureMouse. Rendering and tooltip
     * hit-tests read it, falling back to (0, 0) when nothing has been captured for the screen.
     */
    private static final Map<Screen, MousePosition> LAST_MOUSE = new WeakHashMap<>();

    /**
     * The next three fields are the last context sent to the server: the screen instance, the
     * one-based box and the locked-box list. onClientTick compares against them so it sends only
     * on change. clearObservedPcContext resets them so the next PC screen always sends.
     * toggleBoxLock sets them after its own send so the tick does not repeat it.
     */
    private static PCGUI observedPcGui;
    private static int observedContextBox = -1;
    private static List<Integer> observedLockedBoxes = List.of();
    /**
     * Player whose initial context (box 0, stored locks, flag true) has already been sent. It is
     * reset to null when there is no player or connection, so a new session sends again.
     */
    private static UUID synchronizedPlayerId;

    /**
     * Z translation for the search-highlight fill. It is applied only inside a pushed pose, so
     * later drawing is unaffected.
     */
    private static final float SEARCH_HIGHLIGHT_Z = -50.0F;

    /**
     * Button layout in GUI pixels. With these values, boxActionAnchorX is guiLeft + base width -
     * 113. The bookmark button sits 2 px left of that anchor and the lock button 14 px right of
     * the bookmark button. The held-items button is 154 px left of the anchor and the wallpaper
     * button 14 px right of it.
     */
    private static final int BOOKMARK_BUTTON_WIDTH = 13;
    private static final int BOOKMARK_BUTTON_HEIGHT = 13;
    private static final int BOOKMARK_BUTTON_TOP_RIGHT_MARGIN = 13;
    private static final int BOOKMARK_BUTTON_TOP_Y = 10;
    private static final int BOOKMARK_BUTTON_OFFSET_X = -5;
    private static final int BOX_ACTION_BUTTON_OFFSET_X = -2;
    private static final int HELD_ITEMS_BUTTON_OFFSET_X = -5;
    private static final int WALLPAPER_BUTTON_GAP = 1;
    private static final int BOX_LOCK_BUTTON_GAP = 1;
    /**
     * Wide gap that separates the held-items and wallpaper pair from the bookmark and lock pair.
     */
    private static final int HELD_ITEMS_BUTTON_GAP = 136;
    /**
     * At most this many bookmark tabs are built and shown. Each is 55 px wide with 4 px between
     * tabs, placed 18 px above guiTop.
     */
    private static final int BOOKMARK_TAB_COUNT = 5;
    private static final int BOOKMARK_TAB_WIDTH = 55;
    private static final int BOOKMARK_TAB_HEIGHT = 18;
    private static final int BOOKMARK_TAB_GAP = 4;
    private static final int BOOKMARK_TAB_OFFSET_Y = -18;

    /**
     * Organizer tooltips wrap at 240 px. Colours are ARGB; the background alpha is almost opaque,
     * and the light and dark border colours give a bevelled edge.
     */
    private static final int TOOLTIP_MAX_WIDTH = 240;
    private static final int TOOLTIP_MARGIN = 12;
    private static final int TOOLTIP_LINE_HEIGHT = 10;
    private static final int TOOLTIP_BACKGROUND = 0xF4181420;
    private static final int TOOLTIP_BORDER_LIGHT = 0xFF5C4E73;
    private static final int TOOLTIP_BORDER_DARK = 0xFF24162E;

    /**
     * Holds only static hooks, so it is never instantiated.
     */
    private PcOrganizerClientHooks() {
    }

    /**
     * Returns an empty list unless the screen is a Cobblemon PC and the pcOrganizer feature is
     * enabled in a loaded config. Otherwise it returns, in order, the held-items, wallpaper,
     * bookmark and lock buttons followed by all five tabs, for the caller to attach to the screen.
     */
    public static List<Button> createPcOrganizerButtons(Screen screen) {
        if (!(screen instanceof PCGUI pcgui)) {
            return List.of();
        }
        if (CobblemonQoLConfig.global == null || CobblemonQoLConfig.global.features == null || !CobblemonQoLConfig.global.features.pcOrganizer) {
            return List.of();
        }

        // Centres the vanilla PC base texture. Integer division drops the half pixel when the
        // leftover width or height is odd.
        int guiLeft = (screen.width - CobblemonPcBaseTextureSettings.VANILLA_BASE_WIDTH) / 2;
        int guiTop = (screen.height - CobblemonPcBaseTextureSettings.VANILLA_BASE_HEIGHT) / 2;

        BookmarkWidgets widgets = new BookmarkWidgets();
        // The same texture pair is passed for both states, so the held-items button looks the same
        // whether or not the overlay is open. The two trailing null arguments mean it has no
        // secondary actions.
        widgets.heldItemsButton = new PcOrganizerBookmarkToggleButton(
                heldItemsButtonX(guiLeft),
                guiTop + BOOKMARK_BUTTON_TOP_Y,
                BOOKMARK_BUTTON_WIDTH,
                BOOKMARK_BUTTON_HEIGHT,
                INVENTORY_BUTTON_RESOURCE,
                INVENTORY_BUTTON_HOVER_RESOURCE,
                INVENTORY_BUTTON_RESOURCE,
                INVENTORY_BUTTON_HOVER_RESOURCE,
                () -> PcOrganizerHeldItemsClientOverlay.toggleFromPc(pcgui),
                null,
                null
        );
        // Active textures come first: the wallpaper button shows them while the native wallpaper
        // button is highlighted.
        widgets.wallpaperButton = new PcOrganizerBookmarkToggleButton(
                wallpaperButtonX(guiLeft),
                guiTop + BOOKMARK_BUTTON_TOP_Y,
                BOOKMARK_BUTTON_WIDTH,
                BOOKMARK_BUTTON_HEIGHT,
                WALLPAPER_BUTTON_ACTIVE_RESOURCE,
                WALLPAPER_BUTTON_ACTIVE_HOVER_RESOURCE,
                WALLPAPER_BUTTON_RESOURCE,
                WALLPAPER_BUTTON_HOVER_RESOURCE,
                () -> toggleNativeWallpaper(pcgui),
                null,
                null
        );
        // Built without textures. Besides the toggle it gets two more actions, which jump to the
        // next and the previous bookmark.
        widgets.bookmarkButton = new PcOrganizerBookmarkToggleButton(
                bookmarkButtonX(guiLeft),
                guiTop + BOOKMARK_BUTTON_TOP_Y,
                BOOKMARK_BUTTON_WIDTH,
                BOOKMARK_BUTTON_HEIGHT,
                () -> toggleBookmark(pcgui),
                () -> jumpBookmark(pcgui, true),
                () -> jumpBookmark(pcgui, false)
        );
        // The locked textures come first and appear while the current box is locked.
        widgets.lockButton = new PcOrganizerBookmarkToggleButton(
                lockButtonX(guiLeft),
                guiTop + BOOKMARK_BUTTON_TOP_Y,
                BOOKMARK_BUTTON_WIDTH,
                BOOKMARK_BUTTON_HEIGHT,
                BOX_LOCK_RESOURCE,
                BOX_LOCK_HOVER_RESOURCE,
                BOX_NOT_LOCK_RESOURCE,
                BOX_NOT_LOCK_HOVER_RESOURCE,
                () -> toggleBoxLock(pcgui),
                null,
                null
        );

        widgets.bookmarkTabs = new ArrayList<>();
        widgets.bookmarkTabTooltips = new ArrayList<>();
        // Initial x positions assume all five tabs are visible; updateBookmarkWidgets recentres
        // them for the actual count. One tab action opens the bound box and the other removes its
        // bookmark.
        for (int index = 0; index < BOOKMARK_TAB_COUNT; index++) {
            PcOrganizerBookmarkTabButton tabButton = new PcOrganizerBookmarkTabButton(
                    centeredBookmarkTabsStartX(screen.width, BOOKMARK_TAB_COUNT) + index * (BOOKMARK_TAB_WIDTH + BOOKMARK_TAB_GAP),
                    guiTop + BOOKMARK_TAB_OFFSET_Y,
                    BOOKMARK_TAB_WIDTH,
                    BOOKMARK_TAB_HEIGHT,
                    box -> openBox(pcgui, box),
                    box -> removeBookmark(pcgui, box)
            );
            widgets.bookmarkTabs.add(tabButton);
            // Reserves a null tooltip slot so that tooltip indices stay aligned with tab indices.
            widgets.bookmarkTabTooltips.add(null);
        }

        // Stored against the screen, replacing any earlier screen's widgets so only the latest
        // set is kept; the render hook uses them to refresh state every frame.
        BOOKMARK_WIDGETS.clear();
        BOOKMARK_WIDGETS.put(screen, widgets);
        // Refreshes once right away, so the buttons have correct state, labels and tooltips before
        // the first frame.
        updateBookmarkWidgets(pcgui, widgets);

        List<Button> buttons = new ArrayList<>();
        buttons.add(widgets.heldItemsButton);
        buttons.add(widgets.wallpaperButton);
        buttons.add(widgets.bookmarkButton);
        buttons.add(widgets.lockButton);
        buttons.addAll(widgets.bookmarkTabs);
        return buttons;
    }

    /**
     * Same early exits as createPcOrganizerButtons. The order is: refresh widgets, multi-selection
     * overlay, search highlight, tooltips, comparison overlay. Tooltips come after the highlight
     * so they draw over it. The mouse position comes from LAST_MOUSE because this hook receives
     * none.
     */
    public static void renderPcOrganizerDecorations(Screen screen, GuiGraphics guiGraphics) {
        if (!(screen instanceof PCGUI pcgui)) {
            return;
        }
        if (CobblemonQoLConfig.global == null || CobblemonQoLConfig.global.features == null || !CobblemonQoLConfig.global.features.pcOrganizer) {
            return;
        }

        // Null when this screen's widgets were never created or were replaced by another screen's.
        // Tooltips then fall back to the search toolbar alone.
        BookmarkWidgets widgets = BOOKMARK_WIDGETS.get(screen);
        if (widgets != null) {
            updateBookmarkWidgets(pcgui, widgets);
        }

        int guiLeft = (screen.width - CobblemonPcBaseTextureSettings.VANILLA_BASE_WIDTH) / 2;
        int guiTop = (screen.height - CobblemonPcBaseTextureSettings.VANILLA_BASE_HEIGHT) / 2;
        MousePosition mouse = LAST_MOUSE.getOrDefault(screen, new MousePosition(0, 0));
        int mouseX = mouse.x();
        int mouseY = mouse.y();

        PcMultiSelectionClientController.renderOverlay(pcgui, guiGraphics);

        if (PcOrganizerPcNavigation.shouldRenderHighlight(pcgui)) {
            int box = PcOrganizerPcNavigation.highlightedBox();
            int slot = PcOrganizerPcNavigation.highlightedSlot();
            // The highlighted slot is one-based and laid out in rows of 6; slot 8 becomes
            // zero-based 7, row 1, column 1. Slot 0 or below is clamped to the first cell. The grid
            // starts at the storage widget (85, 27) plus its 7/11-pixel inset, 5 pixels lower while
            // the display options show, with a 27-pixel step.
            int zeroBasedSlot = Math.max(0, slot - 1);
            int row = zeroBasedSlot / 6;
            int column = zeroBasedSlot % 6;
            // 85 and 27 place the storage widget inside the base texture; 7 and 11 inset the first
            // slot cell.
            int x = guiLeft + 85 + 7 + column * 27;
            int y = guiTop + 27 + 11 + (pcgui.getDisplayOptions() ? 5 : 0) + row * 27;

            PoseStack pose = guiGraphics.pose();
            pose.pushPose();
            pose.translate(0.0D, 0.0D, SEARCH_HIGHLIGHT_Z);
            // The fill spans 2 px beyond the cell on the top and left and stops at the 27-px step
            // on the right and bottom.
            guiGraphics.fill(x - 2, y - 2, x + 27, y + 27, 0x90F4D35E);
            pose.popPose();

            // The label, filled with the box and slot numbers, is drawn 12 px above the GUI top in
            // pale yellow with no shadow.
            guiGraphics.drawString(
                    Minecraft.getInstance().font,
                    Component.translatable("text.cobblemon_qol_suite.pc_organizer.search.highlight", box, slot),
                    guiLeft + 8,
                    guiTop - 12,
                    0xFFF0A0,
                    false
            );
        }

        renderNativeTooltips(pcgui, widgets, guiGraphics, mouseX, mouseY);
        PcOrganizerComparisonOverlay.render(pcgui, guiGraphics);
    }

    /**
     * Overwrites the stored position for the screen. A null screen is ignored because WeakHashMap
     * would otherwise store it under the null key.
     */
    public static void captureMouse(Screen screen, int mouseX, int mouseY) {
        if (screen != null) {
            LAST_MOUSE.put(screen, new MousePosition(mouseX, mouseY));
        }
    }

    /**
     * Both getters return 0 for a screen that has never reported a position.
     */
    public static int lastMouseX(Screen screen) {
        return LAST_MOUSE.getOrDefault(screen, new MousePosition(0, 0)).x();
    }

    public static int lastMouseY(Screen screen) {
        return LAST_MOUSE.getOrDefault(screen, new MousePosition(0, 0)).y();
    }

    public static boolean handleComparisonMouseClick(PCGUI pcgui, double mouseX, double mouseY, int button) {
        return PcOrganizerComparisonOverlay.handleClick(pcgui, mouseX, mouseY, button);
    }

    /**
     * The native search toolbar ticks first, even with no player. Without a player or connection,
     * every piece of session state is cleared. The first tick for a new player sends a one-time
     * context with box 0 and the flag set to true. After that, state is kept only while a PC
     * screen is open and the feature is enabled; in every other case the comparison overlay and
     * the observed context are cleared.
     */
    public static void onClientTick(Minecraft minecraft) {
        if (minecraft == null) {
            return;
        }

        PcOrganizerPcNativeSearchToolbar.onClientTick(minecraft);

        if (minecraft.player == null || minecraft.getConnection() == null) {
            synchronizedPlayerId = null;
            PcOrganizerComparisonOverlay.clear();
            clearObservedPcContext();
            return;
        }

        UUID playerId = minecraft.player.getUUID();
        if (!playerId.equals(synchronizedPlayerId)) {
            PcOrganizerNetworkBridge.sendToServer(new PcOrganizerPcContextPayload(
                    0,
                    PcOrganizerNativeBoxLockStore.lockedBoxes(playerId, 0),
                    true
            ));
            synchronizedPlayerId = playerId;
        }

        if (!(minecraft.screen instanceof PCGUI pcgui)) {
            PcOrganizerComparisonOverlay.clear();
            clearObservedPcContext();
            return;
        }

        if (CobblemonQoLConfig.global == null || CobblemonQoLConfig.global.features == null || !CobblemonQoLConfig.global.features.pcOrganizer) {
            PcOrganizerComparisonOverlay.clear();
            clearObservedPcContext();
            return;
        }

        PcOrganizerComparisonOverlay.onClientTick(minecraft);

        // The storage widget's box is zero-based; the server context uses one-based numbers. Box
        // index 0 is sent as 1.
        int currentBox = pcgui.getStorage().getBox() + 1;
        // With no PC loaded, 0 is used as the box count for the lock lookup.
        int maxBoxes = pcgui.getPc() == null ? 0 : pcgui.getPc().getBoxes().size();
        List<Integer> lockedBoxes = PcOrganizerNativeBoxLockStore.lockedBoxes(minecraft.player.getUUID(), maxBoxes);

        // The screen is compared by reference, so a reopened PC screen is a new instance and
        // triggers a send even when the box and locks are unchanged.
        if (pcgui != observedPcGui || currentBox != observedContextBox || !lockedBoxes.equals(observedLockedBoxes)) {
            sendPcContext(currentBox, lockedBoxes);
            observedPcGui = pcgui;
            observedContextBox = currentBox;
            // List.copyOf keeps an unmodifiable snapshot that is separate from the list the store
            // returned.
            observedLockedBoxes = List.copyOf(lockedBoxes);
        }
    }

    /**
     * Ignores a null payload or a missing player. The box count for the lock store is 0 when no PC
     * screen is open. Protected Pokémon IDs are replaced wholesale. Resetting observedLockedBoxes
     * to an empty list makes the next tick resend only when the locked list is non-empty, or when
     * the box or screen has changed.
     */
    public static void handlePcContext(PcOrganizerPcContextStatePayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (payload == null || minecraft == null || minecraft.player == null) {
            return;
        }

        int maxBoxes = minecraft.screen instanceof PCGUI pcgui && pcgui.getPc() != null
                ? pcgui.getPc().getBoxes().size()
                : 0;
        PcOrganizerNativeBoxLockStore.replace(minecraft.player.getUUID(), payload.lockedBoxes, maxBoxes);
        PcOrganizerProtectedPokemonClientState.replace(payload.protectedPokemonIds);

        // The server sends a one-based box, while Cobblemon stores a zero-based index. Box 3
        // becomes 2, and 0 or below is clamped to 0.
        CobblemonClient.INSTANCE.setLastPcBoxViewed(Math.max(0, payload.lastViewedBox - 1));

        // Force le renvoi du contexte au prochain tick.
        observedLockedBoxes = List.of();
    }

    /**
     * A null screen and box -1 never match a live PC, so the next PC tick always sends its
     * context.
     */
    private static void clearObservedPcContext() {
        observedPcGui = null;
        observedContextBox = -1;
        observedLockedBoxes = List.of();
    }

    /**
     * Does nothing without a bookmark button. Positions are recomputed on each call, so a resized
     * screen keeps the buttons aligned. Each tooltip is built into the widgets holder and the
     * vanilla tooltip is set to null, so only renderNativeTooltips draws them, with the opaque
     * style.
     */
    private static void updateBookmarkWidgets(PCGUI pcgui, BookmarkWidgets widgets) {
        if (pcgui == null || widgets == null || widgets.bookmarkButton == null) {
            return;
        }

        Screen screen = (Screen) pcgui;
        int guiLeft = (screen.width - CobblemonPcBaseTextureSettings.VANILLA_BASE_WIDTH) / 2;
        int guiTop = (screen.height - CobblemonPcBaseTextureSettings.VANILLA_BASE_HEIGHT) / 2;

        UUID playerId = currentPlayerId();
        int currentBox = pcgui.getStorage().getBox() + 1;
        int maxBoxes = pcgui.getPc() == null ? 0 : pcgui.getPc().getBoxes().size();
        // Without a player, both flags are false and no store lookup is made.
        boolean bookmarked = playerId != null && PcOrganizerNativeBoxBookmarkStore.isBookmarked(playerId, currentBox);
        boolean locked = playerId != null && PcOrganizerNativeBoxLockStore.isLocked(playerId, currentBox);

        widgets.heldItemsButton.setX(heldItemsButtonX(guiLeft));
        widgets.heldItemsButton.setY(guiTop + BOOKMARK_BUTTON_TOP_Y);
        widgets.heldItemsButton.active = true;
        widgets.heldItemsButton.visible = true;
        widgets.heldItemsButton.setBookmarked(PcOrganizerHeldItemsClientOverlay.isOpen());
        widgets.heldItemsButtonTooltip = buildHeldItemsTooltip();
        widgets.heldItemsButton.setTooltip(null);

        // Looked up on every refresh because the native button lives among the PC screen's
        // children. When it is absent, the wallpaper button is hidden and inactive.
        IconButton nativeWallpaperButton = findNativeWallpaperButton(pcgui);
        if (widgets.wallpaperButton != null) {
            widgets.wallpaperButton.setX(wallpaperButtonX(guiLeft));
            widgets.wallpaperButton.setY(guiTop + BOOKMARK_BUTTON_TOP_Y);
            widgets.wallpaperButton.active = nativeWallpaperButton != null;
            widgets.wallpaperButton.visible = nativeWallpaperButton != null;
            // The toggle state mirrors the native button's highlight, so it follows whatever the
            // wallpaper panel's own state is.
            widgets.wallpaperButton.setBookmarked(nativeWallpaperButton != null && nativeWallpaperButton.getHighlighted());
            widgets.wallpaperButtonTooltip = buildWallpaperTooltip();
            widgets.wallpaperButton.setTooltip(null);
        }

        widgets.bookmarkButton.setX(bookmarkButtonX(guiLeft));
        widgets.bookmarkButton.setY(guiTop + BOOKMARK_BUTTON_TOP_Y);
        // Both box actions need a player, a positive box number and a known box count. The
        // bookmark button's visibility is left as constructed.
        widgets.bookmarkButton.active = playerId != null && currentBox > 0 && maxBoxes > 0;
        widgets.bookmarkButton.setBookmarked(bookmarked);
        widgets.bookmarkButtonTooltip = buildBookmarkTooltip(pcgui, currentBox, maxBoxes, bookmarked);
        widgets.bookmarkButton.setTooltip(null);

        if (widgets.lockButton != null) {
            widgets.lockButton.setX(lockButtonX(guiLeft));
            widgets.lockButton.setY(guiTop + BOOKMARK_BUTTON_TOP_Y);
            widgets.lockButton.active = playerId != null && currentBox > 0 && maxBoxes > 0;
            widgets.lockButton.visible = true;
            widgets.lockButton.setBookmarked(locked);
            widgets.lockButtonTooltip = buildBoxLockTooltip(pcgui, currentBox, maxBoxes, locked);
            widgets.lockButton.setTooltip(null);
        }

        // The tab strip shows a window of at most five bookmarks around the current box, centred
        // on the visible count.
        List<Integer> bookmarks = playerId == null ? List.of() : PcOrganizerNativeBoxBookmarkStore.bookmarks(playerId, maxBoxes);
        List<Integer> visibleTabs = visibleBookmarkTabs(bookmarks, currentBox);
        int tabsStartX = centeredBookmarkTabsStartX(screen.width, visibleTabs.size());
        for (int index = 0; index < widgets.bookmarkTabs.size(); index++) {
            PcOrganizerBookmarkTabButton tab = widgets.bookmarkTabs.get(index);
            tab.setY(guiTop + BOOKMARK_TAB_OFFSET_Y);

            // Extra tabs are bound to box -1 and blanked: no label, not selected, no tooltip.
            // Their x position is left unchanged.
            if (index >= visibleTabs.size()) {
                tab.bindBox(-1);
                tab.setSelected(false);
                tab.setMessage(Component.empty());
                tab.setTooltip(null);
                widgets.bookmarkTabTooltips.set(index, null);
            } else {
                int box = visibleTabs.get(index);
                String fullName = currentBoxName(pcgui, box);
                // Only bound tabs are moved. With 3 tabs on a 400-px screen, the total width is
                // 173, the start is round(113.5) = 114, and the tabs sit at 114, 173 and 232.
                tab.setX(tabsStartX + index * (BOOKMARK_TAB_WIDTH + BOOKMARK_TAB_GAP));
                tab.bindBox(box);
                // The tab for the box currently shown is drawn as selected.
                tab.setSelected(box == currentBox);
                tab.setMessage(Component.literal(abbreviateBookmarkLabel(fullName)));
                widgets.bookmarkTabTooltips.set(index, buildBookmarkTabTooltip(pcgui, box, fullName, box == currentBox));
                tab.setTooltip(null);
            }
        }
    }

    /**
     * The bookmark button is the anchor of the right-hand pair; the lock button follows one button
     * width plus a 1-px gap to its right.
     */
    private static int bookmarkButtonX(int guiLeft) {
        return boxActionAnchorX(guiLeft) + BOX_ACTION_BUTTON_OFFSET_X;
    }

    private static int lockButtonX(int guiLeft) {
        return bookmarkButtonX(guiLeft) + BOOKMARK_BUTTON_WIDTH + BOX_LOCK_BUTTON_GAP;
    }

    /**
     * The held-items button sits one button width, 136 px and 5 px more to the left of the anchor.
     * The wallpaper button follows 14 px to its right.
     */
    private static int heldItemsButtonX(int guiLeft) {
        return boxActionAnchorX(guiLeft)
                - BOOKMARK_BUTTON_WIDTH
                - HELD_ITEMS_BUTTON_GAP
                + HELD_ITEMS_BUTTON_OFFSET_X;
    }

    private static int wallpaperButtonX(int guiLeft) {
        return heldItemsButtonX(guiLeft) + BOOKMARK_BUTTON_WIDTH + WALLPAPER_BUTTON_GAP;
    }

    /**
     * Measured from the right edge of the base texture: 82 px, one button width, a 13-px margin
     * and a 5-px offset, 113 px in all.
     */
    private static int boxActionAnchorX(int guiLeft) {
        return guiLeft + CobblemonPcBaseTextureSettings.VANILLA_BASE_WIDTH
                - 82
                - BOOKMARK_BUTTON_WIDTH
                - BOOKMARK_BUTTON_TOP_RIGHT_MARGIN
                + BOOKMARK_BUTTON_OFFSET_X;
    }

    /**
     * Zero visible tabs returns the screen centre. Otherwise it returns the left edge that centres
     * the strip; Math.round rounds the half pixel up. Five tabs on a 427-px screen span 291 px and
     * start at 68.
     */
    private static int centeredBookmarkTabsStartX(int screenWidth, int visibleCount) {
        if (visibleCount <= 0) {
            return screenWidth / 2;
        }
        int totalWidth = visibleCount * BOOKMARK_TAB_WIDTH + (visibleCount - 1) * BOOKMARK_TAB_GAP;
        return Math.round((screenWidth - totalWidth) / 2F);
    }

    /**
     * The search toolbar's managed tooltip takes priority. When it draws one, the organizer
     * tooltips are skipped for that frame.
     */
    private static void renderNativeTooltips(PCGUI pcgui, BookmarkWidgets widgets, GuiGraphics guiGraphics, int mouseX, int mouseY) {
        PcOrganizerPcNativeSearchToolbar toolbar = PcOrganizerPcNativeSearchToolbar.get(pcgui);
        if (toolbar != null && toolbar.renderManagedTooltip(guiGraphics, mouseX, mouseY)) {
            return;
        }

        if (widgets != null) {
            Component bookmarkTooltip = hoveredBookmarkTooltip(widgets, mouseX, mouseY);
            if (bookmarkTooltip != null) {
                renderTooltip(guiGraphics, bookmarkTooltip, mouseX, mouseY);
                return;
            }
        }
    }

    /**
     * Buttons are checked in the order bookmark, held items, wallpaper, lock, then tabs, and the
     * first hovered widget wins. A hovered tab whose tooltip slot holds null ends the search with
     * null.
     */
    private static Component hoveredBookmarkTooltip(BookmarkWidgets widgets, int mouseX, int mouseY) {
        if (widgets == null) {
            return null;
        }

        if (widgets.bookmarkButton != null && widgets.bookmarkButton.visible
                && widgets.bookmarkButton.isMouseOver(mouseX, mouseY)) {
            return widgets.bookmarkButtonTooltip;
        }
        if (widgets.heldItemsButton != null && widgets.heldItemsButton.visible
                && widgets.heldItemsButton.isMouseOver(mouseX, mouseY)) {
            return widgets.heldItemsButtonTooltip;
        }
        if (widgets.wallpaperButton != null && widgets.wallpaperButton.visible
                && widgets.wallpaperButton.isMouseOver(mouseX, mouseY)) {
            return widgets.wallpaperButtonTooltip;
        }
        if (widgets.lockButton != null && widgets.lockButton.visible
                && widgets.lockButton.isMouseOver(mouseX, mouseY)) {
            return widgets.lockButtonTooltip;
        }

        for (int index = 0; index < widgets.bookmarkTabs.size(); index++) {
            PcOrganizerBookmarkTabButton tab = widgets.bookmarkTabs.get(index);
            if (tab == null || !tab.visible || !tab.isMouseOver(mouseX, mouseY)) {
                continue;
            }
            return index < widgets.bookmarkTabTooltips.size() ? widgets.bookmarkTabTooltips.get(index) : null;
        }

        return null;
    }

    /**
     * Skips drawing when the font or the tooltip is missing. Otherwise it wraps the component into
     * lines of at most 240 px before drawing.
     */
    private static void renderTooltip(GuiGraphics guiGraphics, Component tooltip, int mouseX, int mouseY) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.font == null || guiGraphics == null || tooltip == null) {
            return;
        }
        List<FormattedCharSequence> lines = minecraft.font.split(tooltip, TOOLTIP_MAX_WIDTH);
        renderOpaqueTooltip(guiGraphics, minecraft.font, lines, mouseX, mouseY);
    }

    /**
     * Public so other overlays can share the look. The width is the widest line. The height is 8
     * for one line plus 10 for each further line. The box starts 12 px right of and 12 px above
     * the cursor.
     */
    public static void renderOpaqueTooltip(GuiGraphics guiGraphics, Font font, List<FormattedCharSequence> lines, int mouseX, int mouseY) {
        if (guiGraphics == null || font == null || lines == null || lines.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return;
        }

        int tooltipWidth = 0;
        for (FormattedCharSequence line : lines) {
            tooltipWidth = Math.max(tooltipWidth, font.width(line));
        }

        int tooltipHeight = 8;
        if (lines.size() > 1) {
            tooltipHeight += (lines.size() - 1) * TOOLTIP_LINE_HEIGHT;
        }

        int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        int screenHeight = minecraft.getWindow().getGuiScaledHeight();

        int tooltipX = mouseX + 12;
        int tooltipY = mouseY - 12;

        // When the box would overflow the right edge it flips to the left of the cursor. With
        // mouse x 300, width 120 and screen width 427: 312 + 120 + 8 = 440 > 427, so x becomes 300
        // - 120 - 16 = 164. Both axes are then kept at least 4 px from the edges.
        if (tooltipX + tooltipWidth + 8 > screenWidth) {
            tooltipX = mouseX - tooltipWidth - 16;
        }
        if (tooltipX < 4) {
            tooltipX = 4;
        }
        if (tooltipY < 4) {
            tooltipY = 4;
        }
        // When the bottom overflows, the box moves up so it ends 8 px above the screen bottom, but
        // never above y 4.
        if (tooltipY + tooltipHeight + 8 > screenHeight) {
            tooltipY = Math.max(4, screenHeight - tooltipHeight - 8);
        }

        PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        // The large z offset lifts the tooltip above the PC screen's widgets and items. The pop at
        // the end undoes it.
        pose.translate(0.0D, 0.0D, 2000.0D);

        // The background extends 4 px around the text. One-pixel borders just outside it are light
        // on the top and left and dark on the bottom and right.
        guiGraphics.fill(tooltipX - 4, tooltipY - 4, tooltipX + tooltipWidth + 4, tooltipY + tooltipHeight + 4, TOOLTIP_BACKGROUND);
        guiGraphics.fill(tooltipX - 5, tooltipY - 5, tooltipX + tooltipWidth + 5, tooltipY - 4, TOOLTIP_BORDER_LIGHT);
        guiGraphics.fill(tooltipX - 5, tooltipY + tooltipHeight + 4, tooltipX + tooltipWidth + 5, tooltipY + tooltipHeight + 5, TOOLTIP_BORDER_DARK);
        guiGraphics.fill(tooltipX - 5, tooltipY - 4, tooltipX - 4, tooltipY + tooltipHeight + 4, TOOLTIP_BORDER_LIGHT);
        guiGraphics.fill(tooltipX + tooltipWidth + 4, tooltipY - 4, tooltipX + tooltipWidth + 5, tooltipY + tooltipHeight + 4, TOOLTIP_BORDER_DARK);

        int textY = tooltipY;
        for (int index = 0; index < lines.size(); index++) {
            FormattedCharSequence line = lines.get(index);
            guiGraphics.drawString(font, line, tooltipX, textY, 0xFFFFFFFF, false);
            // The first line, used as a title, is followed by a 12-px step; later lines use 10 px.
            textY += index == 0 ? 12 : TOOLTIP_LINE_HEIGHT;
        }

        pose.popPose();
    }

    /**
     * Lines are joined with literal newlines, which Font.split turns into separate tooltip lines.
     * A blank line separates the control hints from the current box, its saved state and the
     * summary of saved boxes.
     */
    private static Component buildBookmarkTooltip(PCGUI pcgui, int currentBox, int maxBoxes, boolean bookmarked) {
        MutableComponent root = Component.empty();
        root.append(Component.translatable("text.cobblemon_qol_suite.pc_organizer.bookmark.tooltip.title")
                .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD));
        root.append(Component.literal("\n"));
        root.append(Component.translatable("text.cobblemon_qol_suite.pc_organizer.bookmark.tooltip.controls")
                .withStyle(ChatFormatting.GRAY));
        root.append(Component.literal("\n"));
        root.append(Component.translatable("text.cobblemon_qol_suite.pc_organizer.bookmark.tooltip.left")
                .withStyle(ChatFormatting.AQUA));
        root.append(Component.literal("\n"));
        root.append(Component.translatable("text.cobblemon_qol_suite.pc_organizer.bookmark.tooltip.right")
                .withStyle(ChatFormatting.AQUA));
        root.append(Component.literal("\n"));
        root.append(Component.translatable("text.cobblemon_qol_suite.pc_organizer.bookmark.tooltip.middle")
                .withStyle(ChatFormatting.AQUA));
        root.append(Component.literal("\n\n"));
        root.append(Component.translatable(
                        "text.cobblemon_qol_suite.pc_organizer.bookmark.tooltip.current",
                        currentBox,
                        currentBoxName(pcgui, currentBox))
                .withStyle(ChatFormatting.GOLD));
        root.append(Component.literal("\n"));
        root.append(Component.translatable(bookmarked
                        ? "text.cobblemon_qol_suite.pc_organizer.bookmark.tooltip.state.saved"
                        : "text.cobblemon_qol_suite.pc_organizer.bookmark.tooltip.state.unsaved")
                .withStyle(bookmarked ? ChatFormatting.GREEN : ChatFormatting.RED));
        root.append(Component.literal("\n"));
        root.append(Component.translatable(
                        "text.cobblemon_qol_suite.pc_organizer.bookmark.tooltip.saved_boxes",
                        bookmarkSummary(pcgui, maxBoxes))
                .withStyle(ChatFormatting.WHITE));
        return root;
    }

    private static Component buildHeldItemsTooltip() {
        MutableComponent root = Component.empty();
        root.append(Component.translatable("text.cobblemon_qol_suite.pc_organizer.held_items.button")
                .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD));
        root.append(Component.literal("\n"));
        root.append(Component.translatable("text.cobblemon_qol_suite.pc_organizer.held_items.tooltip")
                .withStyle(ChatFormatting.GRAY));
        return root;
    }

    private static Component buildWallpaperTooltip() {
        MutableComponent root = Component.empty();
        root.append(Component.translatable("text.cobblemon_qol_suite.pc_organizer.wallpaper.button")
                .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD));
        root.append(Component.literal("\n"));
        root.append(Component.translatable("text.cobblemon_qol_suite.pc_organizer.wallpaper.tooltip")
                .withStyle(ChatFormatting.GRAY));
        return root;
    }

    /**
     * Laid out like the bookmark tooltip, with one control hint. It reuses the bookmark key for
     * the current-box line.
     */
    private static Component buildBoxLockTooltip(PCGUI pcgui, int currentBox, int maxBoxes, boolean locked) {
        MutableComponent root = Component.empty();
        root.append(Component.translatable("text.cobblemon_qol_suite.pc_organizer.box_lock.tooltip.title")
                .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD));
        root.append(Component.literal("\n"));
        root.append(Component.translatable("text.cobblemon_qol_suite.pc_organizer.box_lock.tooltip.left")
                .withStyle(ChatFormatting.AQUA));
        root.append(Component.literal("\n\n"));
        root.append(Component.translatable(
                        "text.cobblemon_qol_suite.pc_organizer.bookmark.tooltip.current",
                        currentBox,
                        currentBoxName(pcgui, currentBox))
                .withStyle(ChatFormatting.GOLD));
        root.append(Component.literal("\n"));
        root.append(Component.translatable(locked
                        ? "text.cobblemon_qol_suite.pc_organizer.box_lock.tooltip.state.locked"
                        : "text.cobblemon_qol_suite.pc_organizer.box_lock.tooltip.state.unlocked")
                .withStyle(locked ? ChatFormatting.GREEN : ChatFormatting.RED));
        root.append(Component.literal("\n"));
        root.append(Component.translatable(
                        "text.cobblemon_qol_suite.pc_organizer.box_lock.tooltip.locked_boxes",
                        boxLockSummary(pcgui, maxBoxes))
                .withStyle(ChatFormatting.WHITE));
        return root;
    }

    /**
     * Returns "-" without a player and the localized "none" text when nothing is bookmarked.
     * Otherwise it lists up to maxBookmarks entries as "box • name". Any remainder becomes "+N";
     * if maxBookmarks returned 5 and seven boxes were stored, the list would end with "+2".
     */
    private static String bookmarkSummary(PCGUI pcgui, int maxBoxes) {
        UUID playerId = currentPlayerId();
        if (playerId == null) {
            return "-";
        }
        List<Integer> boxes = PcOrganizerNativeBoxBookmarkStore.bookmarks(playerId, maxBoxes);
        if (boxes.isEmpty()) {
            return Component.translatable("text.cobblemon_qol_suite.pc_organizer.bookmark.none").getString();
        }
        List<String> labels = new ArrayList<>();
        int shown = Math.min(PcOrganizerNativeBoxBookmarkStore.maxBookmarks(), boxes.size());
        for (int index = 0; index < shown; index++) {
            int box = boxes.get(index);
            labels.add(box + " • " + currentBoxName(pcgui, box));
        }
        if (boxes.size() > shown) {
            labels.add("+" + (boxes.size() - shown));
        }
        return String.join(", ", labels);
    }

    /**
     * Like bookmarkSummary, but capped at a fixed 8 entries joined with " - ". With ten locked
     * boxes, eight labels are followed by "+2". It reuses the bookmark "none" key.
     */
    private static String boxLockSummary(PCGUI pcgui, int maxBoxes) {
        UUID playerId = currentPlayerId();
        if (playerId == null) {
            return "-";
        }
        List<Integer> boxes = PcOrganizerNativeBoxLockStore.lockedBoxes(playerId, maxBoxes);
        if (boxes.isEmpty()) {
            return Component.translatable("text.cobblemon_qol_suite.pc_organizer.bookmark.none").getString();
        }

        List<String> labels = new ArrayList<>();
        int shown = Math.min(8, boxes.size());
        for (int index = 0; index < shown; index++) {
            int box = boxes.get(index);
            labels.add(box + " - " + currentBoxName(pcgui, box));
        }
        if (boxes.size() > shown) {
            labels.add("+" + (boxes.size() - shown));
        }
        return String.join(", ", labels);
    }

    /**
     * Five or fewer bookmarks are returned as given. Otherwise it takes a five-wide window that
     * starts one before the current box's bookmark and is clamped to the list end, or starts at 0
     * if the current box is not bookmarked. For [2,4,6,8,10,12,14] with current box 12: index 5,
     * start 4, clamped to 2, giving [6,8,10,12,14].
     */
    private static List<Integer> visibleBookmarkTabs(List<Integer> bookmarks, int currentBox) {
        if (bookmarks.isEmpty()) {
            return List.of();
        }
        if (bookmarks.size() <= BOOKMARK_TAB_COUNT) {
            return bookmarks;
        }

        int currentIndex = bookmarks.indexOf(currentBox);
        int start = 0;
        if (currentIndex >= 0) {
            start = Math.max(0, currentIndex - 1);
            start = Math.min(start, bookmarks.size() - BOOKMARK_TAB_COUNT);
        }
        return new ArrayList<>(bookmarks.subList(start, start + BOOKMARK_TAB_COUNT));
    }

    /**
     * Trims the name. A blank name becomes "Box", and up to 10 characters are kept as is. Longer
     * names keep their first 9 characters, trimmed, plus ".", so "Competitive" becomes
     * "Competiti.".
     */
    private static String abbreviateBookmarkLabel(String name) {
        String resolved = name == null ? "" : name.trim();
        if (resolved.isBlank()) {
            return "Box";
        }
        if (resolved.length() <= 10) {
            return resolved;
        }
        return resolved.substring(0, 9).trim() + ".";
    }

    /**
     * The line marking the box as current appears only for the selected tab.
     */
    private static Component buildBookmarkTabTooltip(PCGUI pcgui, int box, String fullName, boolean current) {
        MutableComponent root = Component.empty();
        root.append(Component.translatable("text.cobblemon_qol_suite.pc_organizer.bookmark.tab.tooltip.title")
                .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD));
        root.append(Component.literal("\n"));
        root.append(Component.translatable("text.cobblemon_qol_suite.pc_organizer.bookmark.tab.tooltip.box", box, fullName)
                .withStyle(ChatFormatting.GOLD));
        root.append(Component.literal("\n"));
        root.append(Component.translatable("text.cobblemon_qol_suite.pc_organizer.bookmark.tab.tooltip.left")
                .withStyle(ChatFormatting.AQUA));
        root.append(Component.literal("\n"));
        root.append(Component.translatable("text.cobblemon_qol_suite.pc_organizer.bookmark.tab.tooltip.right")
                .withStyle(ChatFormatting.AQUA));
        if (current) {
            root.append(Component.literal("\n"));
            root.append(Component.translatable("text.cobblemon_qol_suite.pc_organizer.bookmark.tab.tooltip.current")
                    .withStyle(ChatFormatting.GREEN));
        }
        return root;
    }

    /**
     * Takes a one-based box number. It falls back to "Box N" when there is no PC, when the number
     * is out of range, or when the box has no name or a blank one.
     */
    private static String currentBoxName(PCGUI pcgui, int boxOneBased) {
        if (pcgui == null || pcgui.getPc() == null || boxOneBased <= 0 || boxOneBased > pcgui.getPc().getBoxes().size()) {
            return "Box " + boxOneBased;
        }
        ClientBox box = pcgui.getPc().getBoxes().get(boxOneBased - 1);
        String resolved = box == null || box.getName() == null ? "" : box.getName().getString().trim();
        return resolved.isBlank() ? "Box " + boxOneBased : resolved;
    }

    /**
     * The limit is checked only when adding, so removing a bookmark always works even at the cap.
     * The result goes to chat as a system message.
     */
    private static void toggleBookmark(PCGUI pcgui) {
        UUID playerId = currentPlayerId();
        if (pcgui == null || playerId == null) {
            return;
        }

        int currentBox = pcgui.getStorage().getBox() + 1;
        boolean alreadyBookmarked = PcOrganizerNativeBoxBookmarkStore.isBookmarked(playerId, currentBox);
        if (!alreadyBookmarked && !PcOrganizerNativeBoxBookmarkStore.canAddBookmark(playerId)) {
            sendClientMessage(Component.translatable(
                    "text.cobblemon_qol_suite.pc_organizer.bookmark.message.limit",
                    PcOrganizerNativeBoxBookmarkStore.maxBookmarks()
            ));
            return;
        }

        boolean bookmarked = PcOrganizerNativeBoxBookmarkStore.toggle(playerId, currentBox);
        sendClientMessage(Component.translatable(
                bookmarked
                        ? "text.cobblemon_qol_suite.pc_organizer.bookmark.message.saved"
                        : "text.cobblemon_qol_suite.pc_organizer.bookmark.message.removed",
                currentBox,
                currentBoxName(pcgui, currentBox)
        ));
    }

    /**
     * Locking has no cap. The new lock list is sent right away, and the observed fields are set to
     * what was sent, so the next tick sees no change and does not send a duplicate. Feedback goes
     * to the action bar instead of chat.
     */
    private static void toggleBoxLock(PCGUI pcgui) {
        UUID playerId = currentPlayerId();
        if (pcgui == null || playerId == null) {
            return;
        }

        int currentBox = pcgui.getStorage().getBox() + 1;
        boolean locked = PcOrganizerNativeBoxLockStore.toggle(playerId, currentBox);
        int maxBoxes = pcgui.getPc() == null ? 0 : pcgui.getPc().getBoxes().size();
        List<Integer> lockedBoxes = PcOrganizerNativeBoxLockStore.lockedBoxes(playerId, maxBoxes);
        sendPcContext(currentBox, lockedBoxes);

        observedPcGui = pcgui;
        observedContextBox = currentBox;
        observedLockedBoxes = List.copyOf(lockedBoxes);

        sendActionBarMessage(Component.translatable(
                locked
                        ? "text.cobblemon_qol_suite.pc_organizer.box_lock.message.locked"
                        : "text.cobblemon_qol_suite.pc_organizer.box_lock.message.unlocked",
                currentBox,
                currentBoxName(pcgui, currentBox)
        ));
    }

    /**
     * Toggles only after confirming the box is bookmarked, so a stale tab cannot add a bookmark by
     * mistake. Box numbers of 0 or below, including the -1 bound to unused tabs, are ignored.
     */
    private static void removeBookmark(PCGUI pcgui, int targetBox) {
        UUID playerId = currentPlayerId();
        if (pcgui == null || playerId == null || targetBox <= 0) {
            return;
        }

        if (!PcOrganizerNativeBoxBookmarkStore.isBookmarked(playerId, targetBox)) {
            return;
        }

        PcOrganizerNativeBoxBookmarkStore.toggle(playerId, targetBox);
        sendClientMessage(Component.translatable(
                "text.cobblemon_qol_suite.pc_organizer.bookmark.message.removed",
                targetBox,
                currentBoxName(pcgui, targetBox)
        ));
    }

    /**
     * The store returns 0 or below when there is no other bookmark to go to; the player is then
     * told there is none. Otherwise it opens the target box, then posts the jump message.
     */
    private static void jumpBookmark(PCGUI pcgui, boolean next) {
        UUID playerId = currentPlayerId();
        if (pcgui == null || playerId == null || pcgui.getPc() == null) {
            return;
        }

        int maxBoxes = pcgui.getPc().getBoxes().size();
        int currentBox = pcgui.getStorage().getBox() + 1;
        int targetBox = next
                ? PcOrganizerNativeBoxBookmarkStore.nextBookmark(playerId, currentBox, maxBoxes)
                : PcOrganizerNativeBoxBookmarkStore.previousBookmark(playerId, currentBox, maxBoxes);

        if (targetBox <= 0) {
            sendClientMessage(Component.translatable("text.cobblemon_qol_suite.pc_organizer.bookmark.message.none"));
            return;
        }

        openBox(pcgui, targetBox);
        sendClientMessage(Component.translatable(
                "text.cobblemon_qol_suite.pc_organizer.bookmark.message.jump",
                targetBox,
                currentBoxName(pcgui, targetBox)
        ));
    }

    /**
     * Ignores numbers outside 1..box count. It converts to the storage widget's zero-based index,
     * clears the selection, then rebuilds the slots for the new box.
     */
    private static void openBox(PCGUI pcgui, int targetBox) {
        if (pcgui == null || pcgui.getPc() == null || targetBox <= 0 || targetBox > pcgui.getPc().getBoxes().size()) {
            return;
        }

        StorageWidget storage = pcgui.getStorage();
        storage.setBox(targetBox - 1);
        storage.resetSelected();
        storage.setupStorageSlots();
    }

    /**
     * If the held-items overlay is open it is toggled closed first, then the native wallpaper
     * button is pressed. Nothing is pressed if that button is not found.
     */
    private static void toggleNativeWallpaper(PCGUI pcgui) {
        if (pcgui == null) {
            return;
        }
        if (PcOrganizerHeldItemsClientOverlay.isOpen()) {
            PcOrganizerHeldItemsClientOverlay.toggleFromPc(pcgui);
        }
        IconButton nativeWallpaperButton = findNativeWallpaperButton(pcgui);
        if (nativeWallpaperButton != null) {
            nativeWallpaperButton.onPress();
        }
    }

    /**
     * Returns the first IconButton child whose message text equals the literal key; otherwise it
     * returns null.
     */
    private static IconButton findNativeWallpaperButton(PCGUI pcgui) {
        if (pcgui == null) {
            return null;
        }
        for (GuiEventListener child : pcgui.children()) {
            if (child instanceof IconButton iconButton && "open_wallpaper_settings".equals(iconButton.getMessage().getString())) {
                return iconButton;
            }
        }
        return null;
    }

    /**
     * Null when no client player exists. Callers treat this as "disable the action".
     */
    private static UUID currentPlayerId() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft == null || minecraft.player == null ? null : minecraft.player.getUUID();
    }

    /**
     * Box numbers of 0 or below are not sent. This two-argument form differs from the
     * three-argument payload that onClientTick sends once per player with box 0.
     */
    private static void sendPcContext(int currentBox, List<Integer> lockedBoxes) {
        if (currentBox > 0) {
            PcOrganizerNetworkBridge.sendToServer(new PcOrganizerPcContextPayload(currentBox, lockedBoxes));
        }
    }

    /**
     * Shows the message in chat; sendActionBarMessage below shows it above the hotbar instead.
     * Both skip null messages and a missing player.
     */
    private static void sendClientMessage(Component message) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.player != null && message != null) {
            minecraft.player.sendSystemMessage(message);
        }
    }

    private static void sendActionBarMessage(Component message) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.player != null && message != null) {
            minecraft.player.displayClientMessage(message, true);
        }
    }

    /**
     * Cursor position in GUI-scaled pixels as captured from the screen.
     */
    private record MousePosition(int x, int y) {
    }

    /**
     * Holds one screen's widgets together with their prebuilt tooltips. bookmarkTabTooltips is
     * indexed in parallel with bookmarkTabs.
     */
    private static final class BookmarkWidgets {
        private PcOrganizerBookmarkToggleButton heldItemsButton;
        private PcOrganizerBookmarkToggleButton wallpaperButton;
        private PcOrganizerBookmarkToggleButton bookmarkButton;
        private PcOrganizerBookmarkToggleButton lockButton;
        private List<PcOrganizerBookmarkTabButton> bookmarkTabs;
        private Component heldItemsButtonTooltip;
        private Component wallpaperButtonTooltip;
        private Component bookmarkButtonTooltip;
        private Component lockButtonTooltip;
        private List<Component> bookmarkTabTooltips = new ArrayList<>();
    }
}
