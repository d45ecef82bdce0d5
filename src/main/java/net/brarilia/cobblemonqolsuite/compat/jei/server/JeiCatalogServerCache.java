/*
 * Builds one shared recipe-viewer catalog on the server and streams it to requesting players as
 * small fragments spread over server ticks. request builds or reuses the cached catalog through
 * getOrBuild and queues one transfer per player UUID. onServerTick then sends up to eight
 * fragments per queued player each tick, and drops the transfer when it finishes, when the player
 * has left or when the feature is off. invalidate discards the cache and every pending transfer,
 * so the next request regenerates the catalog under a new generation number that each fragment
 * carries.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.server;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.brarilia.cobblemonqolsuite.compat.jei.network.JeiCatalogFragmentPayload;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerNetworkBridge;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class JeiCatalogServerCache {
	/**
	 * Caps fragments per player per tick; with 24 recipes per fragment, at most 192 recipes reach
	 * one player each tick.
	 */
	private static final int FRAGMENTS_PER_PLAYER_PER_TICK = 8;

	/**
	 * Starts at 1, so a built catalog never carries generation 0, the value the cache fields hold
	 * while nothing is built.
	 */
	private static final AtomicLong GENERATIONS = new AtomicLong(1L);
	/**
	 * At most one pending transfer per player; the concurrent map lets request and invalidate
	 * change it while onServerTick iterates over it.
	 */
	private static final Map<UUID, CatalogTransfer> TRANSFERS = new ConcurrentHashMap<>();

	private static volatile long cachedGeneration = 0L;
	private static volatile long cachedEstimatedBytes = 0L;
	private static volatile JeiCatalogData cachedData = null;

	private JeiCatalogServerCache() {
	}

	public static void invalidate() {
		// Stops in-flight streams of the old catalog partway; invalidateAndSync queues fresh
		// transfers right after.
		TRANSFERS.clear();
		cachedData = null;
		cachedGeneration = 0L;
		cachedEstimatedBytes = 0L;
	}

	public static void invalidateAndSync(MinecraftServer server) {
		invalidate();
		if (server == null) {
			return;
		}
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			// The first request here regenerates the catalog and the rest reuse it.
			request(player);
		}
	}

	public static void request(ServerPlayer player) {
		if (player == null || player.getServer() == null || !isEnabled()) {
			return;
		}

		CatalogSnapshot snapshot = getOrBuild(player.getServer());
		CatalogTransfer transfer = new CatalogTransfer(snapshot);
		// A player who already has a transfer queued keeps it, so a repeat request neither
		// restarts the stream nor logs anything.
		CatalogTransfer existing = TRANSFERS.putIfAbsent(player.getUUID(), transfer);
		if (existing == null) {
			CobblemonQoLSuite.log("Queued recipe-viewer catalog sync for " + player.getGameProfile().getName()
					+ ": generation " + snapshot.generation() + ", " + transfer.totalFragments() + " fragments, estimated size ~" + formatBytes(snapshot.estimatedBytes()));
		}
	}

	public static void onServerTick(MinecraftServer server) {
		if (TRANSFERS.isEmpty()) {
			return;
		}

		for (Map.Entry<UUID, CatalogTransfer> entry : TRANSFERS.entrySet()) {
			UUID playerId = entry.getKey();
			CatalogTransfer transfer = entry.getValue();
			ServerPlayer player = server.getPlayerList().getPlayer(playerId);
			if (player == null || !isEnabled()) {
				// The two-argument remove deletes only this exact transfer, so a newer one queued
				// for the same player in the meantime stays.
				TRANSFERS.remove(playerId, transfer);
				continue;
			}

			// Each sendNext call sends one fragment; false means nothing was left. So the end is
			// detected on the call after the last fragment, which still uses up one of the eight
			// slots.
			for (int sent = 0; sent < FRAGMENTS_PER_PLAYER_PER_TICK; sent++) {
				if (!transfer.sendNext(player)) {
					TRANSFERS.remove(playerId, transfer);
					CobblemonQoLSuite.log("Finished recipe-viewer catalog sync for " + player.getGameProfile().getName() + ": " + transfer.sentFragments + " fragments in "
							+ (System.nanoTime() - transfer.startedAtNanos) / 1_000_000L + " ms");
					break;
				}
			}
		}
	}

	private static boolean isEnabled() {
		return CobblemonQoLConfig.global != null
				&& CobblemonQoLConfig.global.features != null
				&& CobblemonQoLConfig.global.features.jeiIntegration;
	}

	/**
	 * Synchronized so concurrent requests build the catalog only once; the three cached fields are
	 * written together under the lock and returned as one snapshot.
	 */
	private static synchronized CatalogSnapshot getOrBuild(MinecraftServer server) {
		if (cachedData == null) {

			cachedData = JeiCatalogGenerator.generate(server);
			cachedGeneration = GENERATIONS.getAndIncrement();
			cachedEstimatedBytes = cachedData.estimatedSerializedBytes();
		}

		return new CatalogSnapshot(cachedGeneration, cachedData, cachedEstimatedBytes);
	}

	private record CatalogSnapshot(
			long generation,
			JeiCatalogData data,
			long estimatedBytes) {
	}

	/**
	 * Cursor over one snapshot: kindIndex walks Kind values in declaration order and fragmentIndex
	 * walks the fragments of the current kind.
	 */
	private static final class CatalogTransfer {
		private final CatalogSnapshot snapshot;
		private final long startedAtNanos = System.nanoTime();
		private final int totalFragments;
		private int kindIndex;
		private int fragmentIndex;
		private int sentFragments;

		private CatalogTransfer(CatalogSnapshot snapshot) {
			this.snapshot = snapshot;
			this.totalFragments = countFragments(snapshot.data());
		}

		private int totalFragments() {
			return this.totalFragments;
		}

		private boolean sendNext(ServerPlayer player) {
			JeiCatalogData.Kind[] kinds = JeiCatalogData.Kind.values();
			while (this.kindIndex < kinds.length) {
				JeiCatalogData.Kind kind = kinds[this.kindIndex];
				List<?> recipes = recipes(this.snapshot.data(), kind);
				// Ceiling division with a floor of one: 50 recipes give 3 fragments, and an empty
				// list still gives 1, so every kind gets at least one payload.
				int fragmentCount = Math.max(1, (recipes.size() + 24 - 1) / 24);
				if (this.fragmentIndex < fragmentCount) {
					sendFragment(player, this.snapshot, kind, recipes, this.fragmentIndex++, fragmentCount);
					this.sentFragments++;
					return true;
				}
				this.kindIndex++;
				this.fragmentIndex = 0;
			}
			return false;
		}

		/**
		 * Uses the same per-kind count as sendNext, so the logged total matches what is sent; for
		 * example, 0 drops, 50 evolutions and 24 spawns give 1 + 3 + 1 = 5.
		 */
		private static int countFragments(JeiCatalogData data) {
			int count = 0;
			for (JeiCatalogData.Kind kind : JeiCatalogData.Kind.values()) {
				count += Math.max(1, (recipes(data, kind).size() + 24 - 1) / 24);
			}
			return count;
		}

		private static List<?> recipes(JeiCatalogData data, JeiCatalogData.Kind kind) {
			return switch (kind) {
				case POKEMON_DROPS -> data.drops;
				case EVOLUTION_ITEMS -> data.evolutions;
				case POKEMON_SPAWNS -> data.spawns;
			};
		}

		@SuppressWarnings("unchecked")
		private static void sendFragment(ServerPlayer player, CatalogSnapshot snapshot, JeiCatalogData.Kind kind,
				List<?> recipes, int fragment, int fragmentCount) {
			// For 50 recipes, fragment 2 covers indices 48 up to 50; an empty list gives the empty
			// slice 0 to 0.
			int from = fragment * 24;
			int to = Math.min(recipes.size(), from + 24);
			// Each payload fills only the list for its own kind and leaves the other two empty.
			if (kind == JeiCatalogData.Kind.POKEMON_DROPS) {
				List<JeiCatalogData.PokemonDropsRecipe> drops =
						(List<JeiCatalogData.PokemonDropsRecipe>) recipes.subList(from, to);
				PcOrganizerNetworkBridge.sendToClient(player, new JeiCatalogFragmentPayload(
						kind,
						snapshot.generation(),
						fragment,
						fragmentCount,
						drops,
						List.of(),
						List.of()));
			} else if (kind == JeiCatalogData.Kind.EVOLUTION_ITEMS) {
				List<JeiCatalogData.EvolutionItemRecipe> evolutions =
						(List<JeiCatalogData.EvolutionItemRecipe>) recipes.subList(from, to);
				PcOrganizerNetworkBridge.sendToClient(player, new JeiCatalogFragmentPayload(
						kind,
						snapshot.generation(),
						fragment,
						fragmentCount,
						List.of(),
						evolutions,
						List.of()));
			} else {
				List<JeiCatalogData.SpawnInfoRecipe> spawns =
						(List<JeiCatalogData.SpawnInfoRecipe>) recipes.subList(from, to);
				PcOrganizerNetworkBridge.sendToClient(player, new JeiCatalogFragmentPayload(
						kind,
						snapshot.generation(),
						fragment,
						fragmentCount,
						List.of(),
						List.of(),
						spawns));
			}
		}
	}

	/**
	 * Values from 1,048,576 bytes upward are shown in MiB, smaller ones in KiB, for example 524288
	 * gives "512.0 KiB". Locale.ROOT keeps the decimal point the same whatever the server locale.
	 */
	private static String formatBytes(long bytes) {
		return bytes >= 1_048_576L
				? String.format(Locale.ROOT, "%.1f MiB", bytes / 1_048_576.0D)
				: String.format(Locale.ROOT, "%.1f KiB", bytes / 1024.0D);
	}
}
