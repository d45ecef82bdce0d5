/*
 * Moves an open Cobblemon PC screen to a given box, selects a slot and previews the Pokémon there,
 * then records a short-lived highlight that rendering code can query. The highlight is shared
 * static state: openBoxAndHighlight sets it, shouldRenderHighlight checks it, and clearHighlight
 * resets it.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.client.gui.pc.StorageWidget;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.client.Minecraft;

public final class PcOrganizerPcNavigation {

    private static int highlightedBox = -1;
    private static int highlightedSlot = -1;
    private static long highlightExpiresAt = 0L;

    private PcOrganizerPcNavigation() {
    }

    /**
     * Box and slot are one-based; for box 2, slot 5 the widget gets box index 1 and position (1,
     * 4).
     */
    public static void openBoxAndHighlight(PCGUI pcGui, int box, int slot, UUID pokemonId) {
        if (pcGui == null || box <= 0 || slot <= 0) {
            return;
        }

        StorageWidget storageWidget = pcGui.getStorage();
        storageWidget.setBox(box - 1);
        storageWidget.setupStorageSlots();
        storageWidget.setSelectedPosition(new PCPosition(box - 1, slot - 1));

        ClientPC clientPC = pcGui.getPc();
        if (clientPC != null && pokemonId != null) {
            Pokemon pokemon = clientPC.findByUUID(pokemonId);
            if (pokemon != null) {
                pcGui.setPreviewPokemon(pokemon, false);
            }
        }

        highlightedBox = box;
        highlightedSlot = slot;
        // The highlight lasts 3.5 seconds from now.
        highlightExpiresAt = System.currentTimeMillis() + 3500L;

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null) {
            minecraft.setScreen(pcGui);
        }
    }

    /**
     * True only while the highlight has not expired and the widget still shows the highlighted
     * box, compared in zero-based form.
     */
    public static boolean shouldRenderHighlight(PCGUI pcGui) {
        return pcGui != null
                && highlightedBox > 0
                && highlightedSlot > 0
                && System.currentTimeMillis() < highlightExpiresAt
                && pcGui.getStorage().getBox() == (highlightedBox - 1);
    }

    public static void clearHighlight() {
        highlightedBox = -1;
        highlightedSlot = -1;
        highlightExpiresAt = 0L;
    }

    /**
     * One-based box, or -1 when no highlight is set.
     */
    public static int highlightedBox() {
        return highlightedBox;
    }

    public static int highlightedSlot() {
        return highlightedSlot;
    }
}
