/*
 * Reads and changes each player's hunt session and hunt journal inside the server's
 * TrackerSavedData, marking the data dirty after each change so it gets saved. start, stop,
 * session and journal do not check isEnabled themselves, and HuntCommands checks it before calling
 * them. Player actions and delivered spawn alerts go through the record methods, which do check
 * isEnabled.
 */
package net.brarilia.cobblemonqolsuite.tracker;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side helper for the hunt session and hunt journal, which are stored on
 * {@link PlayerStatisticProfile}.
 */
public final class HuntJournalService {
	private HuntJournalService() {
	}

	public static boolean isEnabled() {
		return PokemonTrackerService.isTrackingEnabled();
	}

	/**
	 * Returns false when the player has no server. The data is marked dirty only when the profile
	 * reports that a hunt actually started.
	 */
	public static boolean start(ServerPlayer player, String targetSpeciesId) {
		TrackerSavedData data = savedData(player);
		if (data == null) {
			return false;
		}
		boolean started = data.getOrCreate(player.getUUID()).startHunt(targetSpeciesId);
		if (started) {
			data.setDirty();
		}
		return started;
	}

	public static PlayerStatisticProfile.HuntSession stop(ServerPlayer player) {
		TrackerSavedData data = savedData(player);
		if (data == null) {
			return null;
		}
		PlayerStatisticProfile.HuntSession session = data.getOrCreate(player.getUUID()).stopHunt();
		if (session != null) {
			data.setDirty();
		}
		return session;
	}

	public static PlayerStatisticProfile.HuntSession session(ServerPlayer player) {
		TrackerSavedData data = savedData(player);
		return data == null ? null : data.getOrCreate(player.getUUID()).huntSession();
	}

	public static List<PlayerStatisticProfile.HuntJournalEntry> journal(ServerPlayer player) {
		TrackerSavedData data = savedData(player);
		return data == null ? List.of() : data.getOrCreate(player.getUUID()).huntJournal();
	}

	/**
	 * Captures and knockouts count toward the active hunt as well as the journal. The species id
	 * is first normalized through PokemonTrackerIdentity.
	 */
	public static void recordPlayerAction(ServerPlayer player, Pokemon pokemon, PlayerStatisticProfile.HuntJournalEvent event) {
		if (!isEnabled() || player == null || pokemon == null || pokemon.getSpecies() == null) {
			return;
		}
		String speciesId = PokemonTrackerIdentity.normalizeSpeciesId(pokemon.getSpecies());
		record(player, speciesId, event, true);
	}

	/**
	 * Spawn alerts are added to the journal but never counted toward the hunt.
	 */
	public static void recordSpawnAlertDelivered(ServerPlayer player, String speciesId) {
		if (!isEnabled() || player == null || speciesId == null || speciesId.isBlank()) {
			return;
		}
		record(player, speciesId, PlayerStatisticProfile.HuntJournalEvent.SPAWN_ALERT, false);
	}

	/**
	 * The hunt counters are updated before the journal entry is added, and the data is marked
	 * dirty on every call that reaches saved data.
	 */
	private static void record(ServerPlayer player, String speciesId, PlayerStatisticProfile.HuntJournalEvent event, boolean countsTowardHunt) {
		TrackerSavedData data = savedData(player);
		if (data == null) {
			return;
		}
		PlayerStatisticProfile profile = data.getOrCreate(player.getUUID());
		if (countsTowardHunt) {
			profile.recordHuntAction(speciesId, event);
		}
		profile.addHuntJournalEntry(speciesId, event);
		data.setDirty();
	}

	/**
	 * Returns null for a missing player or one with no server, which every caller treats as
	 * nothing stored.
	 */
	private static TrackerSavedData savedData(ServerPlayer player) {
		if (player == null) {
			return null;
		}
		MinecraftServer server = player.getServer();
		return server == null ? null : TrackerSavedData.get(server);
	}
}
