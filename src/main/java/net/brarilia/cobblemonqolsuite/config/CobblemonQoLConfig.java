/*
 * Loads, migrates, sanitizes and saves the mod's feature settings, one JSON file per feature, and
 * keeps the live values in public static fields that other code reads and changes. load(...) runs
 * each feature loader in a fixed order. Each loader picks the newest of the current file and any
 * legacy file, binds it with Gson, sanitizes it and writes it back at the current path, so later
 * starts read the new location. A file that cannot be read is renamed to a timestamped ".broken-"
 * backup and replaced with defaults. save() re-sanitizes every field and writes all of them to the
 * directory that load recorded.
 */
package net.brarilia.cobblemonqolsuite.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.alpha.AlphaBalanceConfig;
import net.brarilia.cobblemonqolsuite.client.pchighlight.PcBoxHighlightConfig;
import net.brarilia.cobblemonqolsuite.optimization.CobblemonOptimizationConfig;
import net.brarilia.cobblemonqolsuite.optimization.CobblemonOptimizationService;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.PetYourCobblemonConfig;
import net.brarilia.cobblemonqolsuite.spawnnotification.CompiledSpawnNotificationConfig;
import net.brarilia.cobblemonqolsuite.spawnnotification.SpawnNotificationConfig;
import net.brarilia.cobblemonqolsuite.tracker.TrackerClientConfig;
import net.brarilia.cobblemonqolsuite.tracker.TrackerConfig;

public final class CobblemonQoLConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Suffix for broken-file backups, with one-second resolution. Two backups of the same file
     * within one second get the same name, and REPLACE_EXISTING in backupBrokenConfig makes the
     * second overwrite the first.
     */
    private static final DateTimeFormatter BACKUP_TIME_FORMAT =
            DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    /**
     * Set by load only after the directory has been created. While it is null, save() returns at
     * once, so calling save before any load writes nothing.
     */
    private static Path loadedConfigDirectory;
    /**
     * PC settings salvaged from the old "pcOrganizerClientUi" section of the global file.
     * loadGlobalConfig fills it, and loadLegacyPcConfig uses it only when no current PC file is
     * usable. Each load clears it first.
     */
    private static PcConfig legacyPcMigrationData;
    /**
     * Becomes true once the heal-on-store value has been found in the global file, under either
     * section name, or copied from the PC file. It stops migrateLegacyPcServerSetting from
     * overwriting a value the global file already set.
     */
    private static boolean pcOrganizerHealingSettingConfigured;

    /**
     * The live settings are public and mutable, and both load and save replace these fields with
     * new values. Callers should read the field each time instead of keeping the object.
     */
    public static GlobalConfig global = GlobalConfig.createDefault();
    public static PcConfig pc = PcConfig.createDefault();
    public static PcBoxHighlightConfig pcBoxHighlights = PcBoxHighlightConfig.createDefault();
    public static SpawnNotificationConfig spawnNotifications = SpawnNotificationConfig.createDefault();
    /**
     * Precomputed form of spawnNotifications. It is volatile so readers on other threads see the
     * new instance after a reload. Every path here that assigns spawnNotifications also rebuilds
     * this field, and any new assignment must do the same.
     */
    public static volatile CompiledSpawnNotificationConfig compiledSpawnNotifications =
            CompiledSpawnNotificationConfig.from(spawnNotifications);
    public static TrackerConfig tracker = TrackerConfig.createDefault();
    public static TrackerClientConfig trackerClient = TrackerClientConfig.createDefault();
    public static BattleInterfaceConfig battleInterface = BattleInterfaceConfig.createDefault();
    public static CobblemonOptimizationConfig optimizations = CobblemonOptimizationConfig.createDefault();
    public static PetYourCobblemonConfig petYourCobblemon = PetYourCobblemonConfig.createDefault();
    public static SeasonIntegrationConfig seasonIntegration = SeasonIntegrationConfig.createDefault();
    public static AlphaBalanceConfig alphaBalance = AlphaBalanceConfig.createDefault();

    private CobblemonQoLConfig() {
    }

    public static Path loadedConfigDirectory() {
        return loadedConfigDirectory;
    }

    /**
     * A null battleInterface counts as enabled, so callers get true before any config object
     * exists.
     */
    public static boolean isBattleInterfaceEnabled() {
        return battleInterface == null || battleInterface.enabled;
    }

    /**
     * Each loader catches and logs its own read and write failures, so the catch below mainly
     * covers creating the directory. If that fails, nothing is loaded and loadedConfigDirectory
     * keeps its earlier value.
     */
    public static void load(Path configDirectory) {
        try {
            Files.createDirectories(configDirectory);
            // Must be set before loadPcConfig runs, because that method resolves the legacy PC
            // client and global paths from this field, not from its arguments.
            loadedConfigDirectory = configDirectory;
            // Clears migration state so a second load does not reuse values found in the previous
            // directory.
            legacyPcMigrationData = null;
            pcOrganizerHealingSettingConfigured = false;
            // Global runs first because it fills legacyPcMigrationData and the healing flag, and
            // loadPcConfig depends on both.
            loadGlobalConfig(
                    CobblemonQoLConfigFiles.global(configDirectory),
                    CobblemonQoLConfigFiles.legacyGlobal(configDirectory));
            // Two legacy locations; readablePath picks whichever of the three files was modified
            // most recently.
            loadPcConfig(
                    CobblemonQoLConfigFiles.pc(configDirectory),
                    CobblemonQoLConfigFiles.legacySharedPc(configDirectory),
                    CobblemonQoLConfigFiles.legacyPc(configDirectory));
            loadPcBoxHighlightsConfig(
                    CobblemonQoLConfigFiles.pcBoxHighlights(configDirectory),
                    CobblemonQoLConfigFiles.legacyPcBoxHighlights(configDirectory));
            // Runs after loadPcConfig because a file without display.revealWildDetails takes that
            // value from pc.jadeTooltips.
            loadSpawnNotifications(
                    CobblemonQoLConfigFiles.spawnNotifications(configDirectory),
                    CobblemonQoLConfigFiles.legacySpawnNotifications(configDirectory));
            loadTrackerConfig(
                    CobblemonQoLConfigFiles.pokemonTracker(configDirectory),
                    CobblemonQoLConfigFiles.legacyPokemonTracker(configDirectory));
            // The client tracker file has no legacy copy of its own. When it is missing or broken,
            // its chat flag is seeded from the server tracker file, which loadTrackerConfig has
            // just rewritten, or from that file's legacy version.
            loadTrackerClientConfig(
                    CobblemonQoLConfigFiles.trackerClient(configDirectory),
                    CobblemonQoLConfigFiles.pokemonTracker(configDirectory),
                    CobblemonQoLConfigFiles.legacyPokemonTracker(configDirectory));
            loadBattleInterfaceConfig(
                    CobblemonQoLConfigFiles.battleInterface(configDirectory),
                    CobblemonQoLConfigFiles.legacyBattleInterface(configDirectory));
            loadOptimizationsConfig(
                    CobblemonQoLConfigFiles.cobblemonOptimizations(configDirectory),
                    CobblemonQoLConfigFiles.legacyCobblemonOptimizations(configDirectory));
            loadPetYourCobblemonConfig(
                    CobblemonQoLConfigFiles.petYourCobblemon(configDirectory),
                    CobblemonQoLConfigFiles.legacyPetYourCobblemon(configDirectory));
            loadSeasonIntegrationConfig(
                    CobblemonQoLConfigFiles.seasonIntegration(configDirectory),
                    CobblemonQoLConfigFiles.legacySeasonIntegration(configDirectory));
            // The only feature with no legacy location, so the current path is read directly.
            loadAlphaBalanceConfig(CobblemonQoLConfigFiles.alphaBalance(configDirectory));
            // Runs last, after every current file has been written. A legacy file is deleted only
            // when its current counterpart exists.
            cleanupLegacyConfigFiles(configDirectory);
        } catch (IOException exception) {
            CobblemonQoLSuite.log("Unable to prepare config directory: " + exception.getMessage());
        }
    }

    /**
     * The lock excludes only other save calls; load does not take it.
     */
    public static synchronized void save() {
        if (loadedConfigDirectory == null) {
            return;
        }

        // Each field is replaced by what sanitize returns, or by a fresh default when null, so
        // memory holds the same values that are written. The save helpers below sanitize once more
        // as they write.
        global = global == null ? GlobalConfig.createDefault() : global.sanitize();
        pc = pc == null ? PcConfig.createDefault() : pc.sanitize();
        pcBoxHighlights = pcBoxHighlights == null
                ? PcBoxHighlightConfig.createDefault()
                : pcBoxHighlights.sanitize();
        trackerClient = trackerClient == null ? TrackerClientConfig.createDefault() : trackerClient.sanitize();
        battleInterface = battleInterface == null ? BattleInterfaceConfig.createDefault() : battleInterface.sanitize();
        spawnNotifications = spawnNotifications == null
                ? SpawnNotificationConfig.createDefault()
                : spawnNotifications.sanitize();
        // Rebuilt because callers may have changed spawnNotifications since the last load or save.
        compiledSpawnNotifications = CompiledSpawnNotificationConfig.from(spawnNotifications);
        tracker = tracker == null ? TrackerConfig.createDefault() : tracker.sanitize();
        optimizations = optimizations == null ? CobblemonOptimizationConfig.createDefault() : optimizations.sanitize();
        petYourCobblemon = petYourCobblemon == null
                ? PetYourCobblemonConfig.createDefault()
                : petYourCobblemon.sanitize();
        seasonIntegration = seasonIntegration == null
                ? SeasonIntegrationConfig.createDefault()
                : seasonIntegration.sanitize();
        alphaBalance = alphaBalance == null ? AlphaBalanceConfig.createDefault() : alphaBalance.sanitize();

        saveGlobalConfig(CobblemonQoLConfigFiles.global(loadedConfigDirectory));
        savePcConfig(CobblemonQoLConfigFiles.pc(loadedConfigDirectory));
        savePcBoxHighlightsConfig(CobblemonQoLConfigFiles.pcBoxHighlights(loadedConfigDirectory));
        saveTrackerClientConfig(CobblemonQoLConfigFiles.trackerClient(loadedConfigDirectory));
        saveBattleInterfaceConfig(CobblemonQoLConfigFiles.battleInterface(loadedConfigDirectory));
        saveSpawnNotifications(CobblemonQoLConfigFiles.spawnNotifications(loadedConfigDirectory));
        saveTrackerConfig(CobblemonQoLConfigFiles.pokemonTracker(loadedConfigDirectory));
        saveOptimizationsConfig(CobblemonQoLConfigFiles.cobblemonOptimizations(loadedConfigDirectory));
        savePetYourCobblemonConfig(CobblemonQoLConfigFiles.petYourCobblemon(loadedConfigDirectory));
        saveSeasonIntegrationConfig(CobblemonQoLConfigFiles.seasonIntegration(loadedConfigDirectory));
        saveAlphaBalanceConfig(CobblemonQoLConfigFiles.alphaBalance(loadedConfigDirectory));
    }

    private static void loadGlobalConfig(Path path, Path legacyPath) {
        // If neither the current nor the legacy file exists, readPath is the current path and the
        // exists check below fails.
        Path readPath = readablePath(path, legacyPath);
        if (!Files.exists(readPath)) {
            // Unlike the other loaders, this branch writes no file. The global file is created
            // afterwards by loadPcConfig, which saves global on every path.
            global = GlobalConfig.createDefault();
            return;
        }

        try {
            String json = Files.readString(readPath);
            // Parsed once as a tree so Gson binding and the raw key checks below see the same
            // content. A root that is not an object, such as an array, throws and goes to the
            // catch.
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            // Parses the text again on its own and returns null on any failure, so a bad legacy
            // section does not by itself make the whole file count as broken.
            legacyPcMigrationData = readLegacyPcConfigFromGlobal(json);
            GlobalConfig loaded = GSON.fromJson(root, GlobalConfig.class);
            global = loaded == null ? GlobalConfig.createDefault() : loaded.sanitize();
            // The current "pcOrganizer" section wins. Only when it lacks the key is the old
            // "pcOrganizerServer" value copied in. Example:
            // {"pcOrganizerServer":{"healCapturedPokemonWhenStoredInPC":false}} sets
            // global.pcOrganizer.healCapturedPokemonWhenStoredInPC to false and marks the setting
            // as configured.
            if (root.has("pcOrganizer") && root.get("pcOrganizer").isJsonObject()
                    && root.getAsJsonObject("pcOrganizer").has("healCapturedPokemonWhenStoredInPC")) {
                pcOrganizerHealingSettingConfigured = true;
            } else if (root.has("pcOrganizerServer") && root.get("pcOrganizerServer").isJsonObject()
                    && root.getAsJsonObject("pcOrganizerServer").has("healCapturedPokemonWhenStoredInPC")) {
                global.pcOrganizer.healCapturedPokemonWhenStoredInPC =
                        root.getAsJsonObject("pcOrganizerServer").get("healCapturedPokemonWhenStoredInPC")
                                .getAsBoolean();
                pcOrganizerHealingSettingConfigured = true;
            }
            // Rewriting at the current path moves a legacy file to its new location. Gson writes
            // only the fields GlobalConfig declares, so old sections are dropped; their PC values
            // were captured above first.
            saveGlobalConfig(path);
        } catch (Exception exception) {
            CobblemonQoLSuite.log("Unable to read global config. Defaults will be used. Cause: "
                    + exception.getMessage());
            global = GlobalConfig.createDefault();
            // readPath may be the legacy file. Moving it keeps the broken original beside it
            // before defaults are written to the current path.
            backupBrokenConfig(readPath);
            saveGlobalConfig(path);
        }
    }

    private static void loadSpawnNotifications(Path path, Path legacyPath) {
        Path readPath = readablePath(path, legacyPath);
        if (!Files.exists(readPath)) {
            spawnNotifications = SpawnNotificationConfig.createDefault();
            compiledSpawnNotifications = CompiledSpawnNotificationConfig.from(spawnNotifications);
            saveSpawnNotifications(path);
            return;
        }

        try {
            String json = Files.readString(readPath);
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            // Checked on the raw tree because after binding, a missing key cannot be told apart
            // from an explicit value.
            boolean hasDedicatedWildRevealSetting = root.has("display")
                    && root.get("display").isJsonObject()
                    && root.getAsJsonObject("display").has("revealWildDetails");
            SpawnNotificationConfig loaded = GSON.fromJson(root, SpawnNotificationConfig.class);
            if (loaded != null && !hasDedicatedWildRevealSetting) {
                // Older files kept this setting in the PC Jade tooltip section
                loaded.sanitize();
                // Uses the PC config loaded just before. If pc or its jadeTooltips is null, the
                // setting becomes false.
                loaded.display.revealWildDetails = pc != null
                        && pc.jadeTooltips != null
                        && pc.jadeTooltips.revealWildDetails;
            }
            // An empty document makes Gson return null, which yields defaults instead of a backup.
            spawnNotifications = loaded == null ? SpawnNotificationConfig.createDefault() : loaded.sanitize();
            compiledSpawnNotifications = CompiledSpawnNotificationConfig.from(spawnNotifications);
            saveSpawnNotifications(path);
        } catch (Exception exception) {
            CobblemonQoLSuite.log("Unable to read spawn notification config. Defaults will be used. Cause: "
                    + exception.getMessage());
            spawnNotifications = SpawnNotificationConfig.createDefault();
            compiledSpawnNotifications = CompiledSpawnNotificationConfig.from(spawnNotifications);
            backupBrokenConfig(readPath);
            saveSpawnNotifications(path);
        }
    }

    private static void loadPcConfig(Path path, Path... legacyPaths) {
        Path readPath = readablePath(path, legacyPaths);
        if (!Files.exists(readPath)) {
            // No PC file exists anywhere. Start from the values salvaged from the global file, or
            // defaults, and apply the old client file's texture offset on top.
            pc = loadLegacyPcConfig(CobblemonQoLConfigFiles.legacyPcClient(loadedConfigDirectory));
            savePcConfig(path);
            // Global is saved here because migrateLegacyPcServerSetting may have changed it, and
            // because loadGlobalConfig writes no file when none existed.
            saveGlobalConfig(CobblemonQoLConfigFiles.global(loadedConfigDirectory));
            return;
        }

        try {
            String json = Files.readString(readPath);
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            // Runs on the raw tree before binding and may copy the heal setting into global. A
            // non-boolean value there throws, and the whole PC file is then treated as broken.
            migrateLegacyPcServerSetting(root);
            // Files written before this key existed get multi-selection turned on, whatever value
            // binding left in the field.
            boolean hasMultiSelectionSetting = root.has("organizer")
                    && root.get("organizer").isJsonObject()
                    && root.getAsJsonObject("organizer").has("multiSelectionEnabled");
            PcConfig loaded = GSON.fromJson(root, PcConfig.class);
            if (loaded != null && !hasMultiSelectionSetting) {
                loaded.sanitize();
                loaded.organizer.multiSelectionEnabled = true;
            }
            pc = loaded == null ? PcConfig.createDefault() : loaded.sanitize();
            savePcConfig(path);
            saveGlobalConfig(CobblemonQoLConfigFiles.global(loadedConfigDirectory));
        } catch (Exception exception) {
            CobblemonQoLSuite.log("Unable to read PC config. Defaults will be used. Cause: "
                    + exception.getMessage());
            // A broken PC file falls back to the same legacy migration as a missing one, not to
            // plain defaults.
            pc = loadLegacyPcConfig(CobblemonQoLConfigFiles.legacyPcClient(loadedConfigDirectory));
            backupBrokenConfig(readPath);
            savePcConfig(path);
            saveGlobalConfig(CobblemonQoLConfigFiles.global(loadedConfigDirectory));
        }
    }

    /**
     * Copies heal-on-store from the PC file's "organizer" section into global config, but only
     * when the global file did not set it. Example: global has no such key and the PC organizer
     * has true, so global gets true. If the global file had false, the PC value is ignored.
     */
    private static void migrateLegacyPcServerSetting(JsonObject root) {
        if (pcOrganizerHealingSettingConfigured
                || !root.has("organizer")
                || !root.get("organizer").isJsonObject()) {
            return;
        }

        JsonObject organizer = root.getAsJsonObject("organizer");
        if (!organizer.has("healCapturedPokemonWhenStoredInPC")) {
            return;
        }

        global.pcOrganizer.healCapturedPokemonWhenStoredInPC =
                organizer.get("healCapturedPokemonWhenStoredInPC").getAsBoolean();
        pcOrganizerHealingSettingConfigured = true;
    }

    /**
     * Follows the common loader pattern: missing file gives defaults written out, readable file is
     * sanitized and rewritten, broken file gives backup, defaults and a write.
     */
    private static void loadTrackerConfig(Path path, Path legacyPath) {
        Path readPath = readablePath(path, legacyPath);
        if (!Files.exists(readPath)) {
            tracker = TrackerConfig.createDefault();
            saveTrackerConfig(path);
            return;
        }

        try (Reader reader = Files.newBufferedReader(readPath)) {
            // An empty file makes Gson return null, which becomes defaults rather than a
            // broken-file backup.
            TrackerConfig loaded = GSON.fromJson(reader, TrackerConfig.class);
            tracker = loaded == null ? TrackerConfig.createDefault() : loaded.sanitize();
            saveTrackerConfig(path);
        } catch (Exception exception) {
            CobblemonQoLSuite.log("Unable to read tracker config. Defaults will be used. Cause: "
                    + exception.getMessage());
            tracker = TrackerConfig.createDefault();
            backupBrokenConfig(readPath);
            saveTrackerConfig(path);
        }
    }

    /**
     * Reads only the current client file; the tracker files passed in are used only to seed a
     * missing or broken one.
     */
    private static void loadTrackerClientConfig(Path path, Path serverTrackerPath, Path legacyTrackerPath) {
        if (!Files.exists(path)) {
            trackerClient = loadLegacyTrackerClientConfig(serverTrackerPath, legacyTrackerPath);
            saveTrackerClientConfig(path);
            return;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            TrackerClientConfig loaded = GSON.fromJson(reader, TrackerClientConfig.class);
            trackerClient = loaded == null ? TrackerClientConfig.createDefault() : loaded.sanitize();
            saveTrackerClientConfig(path);
        } catch (Exception exception) {
            CobblemonQoLSuite.log("Unable to read tracker client config. Defaults will be used. Cause: "
                    + exception.getMessage());
            trackerClient = loadLegacyTrackerClientConfig(serverTrackerPath, legacyTrackerPath);
            // The backup moves the client file only; the tracker files that were just read for
            // migration stay in place.
            backupBrokenConfig(path);
            saveTrackerClientConfig(path);
        }
    }

    /**
     * Same pattern as the tracker loader, with one legacy path taken into account by readablePath.
     */
    private static void loadPcBoxHighlightsConfig(Path path, Path legacyPath) {
        Path readPath = readablePath(path, legacyPath);
        if (!Files.exists(readPath)) {
            pcBoxHighlights = PcBoxHighlightConfig.createDefault();
            savePcBoxHighlightsConfig(path);
            return;
        }

        try (Reader reader = Files.newBufferedReader(readPath)) {
            PcBoxHighlightConfig loaded = GSON.fromJson(reader, PcBoxHighlightConfig.class);
            pcBoxHighlights = loaded == null ? PcBoxHighlightConfig.createDefault() : loaded.sanitize();
            savePcBoxHighlightsConfig(path);
        } catch (Exception exception) {
            CobblemonQoLSuite.log("Unable to read PC box highlights config. Defaults will be used. Cause: "
                    + exception.getMessage());
            pcBoxHighlights = PcBoxHighlightConfig.createDefault();
            backupBrokenConfig(readPath);
            savePcBoxHighlightsConfig(path);
        }
    }

    /**
     * Same pattern; isBattleInterfaceEnabled reads the result.
     */
    private static void loadBattleInterfaceConfig(Path path, Path legacyPath) {
        Path readPath = readablePath(path, legacyPath);
        if (!Files.exists(readPath)) {
            battleInterface = BattleInterfaceConfig.createDefault();
            saveBattleInterfaceConfig(path);
            return;
        }

        try (Reader reader = Files.newBufferedReader(readPath)) {
            BattleInterfaceConfig loaded = GSON.fromJson(reader, BattleInterfaceConfig.class);
            battleInterface = loaded == null ? BattleInterfaceConfig.createDefault() : loaded.sanitize();
            saveBattleInterfaceConfig(path);
        } catch (Exception exception) {
            CobblemonQoLSuite.log("Unable to read battle interface config. Defaults will be used. Cause: "
                    + exception.getMessage());
            battleInterface = BattleInterfaceConfig.createDefault();
            backupBrokenConfig(readPath);
            saveBattleInterfaceConfig(path);
        }
    }

    /**
     * Same pattern; saveOptimizationsConfig also clears the service's cached copy on each write
     * here.
     */
    private static void loadOptimizationsConfig(Path path, Path legacyPath) {
        Path readPath = readablePath(path, legacyPath);
        if (!Files.exists(readPath)) {
            optimizations = CobblemonOptimizationConfig.createDefault();
            saveOptimizationsConfig(path);
            return;
        }

        try (Reader reader = Files.newBufferedReader(readPath)) {
            CobblemonOptimizationConfig loaded = GSON.fromJson(reader, CobblemonOptimizationConfig.class);
            optimizations = loaded == null ? CobblemonOptimizationConfig.createDefault() : loaded.sanitize();
            saveOptimizationsConfig(path);
        } catch (Exception exception) {
            CobblemonQoLSuite.log("Unable to read Cobblemon optimization config. Defaults will be used. Cause: "
                    + exception.getMessage());
            optimizations = CobblemonOptimizationConfig.createDefault();
            backupBrokenConfig(readPath);
            saveOptimizationsConfig(path);
        }
    }

    /**
     * Same pattern as the other single-legacy-path loaders.
     */
    private static void loadPetYourCobblemonConfig(Path path, Path legacyPath) {
        Path readPath = readablePath(path, legacyPath);
        if (!Files.exists(readPath)) {
            petYourCobblemon = PetYourCobblemonConfig.createDefault();
            savePetYourCobblemonConfig(path);
            return;
        }

        try (Reader reader = Files.newBufferedReader(readPath)) {
            PetYourCobblemonConfig loaded = GSON.fromJson(reader, PetYourCobblemonConfig.class);
            petYourCobblemon = loaded == null ? PetYourCobblemonConfig.createDefault() : loaded.sanitize();
            savePetYourCobblemonConfig(path);
        } catch (Exception exception) {
            CobblemonQoLSuite.log("Unable to read Pet Your Cobblemon config. Defaults will be used. Cause: "
                    + exception.getMessage());
            petYourCobblemon = PetYourCobblemonConfig.createDefault();
            backupBrokenConfig(readPath);
            savePetYourCobblemonConfig(path);
        }
    }

    /**
     * Read as a tree first so keys missing from older files can be told apart from an explicit
     * false.
     */
    private static void loadSeasonIntegrationConfig(Path path, Path legacyPath) {
        Path readPath = readablePath(path, legacyPath);
        if (!Files.exists(readPath)) {
            seasonIntegration = SeasonIntegrationConfig.createDefault();
            saveSeasonIntegrationConfig(path);
            return;
        }

        try (Reader reader = Files.newBufferedReader(readPath)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            SeasonIntegrationConfig loaded = GSON.fromJson(root, SeasonIntegrationConfig.class);
            // Example: a file holding only {} gets both notification flags set to true before
            // sanitizing, while an explicit false in the file is kept.
            if (loaded != null && !root.has("notifyPlayersOnSeasonChange")) {
                loaded.notifyPlayersOnSeasonChange = true;
            }
            if (loaded != null && !root.has("seasonChangeNotificationActionBar")) {
                loaded.seasonChangeNotificationActionBar = true;
            }
            seasonIntegration = loaded == null ? SeasonIntegrationConfig.createDefault() : loaded.sanitize();
            saveSeasonIntegrationConfig(path);
        } catch (Exception exception) {
            CobblemonQoLSuite.log("Unable to read season integration config. Defaults will be used. Cause: "
                    + exception.getMessage());
            seasonIntegration = SeasonIntegrationConfig.createDefault();
            backupBrokenConfig(readPath);
            saveSeasonIntegrationConfig(path);
        }
    }

    /**
     * No legacy location is checked; only the current path is read.
     */
    private static void loadAlphaBalanceConfig(Path path) {
        if (!Files.exists(path)) {
            alphaBalance = AlphaBalanceConfig.createDefault();
            saveAlphaBalanceConfig(path);
            return;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            AlphaBalanceConfig loaded = GSON.fromJson(reader, AlphaBalanceConfig.class);
            alphaBalance = loaded == null ? AlphaBalanceConfig.createDefault() : loaded.sanitize();
            saveAlphaBalanceConfig(path);
        } catch (Exception exception) {
            CobblemonQoLSuite.log("Unable to read Alpha balance config. Defaults will be used. Cause: "
                    + exception.getMessage());
            alphaBalance = AlphaBalanceConfig.createDefault();
            backupBrokenConfig(path);
            saveAlphaBalanceConfig(path);
        }
    }

    /**
     * A write failure is only logged, so loading carries on with the values in memory. The global
     * field must be non-null here, and every caller assigns it first.
     */
    private static void saveGlobalConfig(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                // Writes what sanitize returns; this helper does not assign it back to the field.
                GSON.toJson(global.sanitize(), writer);
            }
        } catch (IOException exception) {
            CobblemonQoLSuite.log("Unable to write global config: " + exception.getMessage());
        }
    }

    /**
     * Writes the current spawnNotifications; compiledSpawnNotifications is not rebuilt here, so
     * callers rebuild it themselves.
     */
    private static void saveSpawnNotifications(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(spawnNotifications.sanitize(), writer);
            }
        } catch (IOException exception) {
            CobblemonQoLSuite.log("Unable to write spawn notification config: " + exception.getMessage());
        }
    }

    /**
     * Called by loadPcConfig on every path, after pc has been assigned.
     */
    private static void savePcConfig(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(pc.sanitize(), writer);
            }
        } catch (IOException exception) {
            CobblemonQoLSuite.log("Unable to write PC config: " + exception.getMessage());
        }
    }

    /**
     * Same write pattern; the tracker client loader may read this file soon after.
     */
    private static void saveTrackerConfig(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(tracker.sanitize(), writer);
            }
        } catch (IOException exception) {
            CobblemonQoLSuite.log("Unable to write tracker config: " + exception.getMessage());
        }
    }

    /**
     * Same write pattern as the other save helpers.
     */
    private static void savePcBoxHighlightsConfig(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(pcBoxHighlights.sanitize(), writer);
            }
        } catch (IOException exception) {
            CobblemonQoLSuite.log("Unable to write PC box highlights config: " + exception.getMessage());
        }
    }

    /**
     * Same write pattern as the other save helpers.
     */
    private static void saveTrackerClientConfig(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(trackerClient.sanitize(), writer);
            }
        } catch (IOException exception) {
            CobblemonQoLSuite.log("Unable to write tracker client config: " + exception.getMessage());
        }
    }

    /**
     * Same write pattern as the other save helpers.
     */
    private static void saveBattleInterfaceConfig(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(battleInterface.sanitize(), writer);
            }
        } catch (IOException exception) {
            CobblemonQoLSuite.log("Unable to write battle interface config: " + exception.getMessage());
        }
    }

    private static void saveOptimizationsConfig(Path path) {
        try {
            Files.createDirectories(path.getParent());
            // Unlike the other helpers, this one assigns the sanitized value back to the field. It
            // then tells CobblemonOptimizationService to drop its cached copy. Both happen before
            // the writer opens, so the cache is cleared even if the write fails.
            optimizations = optimizations == null ? CobblemonOptimizationConfig.createDefault() : optimizations.sanitize();
            CobblemonOptimizationService.invalidateSanitizedConfig();
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(optimizations, writer);
            }
        } catch (IOException exception) {
            CobblemonQoLSuite.log("Unable to write Cobblemon optimization config: " + exception.getMessage());
        }
    }

    /**
     * Same write pattern as the other save helpers.
     */
    private static void savePetYourCobblemonConfig(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(petYourCobblemon.sanitize(), writer);
            }
        } catch (IOException exception) {
            CobblemonQoLSuite.log("Unable to write Pet Your Cobblemon config: " + exception.getMessage());
        }
    }

    /**
     * Same write pattern as the other save helpers.
     */
    private static void saveSeasonIntegrationConfig(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(seasonIntegration.sanitize(), writer);
            }
        } catch (IOException exception) {
            CobblemonQoLSuite.log("Unable to write season integration config: " + exception.getMessage());
        }
    }

    /**
     * Same write pattern as the other save helpers.
     */
    private static void saveAlphaBalanceConfig(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(alphaBalance.sanitize(), writer);
            }
        } catch (IOException exception) {
            CobblemonQoLSuite.log("Unable to write Alpha balance config: " + exception.getMessage());
        }
    }

    // Picks the most recently modified of the preferred and legacy files; falls back to the preferred path
    private static Path readablePath(Path preferredPath, Path... legacyPaths) {
        // A legacy file replaces the current choice only when it is strictly newer. Example:
        // current at 10:00, first legacy at 11:00, second legacy at 09:00 gives the first legacy
        // file. A legacy file with the same time as the current one loses. When no file exists,
        // the preferred path is returned, so the caller's exists check fails.
        Path newestPath = preferredPath != null && Files.exists(preferredPath) ? preferredPath : null;
        if (legacyPaths != null) {
            for (Path legacyPath : legacyPaths) {
                if (legacyPath != null
                        && Files.exists(legacyPath)
                        && (newestPath == null || isNewerFile(legacyPath, newestPath))) {
                    newestPath = legacyPath;
                }
            }
        }
        return newestPath == null ? preferredPath : newestPath;
    }

    private static boolean isNewerFile(Path candidate, Path current) {
        try {
            // If either time cannot be read, the candidate counts as not newer and the file
            // already chosen stays.
            return Files.getLastModifiedTime(candidate).compareTo(Files.getLastModifiedTime(current)) > 0;
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * Deletes legacy files once their current counterparts exist. The old PC client file is
     * included even though loadPcConfig reads it only for migration.
     */
    private static void cleanupLegacyConfigFiles(Path configDirectory) {
        cleanupLegacyConfigFile(
                CobblemonQoLConfigFiles.global(configDirectory),
                CobblemonQoLConfigFiles.legacyGlobal(configDirectory));
        cleanupLegacyConfigFile(
                CobblemonQoLConfigFiles.pc(configDirectory),
                CobblemonQoLConfigFiles.legacySharedPc(configDirectory),
                CobblemonQoLConfigFiles.legacyPc(configDirectory),
                CobblemonQoLConfigFiles.legacyPcClient(configDirectory));
        cleanupLegacyConfigFile(
                CobblemonQoLConfigFiles.pcBoxHighlights(configDirectory),
                CobblemonQoLConfigFiles.legacyPcBoxHighlights(configDirectory));
        cleanupLegacyConfigFile(
                CobblemonQoLConfigFiles.battleInterface(configDirectory),
                CobblemonQoLConfigFiles.legacyBattleInterface(configDirectory));
        // Battle message pane has no loader in this class. The newer file is copied into place
        // first, and only then is the legacy copy deleted. In the reverse order, a legacy file
        // newer than the current one would be lost.
        migrateNewestLegacyFile(
                CobblemonQoLConfigFiles.battleMessagePane(configDirectory),
                CobblemonQoLConfigFiles.legacyBattleMessagePane(configDirectory));
        cleanupLegacyConfigFile(
                CobblemonQoLConfigFiles.battleMessagePane(configDirectory),
                CobblemonQoLConfigFiles.legacyBattleMessagePane(configDirectory));
        cleanupLegacyConfigFile(
                CobblemonQoLConfigFiles.spawnNotifications(configDirectory),
                CobblemonQoLConfigFiles.legacySpawnNotifications(configDirectory));
        cleanupLegacyConfigFile(
                CobblemonQoLConfigFiles.pokemonTracker(configDirectory),
                CobblemonQoLConfigFiles.legacyPokemonTracker(configDirectory));
        cleanupLegacyConfigFile(
                CobblemonQoLConfigFiles.cobblemonOptimizations(configDirectory),
                CobblemonQoLConfigFiles.legacyCobblemonOptimizations(configDirectory));
        cleanupLegacyConfigFile(
                CobblemonQoLConfigFiles.petYourCobblemon(configDirectory),
                CobblemonQoLConfigFiles.legacyPetYourCobblemon(configDirectory));
        cleanupLegacyConfigFile(
                CobblemonQoLConfigFiles.seasonIntegration(configDirectory),
                CobblemonQoLConfigFiles.legacySeasonIntegration(configDirectory));

        try {
            // deleteIfExists removes a directory only when it is empty. For a non-empty one it
            // throws an IOException, which is ignored, and the directory stays.
            Files.deleteIfExists(configDirectory.resolve("shared"));
        } catch (IOException ignored) {
        }
    }

    private static void cleanupLegacyConfigFile(Path preferredPath, Path... legacyPaths) {
        // Nothing is deleted unless the preferred file exists, so a legacy file is not removed
        // when writing its replacement failed.
        if (preferredPath == null || !Files.exists(preferredPath) || legacyPaths == null) {
            return;
        }

        for (Path legacyPath : legacyPaths) {
            // The equals check keeps a legacy path that resolves to the preferred path from
            // deleting the current file.
            if (legacyPath != null && !legacyPath.equals(preferredPath) && Files.exists(legacyPath)) {
                try {
                    Files.deleteIfExists(legacyPath);
                } catch (IOException exception) {
                    CobblemonQoLSuite.log("Unable to remove migrated config "
                            + legacyPath.getFileName()
                            + ": "
                            + exception.getMessage());
                }
            }
        }
    }

    private static void migrateNewestLegacyFile(Path preferredPath, Path legacyPath) {
        // Copies only when the preferred file is missing or the legacy one is strictly newer;
        // equal times keep the preferred file.
        if (preferredPath == null
                || legacyPath == null
                || !Files.exists(legacyPath)
                || (Files.exists(preferredPath) && !isNewerFile(legacyPath, preferredPath))) {
            return;
        }

        try {
            Files.createDirectories(preferredPath.getParent());
            Files.copy(legacyPath, preferredPath, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            CobblemonQoLSuite.log("Unable to migrate config "
                    + legacyPath.getFileName()
                    + ": "
                    + exception.getMessage());
        }
    }

    /**
     * Moves rather than copies, so the broken file no longer exists at its old path. When that
     * path was a legacy file, cleanup finds nothing left to delete there. The new name is the file
     * name followed by ".broken-" and a yyyyMMdd-HHmmss stamp.
     */
    private static void backupBrokenConfig(Path path) {
        try {
            if (!Files.exists(path)) {
                return;
            }
            String backupFileName = path.getFileName()
                    + ".broken-"
                    + LocalDateTime.now().format(BACKUP_TIME_FORMAT);
            Files.move(path, path.resolveSibling(backupFileName), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            CobblemonQoLSuite.log("Unable to back up broken config: " + exception.getMessage());
        }
    }

    private static PcConfig loadLegacyPcConfig(Path legacyPath) {
        // Starts from the PC values salvaged from the global file, or defaults when there were
        // none or they could not be parsed.
        PcConfig config = legacyPcMigrationData == null ? PcConfig.createDefault() : legacyPcMigrationData.sanitize();
        if (legacyPath == null || !Files.exists(legacyPath)) {
            return config;
        }

        try (Reader reader = Files.newBufferedReader(legacyPath)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // Only pcBaseTextureOffsetY is carried over from the old client file. If parsing
            // fails, the failure is logged and the config built so far is still returned.
            if (root.has("pcBaseTextureOffsetY")) {
                config.nativeFrame.pcBaseTextureOffsetY = root.get("pcBaseTextureOffsetY").getAsInt();
            }
            config.sanitize();
        } catch (Exception exception) {
            CobblemonQoLSuite.log("Unable to migrate legacy PC client config. Cause: " + exception.getMessage());
        }
        return config;
    }

    /**
     * A global file without "pcOrganizerClientUi" still yields a default PcConfig, not null. Any
     * parse or type error, for example a non-integer buttonOffsetY, returns null, and the values
     * already read from that section are lost too.
     */
    private static PcConfig readLegacyPcConfigFromGlobal(String json) {
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            PcConfig config = PcConfig.createDefault();
            if (root.has("pcOrganizerClientUi") && root.get("pcOrganizerClientUi").isJsonObject()) {
                JsonObject organizer = root.getAsJsonObject("pcOrganizerClientUi");
                if (organizer.has("buttonOffsetX")) {
                    config.organizer.buttonOffsetX = organizer.get("buttonOffsetX").getAsInt();
                }
                if (organizer.has("buttonOffsetY")) {
                    config.organizer.buttonOffsetY = organizer.get("buttonOffsetY").getAsInt();
                }
                if (organizer.has("sortFocusMode")) {
                    config.organizer.sortFocusMode = organizer.get("sortFocusMode").getAsBoolean();
                }
            }
            return config.sanitize();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Candidates are tried in order: the server tracker file, then its legacy version. The first
     * file holding either key decides, and "showChainChatMessages" is preferred over the older
     * "showChatMessages". Example: the server file has neither key and the legacy file has
     * "showChatMessages": false, so the result is false. Files that are missing, unparsable or
     * hold neither key are skipped.
     */
    private static TrackerClientConfig loadLegacyTrackerClientConfig(Path... candidatePaths) {
        TrackerClientConfig config = TrackerClientConfig.createDefault();
        if (candidatePaths == null) {
            return config;
        }

        for (Path candidatePath : candidatePaths) {
            if (candidatePath == null || !Files.exists(candidatePath)) {
                continue;
            }
            try (Reader reader = Files.newBufferedReader(candidatePath)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                if (root.has("showChainChatMessages")) {
                    config.showChainChatMessages = root.get("showChainChatMessages").getAsBoolean();
                    return config.sanitize();
                }
                if (root.has("showChatMessages")) {
                    config.showChainChatMessages = root.get("showChatMessages").getAsBoolean();
                    return config.sanitize();
                }
            } catch (Exception exception) {
                CobblemonQoLSuite.log("Unable to migrate tracker client config from "
                        + candidatePath
                        + ". Cause: "
                        + exception.getMessage());
            }
        }

        // No candidate held either key, so sanitized defaults are returned.
        return config.sanitize();
    }
}
