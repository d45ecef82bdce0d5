/*
 * Client-side multi-selection for the Cobblemon PC screen: picks a group of Pokémon, previews
 * where the group would land in the displayed box, and sends group move or release requests to the
 * server. Each PCGUI gets its own State in a weak map. update, called with the mouse position,
 * expires timers, drops stale selections, tracks the hovered slot, rebuilds the move plan and
 * refreshes the action bar. Click and key handlers change the selection and call confirm, which
 * sends a move payload and keeps it pending until handleResult sees the matching request id or
 * update times it out. renderSlot draws outlines from the same State, and every message goes to
 * the player's action bar.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.gui.pc.BoxStorageSlot;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.net.messages.server.storage.pc.ReleasePCPokemonPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.multiselect.PcGroupMovePlan;
import net.brarilia.cobblemonqolsuite.pcorganizer.multiselect.PcGroupMovePlanner;
import net.brarilia.cobblemonqolsuite.pcorganizer.multiselect.PcGroupMoveStatus;
import net.brarilia.cobblemonqolsuite.pcorganizer.multiselect.PcGroupSelectionEntry;
import net.brarilia.cobblemonqolsuite.pcorganizer.multiselect.PcMultiSelectionModel;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcGroupMovePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcGroupMoveResultPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerNetworkBridge;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.lwjgl.glfw.GLFW;

public final class PcMultiSelectionClientController {

    /**
     * Keyed weakly by screen instance, so a State can be collected once its PCGUI is no longer
     * referenced. state() creates entries on demand. renderSlot, renderOverlay and handleResult
     * only read, so nothing is drawn or handled for a screen that has no State yet.
     */
    private static final Map<PCGUI, State> STATES = new WeakHashMap<>();
    /**
     * Screen-space layout used by slotAt: the GUI is centered at 349 by 205 pixels, and the slot
     * grid starts at STORAGE_X + 7, below the box bar.
     */
    private static final int GUI_WIDTH = 349;
    private static final int GUI_HEIGHT = 205;
    private static final int STORAGE_X = 85;
    private static final int STORAGE_Y = 27;
    private static final int BOX_BAR_HEIGHT = 11;
    private static final int BOX_BAR_SEARCH_EXTENSION = 5;
    /**
     * The grid is 6 columns by 30 / 6 = 5 rows, and slot origins are 27 pixels apart horizontally
     * and vertically.
     */
    private static final int SLOT_COLUMNS = 6;
    private static final int SLOT_COUNT = 30;
    private static final int SLOT_STEP = 27;
    /**
     * ARGB ints passed straight to GuiGraphics.fill for outlines and translucent slot fills.
     */
    private static final int SELECTED_COLOR = -2640385;
    private static final int VALID_COLOR = -10295670;
    private static final int INVALID_COLOR = -22195;
    private static final int COLLISION_COLOR = -45734;
    private static final int PREVIEW_FILL_VALID = 1147332234;
    private static final int PREVIEW_FILL_INVALID = 1157605709;
    private static final int PREVIEW_FILL_COLLISION = 1728007514;
    private static final int SUCCESS_COLOR = -7408209;
    private static final float SLOT_VISUAL_Z = 450.0F;
    /**
     * Durations in milliseconds. A feedback message stays 2.5 s, an unchanged action bar is resent
     * at most once per second, an unanswered move is dropped after 10 s, and the success flash
     * lasts 650 ms. A second Delete must come within 5 s, and clicks stay blocked 2.5 s after a
     * release is sent.
     */
    private static final long FEEDBACK_MILLIS = 2500L;
    private static final long ACTION_BAR_REFRESH_MILLIS = 1000L;
    private static final long REQUEST_TIMEOUT_MILLIS = 10000L;
    private static final long SUCCESS_FLASH_MILLIS = 650L;
    private static final long RELEASE_CONFIRM_MILLIS = 5000L;
    private static final long RELEASE_PENDING_MILLIS = 2500L;

    private PcMultiSelectionClientController() {
    }

    /**
     * Expected to run every frame while the PC screen is open. Expiry checks come before the plan
     * rebuild, so a timed-out request no longer blocks the stale-selection check below.
     */
    public static void update(final PCGUI screen, final int mouseX, final int mouseY) {
        if (!enabled() || screen == null) return;
        State state = state(screen);
        long now = System.currentTimeMillis();
        // No result arrived within 10 s. The pending fields are reset so new moves can be
        // confirmed, and the player sees the internal error text.
        if (state.pendingRequest != null && now - state.pendingSince >= REQUEST_TIMEOUT_MILLIS) {
            state.pendingRequest = null;
            state.pendingSince = 0L;
            state.pendingDestinationBox = -1;
            state.pendingTargetSlots.clear();
            feedback(state, PcGroupMoveStatus.INTERNAL_ERROR, 0);
        }
        if (state.pendingReleaseUntil > 0L && now >= state.pendingReleaseUntil) state.pendingReleaseUntil = 0L;
        // Clearing the signature as well as the deadline makes the next Delete start a fresh
        // confirmation instead of releasing.
        if (state.releaseConfirmationUntil > 0L && now >= state.releaseConfirmationUntil) {
            state.releaseConfirmationUntil = 0L;
            state.releaseConfirmationSignature = "";
        }

        // Skipped while a move is in flight, because the server is then rearranging the boxes. The
        // selection is compared against every physically occupied slot of its source box,
        // unfiltered by search or by canSelect.
        if (state.pendingRequest == null && !state.selection.isEmpty()) {
            int sourceBox = state.selection.sourceBox();
            if (!state.selection.matchesAll(sourceBox, occupied(screen, sourceBox, false))) {
                state.selection.clear();
                state.plan = null;
                clearDrag(state);
                feedback(state, PcGroupMoveStatus.STALE_SELECTION, 0);
            }
        }
        if (state.successUntil > 0L && now >= state.successUntil) {
            state.successUntil = 0L;
            state.successBox = -1;
            state.successSlots.clear();
        }
        // Recomputed from the mouse every frame and -1 off the grid. buildPlan and previewTargets
        // use it as the destination anchor, so the plan follows the cursor.
        state.hoveredSlot = slotAt(screen, mouseX, mouseY);
        // Ctrl+A is also read straight from GLFW here, so it works even when the key event never
        // reaches handleKeyPressed.
        pollSelectAllShortcut(screen, state);
        state.plan = buildPlan(screen, state);
        refreshActionBar(screen, state, now, false);
    }

    /**
     * Returns true when the click was consumed. Returning false lets the PC screen's normal slot
     * handling run, which only happens for a plain left click with an empty selection.
     */
    public static boolean handleSlotClick(final PCGUI screen, final BoxStorageSlot slot, final int button) {
        if (!enabled() || screen == null || slot == null) return false;
        boolean control = Screen.hasControlDown();
        boolean alt = Screen.hasAltDown();
        boolean controlRightClick = button == 1 && control;
        // Only left clicks and Ctrl+right clicks are handled; every other button passes through.
        if (button != 0 && !controlRightClick) return false;

        State state = state(screen);
        // While a move is pending, or for RELEASE_PENDING_MILLIS after a release, every handled
        // click only shows the "moving" text.
        if (state.pendingRequest != null || System.currentTimeMillis() < state.pendingReleaseUntil) {
            feedback(state, Component.translatable("text.cobblemon_qol_suite.pc_multi.moving"));
            return true;
        }

        int box = slot.getPosition().getBox();
        int index = slot.getPosition().getSlot();
        state.hoveredSlot = index;
        Pokemon pokemon = physicalPokemon(screen, box, index);
        boolean gesture = control || alt;
        PcGroupMoveStatus incompatible = incompatibleStatus(screen);
        // Blocking states stop modifier gestures and any click while a selection exists. A plain
        // click with nothing selected still reaches the normal PC handling.
        if (incompatible != null && (gesture || !state.selection.isEmpty())) {
            feedback(state, incompatible, 0);
            return true;
        }
        if (screen.getStorage().getGrabbedSlot() != null && (gesture || !state.selection.isEmpty())) {
            feedback(state, PcGroupMoveStatus.INCOMPATIBLE_STATE, 0);
            return true;
        }
        // A modifier click on a Pokémon the PC configuration's canSelect rejects is refused
        // outright rather than silently ignored.
        if (gesture && pokemon != null && !applicable(screen, pokemon)) {
            feedback(state, PcGroupMoveStatus.INCOMPATIBLE_STATE, 0);
            return true;
        }

        // Ctrl+right click: with an empty selection it selects the clicked Pokémon. In the same
        // source box it extends a rectangle from the model's anchor, or toggles if there is no
        // anchor. In another box it only reports the 1-based source box.
        if (controlRightClick) {
            if (state.selection.isEmpty()) {
                if (pokemon != null) {
                    state.selection.toggle(box, index, pokemon.getUuid());
                    feedbackSelection(state);
                    state.plan = buildPlan(screen, state);
                }
            } else {
                if (state.selection.sourceBox() != box) {
                    feedback(state, Component.translatable("text.cobblemon_qol_suite.pc_multi.source_elsewhere", state.selection.sourceBox() + 1));
                } else {
                    int anchor = state.selection.anchorSlot();
                    if (anchor < 0) {
                        if (pokemon != null) state.selection.toggle(box, index, pokemon.getUuid());
                    } else {
                        state.selection.selectRectangle(box, anchor, index, visibleOccupied(screen, box), true);
                    }
                    feedbackSelection(state);
                    state.plan = buildPlan(screen, state);
                }
            }
            return true;
        }
        // Alt+click selects a range ending at the clicked slot, drawn only from Pokémon that pass
        // the search filter and canSelect. It also runs on empty slots.
        if (alt) {
            state.selection.selectRange(box, index, visibleOccupied(screen, box), false);
            feedbackSelection(state);
            state.plan = buildPlan(screen, state);
            return true;
        }
        // Ctrl+left click toggles one Pokémon. A click on an empty slot is still consumed so it
        // cannot pick anything up.
        if (control) {
            if (pokemon != null) {
                state.selection.toggle(box, index, pokemon.getUuid());
                feedbackSelection(state);
                state.plan = buildPlan(screen, state);
            }
            return true;
        }
        if (state.selection.isEmpty()) return false;

        // hoveredSlot was just set to the clicked index, so this plan and the preview below are
        // anchored where the player clicked.
        state.plan = buildPlan(screen, state);
        // The click must land on a highlighted preview slot. For example, with slots 7 and 9
        // selected and a click on 14, only a click on 14 or 16 confirms.
        if (!previewTargets(screen, state).contains(index)) {
            feedback(state, Component.translatable("text.cobblemon_qol_suite.pc_multi.choose_preview"));
            return true;
        }
        confirm(screen, state);
        return true;
    }

    /**
     * Builds a modifier mask from raw GLFW state for callers that have none. Bit 2 is the
     * GLFW_MOD_CONTROL value tested by the overload.
     */
    public static boolean handleKeyPressed(final PCGUI screen, final int key) {
        int modifiers = 0;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.getWindow() != null) {
            long window = minecraft.getWindow().getWindow();
            if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                    || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS) {
                modifiers |= 2;
            }
        }
        return handleKeyPressed(screen, key, modifiers);
    }

    /**
     * Returns true when the key is consumed. The order of checks matters: a focused search field
     * gets every key first, and a pending move blocks Enter, Ctrl+A and Delete.
     */
    public static boolean handleKeyPressed(final PCGUI screen, final int key, final int modifiers) {
        if (!enabled() || screen == null) return false;
        boolean control = (modifiers & 2) != 0 || Screen.hasControlDown();
        State state = state(screen);
        PcOrganizerPcNativeSearchToolbar toolbar = PcOrganizerPcNativeSearchToolbar.get(screen);
        if (toolbar != null && toolbar.isSearchInputFocused()) return false;
        if (state.pendingRequest != null && (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER
                || key == GLFW.GLFW_KEY_A && control
                || key == GLFW.GLFW_KEY_DELETE)) {
            feedback(state, Component.translatable("text.cobblemon_qol_suite.pc_multi.moving"));
            return true;
        }
        // Delete goes through requestRelease, which needs two presses with the same selection
        // before anything is sent.
        if (key == GLFW.GLFW_KEY_DELETE && !state.selection.isEmpty()) {
            requestRelease(screen, state);
            return true;
        }
        // The first Escape only clears a non-empty selection and consumes the key. With nothing
        // selected, Escape drops this screen's State and returns false so the screen can close.
        if (key == GLFW.GLFW_KEY_ESCAPE && !state.selection.isEmpty()) {
            state.selection.clear();
            state.plan = null;
            feedback(state, Component.translatable("text.cobblemon_qol_suite.pc_multi.selection_cleared"));
            return true;
        }
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            STATES.remove(screen);
            return false;
        }
        if (key == GLFW.GLFW_KEY_A && control) return selectAllVisible(screen, state);
        // && binds tighter than ||, so this returns false for any key other than the two Enter
        // keys and also for Enter with an empty selection.
        if (key != GLFW.GLFW_KEY_ENTER && key != GLFW.GLFW_KEY_KP_ENTER || state.selection.isEmpty()) return false;
        confirm(screen, state);
        return true;
    }

    /**
     * Edge-triggered: holding Ctrl+A across many frames selects once, and releasing A and pressing
     * it again selects again. Without a window the flag resets, so the next press counts as new.
     */
    private static void pollSelectAllShortcut(final PCGUI screen, final State state) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.getWindow() == null) {
            state.ctrlAWasDown = false;
            return;
        }
        long window = minecraft.getWindow().getWindow();
        boolean controlDown = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;
        boolean aDown = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_A) == GLFW.GLFW_PRESS;
        boolean controlADown = controlDown && aDown;
        if (controlADown && !state.ctrlAWasDown) selectAllVisible(screen, state);
        state.ctrlAWasDown = controlADown;
    }

    /**
     * Applies the same blocking checks as confirm, then replaces the selection with every Pokémon
     * in the displayed box that passes the search filter and canSelect. Returns false only when
     * the search field has focus, so the keystroke can be typed.
     */
    private static boolean selectAllVisible(final PCGUI screen, final State state) {
        PcOrganizerPcNativeSearchToolbar toolbar = PcOrganizerPcNativeSearchToolbar.get(screen);
        if (toolbar != null && toolbar.isSearchInputFocused()) return false;
        if (state.pendingRequest != null) {
            feedback(state, Component.translatable("text.cobblemon_qol_suite.pc_multi.moving"));
            return true;
        }
        PcGroupMoveStatus incompatible = incompatibleStatus(screen);
        if (incompatible != null) {
            feedback(state, incompatible, 0);
            return true;
        }
        if (screen.getStorage().getGrabbedSlot() != null) {
            feedback(state, PcGroupMoveStatus.INCOMPATIBLE_STATE, 0);
            return true;
        }
        int box = screen.getStorage().getBox();
        state.selection.selectAll(box, visibleOccupied(screen, box));
        feedbackSelection(state);
        state.plan = buildPlan(screen, state);
        return true;
    }

    /**
     * Draws only overlays: a success flash, a drag outline, a preview target, or a selected
     * outline, in that order of priority. A slot that matches none of them is left untouched.
     */
    public static void renderSlot(final PCGUI screen, final BoxStorageSlot slot, final GuiGraphics graphics) {
        if (!enabled() || screen == null || slot == null || graphics == null) return;
        State state = STATES.get(screen);
        if (state == null) return;
        int box = slot.getPosition().getBox();
        int index = slot.getPosition().getSlot();
        // The flash applies to the box and target slots of the last successful move until
        // successUntil passes.
        boolean success = state.successUntil > System.currentTimeMillis() && box == state.successBox && state.successSlots.contains(index);
        // An early exit that avoids building preview targets on every slot when nothing is
        // selected, flashing or being dragged.
        if (state.selection.isEmpty() && !success && !state.draggingRectangle) return;

        Pokemon pokemon = physicalPokemon(screen, box, index);
        // A selected slot is outlined only while a Pokémon still sits there and passes the current
        // search, so search-hidden picks show no border.
        boolean selected = state.selection.contains(box, index) && pokemon != null && screen.getSearch().passes(pokemon);
        boolean dragging = state.draggingRectangle && box == state.dragBox && state.dragPreviewSlots.contains(index);
        Set<Integer> targets = previewTargets(screen, state);
        // Preview targets are drawn only in the box currently on screen, because the move
        // destination is always the displayed box.
        boolean previewing = !state.selection.isEmpty() && box == screen.getStorage().getBox() && targets.contains(index);
        if (!selected && !previewing && !dragging && !success) return;

        int color;
        int fill = 0;
        if (success) {
            color = SUCCESS_COLOR;
        } else if (dragging) {
            color = SELECTED_COLOR;
            fill = 869774847;
        } else if (previewing) {
            // A collision overrides the plan colors. The remaining preview slots are colored by
            // the plan's overall validity, not per slot.
            boolean collision = isPreviewCollision(screen, state, index);
            if (collision) {
                color = COLLISION_COLOR;
                fill = PREVIEW_FILL_COLLISION;
            } else {
                color = state.plan != null && state.plan.valid() ? VALID_COLOR : INVALID_COLOR;
                fill = state.plan != null && state.plan.valid() ? PREVIEW_FILL_VALID : PREVIEW_FILL_INVALID;
            }
        } else {
            color = SELECTED_COLOR;
        }

        // The four fills below form a 2-pixel border straddling the slot edge. For a slot at x=100
        // with width 25, the top bar spans x 99 to 126 and y-1 to y+1, and the inner fill is inset
        // by 1 pixel.
        int x = slot.getX();
        int y = slot.getY();
        int width = slot.getWidth();
        int height = slot.getHeight();
        PoseStack pose = graphics.pose();
        pose.pushPose();
        // Raise the outline above the slot contents.
        pose.translate(0.0F, 0.0F, SLOT_VISUAL_Z);
        if (fill != 0) {
            graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, fill);
        }
        graphics.fill(x - 1, y - 1, x + width + 1, y + 1, color);
        graphics.fill(x - 1, y + height - 1, x + width + 1, y + height + 1, color);
        graphics.fill(x - 1, y + 1, x + 1, y + height - 1, color);
        graphics.fill(x + width - 1, y + 1, x + width + 1, y + height - 1, color);
        pose.popPose();
    }

    /**
     * Re-sends the current action bar text. Throttling in refreshActionBar keeps an unchanged
     * message from being re-sent every frame.
     */
    public static void renderOverlay(final PCGUI screen, final GuiGraphics graphics) {
        if (!enabled() || screen == null || graphics == null) return;
        State state = STATES.get(screen);
        if (state == null) return;
        refreshActionBar(screen, state, System.currentTimeMillis(), false);
    }

    /**
     * Results are ignored unless the PC screen is still open, has a State, and the id matches the
     * pending request. This drops late replies after a timeout and replies meant for a closed
     * screen.
     */
    public static void handleResult(final PcGroupMoveResultPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || !(minecraft.screen instanceof PCGUI screen) || payload == null) return;
        State state = STATES.get(screen);
        if (state == null || state.pendingRequest == null || !state.pendingRequest.equals(payload.requestId)) return;

        // Destination and targets are copied before the pending fields are cleared, because the
        // success flash needs them.
        int completedBox = state.pendingDestinationBox;
        Set<Integer> completedTargets = new LinkedHashSet<>(state.pendingTargetSlots);
        state.pendingRequest = null;
        state.pendingSince = 0L;
        state.pendingDestinationBox = -1;
        state.pendingTargetSlots.clear();
        // Rebuilds the screen's storage slots from the updated PC data, whether the move succeeded
        // or failed.
        screen.getStorage().setupStorageSlots();
        if (payload.success) {
            int moved = payload.movedPokemonCount;
            // The flash is shown only when the server reports at least one moved Pokémon and the
            // request recorded its targets.
            if (moved > 0 && completedBox >= 0 && !completedTargets.isEmpty()) {
                state.successBox = completedBox;
                state.successSlots.clear();
                state.successSlots.addAll(completedTargets);
                state.successUntil = System.currentTimeMillis() + SUCCESS_FLASH_MILLIS;
            }
            state.selection.clear();
            state.plan = null;
            clearDrag(state);
            feedback(state, moveSuccessText(moved), ActionBarTone.SUCCESS);
        } else {
            // On failure the selection is kept and the plan is rebuilt, so the player can adjust
            // and retry.
            feedback(state, payload.status, payload.occupiedDestinations);
            state.plan = buildPlan(screen, state);
        }
    }

    /**
     * Drops this screen's State so a reopened PC starts with no selection.
     */
    public static void clear(final PCGUI screen) {
        if (screen != null) STATES.remove(screen);
    }

    /**
     * Returns 0 for a screen without State instead of creating one.
     */
    static int selectionSize(final PCGUI screen) {
        State state = STATES.get(screen);
        return state == null ? 0 : state.selection.size();
    }

    /**
     * Runs the same blocking checks as a click, rebuilds the plan, and sends only a valid move
     * that actually changes something. A null plan, which means an empty selection or no hovered
     * slot, is reported as OUT_OF_BOUNDS.
     */
    private static void confirm(final PCGUI screen, final State state) {
        if (state.pendingRequest != null) return;
        PcGroupMoveStatus incompatible = incompatibleStatus(screen);
        if (incompatible != null) {
            feedback(state, incompatible, 0);
            return;
        }
        if (screen.getStorage().getGrabbedSlot() != null) {
            feedback(state, PcGroupMoveStatus.INCOMPATIBLE_STATE, 0);
            return;
        }
        state.plan = buildPlan(screen, state);
        if (state.plan == null || !state.plan.valid()) {
            PcGroupMoveStatus status = state.plan == null ? PcGroupMoveStatus.OUT_OF_BOUNDS : state.plan.status;
            feedback(state, status, state.plan == null ? 0 : state.plan.occupiedDestinations);
            return;
        }
        if (state.plan.noOp(state.selection.sourceBox(), screen.getStorage().getBox())) {
            feedback(state, Component.translatable("text.cobblemon_qol_suite.pc_multi.no_op"), ActionBarTone.WARNING);
            return;
        }

        // The random request id lets handleResult match the server's reply to this exact send.
        UUID requestId = UUID.randomUUID();
        PcGroupMovePayload payload = new PcGroupMovePayload();
        payload.requestId = requestId;
        payload.sourceBox = state.selection.sourceBox();
        payload.destinationBox = screen.getStorage().getBox();
        // The hovered slot is sent as the anchor, and the target slots follow the order of the
        // plan's sourceToTarget map.
        payload.destinationAnchor = state.hoveredSlot;
        payload.selection = new ArrayList<>(state.selection.entries());
        payload.targetSlots = new ArrayList<>(state.plan.sourceToTarget.values());
        Minecraft minecraft = Minecraft.getInstance();
        // Sends the locked boxes for the current player and the PC's box count. With no player the
        // list is empty.
        payload.expectedLockedBoxes = minecraft.player == null ? List.of() : PcOrganizerNativeBoxLockStore.lockedBoxes(minecraft.player.getUUID(), screen.getPc().getBoxes().size());
        // Pending state is recorded before the packet is sent, so even a very quick reply finds a
        // matching request.
        state.pendingRequest = requestId;
        state.pendingSince = System.currentTimeMillis();
        state.pendingDestinationBox = payload.destinationBox;
        state.pendingTargetSlots.clear();
        state.pendingTargetSlots.addAll(payload.targetSlots);
        feedback(state, Component.translatable("text.cobblemon_qol_suite.pc_multi.moving"), ActionBarTone.PROGRESS);
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    /**
     * Two-step release. The first Delete, or a Delete after the window closes or after the
     * selection changes its signature, only arms a 5 s confirmation. For example, Delete at t=0
     * with 3 selected warns, and a second Delete at t=2000 with the same selection releases.
     */
    private static void requestRelease(final PCGUI screen, final State state) {
        long now = System.currentTimeMillis();
        String signature = selectionSignature(state.selection);
        if (state.releaseConfirmationUntil < now || !signature.equals(state.releaseConfirmationSignature)) {
            state.releaseConfirmationUntil = now + RELEASE_CONFIRM_MILLIS;
            state.releaseConfirmationSignature = signature;
            feedback(state, Component.translatable("text.cobblemon_qol_suite.pc_multi.release_confirm",
                    importantNumber(state.selection.size(), ChatFormatting.RED)), ActionBarTone.WARNING);
            return;
        }
        // The stale and protection checks run only on the confirming press, against the live PC
        // contents.
        if (state.pendingRequest != null || state.selection.isEmpty()) return;
        int sourceBox = state.selection.sourceBox();
        if (!state.selection.matchesAll(sourceBox, occupied(screen, sourceBox, false))) {
            state.selection.clear();
            state.plan = null;
            feedback(state, PcGroupMoveStatus.STALE_SELECTION, 0);
            return;
        }
        List<PcGroupSelectionEntry> entries = state.selection.entries();
        // If any selected Pokémon is protected, nothing is released and the confirmation is
        // disarmed, so the next Delete warns again.
        if (entries.stream().anyMatch(entry -> PcOrganizerProtectedPokemonClientState.isProtected(entry.pokemonId))) {
            state.releaseConfirmationUntil = 0L;
            state.releaseConfirmationSignature = "";
            feedback(state, Component.translatable("text.cobblemon_qol_suite.pc_multi.release_protected"), ActionBarTone.ERROR);
            return;
        }
        // One release packet per entry, each at the entry's source slot. No reply is tracked;
        // pendingReleaseUntil only blocks clicks for a short while.
        for (PcGroupSelectionEntry entry : entries) {
            new ReleasePCPokemonPacket(entry.pokemonId, new PCPosition(sourceBox, entry.sourceSlot)).sendToServer();
        }
        state.selection.clear();
        state.plan = null;
        state.releaseConfirmationUntil = 0L;
        state.releaseConfirmationSignature = "";
        state.pendingReleaseUntil = now + RELEASE_PENDING_MILLIS;
        feedback(state, Component.translatable("text.cobblemon_qol_suite.pc_multi.release_requested",
                importantNumber(entries.size(), ChatFormatting.GREEN)), ActionBarTone.SUCCESS);
    }

    /**
     * Produces a string like "2|0:<uuid>;5:<uuid>;" from the zero-based source box, then each
     * entry's slot and id in model order. Any change in box, slots or Pokémon yields a different
     * string.
     */
    private static String selectionSignature(final PcMultiSelectionModel selection) {
        StringBuilder signature = new StringBuilder().append(selection.sourceBox()).append('|');
        for (PcGroupSelectionEntry entry : selection.entries()) {
            signature.append(entry.sourceSlot).append(':').append(entry.pokemonId).append(';');
        }
        return signature.toString();
    }

    /**
     * Returns null for an empty selection or when nothing is hovered. Otherwise the planner gets a
     * 30-entry occupancy list of the destination box, with the UUID or null per slot, taken from
     * the physical PC without search filtering.
     */
    private static PcGroupMovePlan buildPlan(final PCGUI screen, final State state) {
        if (state.selection.isEmpty()) return null;
        int destinationBox = screen.getStorage().getBox();
        int anchor = state.hoveredSlot;
        if (anchor < 0) return null;
        Minecraft minecraft = Minecraft.getInstance();
        UUID protectedPlayer = minecraft.player == null ? null : minecraft.player.getUUID();

        List<UUID> occupancy = new ArrayList<>(Collections.nCopies(SLOT_COUNT, (UUID) null));
        for (int index = 0; index < SLOT_COUNT; index++) {
            Pokemon pokemon = physicalPokemon(screen, destinationBox, index);
            occupancy.set(index, pokemon == null ? null : pokemon.getUuid());
        }
        // The lock store is queried with 1-based box numbers, hence the +1. With no player, the
        // player id passed is null.
        return PcGroupMovePlanner.plan(state.selection.entries(), state.selection.sourceBox(), destinationBox, anchor,
                SLOT_COUNT, occupancy,
                PcOrganizerNativeBoxLockStore.isLocked(protectedPlayer, state.selection.sourceBox() + 1),
                PcOrganizerNativeBoxLockStore.isLocked(protectedPlayer, destinationBox + 1));
    }

    /**
     * Moves every selected slot by the row and column offset between the first entry and the
     * hovered slot. For example, with entries 7 and 9 (row 1, columns 1 and 3) and hovered slot 14
     * (row 2, column 2), the targets are 14 and 16. A target that falls off the 5 by 6 grid is
     * dropped, not wrapped to the next row.
     */
    private static Set<Integer> previewTargets(final PCGUI screen, final State state) {
        if (state.hoveredSlot < 0 || state.selection.isEmpty()) return Set.of();
        List<PcGroupSelectionEntry> entries = state.selection.entries();
        int sourceAnchor = entries.getFirst().sourceSlot;
        int oldRow = sourceAnchor / SLOT_COLUMNS;
        int oldColumn = sourceAnchor % SLOT_COLUMNS;
        int anchorRow = state.hoveredSlot / SLOT_COLUMNS;
        int anchorColumn = state.hoveredSlot % SLOT_COLUMNS;
        Set<Integer> targets = new LinkedHashSet<>();
        for (PcGroupSelectionEntry entry : entries) {
            int row = anchorRow + entry.sourceSlot / SLOT_COLUMNS - oldRow;
            int column = anchorColumn + entry.sourceSlot % SLOT_COLUMNS - oldColumn;
            if (row < 0 || row >= SLOT_COUNT / SLOT_COLUMNS || column < 0 || column >= SLOT_COLUMNS) continue;
            targets.add(row * SLOT_COLUMNS + column);
        }
        return targets;
    }

    /**
     * An occupied target always collides in another box. In the source box it collides only when
     * the occupant is not part of the selection, so a group shifting within its own box does not
     * flag its own slots.
     */
    private static boolean isPreviewCollision(final PCGUI screen, final State state, final int targetSlot) {
        if (screen == null || state == null || state.selection.isEmpty()) return false;
        Pokemon destination = physicalPokemon(screen, screen.getStorage().getBox(), targetSlot);
        if (destination == null) return false;
        if (screen.getStorage().getBox() != state.selection.sourceBox()) return true;
        return state.selection.entries().stream().noneMatch(entry -> destination.getUuid().equals(entry.pokemonId));
    }

    private static void updateRectangleDrag(final PCGUI screen, final State state, final int mouseX, final int mouseY) {
        if (state == null || state.dragStartSlot < 0) return;
        Minecraft minecraft = Minecraft.getInstance();
        boolean buttonDown = minecraft != null && minecraft.getWindow() != null
                && GLFW.glfwGetMouseButton(minecraft.getWindow().getWindow(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;

        if (buttonDown && Screen.hasControlDown() && state.dragBox == screen.getStorage().getBox()) {
            int hovered = slotAt(screen, mouseX, mouseY);
            if (hovered >= 0) {
                state.dragCurrentSlot = hovered;
                if (hovered != state.dragStartSlot) {
                    state.draggingRectangle = true;
                    state.dragPreviewSlots = rectangleSlots(state.dragStartSlot, hovered);
                }
            }
            return;
        }

        if (state.draggingRectangle && state.dragBox == screen.getStorage().getBox() && state.dragCurrentSlot >= 0) {
            state.selection.selectRectangle(state.dragBox, state.dragStartSlot, state.dragCurrentSlot,
                    visibleOccupied(screen, state.dragBox), true);
            feedbackSelection(state);
        }
        clearDrag(state);
    }

    private static Set<Integer> rectangleSlots(final int first, final int second) {
        if (first < 0 || second < 0) return Set.of();
        int firstRow = first / SLOT_COLUMNS;
        int firstColumn = first % SLOT_COLUMNS;
        int secondRow = second / SLOT_COLUMNS;
        int secondColumn = second % SLOT_COLUMNS;
        int minRow = Math.min(firstRow, secondRow);
        int maxRow = Math.max(firstRow, secondRow);
        int minColumn = Math.min(firstColumn, secondColumn);
        int maxColumn = Math.max(firstColumn, secondColumn);
        Set<Integer> result = new LinkedHashSet<>();
        for (int row = minRow; row <= maxRow; row++) {
            for (int column = minColumn; column <= maxColumn; column++) {
                result.add(row * SLOT_COLUMNS + column);
            }
        }
        return result;
    }

    /**
     * Resets all drag fields to their idle values: -1 for slots and box, false, and an empty set.
     */
    private static void clearDrag(final State state) {
        if (state == null) return;
        state.dragBox = -1;
        state.dragStartSlot = -1;
        state.dragCurrentSlot = -1;
        state.draggingRectangle = false;
        state.dragPreviewSlots = Set.of();
    }

    /**
     * Maps a mouse position to a slot index, or -1. For example, on an 849 by 505 screen, left =
     * 250 + 85 + 7 = 342 and top = 150 + 27 + 11 = 188, plus 5 when display options are shown.
     * Mouse (401, 218) gives local (59, 30), which is column 2, row 1, slot 8.
     */
    private static int slotAt(final PCGUI screen, final int mouseX, final int mouseY) {
        int left = (screen.width - GUI_WIDTH) / 2 + STORAGE_X + 7;
        int top = (screen.height - GUI_HEIGHT) / 2 + STORAGE_Y + BOX_BAR_HEIGHT
                + (screen.getDisplayOptions() ? BOX_BAR_SEARCH_EXTENSION : 0);
        int localX = mouseX - left;
        int localY = mouseY - top;
        // Rejecting negative offsets first matters because integer division rounds toward zero and
        // would otherwise map slightly-left positions to column 0.
        if (localX < 0 || localY < 0) return -1;
        int column = localX / SLOT_STEP;
        int row = localY / SLOT_STEP;
        if (column < 0 || column >= SLOT_COLUMNS || row < 0 || row >= SLOT_COUNT / SLOT_COLUMNS) return -1;
        // The last 2 pixels of each 27-pixel step are the gap between slots, so they return -1.
        if (localX % SLOT_STEP >= SLOT_STEP - 2 || localY % SLOT_STEP >= SLOT_STEP - 2) return -1;
        return row * SLOT_COLUMNS + column;
    }

    private static Map<Integer, UUID> visibleOccupied(final PCGUI screen, final int box) {
        return occupied(screen, box, true);
    }

    /**
     * Collects occupied slots in ascending order. With onlyVisible set, a Pokémon must also pass
     * the search filter and canSelect to be included.
     */
    private static Map<Integer, UUID> occupied(final PCGUI screen, final int box, final boolean onlyVisible) {
        Map<Integer, UUID> result = new LinkedHashMap<>();
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            Pokemon pokemon = physicalPokemon(screen, box, slot);
            if (pokemon != null && (!onlyVisible || screen.getSearch().passes(pokemon)) && (!onlyVisible || applicable(screen, pokemon))) result.put(slot, pokemon.getUuid());
        }
        return result;
    }

    /**
     * Reads the client's PC data by position, not the rendered slot widgets, and returns null for
     * an empty slot.
     */
    private static Pokemon physicalPokemon(final PCGUI screen, final int box, final int slot) {
        return screen.getPc().get(new PCPosition(box, slot));
    }

    /**
     * Delegates to the PC screen configuration's canSelect callback and casts its result to
     * Boolean.
     */
    private static boolean applicable(final PCGUI screen, final Pokemon pokemon) {
        return screen != null
                && pokemon != null
                && (Boolean) screen.getConfiguration().getCanSelect().invoke(pokemon);
    }

    /**
     * Returns null when group actions are allowed. An open held-items overlay, or a search toolbar
     * in grid view or blocking the displayed box, yields INCOMPATIBLE_STATE.
     */
    private static PcGroupMoveStatus incompatibleStatus(final PCGUI screen) {
        if (PcOrganizerHeldItemsClientOverlay.isOpen()) {
            return PcGroupMoveStatus.INCOMPATIBLE_STATE;
        }
        PcOrganizerPcNativeSearchToolbar toolbar = PcOrganizerPcNativeSearchToolbar.get(screen);
        if (toolbar != null && (toolbar.hasSearchGridView() || toolbar.blocksPreviewInteraction(screen.getStorage().getBox()))) {
            return PcGroupMoveStatus.INCOMPATIBLE_STATE;
        }
        return null;
    }

    /**
     * When the displayed box differs from the source box, the hint names the 1-based source box;
     * otherwise it shows the source-box hint.
     */
    private static Component actionBarHint(final PCGUI screen, final State state) {
        if (screen.getStorage().getBox() != state.selection.sourceBox()) {
            return Component.translatable(
                    "text.cobblemon_qol_suite.pc_multi.hint.destination",
                    importantNumber(state.selection.sourceBox() + 1, ChatFormatting.LIGHT_PURPLE)
            );
        }
        return Component.translatable("text.cobblemon_qol_suite.pc_multi.hint.source");
    }

    /**
     * Chooses one message in priority order: fresh feedback, the pending move, the pending
     * release, then nothing for an empty selection, then plan errors, a no-op warning, and finally
     * the selection count with a hint.
     */
    private static void refreshActionBar(final PCGUI screen, final State state, final long now, final boolean force) {
        if (screen == null || state == null) return;
        Component message;
        Component hint = null;
        ActionBarTone tone;
        if (state.feedback != null && now < state.feedbackUntil) {
            message = state.feedback;
            tone = state.feedbackTone;
        } else if (state.pendingRequest != null) {
            message = Component.translatable("text.cobblemon_qol_suite.pc_multi.moving");
            tone = ActionBarTone.PROGRESS;
        } else if (now < state.pendingReleaseUntil) {
            message = Component.translatable("text.cobblemon_qol_suite.pc_multi.release_pending");
            tone = ActionBarTone.PROGRESS;
        } else if (state.selection.isEmpty()) {
            return;
        } else if (state.plan != null && !state.plan.valid()) {
            message = statusText(state.plan.status, state.plan.occupiedDestinations);
            tone = ActionBarTone.ERROR;
        } else if (state.plan != null && state.plan.noOp(state.selection.sourceBox(), screen.getStorage().getBox())) {
            message = Component.translatable("text.cobblemon_qol_suite.pc_multi.no_op");
            tone = ActionBarTone.WARNING;
        } else {
            message = selectedText(state.selection.size());
            hint = actionBarHint(screen, state);
            tone = ActionBarTone.SELECTION;
        }
        Component actionBar = styledActionBar(message, hint, tone);
        // The tone plus the rendered text is used as a dedupe key. An identical message is re-sent
        // only after ACTION_BAR_REFRESH_MILLIS unless force is set.
        String key = tone.name() + "|" + actionBar.getString();
        if (!force && key.equals(state.lastActionBarKey) && now < state.nextActionBarRefreshAt) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // Messages are sent only while this screen is the one displayed, so a State left in the
        // map for a closed screen stays silent.
        if (minecraft == null || minecraft.player == null || minecraft.screen != screen) {
            return;
        }
        minecraft.player.displayClientMessage(actionBar, true);
        state.lastActionBarKey = key;
        state.nextActionBarRefreshAt = now + ACTION_BAR_REFRESH_MILLIS;
    }

    /**
     * Builds a bold colored tone icon, then the message in white, then an optional gray hint after
     * a dark gray bullet separator.
     */
    private static Component styledActionBar(final Component message, final Component hint, final ActionBarTone tone) {
        MutableComponent result = Component.empty()
                .append(Component.literal(tone.icon + " ").withStyle(tone.color, ChatFormatting.BOLD))
                .append(message.copy().withStyle(ChatFormatting.WHITE));
        if (hint != null) {
            result.append(Component.literal("  •  ").withStyle(ChatFormatting.DARK_GRAY));
            result.append(hint.copy().withStyle(ChatFormatting.GRAY));
        }
        return result;
    }

    private static Component selectedText(final int count) {
        return Component.translatable("text.cobblemon_qol_suite.pc_multi.selected",
                importantNumber(count, ChatFormatting.LIGHT_PURPLE));
    }

    private static Component moveSuccessText(final int count) {
        return Component.translatable("text.cobblemon_qol_suite.pc_multi.move_success",
                importantNumber(count, ChatFormatting.GREEN));
    }

    /**
     * Numbers inside messages are shown bold in the given color.
     */
    private static Component importantNumber(final int value, final ChatFormatting color) {
        return Component.literal(Integer.toString(value)).withStyle(color, ChatFormatting.BOLD);
    }

    /**
     * The count message is shown after every selection change; if the change emptied the
     * selection, the "cleared" text is shown instead.
     */
    private static void feedbackSelection(final State state) {
        if (state.selection.isEmpty()) {
            feedback(state, Component.translatable("text.cobblemon_qol_suite.pc_multi.selection_cleared"), ActionBarTone.INFO);
        } else {
            feedback(state, selectedText(state.selection.size()), ActionBarTone.SELECTION);
        }
    }

    /**
     * Status feedback always uses the ERROR tone, even for statuses such as STALE_SELECTION.
     */
    private static void feedback(final State state, final PcGroupMoveStatus status, final int occupied) {
        feedback(state, statusText(status, occupied), ActionBarTone.ERROR);
    }

    /**
     * Only DESTINATION_OCCUPIED with a positive count gets the count as an argument. A null status
     * or a blank key falls back to the internal error text.
     */
    private static Component statusText(final PcGroupMoveStatus status, final int occupied) {
        if (status == PcGroupMoveStatus.DESTINATION_OCCUPIED && occupied > 0) {
            return Component.translatable(status.translationKey,
                    importantNumber(occupied, ChatFormatting.RED));
        }
        String key = status == null || status.translationKey.isBlank()
                ? "text.cobblemon_qol_suite.pc_multi.error.internal"
                : status.translationKey;
        return Component.translatable(key);
    }

    private static void feedback(final State state, final Component message) {
        feedback(state, message, ActionBarTone.INFO);
    }

    /**
     * Stores the message for FEEDBACK_MILLIS and forces an immediate send, but only when this
     * State belongs to the PC screen currently displayed.
     */
    private static void feedback(final State state, final Component message, final ActionBarTone tone) {
        state.feedback = message;
        state.feedbackTone = tone == null ? ActionBarTone.INFO : tone;
        long now = System.currentTimeMillis();
        state.feedbackUntil = now + FEEDBACK_MILLIS;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.screen instanceof PCGUI screen && STATES.get(screen) == state) {
            refreshActionBar(screen, state, now, true);
        }
    }

    private static State state(final PCGUI screen) {
        return STATES.computeIfAbsent(screen, ignored -> new State());
    }

    /**
     * Requires both the global PC organizer feature and the multi-selection option, and treats any
     * missing config section as disabled.
     */
    private static boolean enabled() {
        return CobblemonQoLConfig.global != null
                && CobblemonQoLConfig.global.features != null
                && CobblemonQoLConfig.global.features.pcOrganizer
                && CobblemonQoLConfig.pc != null
                && CobblemonQoLConfig.pc.organizer != null
                && CobblemonQoLConfig.pc.organizer.multiSelectionEnabled;
    }

    /**
     * Per-screen mutable state. Timestamps are epoch milliseconds, where 0 means inactive; slot
     * and box fields use -1 for none.
     */
    private static final class State {
        private final PcMultiSelectionModel selection = new PcMultiSelectionModel();
        private int hoveredSlot = -1;
        private PcGroupMovePlan plan;
        /**
         * Non-null only while a move is in flight; confirm sets it and handleResult or the timeout
         * clears it.
         */
        private UUID pendingRequest;
        private long pendingSince;
        private long releaseConfirmationUntil;
        private String releaseConfirmationSignature = "";
        private long pendingReleaseUntil;
        private int pendingDestinationBox = -1;
        /**
         * Targets of the in-flight move, copied into successSlots when the move succeeds.
         */
        private final Set<Integer> pendingTargetSlots = new LinkedHashSet<>();
        private Component feedback;
        private ActionBarTone feedbackTone = ActionBarTone.INFO;
        private long feedbackUntil;
        /**
         * Dedupe key and next allowed resend time for refreshActionBar.
         */
        private String lastActionBarKey = "";
        private long nextActionBarRefreshAt;
        private int dragBox = -1;
        private int dragStartSlot = -1;
        private int dragCurrentSlot = -1;
        private boolean draggingRectangle;
        private Set<Integer> dragPreviewSlots = Set.of();
        private int successBox = -1;
        private final Set<Integer> successSlots = new LinkedHashSet<>();
        private long successUntil;
        /**
         * Whether Ctrl+A was held on the previous poll, used for edge detection.
         */
        private boolean ctrlAWasDown;
    }

    /**
     * Supplies the icon and color of the action bar prefix; SELECTION and INFO share an icon and
     * differ only by color.
     */
    private enum ActionBarTone {
        SELECTION("◆", ChatFormatting.LIGHT_PURPLE),
        SUCCESS("✔", ChatFormatting.GREEN),
        PROGRESS("↻", ChatFormatting.GOLD),
        WARNING("!", ChatFormatting.YELLOW),
        ERROR("✖", ChatFormatting.RED),
        INFO("◆", ChatFormatting.AQUA);

        private final String icon;
        private final ChatFormatting color;

        ActionBarTone(final String icon, final ChatFormatting color) {
            this.icon = icon;
            this.color = color;
        }
    }
}
