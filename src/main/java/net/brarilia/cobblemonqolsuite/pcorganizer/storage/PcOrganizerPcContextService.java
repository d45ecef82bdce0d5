/*
 * Stores and reports a player's PC context: the last viewed box, the locked boxes and the
 * protected Pokémon. A plain update overwrites the saved context and returns null. A request
 * writes the payload's values only when nothing is saved yet, then answers with the saved values.
 * Nothing happens for a null player or payload, or when the PC has no boxes.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.storage;

import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.ourstory.oscobblemon.storage.PokemonStorage;

import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerPcContextPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerPcContextStatePayload;
import net.minecraft.server.level.ServerPlayer;

public final class PcOrganizerPcContextService {
    private PcOrganizerPcContextService() {
    }

    public static PcOrganizerPcContextStatePayload update(ServerPlayer player, PcOrganizerPcContextPayload payload) {
        if (player == null || payload == null) {
            return null;
        }
        PCStore pc = PokemonStorage.pc(player);
        if (pc == null || pc.getBoxes().isEmpty()) {
            return null;
        }
        PcOrganizerSavedData data = PcOrganizerSavedData.get(player.server);
        // The live box count is passed with every read and write of the saved context.
        final int maxBoxes = pc.getBoxes().size();
        // On a request, an existing saved context is kept, so the client's values only seed a
        // player who has none.
        if (!payload.request || !data.hasPcContext(player.getUUID())) {
            data.updatePcContext(player.getUUID(), payload.lastViewedBox, payload.lockedBoxes, maxBoxes);
        }
        if (!payload.request) {
            return null;
        }
        // Locked boxes and protected IDs are sorted so the reply lists them in a stable order.
        return new PcOrganizerPcContextStatePayload(
            data.getLastViewedBox(player.getUUID(), maxBoxes),
            data.getLockedBoxes(player.getUUID(), maxBoxes).stream().sorted().toList(),
            data.getProtectedPokemon(player.getUUID()).stream().sorted().toList()
        );
    }
}
