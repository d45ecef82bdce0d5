/*
 * Draws the player's 36 main-inventory and hotbar slots as a panel under the Cobblemon PC screen.
 * It also routes clicks on that panel, and right-clicks on Pokémon slots, to
 * PcOrganizerClientController, which holds the open flag and the held-item session state.
 * toggleFromPc flips visibility and re-lays out the PC so that pcLayoutExtraHeight can reserve
 * room below it. renderEmbedded and slotAt share overlayBounds and panelSlotBounds, so the drawn
 * slots and the hit areas line up. onClientTick remembers whether a PC screen was open on the
 * previous tick; when it closes during a session, it asks the controller to return the cursor
 * item.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.client.gui.pc.BoxStorageSlot;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.client.gui.pc.PartyStorageSlot;
import com.cobblemon.mod.common.client.gui.pc.StorageSlot;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.brarilia.cobblemonqolsuite.client.pc.CobblemonPcBaseTextureSettings;
import net.brarilia.cobblemonqolsuite.pcorganizer.helditems.PcOrganizerHeldItemAction;
import net.brarilia.cobblemonqolsuite.pcorganizer.helditems.PcOrganizerHeldItemState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class PcOrganizerHeldItemsClientOverlay {
    public static final int PANEL_WIDTH = 176;
    public static final int PANEL_HEIGHT = 86;
    /**
     * PANEL_WIDTH and PANEL_HEIGHT size the texture region drawn by renderEmbedded. EXTRA_HEIGHT
     * is what pcLayoutExtraHeight reserves while the panel is open.
     */
    public static final int EXTRA_HEIGHT = 86;

    private static final ResourceLocation INVENTORY_TEXTURE = ResourceLocation.withDefaultNamespace("textures/gui/container/inventory.png");
    private static final int SLOT_SIZE = 18;
    /**
     * Updated on every client tick, so an open-to-closed change of the PC screen is seen on
     * exactly one tick.
     */
    private static boolean sawPcScreenLastTick;

    private PcOrganizerHeldItemsClientOverlay() {
    }

    public static List<Button> createButtons(Screen screen) {
        return List.of();
    }

    public static void render(Screen screen, GuiGraphics guiGraphics) {
    }

    public static void toggleFromPc(PCGUI pc) {
        if (pc == null) {
            return;
        }
        // Opening turns off the PC display options and closes the search toolbar's panels, which
        // would otherwise share the space below the PC.
        boolean opening = !isOpen();
        if (opening) {
            pc.setDisplayOptions(false);
            PcOrganizerPcNativeSearchToolbar toolbar = PcOrganizerPcNativeSearchToolbar.get(pc);
            if (toolbar != null) {
                toolbar.closePanelsForHeldItemsOverlay();
            }
        }
        PcOrganizerClientController.toggleHeldOverlay(opening);
        // Opening forces display options off; closing keeps whatever the PC currently reports. The
        // resize in refreshPcScreen then picks up the new pcLayoutExtraHeight.
        refreshPcScreen(pc, opening ? false : pc.getDisplayOptions());
    }

    public static void renderEmbedded(PCGUI pc, GuiGraphics guiGraphics) {
        if (pc == null || guiGraphics == null || !isOpen()) {
            return;
        }
        int[] bounds = overlayBounds(pc);
        int left = bounds[0];
        int top = bounds[1];
        PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        // A Z offset of 400 lifts the panel and its items above whatever the PC has already drawn.
        pose.translate(0.0, 0.0, 400.0);
        // Copies a 176x86 region starting 80 pixels down in the 256x256 vanilla inventory texture.
        guiGraphics.blit(INVENTORY_TEXTURE, left, top, 0, 80, PANEL_WIDTH, PANEL_HEIGHT, 256, 256);
        // Walks the panel slots in 4 rows of 9. For example, panel slot 29 is row 3, column 2,
        // which draws hotbar slot 2.
        for (int slot = 0; slot < 36; slot++) {
            int row = slot / 9;
            int col = slot % 9;
            int[] slotBounds = panelSlotBounds(left, top, row, col);
            int sx = slotBounds[0];
            int sy = slotBounds[1];
            ItemStack stack = inventoryStack(panelSlotToInventorySlot(slot));
            if (!stack.isEmpty()) {
                guiGraphics.renderItem(stack, sx, sy);
                guiGraphics.renderItemDecorations(Minecraft.getInstance().font, stack, sx, sy);
            }
        }
        PcOrganizerHeldItemState state = PcOrganizerClientController.heldItemState();
        // While the state has no session id, a loading label is drawn 10 px above the panel.
        if (state == null || state.sessionId == null) {
            guiGraphics.drawString(Minecraft.getInstance().font, Component.translatable("text.cobblemon_qol_suite.pc_organizer.held_items.loading"), left + 6, top - 10, 0xA8D8FF, false);
        }
        pose.popPose();
        // The cursor item is drawn after the pop at Z 600, so it sits above the panel. The -8
        // offsets centre a 16 px item on the mouse.
        ItemStack cursor = cursorDisplayStack(state);
        if (!cursor.isEmpty()) {
            int mouseX = lastMouseX(pc) - 8;
            int mouseY = lastMouseY(pc) - 8;
            pose.pushPose();
            pose.translate(0.0, 0.0, 600.0);
            guiGraphics.renderItem(cursor, mouseX, mouseY);
            guiGraphics.renderItemDecorations(Minecraft.getInstance().font, cursor, mouseX, mouseY);
            pose.popPose();
        }
    }

    /**
     * Any click over a panel slot returns true, even with a button other than left (0) or right
     * (1), so the PC does not also act on it. Only left and right clicks reach the controller.
     */
    public static boolean handleInventoryClick(PCGUI pc, double mouseX, double mouseY, int button) {
        if (pc == null || !isOpen()) {
            return false;
        }
        int panelSlot = slotAt(pc, mouseX, mouseY);
        if (panelSlot < 0) {
            return false;
        }
        if (button != 0 && button != 1) {
            return true;
        }
        int inventorySlot = panelSlotToInventorySlot(panelSlot);
        if (inventorySlot < 0) {
            return true;
        }
        PcOrganizerClientController.heldInventoryClick(inventorySlot, button);
        playClick();
        return true;
    }

    public static void onClientTick(Minecraft minecraft) {
        boolean pcOpen = minecraft != null && minecraft.screen instanceof PCGUI;
        // Fires only on the first tick after the PC closes. If the PC is open on tick N and gone
        // on N+1, the cursor is returned once; on N+2 sawPcScreenLastTick is already false.
        if (sawPcScreenLastTick
                && !pcOpen
                && PcOrganizerClientController.heldItemState() != null
                && PcOrganizerClientController.heldItemState().sessionId != null) {
            PcOrganizerClientController.returnHeldCursor();
        }
        sawPcScreenLastTick = pcOpen;
    }

    public static boolean handleStorageSlotClick(PCGUI pc, StorageSlot slot, int button) {
        // Only right-clicks on an occupied, hovered slot count, and only while nothing is grabbed
        // in the PC. The hover test uses the mouse position recorded by PcOrganizerClientHooks.
        if (pc == null || slot == null || button != 1 || !isOpen()) {
            return false;
        }
        if (pc.getStorage().getGrabbedSlot() != null || !slot.isHovered(lastMouseX(pc), lastMouseY(pc))) {
            return false;
        }
        if (slot.getPokemon() == null) {
            return false;
        }
        if (slot instanceof BoxStorageSlot boxSlot) {
            // Positions are sent one-based, so box index 0, slot 5 goes out as (1, 6). Party slots
            // pass -1 as the box.
            PcOrganizerClientController.heldPokemonAction(
                    boxSlot.getPosition().getBox() + 1,
                    boxSlot.getPosition().getSlot() + 1,
                    slot.getPokemon().getUuid(),
                    PcOrganizerHeldItemAction.USE_CURSOR_ON_POKEMON
            );
        } else if (slot instanceof PartyStorageSlot partySlot) {
            PcOrganizerClientController.heldPokemonAction(
                    -1,
                    partySlot.getPosition().getSlot() + 1,
                    slot.getPokemon().getUuid(),
                    PcOrganizerHeldItemAction.USE_CURSOR_ON_POKEMON
            );
        } else {
            return false;
        }
        playClick();
        return true;
    }

    public static boolean blocksNativeSlotInteraction(PCGUI pc, StorageSlot slot, int button) {
        // True for a left-click on a hovered PC slot while a cursor item is held and nothing is
        // grabbed. Callers use it to keep the native pickup from running.
        return pc != null
                && slot != null
                && button == 0
                && isOpen()
                && PcOrganizerClientController.heldItemState() != null
                && PcOrganizerClientController.heldItemState().hasCursorItem
                && pc.getStorage().getGrabbedSlot() == null
                && slot.isHovered(lastMouseX(pc), lastMouseY(pc));
    }

    public static boolean isOpen() {
        return PcOrganizerClientController.heldOverlayVisible();
    }

    /**
     * Returns the larger of the quick-filter height and the held-panel height; with the custom
     * base texture, 25 px is added to the held-panel part. For example, open, custom texture and a
     * filter height of 40 give max(25+86, 40) = 111.
     */
    public static int pcLayoutExtraHeight() {
        int quickFilterHeight = PcOrganizerPcNativeSearchToolbar.quickFilterLayoutExtraHeight();
        int heldHeight = isOpen() ? EXTRA_HEIGHT : 0;
        if (CobblemonPcBaseTextureSettings.shouldReplaceBaseTexture()) {
            int customTextureAlignmentHeight = 25;
            return Math.max(customTextureAlignmentHeight + heldHeight, quickFilterHeight);
        }
        return Math.max(heldHeight, quickFilterHeight);
    }

    private static void refreshPcScreen(PCGUI pc, boolean displayOptions) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || pc == null) {
            return;
        }
        // The current box is saved before the resize and restored after it. Display options are
        // set on both sides of the resize, so the chosen value is in place during and after it.
        int box = pc.getStorage().getBox();
        pc.setDisplayOptions(displayOptions);
        pc.resize(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        pc.setDisplayOptions(displayOptions);
        pc.getStorage().setBox(box);
    }

    private static ItemStack inventoryStack(int index) {
        Minecraft minecraft = Minecraft.getInstance();
        // Out-of-range indexes, including the -1 returned for invalid panel slots, give an empty
        // stack, so nothing is drawn.
        if (minecraft == null || minecraft.player == null || index < 0 || index >= minecraft.player.getInventory().items.size()) {
            return ItemStack.EMPTY;
        }
        return minecraft.player.getInventory().items.get(index);
    }

    private static int[] overlayBounds(PCGUI pc) {
        // Centres a 176-wide panel, shifted 3 px left. The top edge sits directly below the PC
        // base, whose position and height depend on whether the custom base texture replaces the
        // vanilla one.
        int left = (pc.width - 176) / 2 - 3;
        int vanillaBaseTop = (pc.height - CobblemonPcBaseTextureSettings.VANILLA_BASE_HEIGHT) / 2;
        int baseTop = CobblemonPcBaseTextureSettings.shouldReplaceBaseTexture()
                ? CobblemonPcBaseTextureSettings.adjustedBaseY(vanillaBaseTop)
                : vanillaBaseTop;
        int baseHeight = CobblemonPcBaseTextureSettings.shouldReplaceBaseTexture()
                ? CobblemonPcBaseTextureSettings.CUSTOM_BASE_HEIGHT
                : CobblemonPcBaseTextureSettings.VANILLA_BASE_HEIGHT;
        int top = baseTop + baseHeight;
        return new int[]{left, top};
    }

    private static int lastMouseX(PCGUI pc) {
        return PcOrganizerClientHooks.lastMouseX(pc);
    }

    private static int lastMouseY(PCGUI pc) {
        return PcOrganizerClientHooks.lastMouseY(pc);
    }

    private static void playClick() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(CobblemonSounds.PC_CLICK, 1.0F));
        }
    }

    private static int slotAt(PCGUI pc, double mouseX, double mouseY) {
        int[] bounds = overlayBounds(pc);
        int left = bounds[0];
        int top = bounds[1];
        for (int slot = 0; slot < 36; slot++) {
            int row = slot / 9;
            int col = slot % 9;
            int[] slotBounds = panelSlotBounds(left, top, row, col);
            int sx = slotBounds[0];
            int sy = slotBounds[1];
            // Each hit area is 16x16 (SLOT_SIZE - 2), so the 2 px gaps between slots match no slot
            // and the method returns -1 there.
            if (mouseX >= sx && mouseX < sx + SLOT_SIZE - 2 && mouseY >= sy && mouseY < sy + SLOT_SIZE - 2) {
                return slot;
            }
        }
        return -1;
    }

    // Panel rows 0-2 show the main inventory (slots 9-35); the last row shows the hotbar (slots 0-8).
    private static int panelSlotToInventorySlot(int panelSlot) {
        if (panelSlot < 0 || panelSlot >= 36) {
            return -1;
        }
        int row = panelSlot / 9;
        int col = panelSlot % 9;
        // Panel slot 12 is row 1, column 3, so it maps to 9 + 9 + 3 = 21. Panel slot 30 is row 3,
        // column 3, so it maps to hotbar slot 3.
        return row < 3
                ? 9 + row * 9 + col
                : col;
    }

    private static int[] panelSlotBounds(int left, int top, int row, int col) {
        // Columns start 8 px in and step 18 px. Rows 0-2 step 18 px from top + 4; the hotbar row
        // gets an extra 4 px gap, which puts it at top + 62.
        int sx = left + 8 + col * SLOT_SIZE;
        int sy = row < 3
                ? top + 4 + row * SLOT_SIZE
                : top + 4 + 3 * SLOT_SIZE + 4;
        return new int[]{sx, sy};
    }

    private static ItemStack cursorDisplayStack(PcOrganizerHeldItemState state) {
        // Builds a display-only stack from the state's item id and count. Blank, unparseable or
        // unregistered ids give an empty stack, and a count below 1 is drawn as 1.
        if (state == null || !state.hasCursorItem || state.cursorItemId == null || state.cursorItemId.isBlank()) {
            return ItemStack.EMPTY;
        }
        ResourceLocation itemId = ResourceLocation.tryParse(state.cursorItemId);
        if (itemId == null || !BuiltInRegistries.ITEM.containsKey(itemId)) {
            return ItemStack.EMPTY;
        }
        return new ItemStack(BuiltInRegistries.ITEM.get(itemId), Math.max(1, state.cursorItemCount));
    }
}
