/*
 * Keeps the native season feature of loaded Pokémon in step with the seasons reported by
 * SereneSeasonsCompat. A server tick hook compares each level's season with the last one seen. On
 * a change it refreshes loaded Pokémon, wild ones and, depending on the captured-form mode, owned
 * ones, then optionally notifies players. forceRefresh reruns the update everywhere while flagging
 * the thread, and resetRuntimeState clears the shared per-dimension memory.
 */
package net.brarilia.cobblemonqolsuite.compat.sereneseasons;

import com.cobblemon.mod.common.api.pokemon.feature.StringSpeciesFeature;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.feature.SeasonFeatureHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.config.SeasonIntegrationConfig;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class SeasonIntegrationService {
    private static final String SEASON_FEATURE = "season";
    /**
     * Last season seen per dimension. Only onServerTick writes it, and the first sighting of a
     * dimension sets its baseline without counting as a change.
     */
    private static final Map<ResourceKey<Level>, String> LAST_SEASONS = new HashMap<>();
    /**
     * Per-thread flag that is set only for the duration of forceRefresh.
     */
    private static final ThreadLocal<Boolean> FORCE_UPDATE = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private SeasonIntegrationService() {
    }

    public static boolean isEnabled() {
        return isConfigured() && SereneSeasonsCompat.isAvailable();
    }

    public static boolean isConfigured() {
        return CobblemonQoLConfig.global != null
                && CobblemonQoLConfig.global.features != null
                && CobblemonQoLConfig.global.features.seasonIntegration
                && CobblemonQoLConfig.seasonIntegration != null
                && CobblemonQoLConfig.seasonIntegration.syncNativeCobblemonSeason;
    }

    public static boolean shouldCancelCapturedFormUpdate(Pokemon pokemon) {
        // Wild Pokémon, disabled integration and updates made during a forced refresh are never
        // cancelled; otherwise cancellation depends only on the captured-form mode being NEVER.
        if (Boolean.TRUE.equals(FORCE_UPDATE.get()) || !isEnabled() || pokemon == null || pokemon.isWild()) {
            return false;
        }
        return CobblemonQoLConfig.seasonIntegration.capturedFormUpdateMode
                == SeasonIntegrationConfig.CapturedFormUpdateMode.NEVER;
    }

    public static void applyCommandSpawnSeason(PokemonEntity entity) {
        // Re-evaluates the spawned Pokémon's season feature from its own level and block position
        // when command spawns should follow the season.
        if (entity == null || !isEnabled() || !CobblemonQoLConfig.seasonIntegration.commandSpawnsFollowSeason) {
            return;
        }
        SeasonFeatureHandler.INSTANCE.updateSeason(entity.getPokemon(), entity.level(), entity.blockPosition());
    }

    public static void onServerTick(MinecraftServer server) {
        if (server == null || !isEnabled()) {
            return;
        }

        // The result of sanitize is read for every setting below, rather than the raw config.
        SeasonIntegrationConfig config = CobblemonQoLConfig.seasonIntegration.sanitize();
        boolean refreshCaptured = config.capturedFormUpdateMode == SeasonIntegrationConfig.CapturedFormUpdateMode.WHILE_LOADED;
        // Nothing is done when captured refresh, wild refresh and notifications are all off, which
        // also leaves LAST_SEASONS untouched.
        if (!refreshCaptured
                && !config.refreshWildPokemonOnSeasonChange
                && !config.notifyPlayersOnSeasonChange) {
            return;
        }

        // Runs on ticks divisible by the interval; with an interval of 20, ticks 0, 20 and 40 do
        // the check.
        if (server.getTickCount() % config.loadedFormRefreshIntervalTicks != 0) {
            return;
        }

        for (ServerLevel level : server.getAllLevels()) {
            SereneSeasonsCompat.SeasonSnapshot season = SereneSeasonsCompat.getSeason(level);
            if (!season.available() || season.season().isBlank()) {
                continue;
            }

            // put returns the previous value. A stored "SPRING" followed by "SUMMER" triggers a
            // refresh, while null (a first sighting) or an identical name does not.
            String last = LAST_SEASONS.put(level.dimension(), season.season());
            if (last == null || Objects.equals(last, season.season())) {
                continue;
            }

            // Wild Pokémon are refreshed only if configured, and captured ones only in
            // WHILE_LOADED mode.
            refreshLevel(level, refreshCaptured, config.refreshWildPokemonOnSeasonChange);
            if (config.notifyPlayersOnSeasonChange) {
                notifyPlayers(level, season.season(), config.seasonChangeNotificationActionBar);
            }
        }
    }

    /**
     * Returns how many Pokémon across all levels had their season value changed, refreshing wild
     * and captured ones regardless of the config switches.
     */
    public static int forceRefresh(MinecraftServer server) {
        if (server == null || !isEnabled()) {
            return 0;
        }

        int changed = 0;
        // The flag is set before the loop and removed in finally, so it cannot outlive this call
        // on the calling thread even if a refresh throws.
        FORCE_UPDATE.set(Boolean.TRUE);
        try {
            for (ServerLevel level : server.getAllLevels()) {
                changed += refreshLevel(level, true, true);
            }
        } finally {
            FORCE_UPDATE.remove();
        }
        return changed;
    }

    /**
     * Sends a header, then stops at the first failing check: config disabled, season mod
     * unavailable, or no season for the source's level. Otherwise it lists season, sub-season,
     * mode and command-spawn setting.
     */
    public static void sendStatus(CommandSourceStack source) {
        source.sendSystemMessage(Component.translatable("command.cobblemon_qol_suite.season.status.header"));
        if (!isConfigured()) {
            source.sendSystemMessage(Component.translatable("command.cobblemon_qol_suite.season.status.disabled"));
            return;
        }
        if (!SereneSeasonsCompat.isAvailable()) {
            source.sendSystemMessage(Component.translatable("command.cobblemon_qol_suite.season.status.unavailable"));
            return;
        }

        SereneSeasonsCompat.SeasonSnapshot season = SereneSeasonsCompat.getSeason(source.getLevel());
        if (!season.available()) {
            source.sendSystemMessage(Component.translatable("command.cobblemon_qol_suite.season.status.unavailable"));
            return;
        }

        SeasonIntegrationConfig config = CobblemonQoLConfig.seasonIntegration.sanitize();
        source.sendSystemMessage(Component.translatable(
                "command.cobblemon_qol_suite.season.status.current",
                SereneSeasonsCompat.displaySeasonName(season.season())
        ));
        source.sendSystemMessage(Component.translatable(
                "command.cobblemon_qol_suite.season.status.subseason",
                SereneSeasonsCompat.displaySeasonName(season.subSeason())
        ));
        // The translation key is built from the lower-cased enum name, so WHILE_LOADED gives a key
        // ending in while_loaded.
        source.sendSystemMessage(Component.translatable(
                "command.cobblemon_qol_suite.season.status.mode",
                Component.translatable("config.cobblemon_qol_suite.season.captured_form_update_mode."
                        + config.capturedFormUpdateMode.name().toLowerCase(java.util.Locale.ROOT))
        ));
        source.sendSystemMessage(Component.translatable(
                config.commandSpawnsFollowSeason
                        ? "command.cobblemon_qol_suite.season.status.command_spawns_on"
                        : "command.cobblemon_qol_suite.season.status.command_spawns_off"
        ));
    }

    /**
     * Clears stored seasons so the next check treats every level as a first sighting.
     */
    public static void resetRuntimeState() {
        LAST_SEASONS.clear();
        FORCE_UPDATE.remove();
    }

    private static int refreshLevel(ServerLevel level, boolean includeCaptured, boolean includeWild) {
        int changed = 0;
        for (Entity entity : level.getAllEntities()) {
            if (!(entity instanceof PokemonEntity pokemonEntity)) {
                continue;
            }
            Pokemon pokemon = pokemonEntity.getPokemon();
            // Skips wild Pokémon unless includeWild is set, and owned ones unless includeCaptured
            // is set.
            if ((pokemon.isWild() && !includeWild) || (!pokemon.isWild() && !includeCaptured)) {
                continue;
            }

            StringSpeciesFeature seasonFeature = pokemon.getFeature(SEASON_FEATURE);
            if (seasonFeature == null) {
                continue;
            }

            // The value is read before and after updateSeason so that only real changes are
            // counted.
            String before = seasonFeature.getValue();
            SeasonFeatureHandler.INSTANCE.updateSeason(pokemon, level, pokemonEntity.blockPosition());
            if (!Objects.equals(before, seasonFeature.getValue())) {
                changed++;
            }
        }
        return changed;
    }

    private static void notifyPlayers(ServerLevel level, String season, boolean actionBar) {
        String normalized = SereneSeasonsCompat.normalizeSeasonName(season).toLowerCase(java.util.Locale.ROOT);
        // The four base seasons get their own message keys with no arguments; any other name uses
        // the generic key with the display name as argument. For example, a name normalizing to
        // winter uses the key ending in .winter.
        boolean knownBaseSeason = normalized.equals("spring")
                || normalized.equals("summer")
                || normalized.equals("autumn")
                || normalized.equals("winter");
        String key = knownBaseSeason
                ? "message.cobblemon_qol_suite.season.changed." + normalized
                : "message.cobblemon_qol_suite.season.changed";
        MutableComponent message = knownBaseSeason
                ? Component.translatable(key)
                : Component.translatable(key, SereneSeasonsCompat.displaySeasonName(season));
        message = message.withStyle(ChatFormatting.GOLD);

        for (ServerPlayer player : level.players()) {
            player.displayClientMessage(message, actionBar);
        }
    }
}
