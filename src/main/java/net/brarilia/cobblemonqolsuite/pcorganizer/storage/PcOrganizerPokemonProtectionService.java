/*
 * Reads and toggles each player's set of protected Pokémon in saved data and refuses releases of
 * protected ones. A toggle always returns a payload carrying the Pokémon ID and a feedback
 * translation key. The key reports unavailable when an input is null or the ID is not in the
 * current PC snapshot, rate limited when the limiter refuses, and enabled or disabled after a
 * flip. After a flip the cached PC snapshot is invalidated, because views carry a protected flag
 * copied at build time.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.storage;

import java.util.Set;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerProtectionStatePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerRateLimiter;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class PcOrganizerPokemonProtectionService {
    private PcOrganizerPokemonProtectionService() {
    }

    /**
     * A null player gets an empty immutable set.
     */
    public static Set<UUID> protectedPokemon(ServerPlayer player) {
        if (player == null) {
            return Set.of();
        }
        return PcOrganizerSavedData.get(player.server).getProtectedPokemon(player.getUUID());
    }

    public static boolean isProtected(ServerPlayer player, UUID pokemonId) {
        if (player == null) {
            return false;
        }
        return PcOrganizerSavedData.get(player.server).isPokemonProtected(player.getUUID(), pokemonId);
    }

    public static PcOrganizerProtectionStatePayload toggle(ServerPlayer player, UUID pokemonId) {
        PcOrganizerProtectionStatePayload response = new PcOrganizerProtectionStatePayload();
        response.pokemonId = pokemonId;
        if (player == null || pokemonId == null) {
            response.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.protection.message.unavailable";
            return response;
        }
        // The rate limit is checked before the PC lookup, so refused calls never build a snapshot.
        if (!PcOrganizerRateLimiter.allow(player.getUUID(), "toggle_protection", 150L)) {
            response.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.message.rate_limited";
            return response;
        }
        // Only Pokémon present in the player's PC snapshot can be toggled; any other ID is
        // reported as unavailable.
        boolean belongsToPc = PcOrganizerPcSnapshotCache.snapshot(player).pokemon.stream().anyMatch(view -> pokemonId.equals(view.pokemonId));
        if (!belongsToPc) {
            response.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.protection.message.unavailable";
            return response;
        }
        response.protectedPokemon = PcOrganizerSavedData.get(player.server).togglePokemonProtection(player.getUUID(), pokemonId);
        // Without this step, cached views would keep showing the old protected flag.
        PcOrganizerPcSnapshotCache.invalidate(player.getUUID());
        response.feedbackTranslationKey = response.protectedPokemon
            ? "text.cobblemon_qol_suite.pc_organizer.protection.message.enabled"
            : "text.cobblemon_qol_suite.pc_organizer.protection.message.disabled";
        return response;
    }

    /**
     * Returns true after telling the player the release is blocked when the Pokémon is protected;
     * false leaves the release alone.
     */
    public static boolean rejectProtectedRelease(ServerPlayer player, UUID pokemonId) {
        if (!isProtected(player, pokemonId)) {
            return false;
        }
        player.sendSystemMessage(Component.translatable("text.cobblemon_qol_suite.pc_organizer.protection.message.release_blocked"));
        return true;
    }
}
