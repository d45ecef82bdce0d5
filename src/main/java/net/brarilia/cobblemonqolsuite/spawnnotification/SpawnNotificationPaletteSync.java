/*
 * Pushes the spawn-notification colour palette from the compiled config to one player or to every
 * online player. The palette is wrapped in a SpawnNotificationPalettePayload and sent through
 * PcOrganizerNetworkBridge. Null players and null servers are ignored.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import net.brarilia.cobblemonqolsuite.client.pchighlight.PcBoxHighlightServerPalette;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerNetworkBridge;
import net.brarilia.cobblemonqolsuite.spawnnotification.network.SpawnNotificationPalettePayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Sends the spawn-notification category palette from the compiled config to
 * clients for PC box highlights.
 */
public final class SpawnNotificationPaletteSync {
	private SpawnNotificationPaletteSync() {
	}

	public static void send(ServerPlayer player) {
		if (player == null) {
			return;
		}
		PcOrganizerNetworkBridge.sendToClient(player, currentPayload());
	}

	public static void sendToAll(MinecraftServer server) {
		if (server == null) {
			return;
		}
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			send(player);
		}
	}

	/**
	 * Reads compiledSpawnNotifications on each call, so clients only see config changes when send
	 * or sendToAll runs again.
	 */
	public static SpawnNotificationPalettePayload currentPayload() {
		return new SpawnNotificationPalettePayload(
				PcBoxHighlightServerPalette.from(CobblemonQoLConfig.compiledSpawnNotifications)
		);
	}
}
