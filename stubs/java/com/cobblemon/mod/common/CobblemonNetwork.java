// Stand-in for Cobblemon's CobblemonNetwork: sends Cobblemon packets through the client connection; the server side runs the registered handler.
package com.cobblemon.mod.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.storage.ReleasePokemonEvent;
import com.cobblemon.mod.common.api.moves.BenchedMove;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.net.messages.server.BenchMovePacket;
import com.cobblemon.mod.common.net.messages.server.storage.pc.ReleasePCPokemonPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public final class CobblemonNetwork {
    // Server-side handlers by packet class; the launcher calls handleServer for each Cobblemon packet it receives.
    public static final Map<Class<?>, BiConsumer<NetworkPacket, ServerPlayer>> SERVER_HANDLERS = new HashMap<>();
    private CobblemonNetwork() {}

    static {
        // Release: only when the Pokémon at that PC position is still the one the client saw and no POKEMON_RELEASED_EVENT_PRE subscriber cancels.
        SERVER_HANDLERS.put(ReleasePCPokemonPacket.class, (packet, player) -> {
            ReleasePCPokemonPacket p = (ReleasePCPokemonPacket) packet;
            PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
            Pokemon pokemon = pc.get(p.getPosition());
            if (pokemon != null && pokemon.getUuid().equals(p.getPokemonID()))
                CobblemonEvents.POKEMON_RELEASED_EVENT_PRE.postThen(new ReleasePokemonEvent.Pre(player, pokemon), null, event -> pc.remove(p.getPosition()));
        });
        // Bench a move: the old move goes to the bench; the new one (if any) takes its slot, else the slot empties (never the last move).
        SERVER_HANDLERS.put(BenchMovePacket.class, (packet, player) -> {
            BenchMovePacket p = (BenchMovePacket) packet;
            Pokemon pokemon = p.isParty() ? Cobblemon.INSTANCE.getStorage().getParty(player).get(p.getUuid()) : Cobblemon.INSTANCE.getStorage().getPC(player).get(p.getUuid());
            if (pokemon == null) return;
            MoveSet set = pokemon.getMoveSet();
            java.util.List<Move> moves = new java.util.ArrayList<>(set.getMoves());
            Move old = moves.stream().filter(m -> m.getTemplate() == p.getOldMove()).findFirst().orElse(null);
            if (old == null || (p.getNewMove() == null ? moves.size() <= 1 : !pokemon.getAllAccessibleMoves().contains(p.getNewMove()))) return;
            pokemon.getBenchedMoves().removeIf(bm -> bm.getMoveTemplate() == p.getNewMove());
            pokemon.getBenchedMoves().add(new BenchedMove(old.getTemplate(), old.getRaisedPpStages()));
            if (p.getNewMove() == null) moves.remove(old); else moves.set(moves.indexOf(old), new Move(p.getNewMove(), p.getNewMove().getPp(), 0));
            set.clear();
            moves.forEach(set::add);
        });
    }

    public static void sendToServer(NetworkPacket packet) {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.getConnection() != null) mc.getConnection().send(packet);
    }

    public static void handleServer(NetworkPacket packet, ServerPlayer player) {
        BiConsumer<NetworkPacket, ServerPlayer> h = SERVER_HANDLERS.get(packet.getClass());
        if (h != null) h.accept(packet, player);
    }
}
