/*
 * Builds a server diagnostic report on demand and sends it to a command source as a series of
 * translated chat lines. send calls build once, and build gathers everything from the live server
 * in a single pass: player and entity counts, which loader and optional mods are present, feature
 * toggles, which config files exist on disk, and the current season. build stores the figures in a
 * private record that carries both the chat summary values and a plain-text dump. The dump is
 * attached to a clickable line so a player can copy the full report to the clipboard.
 */
package net.brarilia.cobblemonqolsuite.diagnostic;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.compat.sereneseasons.SeasonIntegrationService;
import net.brarilia.cobblemonqolsuite.compat.sereneseasons.SereneSeasonsCompat;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfigFiles;
import net.brarilia.cobblemonqolsuite.config.GlobalConfig;
import net.brarilia.cobblemonqolsuite.optimization.TpsMonitor;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class CobblemonQoLDiagnostics {
    private static final String VERSION = "2.0";

    private CobblemonQoLDiagnostics() {}

    /**
     * Sends the header, runtime, world and summary lines, a warnings line only when build produced
     * warnings, and finally the copy link.
     */
    public static int send(CommandSourceStack source) {
        DiagnosticReport report = build(source);
        source.sendSystemMessage(Component
                .translatable("command.cobblemon_qol_suite.diagnose.header")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        source.sendSystemMessage(Component.translatable(
                "command.cobblemon_qol_suite.diagnose.runtime",
                report.loader(), System.getProperty("java.version"),
                format(TpsMonitor.getCurrentTps()),
                format(TpsMonitor.getCurrentMspt())));
        source.sendSystemMessage(Component.translatable(
                "command.cobblemon_qol_suite.diagnose.world",
                report.players(), report.pokemonEntities(),
                report.totalEntities(), report.species()));
        // The literal 7 and 4 are the totals shown beside the enabled and available counts,
        // matching the seven feature toggles and the four dependency checks counted in build.
        source.sendSystemMessage(Component.translatable(
                "command.cobblemon_qol_suite.diagnose.summary",
                report.enabledModules(), 7, report.availableDependencies(),
                4, report.validConfigs(), report.totalConfigs()));
        if (!report.warnings().isEmpty()) {
            source.sendSystemMessage(Component.translatable(
                    "command.cobblemon_qol_suite.diagnose.warnings",
                    localizedWarnings(report.warnings()))
                    .withStyle(ChatFormatting.YELLOW));
        }
        // The raw report travels inside the click event, so clicking the underlined line copies
        // the whole multi-line text, not the translated chat lines.
        Style copyStyle = Style.EMPTY
                .withColor(ChatFormatting.AQUA)
                .withUnderlined(true)
                .withClickEvent(new ClickEvent(
                        ClickEvent.Action.COPY_TO_CLIPBOARD,
                        report.raw()))
                .withHoverEvent(new HoverEvent(
                        HoverEvent.Action.SHOW_TEXT,
                        Component.translatable(
                                "command.cobblemon_qol_suite.diagnose.copy_hover")));
        source.sendSystemMessage(Component.translatable(
                "command.cobblemon_qol_suite.diagnose.copy")
                .setStyle(copyStyle));
        // The command result is 1 with no warnings and 0 when any warning was raised, so callers
        // can tell a clean report from one needing attention.
        return report.warnings().isEmpty() ? 1 : 0;
    }

    /**
     * Walks every loaded entity in every level, so its cost grows with the entity count on the
     * server. The warnings list is filled before the raw text is formatted, because the text
     * embeds the joined warning codes.
     */
    private static DiagnosticReport build(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        int players = server.getPlayerList().getPlayerCount();
        int totalEntities = 0;
        int pokemonEntities = 0;
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                totalEntities++;
                if (entity instanceof PokemonEntity) pokemonEntities++;
            }
        }
        // Fabric is checked first, so if both marker classes were visible the loader would be
        // reported as Fabric.
        String loader = classAvailable("net.fabricmc.loader.api.FabricLoader")
                ? "Fabric"
                : classAvailable("net.neoforged.fml.ModList")
                ? "NeoForge"
                : "Unknown";
        boolean jei = classAvailable("mezz.jei.api.IModPlugin");
        boolean emi = classAvailable("dev.emi.emi.api.EmiPlugin");
        boolean jade = classAvailable("snownee.jade.api.IWailaPlugin");
        boolean serene = SereneSeasonsCompat.isAvailable();
        int dependencies = count(jei, emi, jade, serene);
        // The seven toggles are read from the object returned by sanitize(), and the same object
        // feeds both enabledModules and the module line of the raw text.
        GlobalConfig.FeatureToggles features = CobblemonQoLConfig.global.sanitize().features;
        int enabledModules = count(
                features.spawnNotifications,
                features.pokemonTracker,
                features.pcOrganizer,
                features.jeiIntegration,
                features.cobblemonOptimizations,
                features.petYourCobblemon,
                features.seasonIntegration);
        Path directory = CobblemonQoLConfig.loadedConfigDirectory();
        // With no loaded config directory the list is empty, which makes validConfigs and the
        // total both 0, so only the directory warning fires and the missing-files warning does
        // not.
        List<Path> configFiles = directory == null
                ? List.of()
                : List.of(
                CobblemonQoLConfigFiles.global(directory),
                CobblemonQoLConfigFiles.pc(directory),
                CobblemonQoLConfigFiles.pcBoxHighlights(directory),
                CobblemonQoLConfigFiles.trackerClient(directory),
                CobblemonQoLConfigFiles.spawnNotifications(directory),
                CobblemonQoLConfigFiles.pokemonTracker(directory),
                CobblemonQoLConfigFiles.cobblemonOptimizations(directory),
                CobblemonQoLConfigFiles.petYourCobblemon(directory),
                CobblemonQoLConfigFiles.seasonIntegration(directory),
                CobblemonQoLConfigFiles.alphaBalance(directory));
        // A file counts as valid only when it exists as a regular file. For example, 9 of the 10
        // listed paths present gives configs=9/10 and raises missing-config-files.
        int validConfigs = (int) configFiles.stream()
                .filter(Files::isRegularFile)
                .count();
        List<String> warnings = new ArrayList<>();
        if (directory == null) warnings.add("config-directory-unavailable");
        if (validConfigs != configFiles.size()) warnings.add("missing-config-files");
        if (features.seasonIntegration && !serene) warnings.add("serene-seasons-missing");
        // This warning is raised only when neither JEI nor EMI is present, because either one is
        // enough for that toggle.
        if (features.jeiIntegration && !jei && !emi) warnings.add("jei-emi-missing");
        SereneSeasonsCompat.SeasonSnapshot season = SereneSeasonsCompat.getSeason(source.getLevel());
        // A season reads as "season/subSeason" when the snapshot reports it available, otherwise
        // as the word unavailable.
        String currentSeason = season.available()
                ? season.season() + "/" + season.subSeason()
                : "unavailable";
        // The placeholders are filled by position, so adding or moving a field means changing the
        // text block and the argument list below in the same order.
        String raw = """
                Cobblemon QoL Suite diagnostic
                version=%s loader=%s java=%s
                server=%s players=%s/%s levels=%s ticks=%s
                tps=%s mspt=%s
                species=%s pokemonEntities=%s totalEntities=%s
                dependencies: jei=%s emi=%s jade=%s sereneSeasons=%s
                modules: spawnNotifications=%s pokemonTracker=%s pcOrganizer=%s jeiIntegration=%s optimizations=%s petYourCobblemon=%s seasonIntegration=%s
                moduleSettings: spawnEnabled=%s optimizationsEnabled=%s pettingEnabled=%s seasonSync=%s seasonNotifications=%s
                season=%s configs=%s/%s configDirectory=%s
                warnings=%s""".formatted(
                VERSION, loader, System.getProperty("java.version"),
                server.isDedicatedServer() ? "dedicated" : "integrated",
                players, server.getPlayerList().getMaxPlayers(),
                countLevels(server), server.getTickCount(),
                format(TpsMonitor.getCurrentTps()),
                format(TpsMonitor.getCurrentMspt()),
                PokemonSpecies.getImplemented().size(),
                pokemonEntities, totalEntities,
                jei, emi, jade, serene,
                features.spawnNotifications,
                features.pokemonTracker,
                features.pcOrganizer,
                features.jeiIntegration,
                features.cobblemonOptimizations,
                features.petYourCobblemon,
                features.seasonIntegration,
                CobblemonQoLConfig.spawnNotifications.enabled,
                CobblemonQoLConfig.optimizations.enabled,
                CobblemonQoLConfig.petYourCobblemon.enabled,
                SeasonIntegrationService.isConfigured(),
                CobblemonQoLConfig.seasonIntegration.notifyPlayersOnSeasonChange,
                currentSeason,
                validConfigs, configFiles.size(),
                directory == null ? "unavailable" : directory.toAbsolutePath(),
                warnings.isEmpty() ? "none" : String.join(",", warnings));
        return new DiagnosticReport(
                loader, players, pokemonEntities, totalEntities,
                PokemonSpecies.getImplemented().size(), enabledModules,
                dependencies, validConfigs, configFiles.size(), warnings, raw);
    }

    /**
     * Passing false for initialize only looks the class up without running its static
     * initializers. LinkageError is caught as well, so a class that is present but fails to link
     * is reported as absent instead of failing the command.
     */
    private static boolean classAvailable(String name) {
        try {
            Class.forName(
                    name,
                    false,
                    CobblemonQoLSuite.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError ignored) {
            return false;
        }
    }

    /**
     * Returns how many of the given flags are true; for example count(true, false, true) is 2.
     */
    private static int count(boolean... values) {
        int count = 0;
        for (boolean value : values) if (value) count++;
        return count;
    }

    /**
     * getAllLevels only offers iteration, so the levels are counted by walking them.
     */
    private static int countLevels(MinecraftServer server) {
        int count = 0;
        for (ServerLevel ignored : server.getAllLevels()) count++;
        return count;
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator whatever the server locale; for example
     * 19.996 becomes "20.00".
     */
    private static String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Each warning code becomes a translation key with hyphens swapped for underscores, so
     * missing-config-files looks up ...diagnose.warning.missing_config_files, and entries are
     * separated by ", ".
     */
    private static Component localizedWarnings(List<String> warnings) {
        MutableComponent result = Component.empty();
        for (int index = 0; index < warnings.size(); index++) {
            if (index > 0) result.append(Component.literal(", "));
            result.append(Component.translatable(
                    "command.cobblemon_qol_suite.diagnose.warning."
                            + warnings.get(index)
                            .replace('-', '_')));
        }
        return result;
    }

    /**
     * Holds the counts shown in chat together with the warning codes and the preformatted raw text
     * used by the copy link.
     */
    private record DiagnosticReport(
            String loader,
            int players,
            int pokemonEntities,
            int totalEntities,
            int species,
            int enabledModules,
            int availableDependencies,
            int validConfigs,
            int totalConfigs,
            List<String> warnings,
            String raw) {
    }
}
