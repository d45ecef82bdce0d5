/*
 * Names the suite's config files and computes where each sits under a given config directory.
 * Client-side files (pc, box highlights, tracker client, battle interface, battle message pane) go
 * in a client folder. Server-side files (global, spawn notifications, Pokémon tracker,
 * optimizations, pet your Cobblemon, season integration, alpha balance) go in a server folder. The
 * legacy methods resolve flat locations directly in the config directory or its shared folder;
 * none exists for tracker_client.json or alpha_balance.json. Each method only computes a Path and
 * touches no file.
 */
package net.brarilia.cobblemonqolsuite.config;

import java.nio.file.Path;

public final class CobblemonQoLConfigFiles {
    /**
     * These are the folder names below the config directory. The same strings build both the
     * relative CLIENT_ and SERVER_ constants and the resolve calls below, so renaming one moves
     * both.
     */
    public static final String CLIENT_DIRECTORY = "client";
    public static final String SERVER_DIRECTORY = "server";
    public static final String LEGACY_SHARED_DIRECTORY = "shared";

    public static final String GLOBAL = "global.json";
    public static final String PC = "pc.json";
    public static final String PC_BOX_HIGHLIGHTS = "pc_box_highlights.json";
    public static final String SPAWN_NOTIFICATIONS = "spawn_notifications.json";
    public static final String POKEMON_TRACKER = "pokemon_tracker.json";
    public static final String TRACKER_CLIENT = "tracker_client.json";
    public static final String BATTLE_INTERFACE = "battle_interface.json";
    public static final String BATTLE_MESSAGE_PANE = "battle_message_pane.json";
    public static final String COBBLEMON_OPTIMIZATIONS = "cobblemon_optimizations.json";
    public static final String PET_YOUR_COBBLEMON = "pet_your_cobblemon.json";
    public static final String SEASON_INTEGRATION = "season_integration.json";
    public static final String ALPHA_BALANCE = "alpha_balance.json";

    public static final String LEGACY_PC_CLIENT = "pc_client.json";

    /**
     * These are relative paths joined with a forward slash, such as client/pc.json. They are plain
     * strings and are not resolved against any directory.
     */
    public static final String CLIENT_PC = CLIENT_DIRECTORY + "/" + PC;
    public static final String CLIENT_PC_BOX_HIGHLIGHTS = CLIENT_DIRECTORY + "/" + PC_BOX_HIGHLIGHTS;
    public static final String CLIENT_TRACKER_CLIENT = CLIENT_DIRECTORY + "/" + TRACKER_CLIENT;
    public static final String CLIENT_BATTLE_INTERFACE = CLIENT_DIRECTORY + "/" + BATTLE_INTERFACE;
    public static final String CLIENT_BATTLE_MESSAGE_PANE = CLIENT_DIRECTORY + "/" + BATTLE_MESSAGE_PANE;
    public static final String SERVER_GLOBAL = SERVER_DIRECTORY + "/" + GLOBAL;
    public static final String SERVER_SPAWN_NOTIFICATIONS = SERVER_DIRECTORY + "/" + SPAWN_NOTIFICATIONS;
    public static final String SERVER_POKEMON_TRACKER = SERVER_DIRECTORY + "/" + POKEMON_TRACKER;
    public static final String SERVER_COBBLEMON_OPTIMIZATIONS = SERVER_DIRECTORY + "/" + COBBLEMON_OPTIMIZATIONS;
    public static final String SERVER_PET_YOUR_COBBLEMON = SERVER_DIRECTORY + "/" + PET_YOUR_COBBLEMON;
    public static final String SERVER_SEASON_INTEGRATION = SERVER_DIRECTORY + "/" + SEASON_INTEGRATION;
    public static final String SERVER_ALPHA_BALANCE = SERVER_DIRECTORY + "/" + ALPHA_BALANCE;

    private CobblemonQoLConfigFiles() {}

    /**
     * Example: with configDirectory cfg, this gives cfg/server/global.json. configDirectory must
     * be non-null, since resolve is called on it.
     */
    public static Path global(Path configDirectory) {
        return configDirectory.resolve(SERVER_DIRECTORY).resolve(GLOBAL);
    }

    public static Path pc(Path configDirectory) {
        return configDirectory.resolve(CLIENT_DIRECTORY).resolve(PC);
    }

    public static Path pcBoxHighlights(Path configDirectory) {
        return configDirectory.resolve(CLIENT_DIRECTORY).resolve(PC_BOX_HIGHLIGHTS);
    }

    public static Path trackerClient(Path configDirectory) {
        return configDirectory.resolve(CLIENT_DIRECTORY).resolve(TRACKER_CLIENT);
    }

    public static Path battleInterface(Path configDirectory) {
        return configDirectory.resolve(CLIENT_DIRECTORY).resolve(BATTLE_INTERFACE);
    }

    public static Path battleMessagePane(Path configDirectory) {
        // Resolves the joined string client/battle_message_pane.json in one call rather than two.
        // Path parses the slash as a separator, so the result matches the other client paths.
        return configDirectory.resolve(CLIENT_DIRECTORY + "/" + BATTLE_MESSAGE_PANE);
    }

    public static Path legacyBattleMessagePane(Path configDirectory) {
        return configDirectory.resolve(BATTLE_MESSAGE_PANE);
    }

    public static Path spawnNotifications(Path configDirectory) {
        return configDirectory.resolve(SERVER_DIRECTORY).resolve(SPAWN_NOTIFICATIONS);
    }

    public static Path pokemonTracker(Path configDirectory) {
        return configDirectory.resolve(SERVER_DIRECTORY).resolve(POKEMON_TRACKER);
    }

    public static Path cobblemonOptimizations(Path configDirectory) {
        return configDirectory.resolve(SERVER_DIRECTORY).resolve(COBBLEMON_OPTIMIZATIONS);
    }

    public static Path petYourCobblemon(Path configDirectory) {
        return configDirectory.resolve(SERVER_DIRECTORY).resolve(PET_YOUR_COBBLEMON);
    }

    public static Path seasonIntegration(Path configDirectory) {
        return configDirectory.resolve(SERVER_DIRECTORY).resolve(SEASON_INTEGRATION);
    }

    public static Path alphaBalance(Path configDirectory) {
        return configDirectory.resolve(SERVER_DIRECTORY).resolve(ALPHA_BALANCE);
    }

    /**
     * Like legacyBattleMessagePane, these resolve bare file names directly under configDirectory:
     * cfg/global.json rather than cfg/server/global.json. legacySharedPc is the only one that adds
     * a folder.
     */
    public static Path legacyGlobal(Path configDirectory) {
        return configDirectory.resolve(GLOBAL);
    }

    public static Path legacyPc(Path configDirectory) {
        return configDirectory.resolve(PC);
    }

    /**
     * This gives cfg/shared/pc.json, which is distinct from both cfg/pc.json and
     * cfg/client/pc.json.
     */
    public static Path legacySharedPc(Path configDirectory) {
        return configDirectory.resolve(LEGACY_SHARED_DIRECTORY).resolve(PC);
    }

    /**
     * pc_client.json exists only at the top level; no client-folder path uses this name.
     */
    public static Path legacyPcClient(Path configDirectory) {
        return configDirectory.resolve(LEGACY_PC_CLIENT);
    }

    public static Path legacyPcBoxHighlights(Path configDirectory) {
        return configDirectory.resolve(PC_BOX_HIGHLIGHTS);
    }

    public static Path legacyBattleInterface(Path configDirectory) {
        return configDirectory.resolve(BATTLE_INTERFACE);
    }

    public static Path legacySpawnNotifications(Path configDirectory) {
        return configDirectory.resolve(SPAWN_NOTIFICATIONS);
    }

    public static Path legacyPokemonTracker(Path configDirectory) {
        return configDirectory.resolve(POKEMON_TRACKER);
    }

    public static Path legacyCobblemonOptimizations(Path configDirectory) {
        return configDirectory.resolve(COBBLEMON_OPTIMIZATIONS);
    }

    public static Path legacyPetYourCobblemon(Path configDirectory) {
        return configDirectory.resolve(PET_YOUR_COBBLEMON);
    }

    public static Path legacySeasonIntegration(Path configDirectory) {
        return configDirectory.resolve(SEASON_INTEGRATION);
    }

}
