package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class PcOrganizerClientStorageScope {
    private PcOrganizerClientStorageScope() {
    }

    /**
     * Names the world the client is playing in: "world_<save folder>" in single player,
     * "server_<address>" on a server, "default" when neither is known (for example before
     * joining). The key is lower-cased and reduced to file-name-safe characters, so
     * "Play.Example.net:25565" becomes "server_play.example.net_25565".
     */
    public static String currentScopeKey() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return "default";
        }

        MinecraftServer server = minecraft.getSingleplayerServer();
        if (server != null) {
            // Normalizing drops a trailing "." or ".." part, so getFileName below returns the save
            // folder's own name rather than ".".
            Path worldPath = server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();
            // getFileName is null only for a root path; the key is then just "world_".
            Path folder = worldPath.getFileName();
            return sanitize("world_" + (folder == null ? "" : folder.toString()));
        }

        ServerData serverData = minecraft.getCurrentServer();
        // A blank address counts as unknown and falls through to "default".
        if (serverData != null && serverData.ip != null && !serverData.ip.isBlank()) {
            return sanitize("server_" + serverData.ip.trim());
        }
        return "default";
    }

    private static String sanitize(String key) {
        // Locale.ROOT keeps lower-casing the same under every system locale.
        return key.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
    }
}
