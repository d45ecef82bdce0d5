/*
 * Holds one in-memory PokemonSessionStatistics per player UUID in a static concurrent map. start
 * replaces any existing entry with fresh counters and a new start time, get creates one on first
 * use, record routes a capture or knockout to it, and end or clearAll discard entries.
 */
package net.brarilia.cobblemonqolsuite.tracker;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class PokemonSessionStatisticsService {
    private static final Map<UUID, PokemonSessionStatistics> SESSIONS = new ConcurrentHashMap<>();

    private PokemonSessionStatisticsService() {}

    public static void start(ServerPlayer player) {
        if (player != null) SESSIONS.put(player.getUUID(), new PokemonSessionStatistics());
    }

    public static PokemonSessionStatistics get(ServerPlayer player) {
        // Creates the entry on demand, so record still counts when start was never called; a null
        // player yields null and record then does nothing.
        return player == null ? null : SESSIONS.computeIfAbsent(player.getUUID(), ignored -> new PokemonSessionStatistics());
    }

    public static void record(ServerPlayer player, boolean capture, boolean shiny) {
        PokemonSessionStatistics statistics = get(player);
        if (statistics == null) return;
        if (capture) statistics.recordCapture(shiny);
        else statistics.recordKnockout(shiny);
    }

    /**
     * Takes a UUID rather than a player, so the entry can be removed without a ServerPlayer.
     */
    public static void end(UUID playerId) {
        if (playerId != null) SESSIONS.remove(playerId);
    }

    public static void clearAll() {
        SESSIONS.clear();
    }
}
