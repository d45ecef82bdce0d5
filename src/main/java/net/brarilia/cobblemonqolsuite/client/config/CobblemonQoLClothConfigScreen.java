/*
 * Builds the mod's Cloth Config settings screen as either a set of server tabs or a set of client
 * tabs, working on the shared static config objects held by CobblemonQoLConfig. create(parent,
 * scope) first replaces each of those objects with a default or with the result of sanitize(). It
 * then passes each object, together with a sanitized default, to a category builder. Most entries
 * are made by small helpers that set the label, range, reset value, validator and tooltip, and
 * each entry's save consumer writes straight into the shared object. Cloth then runs
 * CobblemonQoLConfig.save, so the objects must be installed in the static fields before any entry
 * is built.
 */
package net.brarilia.cobblemonqolsuite.client.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.ColorFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.DoubleFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.StringFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.StringListBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextFieldBuilder;

import net.brarilia.cobblemonqolsuite.alpha.AlphaBalanceConfig;
import net.brarilia.cobblemonqolsuite.client.pchighlight.PcBoxHighlightConfig;
import net.brarilia.cobblemonqolsuite.config.BattleInterfaceConfig;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.config.GlobalConfig;
import net.brarilia.cobblemonqolsuite.config.PcConfig;
import net.brarilia.cobblemonqolsuite.config.SeasonIntegrationConfig;
import net.brarilia.cobblemonqolsuite.optimization.CobblemonOptimizationConfig;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.PetYourCobblemonConfig;
import net.brarilia.cobblemonqolsuite.spawnnotification.SpawnNotificationConfig;
import net.brarilia.cobblemonqolsuite.tracker.TrackerClientConfig;
import net.brarilia.cobblemonqolsuite.tracker.TrackerConfig;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Holds only one constant set. Every method is static, and the two public create overloads are the
 * only ways into the class.
 */
public final class CobblemonQoLClothConfigScreen {
    /**
     * The sixteen vanilla chat color names that namedTextColorError accepts. Set.of makes the set
     * immutable. Lookups compare against input that has already been trimmed and lowercased, so
     * every name here must stay lowercase to match.
     */
    private static final Set<String> KNOWN_TEXT_COLORS = Set.of(
        "black",
        "dark_blue",
        "dark_green",
        "dark_aqua",
        "dark_red",
        "dark_purple",
        "gold",
        "gray",
        "dark_gray",
        "blue",
        "green",
        "aqua",
        "red",
        "light_purple",
        "yellow",
        "white"
    );

    /**
     * Private and empty so the class cannot be instantiated; it only groups static builder
     * methods.
     */
    private CobblemonQoLClothConfigScreen() {
    }

    /**
     * Opens CobblemonQoLConfigHomeScreen with the given parent instead of a Cloth screen. The
     * scoped overload below is the one that builds the settings tabs.
     */
    public static Screen create(Screen parent) {
        return new CobblemonQoLConfigHomeScreen(parent);
    }

    /**
     * Builds a new Cloth screen on each call. Only ConfigScope.SERVER selects the server tabs; any
     * other scope value, including CLIENT, takes the client branch. The parent is handed to the
     * builder as the screen to return to.
     */
    public static Screen create(Screen parent, ConfigScope scope) {
        // Each of the eleven config objects follows the same pattern. If CobblemonQoLConfig holds
        // null, a fresh createDefault() instance is used as is; otherwise the loaded object is
        // passed through sanitize(). Either way the builders below always read from a non-null
        // object.
        GlobalConfig global = CobblemonQoLConfig.global != null ? CobblemonQoLConfig.global.sanitize() : GlobalConfig.createDefault();
        AlphaBalanceConfig alphaBalance = CobblemonQoLConfig.alphaBalance != null
            ? CobblemonQoLConfig.alphaBalance.sanitize()
            : AlphaBalanceConfig.createDefault();
        SpawnNotificationConfig spawn = CobblemonQoLConfig.spawnNotifications != null
            ? CobblemonQoLConfig.spawnNotifications.sanitize()
            : SpawnNotificationConfig.createDefault();
        TrackerConfig tracker = CobblemonQoLConfig.tracker != null ? CobblemonQoLConfig.tracker.sanitize() : TrackerConfig.createDefault();
        TrackerClientConfig trackerClient = CobblemonQoLConfig.trackerClient != null
            ? CobblemonQoLConfig.trackerClient.sanitize()
            : TrackerClientConfig.createDefault();
        BattleInterfaceConfig battleInterface = CobblemonQoLConfig.battleInterface != null
            ? CobblemonQoLConfig.battleInterface.sanitize()
            : BattleInterfaceConfig.createDefault();
        PcConfig pc = CobblemonQoLConfig.pc != null ? CobblemonQoLConfig.pc.sanitize() : PcConfig.createDefault();
        PcBoxHighlightConfig pcBoxHighlights = CobblemonQoLConfig.pcBoxHighlights != null
            ? CobblemonQoLConfig.pcBoxHighlights.sanitize()
            : PcBoxHighlightConfig.createDefault();
        CobblemonOptimizationConfig optimizations = CobblemonQoLConfig.optimizations != null
            ? CobblemonQoLConfig.optimizations.sanitize()
            : CobblemonOptimizationConfig.createDefault();
        PetYourCobblemonConfig petYourCobblemon = CobblemonQoLConfig.petYourCobblemon != null
            ? CobblemonQoLConfig.petYourCobblemon.sanitize()
            : PetYourCobblemonConfig.createDefault();
        SeasonIntegrationConfig seasonIntegration = CobblemonQoLConfig.seasonIntegration != null
            ? CobblemonQoLConfig.seasonIntegration.sanitize()
            : SeasonIntegrationConfig.createDefault();
        // A second, separate set of defaults, each always run through sanitize(). They supply the
        // reset values for entries and the padding used by the tier and milestone sync helpers.
        // None of them is ever assigned to a CobblemonQoLConfig field.
        AlphaBalanceConfig defaultAlphaBalance = AlphaBalanceConfig.createDefault().sanitize();
        GlobalConfig defaultGlobal = GlobalConfig.createDefault().sanitize();
        SpawnNotificationConfig defaultSpawn = SpawnNotificationConfig.createDefault().sanitize();
        TrackerConfig defaultTracker = TrackerConfig.createDefault().sanitize();
        TrackerClientConfig defaultTrackerClient = TrackerClientConfig.createDefault().sanitize();
        BattleInterfaceConfig defaultBattleInterface = BattleInterfaceConfig.createDefault().sanitize();
        PcConfig defaultPc = PcConfig.createDefault().sanitize();
        PcBoxHighlightConfig defaultPcBoxHighlights = PcBoxHighlightConfig.createDefault().sanitize();
        CobblemonOptimizationConfig defaultOptimizations = CobblemonOptimizationConfig.createDefault().sanitize();
        PetYourCobblemonConfig defaultPetYourCobblemon = PetYourCobblemonConfig.createDefault().sanitize();
        SeasonIntegrationConfig defaultSeasonIntegration = SeasonIntegrationConfig.createDefault().sanitize();

        // Installs the working objects into the static fields before any entry is built. The save
        // consumers created below capture these same local objects, so once Cloth applies edits,
        // the static fields already point at the edited objects. Without this step, an object that
        // came from sanitize() or createDefault() could be edited while the field still held the
        // earlier object or null. The assignments cover the same eleven objects read above; their
        // order here has no effect.
        CobblemonQoLConfig.global = global;
        CobblemonQoLConfig.spawnNotifications = spawn;
        CobblemonQoLConfig.tracker = tracker;
        CobblemonQoLConfig.trackerClient = trackerClient;
        CobblemonQoLConfig.battleInterface = battleInterface;
        CobblemonQoLConfig.pc = pc;
        CobblemonQoLConfig.pcBoxHighlights = pcBoxHighlights;
        CobblemonQoLConfig.optimizations = optimizations;
        CobblemonQoLConfig.petYourCobblemon = petYourCobblemon;
        CobblemonQoLConfig.seasonIntegration = seasonIntegration;
        CobblemonQoLConfig.alphaBalance = alphaBalance;

        // Cloth runs the saving runnable after the entries have applied their values, so
        // CobblemonQoLConfig::save runs once the edits are already in the shared objects. The
        // title adds a literal Server or Client suffix to the translated title, using the same
        // scope test as the branch below. setAlwaysShowTabs(true) keeps the tab bar visible
        // whatever number of tabs a scope produces.
        ConfigBuilder builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(Component.translatable("config.cobblemon_qol_suite.title")
                .append(Component.literal(scope == ConfigScope.SERVER ? " — Server Settings" : " — Client Settings")))
            .setSavingRunnable(CobblemonQoLConfig::save)
            .setDoesConfirmSave(false)
            .setTransparentBackground(true)
            .setAlwaysShowTabs(true);

        // One entry builder serves every category method, so all entries come from the same Cloth
        // factory.
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        // Tabs appear in the order of the getOrCreateCategory calls. That is why Alpha Balance and
        // Discord come before General in the server scope, and why the save order between tabs
        // follows this sequence.
        if (scope == ConfigScope.SERVER) {
            buildAlphaBalanceCategory(builder.getOrCreateCategory(Component.literal("Alpha Balance")), entryBuilder, alphaBalance, defaultAlphaBalance);
            buildDiscordCategory(builder.getOrCreateCategory(Component.literal("Discord")), entryBuilder, spawn, defaultSpawn);
            // The General tab is filled by two builders. First come the overview and module
            // switches, then the read-only file reference, which adds its own collapsed group
            // below the switches.
            ConfigCategory generalCategory = builder.getOrCreateCategory(Component.literal("General"));
            buildServerOverview(generalCategory, entryBuilder, global, defaultGlobal);
            buildConfigFilesCategory(generalCategory, entryBuilder);
            // global and its defaults also go to the Optimizations, Seasons and Tracker tabs,
            // because each of those shows a second toggle for its module flag in global.features.
            // PC Storage receives global for the Smart PC Storage healing option kept in
            // global.pcOrganizer.
            buildOptimizationsCategory(builder.getOrCreateCategory(Component.literal("Optimizations")), entryBuilder, global, defaultGlobal, optimizations, defaultOptimizations);
            buildServerPcCategory(builder.getOrCreateCategory(Component.literal("PC Storage")), entryBuilder, global, defaultGlobal);
            buildPetYourCobblemonCategory(builder.getOrCreateCategory(Component.literal("Petting")), entryBuilder, petYourCobblemon, defaultPetYourCobblemon);
            buildSeasonIntegrationCategory(builder.getOrCreateCategory(Component.literal("Seasons")), entryBuilder, global, defaultGlobal, seasonIntegration, defaultSeasonIntegration);
            buildSpawnNotificationsCategory(builder.getOrCreateCategory(Component.literal("Spawn Alerts")), entryBuilder, spawn, defaultSpawn);
            buildTrackerCategory(builder.getOrCreateCategory(Component.literal("Tracker")), entryBuilder, global, defaultGlobal, tracker, defaultTracker);
        } else {
            // All five client tabs are created first, in this order, so the tab order is fixed.
            // The build calls below fill them in a different order, and buildPcCategory writes
            // into three of them at once.
            ConfigCategory battleCategory = builder.getOrCreateCategory(Component.literal("Battle Interface"));
            ConfigCategory highlightsCategory = builder.getOrCreateCategory(Component.literal("Highlights"));
            ConfigCategory pcOrganizerCategory = builder.getOrCreateCategory(Component.literal("PC Organizer"));
            ConfigCategory tooltipsCategory = builder.getOrCreateCategory(Component.literal("Tooltips"));
            ConfigCategory trackerChatCategory = builder.getOrCreateCategory(Component.literal("Tracker Chat"));

            buildBattleInterfaceCategory(battleCategory, entryBuilder, battleInterface, defaultBattleInterface);
            // buildClientCategory runs before buildPcCategory, so its Jade tooltip group sits
            // above the PC and egg tooltip groups that buildPcCategory later adds to the same
            // Tooltips tab.
            buildClientCategory(tooltipsCategory, entryBuilder, pc, defaultPc);
            buildPcCategory(pcOrganizerCategory, tooltipsCategory, highlightsCategory, entryBuilder, pc, defaultPc, pcBoxHighlights, defaultPcBoxHighlights);
            buildClientTrackerCategory(trackerChatCategory, entryBuilder, trackerClient, defaultTrackerClient);
        }

        // Nothing is saved at this point. Until the user saves in the built screen, only the
        // static field assignments above have taken effect.
        return builder.build();
    }

    /**
     * Fills the General tab with two explanatory lines and one collapsed Module Switches group.
     * Apart from debugCommandEnabled, every toggle here edits a field of global.features. The
     * reset values come from the sanitized default GlobalConfig.
     */
    private static void buildServerOverview(
        ConfigCategory category,
        ConfigEntryBuilder entryBuilder,
        GlobalConfig global,
        GlobalConfig defaults
    ) {
        // Text descriptions are display-only entries with no value and no save consumer.
        category.addEntry(entryBuilder.startTextDescription(Component.literal("Server settings control gameplay systems, commands, notifications, tracking, and performance behavior.")).build());
        category.addEntry(entryBuilder.startTextDescription(Component.literal("In single-player or on an integrated server these values apply locally. On a remote server, only the server's own config files decide these rules.")).build());

        // Each toggle writes the shared global.features flag. The Optimizations, Tracker and
        // Seasons tabs expose some of the same flags again; they save after this tab and write
        // the flag only when changed there, so a change made here is kept.
        addSubCategory(category, entryBuilder, "Module Switches", sub -> {
            // debugCommandEnabled sits directly on GlobalConfig rather than in features, and no
            // other tab edits it, so this toggle alone decides its saved value.
            sub.add(booleanEntry(entryBuilder, "Debug command enabled", global.debugCommandEnabled, defaults.debugCommandEnabled, value -> global.debugCommandEnabled = value, "Turns `/cqs debug ...` administration helpers on or off."));
            sub.add(booleanEntry(entryBuilder, "PC organizer module", global.features.pcOrganizer, defaults.features.pcOrganizer, value -> global.features.pcOrganizer = value, "Master feature toggle for Smart PC Storage, PC sorting, and related shared PC behavior."));
            // Labels and tooltips from translation keys are resolved to plain strings by
            // translated() at build time. The helpers wrap them again with Component.literal, so
            // the text stays in the language that was active when the screen opened.
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jei.global_toggle"), global.features.jeiIntegration, defaults.features.jeiIntegration, value -> global.features.jeiIntegration = value, translated("config.cobblemon_qol_suite.jei.desc.global_toggle")));
            sub.add(booleanEntry(entryBuilder, "Spawn notifications module", global.features.spawnNotifications, defaults.features.spawnNotifications, value -> global.features.spawnNotifications = value, "Master feature toggle for the spawn notification module."));
            sub.add(booleanEntry(entryBuilder, "Pokemon tracker module", global.features.pokemonTracker, defaults.features.pokemonTracker, value -> global.features.pokemonTracker = value, "Master feature toggle for the Pokemon tracker module."));
            sub.add(booleanEntry(entryBuilder, "Cobblemon optimizations module", global.features.cobblemonOptimizations, defaults.features.cobblemonOptimizations, value -> global.features.cobblemonOptimizations = value, "Master feature toggle for Cobblemon-only server-side entity optimizations."));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.global_toggle"), global.features.petYourCobblemon, defaults.features.petYourCobblemon, value -> global.features.petYourCobblemon = value, translated("config.cobblemon_qol_suite.pet_your_cobblemon.desc.global_toggle")));
            sub.add(booleanEntry(entryBuilder, "Season integration module", global.features.seasonIntegration, defaults.features.seasonIntegration, value -> global.features.seasonIntegration = value, "Master toggle for optional Serene Seasons-aware Cobblemon spawn and evolution rules."));
            sub.add(booleanEntry(entryBuilder, "FTB Ultimine berry and apricorn compatibility", global.features.ftbUltimineCompatibility, defaults.features.ftbUltimineCompatibility, value -> global.features.ftbUltimineCompatibility = value, "Allows FTB Ultimine to harvest mature Cobblemon berries and apricorns when FTB Ultimine is installed."));
        });
    }

    /**
     * Builds the Alpha Balance tab as one collapsed group with a hover description. Each entry is
     * wrapped by searchable, so Cloth's search can find it by words such as capture or strength
     * that do not appear in the label.
     */
    private static void buildAlphaBalanceCategory(
        ConfigCategory category,
        ConfigEntryBuilder entryBuilder,
        AlphaBalanceConfig alpha,
        AlphaBalanceConfig defaults
    ) {
        addSubCategory(category, entryBuilder, "Wild Alpha Balance", "Controls wild Alpha catch rates and temporary battle-stat boosts.", sub -> {
            sub.add(searchable(booleanEntry(entryBuilder, "Reduce wild Alpha catch rate", alpha.reduceWildAlphaCatchRate, defaults.reduceWildAlphaCatchRate, value -> alpha.reduceWildAlphaCatchRate = value, "Makes wild Alpha Pokémon harder to catch by reducing their normal catch rate."),
                "alpha", "wild", "catch", "capture", "catch rate", "capture chance"));
            // The range is 0.01 to 1.0, so this multiplier can only lower the catch rate. Worked
            // from the tooltip: 0.70 keeps 70% of the normal rate, a 30% cut, while 0.01 leaves
            // just 1%.
            sub.add(searchable(doubleEntry(entryBuilder, "Wild Alpha catch rate multiplier", alpha.wildAlphaCatchRateMultiplier, defaults.wildAlphaCatchRateMultiplier, 0.01D, 1.0D, value -> alpha.wildAlphaCatchRateMultiplier = value, "The normal catch rate is multiplied by this value. 0.70 means a 30% lower catch rate; 1.00 keeps it unchanged."),
                "alpha", "wild", "catch", "capture", "catch rate", "capture chance", "multiplier"));
            sub.add(searchable(booleanEntry(entryBuilder, "Boost wild Alpha battle stats", alpha.boostWildAlphaBattleStats, defaults.boostWildAlphaBattleStats, value -> alpha.boostWildAlphaBattleStats = value, "Temporarily strengthens wild Alpha Pokémon in player-versus-wild battles."),
                "alpha", "wild", "battle", "stats", "strength", "boost"));
            // The range is 1.0 to 3.0. A value of 1.20 targets 20% stronger battle stats, 3.0 at
            // most three times the normal strength, and 1.00 gives no increase.
            sub.add(searchable(doubleEntry(entryBuilder, "Wild Alpha battle stat multiplier", alpha.wildAlphaBattleStatMultiplier, defaults.wildAlphaBattleStatMultiplier, 1.0D, 3.0D, value -> alpha.wildAlphaBattleStatMultiplier = value, "Sets the target battle-stat strength for wild Alpha Pokémon. 1.20 means 20% stronger; 1.00 disables the increase."),
                "alpha", "wild", "battle", "stats", "strength", "boost", "multiplier"));
        });
    }

    /**
     * Spreads one PcConfig across three client tabs and also edits PcBoxHighlightConfig. Organizer
     * layout goes to PC Organizer, hover tooltip and egg overlay options go to Tooltips, and box
     * highlight rules and colors go to Highlights. The tabs arrive already created, so this method
     * decides only what goes inside them.
     */
    private static void buildPcCategory(
        ConfigCategory organizerCategory,
        ConfigCategory tooltipsCategory,
        ConfigCategory highlightsCategory,
        ConfigEntryBuilder entryBuilder,
        PcConfig pc,
        PcConfig defaultPc,
        PcBoxHighlightConfig pcBoxHighlights,
        PcBoxHighlightConfig defaultPcBoxHighlights
    ) {
        // The field pc.organizer.sortFocusMode is presented as Compact organizer screen. Its
        // tooltip explains that turning it off shows the extra PC tools.
        addSubCategory(organizerCategory, entryBuilder, "PC Organizer UI", sub -> {
            sub.add(booleanEntry(entryBuilder, "Compact organizer screen", pc.organizer.sortFocusMode, defaultPc.organizer.sortFocusMode, value -> pc.organizer.sortFocusMode = value, "When enabled, the organizer screen stays focused on sorting only. Disable it to show extra PC tools like search, details, export, and held-item overlays."));
            sub.add(booleanEntry(
                entryBuilder,
                translated("config.cobblemon_qol_suite.pc_multi.enabled"),
                pc.organizer.multiSelectionEnabled,
                defaultPc.organizer.multiSelectionEnabled,
                value -> pc.organizer.multiSelectionEnabled = value,
                translated("config.cobblemon_qol_suite.pc_multi.desc.enabled")
            ));
            // Both launcher offsets are bounded to -256..256; the int field flags anything outside
            // that range as an error.
            sub.add(intEntry(entryBuilder, "Organizer button offset X", pc.organizer.buttonOffsetX, defaultPc.organizer.buttonOffsetX, -256, 256, value -> pc.organizer.buttonOffsetX = value, "Moves the PC Organizer launcher button horizontally to avoid UI overlaps with other mods."));
            sub.add(intEntry(entryBuilder, "Organizer button offset Y", pc.organizer.buttonOffsetY, defaultPc.organizer.buttonOffsetY, -256, 256, value -> pc.organizer.buttonOffsetY = value, "Moves the PC Organizer launcher button vertically to avoid UI overlaps with other mods."));
        });
        // A one-entry group written as an expression lambda.
        // Component.translatable(...).getString() does the same job as translated() here, and the
        // texture offset is bounded to -100..100.
        addSubCategory(organizerCategory, entryBuilder, "Native PC Frame", sub -> sub.add(intEntry(
            entryBuilder,
            Component.translatable("config.cobblemon_qol_suite.pc_base_texture_offset_y").getString(),
            pc.nativeFrame.pcBaseTextureOffsetY,
            defaultPc.nativeFrame.pcBaseTextureOffsetY,
            -100,
            100,
            value -> pc.nativeFrame.pcBaseTextureOffsetY = value,
            Component.translatable("config.cobblemon_qol_suite.pc_base_texture_offset_y.tooltip").getString()
        )));

        // This group mixes fields from pc.tooltips with one field kept directly on PcConfig,
        // showDexNumberInTooltip. Moving that field would mean changing both the value argument
        // and the save lambda.
        addSubCategory(tooltipsCategory, entryBuilder, translated("config.cobblemon_qol_suite.pc_tooltip.section"), sub -> {
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_tooltip.enabled"), pc.tooltips.enabled, defaultPc.tooltips.enabled, value -> pc.tooltips.enabled = value, translated("config.cobblemon_qol_suite.pc_tooltip.desc.enabled")));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_tooltip.show_name"), pc.tooltips.showNameOnHover, defaultPc.tooltips.showNameOnHover, value -> pc.tooltips.showNameOnHover = value, translated("config.cobblemon_qol_suite.pc_tooltip.desc.show_name")));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_tooltip.show_dex_number"), pc.showDexNumberInTooltip, defaultPc.showDexNumberInTooltip, value -> pc.showDexNumberInTooltip = value, translated("config.cobblemon_qol_suite.pc_tooltip.desc.show_dex_number")));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_tooltip.shift_details"), pc.tooltips.showDetailsWithShift, defaultPc.tooltips.showDetailsWithShift, value -> pc.tooltips.showDetailsWithShift = value, translated("config.cobblemon_qol_suite.pc_tooltip.desc.shift_details")));
            // From here to the end of the group, no tooltip lines are passed. applyTooltip
            // therefore returns early and these toggles show no hover text.
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_tooltip.ivs"), pc.tooltips.ivs, defaultPc.tooltips.ivs, value -> pc.tooltips.ivs = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_tooltip.ability"), pc.tooltips.ability, defaultPc.tooltips.ability, value -> pc.tooltips.ability = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_tooltip.nature"), pc.tooltips.nature, defaultPc.tooltips.nature, value -> pc.tooltips.nature = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_tooltip.original_trainer"), pc.tooltips.originalTrainer, defaultPc.tooltips.originalTrainer, value -> pc.tooltips.originalTrainer = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_tooltip.form"), pc.tooltips.form, defaultPc.tooltips.form, value -> pc.tooltips.form = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_tooltip.friendship"), pc.tooltips.friendship, defaultPc.tooltips.friendship, value -> pc.tooltips.friendship = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_tooltip.ride_styles"), pc.tooltips.rideStyles, defaultPc.tooltips.rideStyles, value -> pc.tooltips.rideStyles = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_tooltip.marks"), pc.tooltips.marks, defaultPc.tooltips.marks, value -> pc.tooltips.marks = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_tooltip.egg_hatch_progress"), pc.tooltips.eggHatchProgress, defaultPc.tooltips.eggHatchProgress, value -> pc.tooltips.eggHatchProgress = value));
        });

        // Egg tooltip and overlay settings live in pc.breedingEggTooltips and share the Tooltips
        // tab with the group above.
        addSubCategory(tooltipsCategory, entryBuilder, translated("config.cobblemon_qol_suite.egg_tooltip.section"), sub -> {
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.egg_tooltip.enabled"), pc.breedingEggTooltips.enabled, defaultPc.breedingEggTooltips.enabled, value -> pc.breedingEggTooltips.enabled = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.egg_tooltip.iv_summary"), pc.breedingEggTooltips.showIvSummary, defaultPc.breedingEggTooltips.showIvSummary, value -> pc.breedingEggTooltips.showIvSummary = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.egg_tooltip.encrypted_warning"), pc.breedingEggTooltips.showEncryptedWarning, defaultPc.breedingEggTooltips.showEncryptedWarning, value -> pc.breedingEggTooltips.showEncryptedWarning = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.egg_tooltip.party_overlay_progress"), pc.breedingEggTooltips.showPartyOverlayProgress, defaultPc.breedingEggTooltips.showPartyOverlayProgress, value -> pc.breedingEggTooltips.showPartyOverlayProgress = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.egg_tooltip.overlay_hover_summary"), pc.breedingEggTooltips.showEggOverlayHoverSummary, defaultPc.breedingEggTooltips.showEggOverlayHoverSummary, value -> pc.breedingEggTooltips.showEggOverlayHoverSummary = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.egg_tooltip.overlay_type_texture"), pc.breedingEggTooltips.showTypeTextureOnEggOverlay, defaultPc.breedingEggTooltips.showTypeTextureOnEggOverlay, value -> pc.breedingEggTooltips.showTypeTextureOnEggOverlay = value, translated("config.cobblemon_qol_suite.egg_tooltip.overlay_type_texture.description")));
            // Overlay X and Y are each bounded to 0..4096 and share one description key. A
            // negative value is flagged by the field rather than clamped.
            sub.add(intEntry(entryBuilder, translated("config.cobblemon_qol_suite.egg_tooltip.overlay_x"), pc.breedingEggTooltips.eggOverlayX, defaultPc.breedingEggTooltips.eggOverlayX, 0, 4096, value -> pc.breedingEggTooltips.eggOverlayX = value, translated("config.cobblemon_qol_suite.egg_tooltip.overlay_position.description")));
            sub.add(intEntry(entryBuilder, translated("config.cobblemon_qol_suite.egg_tooltip.overlay_y"), pc.breedingEggTooltips.eggOverlayY, defaultPc.breedingEggTooltips.eggOverlayY, 0, 4096, value -> pc.breedingEggTooltips.eggOverlayY = value, translated("config.cobblemon_qol_suite.egg_tooltip.overlay_position.description")));
        });

        // Highlight settings belong to PcBoxHighlightConfig, an object separate from PcConfig, so
        // their reset values come from defaultPcBoxHighlights.
        addSubCategory(highlightsCategory, entryBuilder, translated("config.cobblemon_qol_suite.pc_box_highlights.section"), sub -> {
            // An explanatory line placed first in the collapsed group; it carries no value.
            sub.add(entryBuilder.startTextDescription(Component.translatable("config.cobblemon_qol_suite.pc_box_highlights.description")).build());
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_box_highlights.enabled"), pcBoxHighlights.enabled, defaultPcBoxHighlights.enabled, value -> pcBoxHighlights.enabled = value, translated("config.cobblemon_qol_suite.pc_box_highlights.desc.enabled")));
            // Glow opacity is a double bounded to 0.0..1.0. The high-IV threshold on the next line
            // is an int bounded to 1..6.
            sub.add(doubleEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_box_highlights.glow_opacity"), pcBoxHighlights.glowOpacity, defaultPcBoxHighlights.glowOpacity, 0.0D, 1.0D, value -> pcBoxHighlights.glowOpacity = value, translated("config.cobblemon_qol_suite.pc_box_highlights.desc.glow_opacity")));
            sub.add(intEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_box_highlights.high_iv_threshold"), pcBoxHighlights.highIvThreshold, defaultPcBoxHighlights.highIvThreshold, 1, 6, value -> pcBoxHighlights.highIvThreshold = value, translated("config.cobblemon_qol_suite.pc_box_highlights.desc.high_iv_threshold")));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_box_highlights.show_shiny"), pcBoxHighlights.showShiny, defaultPcBoxHighlights.showShiny, value -> pcBoxHighlights.showShiny = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_box_highlights.show_alpha"), pcBoxHighlights.showAlpha, defaultPcBoxHighlights.showAlpha, value -> pcBoxHighlights.showAlpha = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_box_highlights.show_high_iv"), pcBoxHighlights.showHighIv, defaultPcBoxHighlights.showHighIv, value -> pcBoxHighlights.showHighIv = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_box_highlights.show_radiant"), pcBoxHighlights.showRadiant, defaultPcBoxHighlights.showRadiant, value -> pcBoxHighlights.showRadiant = value, translated("config.cobblemon_qol_suite.pc_box_highlights.desc.show_radiant")));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_box_highlights.show_hidden_ability"), pcBoxHighlights.showHiddenAbility, defaultPcBoxHighlights.showHiddenAbility, value -> pcBoxHighlights.showHiddenAbility = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_box_highlights.show_special_species"), pcBoxHighlights.showSpecialSpecies, defaultPcBoxHighlights.showSpecialSpecies, value -> pcBoxHighlights.showSpecialSpecies = value, translated("config.cobblemon_qol_suite.pc_box_highlights.desc.show_special_species")));
            // Color fields edit an int RGB read through highIvColorRgb(), but the stored field in
            // colors is a string. The save lambda converts the picked int back with
            // PcBoxHighlightConfig.formatHexColor, so the int itself is never stored.
            sub.add(colorEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_box_highlights.color.high_iv"), pcBoxHighlights.highIvColorRgb(), defaultPcBoxHighlights.highIvColorRgb(), value -> pcBoxHighlights.colors.highIv = PcBoxHighlightConfig.formatHexColor(value)));
            sub.add(colorEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_box_highlights.color.alpha"), pcBoxHighlights.alphaColorRgb(), defaultPcBoxHighlights.alphaColorRgb(), value -> pcBoxHighlights.colors.alpha = PcBoxHighlightConfig.formatHexColor(value)));
            // The radiant color reuses the show_radiant description key, so its hover text matches
            // the Show radiant toggle.
            sub.add(colorEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_box_highlights.color.radiant"), pcBoxHighlights.radiantColorRgb(), defaultPcBoxHighlights.radiantColorRgb(), value -> pcBoxHighlights.colors.radiant = PcBoxHighlightConfig.formatHexColor(value), translated("config.cobblemon_qol_suite.pc_box_highlights.desc.show_radiant")));
            sub.add(colorEntry(entryBuilder, translated("config.cobblemon_qol_suite.pc_box_highlights.color.hidden_ability"), pcBoxHighlights.hiddenAbilityColorRgb(), defaultPcBoxHighlights.hiddenAbilityColorRgb(), value -> pcBoxHighlights.colors.hiddenAbility = PcBoxHighlightConfig.formatHexColor(value)));
        });
    }

    /**
     * Server-side PC tab with a single toggle stored in global.pcOrganizer. It is separate from
     * the client PC Organizer tab, which edits PcConfig.
     */
    private static void buildServerPcCategory(
        ConfigCategory category,
        ConfigEntryBuilder entryBuilder,
        GlobalConfig global,
        GlobalConfig defaults
    ) {
        addSubCategory(category, entryBuilder, "Smart PC Storage", sub -> {
            sub.add(booleanEntry(entryBuilder, "Heal captured Pokemon routed directly to PC", global.pcOrganizer.healCapturedPokemonWhenStoredInPC, defaults.pcOrganizer.healCapturedPokemonWhenStoredInPC, value -> global.pcOrganizer.healCapturedPokemonWhenStoredInPC = value, "Heals only Pokemon captured and immediately rerouted into Smart PC Storage by the organizer."));
        });
    }

    /**
     * Adds its two entries straight to the category with no subcategory, so they are visible as
     * soon as the Tracker Chat tab opens.
     */
    private static void buildClientTrackerCategory(
        ConfigCategory category,
        ConfigEntryBuilder entryBuilder,
        TrackerClientConfig trackerClient,
        TrackerClientConfig defaults
    ) {
        category.addEntry(entryBuilder.startTextDescription(Component.literal("Local display preferences for tracker chain messages sent by servers that allow them.")).build());
        // This is the local display choice. The server-side permission to send these messages is
        // tracker.showChatMessages, set in the server Tracker tab.
        category.addEntry(booleanEntry(entryBuilder, "Show chain chat messages", trackerClient.showChainChatMessages, defaults.showChainChatMessages, value -> trackerClient.showChainChatMessages = value, "Shows compact capture and KO chain messages in your chat when the server sends them."));
    }

    /**
     * A single toggle added directly to the Battle Interface tab, editing
     * BattleInterfaceConfig.enabled.
     */
    private static void buildBattleInterfaceCategory(
        ConfigCategory category,
        ConfigEntryBuilder entryBuilder,
        BattleInterfaceConfig config,
        BattleInterfaceConfig defaults
    ) {
        category.addEntry(booleanEntry(entryBuilder, "Enable battle UI additions", config.enabled, defaults.enabled, value -> config.enabled = value, "Shows QoL Suite battle interface additions. Disable to use Cobblemon's default battle UI."));
    }

    /**
     * Builds only the Jade tooltip group inside the Tooltips tab, editing pc.jadeTooltips.
     */
    private static void buildClientCategory(
        ConfigCategory category,
        ConfigEntryBuilder entryBuilder,
        PcConfig pc,
        PcConfig defaultPc
    ) {
        addSubCategory(category, entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.section"), sub -> {
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.enabled"), pc.jadeTooltips.enabled, defaultPc.jadeTooltips.enabled, value -> pc.jadeTooltips.enabled = value, translated("config.cobblemon_qol_suite.jade_tooltip.desc.enabled")));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.show_pokedex_status"), pc.jadeTooltips.showPokedexStatus, defaultPc.jadeTooltips.showPokedexStatus, value -> pc.jadeTooltips.showPokedexStatus = value, translated("config.cobblemon_qol_suite.jade_tooltip.desc.show_pokedex_status")));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.show_shift_hint"), pc.jadeTooltips.showShiftHint, defaultPc.jadeTooltips.showShiftHint, value -> pc.jadeTooltips.showShiftHint = value, translated("config.cobblemon_qol_suite.jade_tooltip.desc.show_shift_hint")));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.level"), pc.jadeTooltips.level, defaultPc.jadeTooltips.level, value -> pc.jadeTooltips.level = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.types"), pc.jadeTooltips.types, defaultPc.jadeTooltips.types, value -> pc.jadeTooltips.types = value));
            // Built directly with Cloth's enum selector rather than a helper. Each constant's
            // display name is a translation key ending in the constant's name lowercased with
            // Locale.ROOT, so a constant named FOO_BAR would look up type_display_mode.foo_bar.
            // Renaming a constant needs a matching language key.
            sub.add(entryBuilder.startEnumSelector(Component.translatable("config.cobblemon_qol_suite.jade_tooltip.type_display_mode"), PcConfig.JadeTypeDisplayMode.class, pc.jadeTooltips.typeDisplayMode)
                .setDefaultValue(defaultPc.jadeTooltips.typeDisplayMode)
                .setEnumNameProvider(value -> Component.translatable("config.cobblemon_qol_suite.jade_tooltip.type_display_mode." + value.name().toLowerCase(java.util.Locale.ROOT)))
                .setTooltip(Component.translatable("config.cobblemon_qol_suite.jade_tooltip.desc.type_display_mode"))
                .setSaveConsumer(value -> pc.jadeTooltips.typeDisplayMode = value)
                .build());
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.colored_types"), pc.jadeTooltips.coloredTypes, defaultPc.jadeTooltips.coloredTypes, value -> pc.jadeTooltips.coloredTypes = value, translated("config.cobblemon_qol_suite.jade_tooltip.desc.colored_types")));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.form"), pc.jadeTooltips.form, defaultPc.jadeTooltips.form, value -> pc.jadeTooltips.form = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.size"), pc.jadeTooltips.size, defaultPc.jadeTooltips.size, value -> pc.jadeTooltips.size = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.ivs"), pc.jadeTooltips.ivs, defaultPc.jadeTooltips.ivs, value -> pc.jadeTooltips.ivs = value, translated("config.cobblemon_qol_suite.jade_tooltip.desc.ivs")));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.ability"), pc.jadeTooltips.ability, defaultPc.jadeTooltips.ability, value -> pc.jadeTooltips.ability = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.nature"), pc.jadeTooltips.nature, defaultPc.jadeTooltips.nature, value -> pc.jadeTooltips.nature = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.held_item"), pc.jadeTooltips.heldItem, defaultPc.jadeTooltips.heldItem, value -> pc.jadeTooltips.heldItem = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.friendship"), pc.jadeTooltips.friendship, defaultPc.jadeTooltips.friendship, value -> pc.jadeTooltips.friendship = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.fullness"), pc.jadeTooltips.fullness, defaultPc.jadeTooltips.fullness, value -> pc.jadeTooltips.fullness = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.rideable"), pc.jadeTooltips.rideable, defaultPc.jadeTooltips.rideable, value -> pc.jadeTooltips.rideable = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.mark"), pc.jadeTooltips.mark, defaultPc.jadeTooltips.mark, value -> pc.jadeTooltips.mark = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.egg_groups"), pc.jadeTooltips.eggGroups, defaultPc.jadeTooltips.eggGroups, value -> pc.jadeTooltips.eggGroups = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.reveal_encountered_egg_groups"), pc.jadeTooltips.revealEncounteredEggGroups, defaultPc.jadeTooltips.revealEncounteredEggGroups, value -> pc.jadeTooltips.revealEncounteredEggGroups = value, translated("config.cobblemon_qol_suite.jade_tooltip.desc.reveal_encountered_egg_groups")));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.ev_yield"), pc.jadeTooltips.evYield, defaultPc.jadeTooltips.evYield, value -> pc.jadeTooltips.evYield = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.jade_tooltip.reveal_encountered_ev_yield"), pc.jadeTooltips.revealEncounteredEvYield, defaultPc.jadeTooltips.revealEncounteredEvYield, value -> pc.jadeTooltips.revealEncounteredEvYield = value, translated("config.cobblemon_qol_suite.jade_tooltip.desc.reveal_encountered_ev_yield")));
        });
    }

    /**
     * Builds the Optimizations tab as one outer collapsed group holding six collapsed subgroups,
     * one per subsystem. Most entries edit CobblemonOptimizationConfig; the module toggle edits
     * global.features.
     */
    private static void buildOptimizationsCategory(
        ConfigCategory category,
        ConfigEntryBuilder entryBuilder,
        GlobalConfig global,
        GlobalConfig defaultGlobal,
        CobblemonOptimizationConfig optimizations,
        CobblemonOptimizationConfig defaults
    ) {
        // The outer group is a SubCategoryBuilder, so the nested calls below use the overload that
        // adds to a parent subcategory.
        addSubCategory(category, entryBuilder, "Optimizations", group -> {
        addSubCategory(group, entryBuilder, "General", sub -> {
            sub.add(entryBuilder.startTextDescription(Component.literal("Server-side optimizations for Cobblemon Pokemon entities. Each sub-system defaults to on and can be disabled independently.")).build());
            // optimizations.enabled is a second switch inside the module's own config, separate
            // from the global features flag offered just below.
            sub.add(booleanEntry(entryBuilder, "Optimization config enabled", optimizations.enabled, defaults.enabled, value -> optimizations.enabled = value, "Secondary master switch for the optimization module config itself."));
            // This writes the same flag as the "Cobblemon optimizations module" toggle in the
            // General tab, which saves first, so it writes only when changed here.
            boolean openedOptimizations = global.features.cobblemonOptimizations;
            sub.add(booleanEntry(entryBuilder, "Global feature toggle", global.features.cobblemonOptimizations, defaultGlobal.features.cobblemonOptimizations, value -> { if (value != openedOptimizations) global.features.cobblemonOptimizations = value; }, "Primary global feature toggle for all Cobblemon optimizations."));
            // The sample window is 10..400 ticks. At 20 ticks per second, that is half a second to
            // 20 seconds of history.
            sub.add(intEntry(entryBuilder, "TPS sample window", optimizations.tpsMonitor.sampleWindow, defaults.tpsMonitor.sampleWindow, 10, 400, value -> optimizations.tpsMonitor.sampleWindow = value, "How many recent ticks are averaged to estimate server TPS and MSPT."));
        });
        addSubCategory(group, entryBuilder, "Rare Despawn Protection", sub -> {
            sub.add(entryBuilder.startTextDescription(Component.literal("Temporarily blocks Cobblemon's native despawner for fresh wild shiny, legendary, mythical, Ultra Beast, Paradox, configured species, and ultra-rare bucket spawns.")).build());
            sub.add(booleanEntry(entryBuilder, "Enable rare despawn protection", optimizations.rareDespawnProtection.enabled, defaults.rareDespawnProtection.enabled, value -> optimizations.rareDespawnProtection.enabled = value, "When enabled, matching wild Pokemon cannot naturally despawn until the protection duration expires."));
            // The upper bound of 1,728,000 ticks is 86,400 seconds at 20 ticks per second, or 24
            // hours, and 0 is allowed. The tooltip's 6000-tick example works out to 300 seconds,
            // five minutes.
            sub.add(intEntry(entryBuilder, "Protection duration (ticks)", optimizations.rareDespawnProtection.protectionDurationTicks, defaults.rareDespawnProtection.protectionDurationTicks, 0, 1_728_000, value -> optimizations.rareDespawnProtection.protectionDurationTicks = value, "20 ticks = 1 second. 6000 ticks = 5 minutes. After this window, normal Cobblemon despawn rules resume."));
            sub.add(booleanEntry(entryBuilder, "Protect shiny Pokemon", optimizations.rareDespawnProtection.protectShiny, defaults.rareDespawnProtection.protectShiny, value -> optimizations.rareDespawnProtection.protectShiny = value));
            sub.add(booleanEntry(entryBuilder, "Protect Alpha Pokemon", optimizations.rareDespawnProtection.protectAlpha, defaults.rareDespawnProtection.protectAlpha, value -> optimizations.rareDespawnProtection.protectAlpha = value));
            sub.add(booleanEntry(entryBuilder, "Always protect Alpha Pokemon", optimizations.rareDespawnProtection.alwaysProtectAlpha, defaults.rareDespawnProtection.alwaysProtectAlpha, value -> optimizations.rareDespawnProtection.alwaysProtectAlpha = value, "When enabled, wild Alpha Pokemon remain protected until they stop being wild."));
            sub.add(booleanEntry(entryBuilder, "Protect legendary Pokemon", optimizations.rareDespawnProtection.protectLegendary, defaults.rareDespawnProtection.protectLegendary, value -> optimizations.rareDespawnProtection.protectLegendary = value));
            sub.add(booleanEntry(entryBuilder, "Always protect legendary Pokemon", optimizations.rareDespawnProtection.alwaysProtectLegendary, defaults.rareDespawnProtection.alwaysProtectLegendary, value -> optimizations.rareDespawnProtection.alwaysProtectLegendary = value, "When enabled, wild Pokemon with the legendary label ignore the duration limit and remain protected until they stop being wild."));
            sub.add(booleanEntry(entryBuilder, "Protect mythical Pokemon", optimizations.rareDespawnProtection.protectMythical, defaults.rareDespawnProtection.protectMythical, value -> optimizations.rareDespawnProtection.protectMythical = value));
            sub.add(booleanEntry(entryBuilder, "Protect Ultra Beast Pokemon", optimizations.rareDespawnProtection.protectUltraBeast, defaults.rareDespawnProtection.protectUltraBeast, value -> optimizations.rareDespawnProtection.protectUltraBeast = value));
            sub.add(booleanEntry(entryBuilder, "Protect paradox Pokemon", optimizations.rareDespawnProtection.protectParadox, defaults.rareDespawnProtection.protectParadox, value -> optimizations.rareDespawnProtection.protectParadox = value));
            sub.add(booleanEntry(entryBuilder, "Protect ultra-rare buckets", optimizations.rareDespawnProtection.protectUltraRareBuckets, defaults.rareDespawnProtection.protectUltraRareBuckets, value -> optimizations.rareDespawnProtection.protectUltraRareBuckets = value, "Marks Pokemon spawned from configured Cobblemon spawn buckets, such as `ultra-rare`, for temporary native despawn protection."));
            // Labels and bucket names get a validator that always returns empty, so they skip
            // speciesIdError and accept any cell, blank or uppercase included. The species
            // whitelist below uses the default overload and is checked as species IDs. Each save
            // stores a fresh ArrayList copy of the edited list.
            sub.add(stringListEntry(entryBuilder, "Protected Pokemon labels", optimizations.rareDespawnProtection.protectedLabels, defaults.rareDespawnProtection.protectedLabels, value -> optimizations.rareDespawnProtection.protectedLabels = new ArrayList<>(value), ignored -> Optional.empty(), "Cobblemon species labels that are protected while wild, for example `legendary`, `mythical`, `ultra_beast`, `paradox`, or datapack labels."));
            sub.add(stringListEntry(entryBuilder, "Protected bucket names", optimizations.rareDespawnProtection.protectedBucketNames, defaults.rareDespawnProtection.protectedBucketNames, value -> optimizations.rareDespawnProtection.protectedBucketNames = new ArrayList<>(value), ignored -> Optional.empty(), "Cobblemon spawn bucket names that receive temporary protection. Vanilla Cobblemon uses `ultra-rare`."));
            sub.add(stringListEntry(entryBuilder, "Always-protected species", optimizations.rareDespawnProtection.speciesWhitelist, defaults.rareDespawnProtection.speciesWhitelist, value -> optimizations.rareDespawnProtection.speciesWhitelist = new ArrayList<>(value), "Species IDs that should always receive temporary protection, for example `mew`, `rayquaza` or `flutter_mane`."));
        });
        addSubCategory(group, entryBuilder, "Tick Throttle", sub -> {
            // The TPS thresholds in this and the following subgroups are doubles bounded to
            // 1.0..20.0, where 20 is the normal Minecraft tick rate.
            sub.add(booleanEntry(entryBuilder, "Enable tick throttle", optimizations.tickThrottle.enabled, defaults.tickThrottle.enabled, value -> optimizations.tickThrottle.enabled = value, "Skips some AI server ticks for distant, unimportant wild Pokemon when TPS drops."));
            sub.add(doubleEntry(entryBuilder, "TPS threshold", optimizations.tickThrottle.tpsThreshold, defaults.tickThrottle.tpsThreshold, 1.0D, 20.0D, value -> optimizations.tickThrottle.tpsThreshold = value, "Tick throttling activates below this TPS."));
            sub.add(intEntry(entryBuilder, "Near player radius", optimizations.tickThrottle.nearPlayerRadius, defaults.tickThrottle.nearPlayerRadius, 0, 256, value -> optimizations.tickThrottle.nearPlayerRadius = value, "Pokemon inside this radius of a player are never throttled."));
            sub.add(intEntry(entryBuilder, "Far player radius", optimizations.tickThrottle.farPlayerRadius, defaults.tickThrottle.farPlayerRadius, 0, 512, value -> optimizations.tickThrottle.farPlayerRadius = value, "Pokemon beyond this radius use the stronger skip interval."));
            // Mid skip interval is 1..20 and far skip interval is 1..40. By the tooltip wording, 4
            // means running AI on one out of every four server AI ticks, and 1 means every tick.
            sub.add(intEntry(entryBuilder, "Mid skip interval", optimizations.tickThrottle.midSkipInterval, defaults.tickThrottle.midSkipInterval, 1, 20, value -> optimizations.tickThrottle.midSkipInterval = value, "Distant Pokemon between the near and far radius only run AI once every N server AI ticks."));
            sub.add(intEntry(entryBuilder, "Far skip interval", optimizations.tickThrottle.farSkipInterval, defaults.tickThrottle.farSkipInterval, 1, 40, value -> optimizations.tickThrottle.farSkipInterval = value, "Very distant Pokemon only run AI once every N server AI ticks."));
        });
        addSubCategory(group, entryBuilder, "AI Freeze", sub -> {
            sub.add(booleanEntry(entryBuilder, "Enable AI freeze", optimizations.aiFreeze.enabled, defaults.aiFreeze.enabled, value -> optimizations.aiFreeze.enabled = value, "Completely pauses AI for distant wild Pokemon when TPS drops low enough."));
            sub.add(doubleEntry(entryBuilder, "TPS threshold", optimizations.aiFreeze.tpsThreshold, defaults.aiFreeze.tpsThreshold, 1.0D, 20.0D, value -> optimizations.aiFreeze.tpsThreshold = value, "AI freeze activates below this TPS."));
            sub.add(intEntry(entryBuilder, "Freeze radius", optimizations.aiFreeze.freezeRadius, defaults.aiFreeze.freezeRadius, 0, 256, value -> optimizations.aiFreeze.freezeRadius = value, "Wild Pokemon farther than this from any player are eligible for AI freezing."));
            // The cleanup interval is 20..12,000 ticks, one second to ten minutes. The batch
            // despawn check interval below uses the same range.
            sub.add(intEntry(entryBuilder, "Cleanup interval (ticks)", optimizations.aiFreeze.cleanupIntervalTicks, defaults.aiFreeze.cleanupIntervalTicks, 20, 12_000, value -> optimizations.aiFreeze.cleanupIntervalTicks = value, "How often stale frozen-entity IDs are cleaned up."));
        });
        addSubCategory(group, entryBuilder, "Adaptive Spawn", sub -> {
            sub.add(booleanEntry(entryBuilder, "Enable adaptive spawn", optimizations.adaptiveSpawn.enabled, defaults.adaptiveSpawn.enabled, value -> optimizations.adaptiveSpawn.enabled = value, "Reduces or blocks Cobblemon wild spawns when the server is already under TPS pressure."));
            // Healthy TPS has a floor of 1.0 while Critical TPS may go down to 0.0. Each is
            // bounded on its own, up to 20.0.
            sub.add(doubleEntry(entryBuilder, "Healthy TPS", optimizations.adaptiveSpawn.healthyTps, defaults.adaptiveSpawn.healthyTps, 1.0D, 20.0D, value -> optimizations.adaptiveSpawn.healthyTps = value, "At or above this TPS, adaptive spawn does not intervene."));
            sub.add(doubleEntry(entryBuilder, "Critical TPS", optimizations.adaptiveSpawn.criticalTps, defaults.adaptiveSpawn.criticalTps, 0.0D, 20.0D, value -> optimizations.adaptiveSpawn.criticalTps = value, "At or below this TPS, adaptive spawn blocks eligible Cobblemon wild spawns outright."));
            sub.add(intEntry(entryBuilder, "Max local density", optimizations.adaptiveSpawn.maxLocalDensity, defaults.adaptiveSpawn.maxLocalDensity, 0, 512, value -> optimizations.adaptiveSpawn.maxLocalDensity = value, "Cancels a spawn when too many Pokemon are already concentrated nearby."));
            sub.add(intEntry(entryBuilder, "Density check radius", optimizations.adaptiveSpawn.densityCheckRadius, defaults.adaptiveSpawn.densityCheckRadius, 0, 256, value -> optimizations.adaptiveSpawn.densityCheckRadius = value, "Radius used to count nearby Pokemon for local density checks."));
            sub.add(intEntry(entryBuilder, "Near player spawn protect radius", optimizations.adaptiveSpawn.nearPlayerSpawnProtectRadius, defaults.adaptiveSpawn.nearPlayerSpawnProtectRadius, 0, 128, value -> optimizations.adaptiveSpawn.nearPlayerSpawnProtectRadius = value, "Spawns close to players are protected from adaptive blocking so active gameplay feels normal."));
        });
        // Batch despawn combines population limits, player distance, entity age and per-category
        // protection toggles. Every int field here has its own fixed range.
        addSubCategory(group, entryBuilder, "Batch Despawn", sub -> {
            sub.add(booleanEntry(entryBuilder, "Enable batch despawn", optimizations.batchDespawn.enabled, defaults.batchDespawn.enabled, value -> optimizations.batchDespawn.enabled = value, "Conservatively removes distant wild Pokemon in overloaded worlds when TPS drops."));
            sub.add(doubleEntry(entryBuilder, "TPS threshold", optimizations.batchDespawn.tpsThreshold, defaults.batchDespawn.tpsThreshold, 1.0D, 20.0D, value -> optimizations.batchDespawn.tpsThreshold = value, "Despawn sweeps only run below this TPS."));
            sub.add(intEntry(entryBuilder, "Check interval (ticks)", optimizations.batchDespawn.checkIntervalTicks, defaults.batchDespawn.checkIntervalTicks, 20, 12_000, value -> optimizations.batchDespawn.checkIntervalTicks = value, "How often an overloaded world is evaluated for a despawn sweep."));
            // Max population is 1..5000 and target population is 0..5000. The per-cycle cap two
            // lines down is 1..512.
            sub.add(intEntry(entryBuilder, "Max Pokemon per world", optimizations.batchDespawn.maxPokemonPerWorld, defaults.batchDespawn.maxPokemonPerWorld, 1, 5000, value -> optimizations.batchDespawn.maxPokemonPerWorld = value, "If a world has more Pokemon than this while TPS is low, a sweep becomes eligible."));
            sub.add(intEntry(entryBuilder, "Target Pokemon per world", optimizations.batchDespawn.targetPokemonPerWorld, defaults.batchDespawn.targetPokemonPerWorld, 0, 5000, value -> optimizations.batchDespawn.targetPokemonPerWorld = value, "Sweep tries to reduce the world down toward this population target."));
            sub.add(intEntry(entryBuilder, "Max despawns per cycle", optimizations.batchDespawn.maxDespawnPerCycle, defaults.batchDespawn.maxDespawnPerCycle, 1, 512, value -> optimizations.batchDespawn.maxDespawnPerCycle = value, "Hard cap for how many Pokemon can be removed during one sweep."));
            sub.add(intEntry(entryBuilder, "Minimum despawn radius", optimizations.batchDespawn.minDespawnRadius, defaults.batchDespawn.minDespawnRadius, 0, 512, value -> optimizations.batchDespawn.minDespawnRadius = value, "Pokemon inside this radius of any player are protected from despawn sweeps."));
            // Max entity age is 0..1,728,000 ticks, 24 hours. The spawn grace period on the next
            // line is 0..72,000 ticks, one hour.
            sub.add(intEntry(entryBuilder, "Max entity age (ticks)", optimizations.batchDespawn.maxEntityAgeTicks, defaults.batchDespawn.maxEntityAgeTicks, 0, 1_728_000, value -> optimizations.batchDespawn.maxEntityAgeTicks = value, "Old distant wild Pokemon above this age are removed first during a sweep."));
            sub.add(intEntry(entryBuilder, "Spawn grace period (ticks)", optimizations.batchDespawn.spawnGracePeriodTicks, defaults.batchDespawn.spawnGracePeriodTicks, 0, 72_000, value -> optimizations.batchDespawn.spawnGracePeriodTicks = value, "Fresh nearby spawns are protected for this many ticks."));
            sub.add(booleanEntry(entryBuilder, "Protect shiny Pokemon", optimizations.batchDespawn.protectShiny, defaults.batchDespawn.protectShiny, value -> optimizations.batchDespawn.protectShiny = value));
            sub.add(booleanEntry(entryBuilder, "Protect Alpha Pokemon", optimizations.batchDespawn.protectAlpha, defaults.batchDespawn.protectAlpha, value -> optimizations.batchDespawn.protectAlpha = value));
            sub.add(booleanEntry(entryBuilder, "Protect legendary Pokemon", optimizations.batchDespawn.protectLegendary, defaults.batchDespawn.protectLegendary, value -> optimizations.batchDespawn.protectLegendary = value));
            sub.add(booleanEntry(entryBuilder, "Protect mythical Pokemon", optimizations.batchDespawn.protectMythical, defaults.batchDespawn.protectMythical, value -> optimizations.batchDespawn.protectMythical = value));
            sub.add(booleanEntry(entryBuilder, "Protect Ultra Beast Pokemon", optimizations.batchDespawn.protectUltraBeast, defaults.batchDespawn.protectUltraBeast, value -> optimizations.batchDespawn.protectUltraBeast = value));
            sub.add(booleanEntry(entryBuilder, "Protect paradox Pokemon", optimizations.batchDespawn.protectParadox, defaults.batchDespawn.protectParadox, value -> optimizations.batchDespawn.protectParadox = value));
            // Blacklist cells are checked by speciesIdError through the default stringListEntry
            // overload. The list is saved as a fresh ArrayList rather than the one Cloth passes
            // in.
            sub.add(stringListEntry(entryBuilder, "Species despawn blacklist", optimizations.batchDespawn.speciesBlacklist, defaults.batchDespawn.speciesBlacklist, value -> optimizations.batchDespawn.speciesBlacklist = new ArrayList<>(value), "These normalized species IDs are never removed by batch despawn, for example `mew`, `rayquaza` or `flutter_mane`."));
        });
        });
    }

    /**
     * Builds the Tracker tab as one outer group with four subgroups: General, then the hidden
     * ability, IV and shiny boosters. The module switch edits global.features; everything else
     * edits TrackerConfig.
     */
    private static void buildTrackerCategory(
        ConfigCategory category,
        ConfigEntryBuilder entryBuilder,
        GlobalConfig global,
        GlobalConfig defaultGlobal,
        TrackerConfig tracker,
        TrackerConfig defaults
    ) {
        addSubCategory(category, entryBuilder, "Pokemon Tracker", group -> {
            addSubCategory(group, entryBuilder, "General", sub -> {
                sub.add(entryBuilder.startTextDescription(Component.literal("Server-side capture chains, KO chains, tracker counters, and booster rules.")).build());
                // Captures the flag as it was when the screen was built. Example: the flag opens
                // true and the user turns it off only in General. This toggle still reports true,
                // equal to openedTracker, so the lambda skips the write and the false set in
                // General survives.
                boolean openedTracker = global.features.pokemonTracker;
                sub.add(booleanEntry(entryBuilder, "Tracker module enabled", global.features.pokemonTracker, defaultGlobal.features.pokemonTracker, value -> { if (value != openedTracker) global.features.pokemonTracker = value; }, "Master switch for the full tracker. This is the same global toggle used by the server-side module."));
                sub.add(booleanEntry(entryBuilder, "Track captures", tracker.trackCaptures, defaults.trackCaptures, value -> tracker.trackCaptures = value, "Records capture counters and capture streaks."));
                sub.add(booleanEntry(entryBuilder, "Track wild KOs", tracker.trackKnockOuts, defaults.trackKnockOuts, value -> tracker.trackKnockOuts = value, "Records wild KO counters and KO streaks."));
                sub.add(booleanEntry(entryBuilder, "Track shinies", tracker.trackShinies, defaults.trackShinies, value -> tracker.trackShinies = value, "Tracks shiny captures and shiny KOs in the statistics backend."));
                sub.add(booleanEntry(entryBuilder, "Allow chain chat messages", tracker.showChatMessages, defaults.showChatMessages, value -> tracker.showChatMessages = value, "Server permission to send chain message payloads. Each client can still decide whether to display them."));
                // The minimum chat streak starts at 2, so a streak of one can never be configured
                // to send a message.
                sub.add(intEntry(entryBuilder, "Minimum streak for chat", tracker.minimumChatStreak, defaults.minimumChatStreak, 2, 9999, value -> tracker.minimumChatStreak = value, "Server-side minimum before capture or KO chain message payloads are sent."));
                sub.add(booleanEntry(entryBuilder, "Track forms separately", tracker.trackFormsSeparately, defaults.trackFormsSeparately, value -> tracker.trackFormsSeparately = value, "Stores optional per-form counters in addition to the species counters."));
                sub.add(booleanEntry(entryBuilder, "Normalize temporary forms", tracker.normalizeTemporaryForms, defaults.normalizeTemporaryForms, value -> tracker.normalizeTemporaryForms = value, "Prevents temporary battle-only forms from splitting tracker data into separate buckets."));
            });
            addSubCategory(group, entryBuilder, "Hidden Ability Booster", sub -> {
                sub.add(booleanEntry(entryBuilder, "Enable hidden ability booster", tracker.boosters.hiddenAbility.enabled, defaults.boosters.hiddenAbility.enabled, value -> tracker.boosters.hiddenAbility.enabled = value, "Uses the active KO streak for the same species to roll hidden ability on wild battle start."));
                // addChanceTierEntries first pads the stored koTiers list to the defaults' length.
                // It then adds one collapsed subgroup per tier, labelled KO tier 1, KO tier 2 and
                // so on.
                addChanceTierEntries(sub, entryBuilder, "KO tier", tracker.boosters.hiddenAbility.koTiers, defaults.boosters.hiddenAbility.koTiers, "Hidden ability chance for wild battle starts after reaching this KO streak on the same species.");
            });
            addSubCategory(group, entryBuilder, "IV Booster", sub -> {
                // The IV booster exposes only its enable flag; no tier entries are built for it.
                sub.add(booleanEntry(entryBuilder, "Enable IV booster", tracker.boosters.ivs.enabled, defaults.boosters.ivs.enabled, value -> tracker.boosters.ivs.enabled = value, "Uses the fixed 1.0 capture-streak extra-roll progression."));
            });
            addSubCategory(group, entryBuilder, "Shiny Booster", sub -> {
                sub.add(booleanEntry(entryBuilder, "Enable shiny booster", tracker.boosters.shiny.enabled, defaults.boosters.shiny.enabled, value -> tracker.boosters.shiny.enabled = value, "Uses KO streaks for the same species to multiply the base shiny chance."));
                // The shiny booster uses multiplier tiers, built the same way as the chance tiers
                // above but with a boost multiplier in place of a percent.
                addMultiplierTierEntries(sub, entryBuilder, "KO tier", tracker.boosters.shiny.koTiers, defaults.boosters.shiny.koTiers, "KO streak multiplier applied to Cobblemon's base shiny chance calculation.");
            });
        });
    }

    /**
     * Builds the Petting tab: a General group, a reactions group with sound and animation lists,
     * and a milestones group with one field per default milestone.
     */
    private static void buildPetYourCobblemonCategory(
        ConfigCategory category,
        ConfigEntryBuilder entryBuilder,
        PetYourCobblemonConfig pet,
        PetYourCobblemonConfig defaults
    ) {
        // Pads pet.milestones to the defaults' length before the loop below, which reads
        // pet.milestones.get(index) for every default index. Without the padding, a shorter stored
        // list would throw IndexOutOfBoundsException while the screen is built.
        syncPetMilestones(pet.milestones, defaults.milestones);
        addSubCategory(category, entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.section"), group -> {
            addSubCategory(group, entryBuilder, "General", sub -> {
                sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.enabled"), pet.enabled, defaults.enabled, value -> pet.enabled = value, translated("config.cobblemon_qol_suite.pet_your_cobblemon.desc.enabled")));
                sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.allow_other_players"), pet.allowOtherPlayersToPet, defaults.allowOtherPlayersToPet, value -> pet.allowOtherPlayersToPet = value, translated("config.cobblemon_qol_suite.pet_your_cobblemon.desc.allow_other_players")));
                sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.direct_empty_hand"), pet.directEmptyHandPetting, defaults.directEmptyHandPetting, value -> pet.directEmptyHandPetting = value, translated("config.cobblemon_qol_suite.pet_your_cobblemon.desc.direct_empty_hand")));
                // Friendship gain is 0..255. The cooldown is 0..86,400 seconds, 24 hours. Heart
                // particles are 0..128.
                sub.add(intEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.friendship_gain"), pet.friendshipGain, defaults.friendshipGain, 0, 255, value -> pet.friendshipGain = value, translated("config.cobblemon_qol_suite.pet_your_cobblemon.desc.friendship_gain")));
                sub.add(intEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.cooldown"), pet.friendshipCooldownSeconds, defaults.friendshipCooldownSeconds, 0, 86_400, value -> pet.friendshipCooldownSeconds = value, translated("config.cobblemon_qol_suite.pet_your_cobblemon.desc.cooldown")));
                sub.add(intEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.particles"), pet.heartParticleCount, defaults.heartParticleCount, 0, 128, value -> pet.heartParticleCount = value));
            });
            addSubCategory(group, entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.reactions"), sub -> {
                sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.rotate"), pet.rotatePokemonTowardPlayer, defaults.rotatePokemonTowardPlayer, value -> pet.rotatePokemonTowardPlayer = value));
                sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.swing"), pet.swingPlayerArm, defaults.swingPlayerArm, value -> pet.swingPlayerArm = value));
                sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.sound_enabled"), pet.playReactionSound, defaults.playReactionSound, value -> pet.playReactionSound = value));
                // Sound chance, volume and pitch are float fields shown in double fields. The
                // float widens to double for display, and the save lambda narrows it back with
                // floatValue(). Chance is 0..1, volume 0..4 and pitch 0.1..4.
                sub.add(doubleEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.sound_chance"), pet.soundChance, defaults.soundChance, 0.0D, 1.0D, value -> pet.soundChance = value.floatValue(), translated("config.cobblemon_qol_suite.pet_your_cobblemon.desc.sound_chance")));
                // Each sound type cell is checked by soundTypeError, which allows only lowercase
                // letters, digits, underscores, dots and hyphens. A namespaced value with a colon
                // is rejected.
                sub.add(stringListEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.sound_types"), pet.reactionSoundTypes, defaults.reactionSoundTypes, value -> pet.reactionSoundTypes = new ArrayList<>(value), CobblemonQoLClothConfigScreen::soundTypeError, translated("config.cobblemon_qol_suite.pet_your_cobblemon.desc.sounds")));
                sub.add(doubleEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.sound_volume"), pet.soundVolume, defaults.soundVolume, 0.0D, 4.0D, value -> pet.soundVolume = value.floatValue()));
                sub.add(doubleEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.sound_pitch"), pet.soundPitch, defaults.soundPitch, 0.1D, 4.0D, value -> pet.soundPitch = value.floatValue()));
                sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.animation"), pet.playCompatibleAnimation, defaults.playCompatibleAnimation, value -> pet.playCompatibleAnimation = value, translated("config.cobblemon_qol_suite.pet_your_cobblemon.desc.animation")));
                // Animation candidates use animationNameError, which allows the same characters
                // plus colon and slash.
                sub.add(stringListEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.animation_candidates"), pet.animationCandidates, defaults.animationCandidates, value -> pet.animationCandidates = new ArrayList<>(value), CobblemonQoLClothConfigScreen::animationNameError, translated("config.cobblemon_qol_suite.pet_your_cobblemon.desc.animation_candidates")));
            });
            addSubCategory(group, entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.milestones"), sub -> {
                sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.milestone_messages"), pet.sendMilestoneMessages, defaults.sendMilestoneMessages, value -> pet.sendMilestoneMessages = value));
                // The loop runs over the defaults' length, not the stored list's, so stored
                // milestones past that length get no field and stay as they are. Example: three
                // defaults and a stored [10] become [10, d2, d3] after padding, shown as milestone
                // 1 to 3.
                for (int index = 0; index < defaults.milestones.size(); index++) {
                    final int tierIndex = index;
                    // tierIndex is a final copy of index for the lambda. The save replaces the
                    // element in place with set, and each value is bounded to 1..1,000,000.
                    sub.add(intEntry(entryBuilder, translated("config.cobblemon_qol_suite.pet_your_cobblemon.milestone") + " " + (index + 1), pet.milestones.get(index), defaults.milestones.get(index), 1, 1_000_000, value -> pet.milestones.set(tierIndex, value)));
                }
            });
        });
    }

    /**
     * Builds the Seasons tab as one collapsed group. Apart from the module switch, which edits
     * global.features, every entry edits SeasonIntegrationConfig.
     */
    private static void buildSeasonIntegrationCategory(
        ConfigCategory category,
        ConfigEntryBuilder entryBuilder,
        GlobalConfig global,
        GlobalConfig defaultGlobal,
        SeasonIntegrationConfig seasons,
        SeasonIntegrationConfig defaults
    ) {
        addSubCategory(category, entryBuilder, "Season Integration", sub -> {
            sub.add(entryBuilder.startTextDescription(Component.literal("Optional Cobblemon 1.8 integration for Serene Seasons. When Serene Seasons is absent, QoL continues to load normally.")).build());
            // Same guard as in the Optimizations and Tracker tabs: the flag is written only if
            // this toggle ends up different from openedSeasons. Example: the flag opens true and
            // this toggle is switched off. False is then written regardless of what General
            // reports, because this tab saves later.
            boolean openedSeasons = global.features.seasonIntegration;
            sub.add(booleanEntry(entryBuilder, "Enable season integration", global.features.seasonIntegration, defaultGlobal.features.seasonIntegration, value -> { if (value != openedSeasons) global.features.seasonIntegration = value; }, "Disables QoL's season-aware mechanics without making Serene Seasons a required dependency."));
            sub.add(booleanEntry(entryBuilder, "Sync native Cobblemon seasons", seasons.syncNativeCobblemonSeason, defaults.syncNativeCobblemonSeason, value -> seasons.syncNativeCobblemonSeason = value, "Makes Cobblemon's native season resolver follow Serene Seasons, including existing seasonal forms and mechanics such as Deerling-style season handling."));
            // Enum names map to translation keys made from captured_form_update_mode plus the
            // lowercased constant name, the same scheme as the Jade type selector. Its tooltip,
            // unlike the names, is a literal English string.
            sub.add(entryBuilder.startEnumSelector(Component.literal("Captured seasonal form updates"), SeasonIntegrationConfig.CapturedFormUpdateMode.class, seasons.capturedFormUpdateMode)
                .setDefaultValue(defaults.capturedFormUpdateMode)
                .setEnumNameProvider(value -> Component.translatable("config.cobblemon_qol_suite.season.captured_form_update_mode." + value.name().toLowerCase(java.util.Locale.ROOT)))
                .setTooltip(Component.literal("Choose whether captured seasonal Pokemon keep their form, update when sent out, or also update while loaded."))
                .setSaveConsumer(value -> seasons.capturedFormUpdateMode = value)
                .build());
            sub.add(booleanEntry(entryBuilder, "Command spawns follow season", seasons.commandSpawnsFollowSeason, defaults.commandSpawnsFollowSeason, value -> seasons.commandSpawnsFollowSeason = value, "Applies the current Serene Seasons season to Pokemon created with /spawnpokemon or /pokespawn."));
            sub.add(booleanEntry(entryBuilder, "Refresh loaded wild Pokemon", seasons.refreshWildPokemonOnSeasonChange, defaults.refreshWildPokemonOnSeasonChange, value -> seasons.refreshWildPokemonOnSeasonChange = value, "Updates seasonal wild Pokemon already loaded when the main season changes."));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.season.notifications"), seasons.notifyPlayersOnSeasonChange, defaults.notifyPlayersOnSeasonChange, value -> seasons.notifyPlayersOnSeasonChange = value, translated("config.cobblemon_qol_suite.season.desc.notifications")));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.season.notifications_action_bar"), seasons.seasonChangeNotificationActionBar, defaults.seasonChangeNotificationActionBar, value -> seasons.seasonChangeNotificationActionBar = value, translated("config.cobblemon_qol_suite.season.desc.notifications_action_bar")));
            // The refresh interval is 20..72,000 ticks, one second to one hour. The tooltip's
            // 200-tick example is 10 seconds.
            sub.add(intEntry(entryBuilder, "Loaded form refresh interval (ticks)", seasons.loadedFormRefreshIntervalTicks, defaults.loadedFormRefreshIntervalTicks, 20, 72_000, value -> seasons.loadedFormRefreshIntervalTicks = value, "How often the server checks for a season transition. 200 ticks is about 10 seconds."));
            sub.add(booleanEntry(entryBuilder, "Seasonal spawn conditions", seasons.seasonalSpawnConditions, defaults.seasonalSpawnConditions, value -> seasons.seasonalSpawnConditions = value, "Allows Cobblemon spawn conditions to use the `sereneSeasons` field. Disabled conditions are ignored rather than blocking the spawn."));
            sub.add(booleanEntry(entryBuilder, "Seasonal evolution requirements", seasons.seasonalEvolutionRequirements, defaults.seasonalEvolutionRequirements, value -> seasons.seasonalEvolutionRequirements = value, "Allows evolution requirements with variant `sereneseasons` to check the current Serene Seasons season or sub-season."));
            sub.add(booleanEntry(entryBuilder, "Show season requirements in JEI", seasons.showSeasonRequirementsInJei, defaults.showSeasonRequirementsInJei, value -> seasons.showSeasonRequirementsInJei = value, "Shows seasonal spawn and evolution requirements in QoL's JEI catalogs when JEI integration is enabled."));
        });
    }

    /**
     * Builds the Spawn Alerts tab as one outer group. It covers detection filters, chat delivery
     * and hover details, lifecycle messages, and then the visual groups.
     */
    private static void buildSpawnNotificationsCategory(
        ConfigCategory category,
        ConfigEntryBuilder entryBuilder,
        SpawnNotificationConfig spawn,
        SpawnNotificationConfig defaults
    ) {
        // Three subgroups are built inline, then buildVisualCategory appends four more to the same
        // group. Presentation, colors and JourneyMap therefore appear after lifecycle.
        addSubCategory(category, entryBuilder, "Spawn Notifications", group -> {
            addSubCategory(group, entryBuilder, "Detection & Filters", sub -> {
                sub.add(booleanEntry(entryBuilder, "Enable spawn notifications", spawn.enabled, defaults.enabled, value -> spawn.enabled = value, "Master switch for all spawn notifications."));
                sub.add(booleanEntry(entryBuilder, "Notify shiny Pokemon", spawn.categories.shiny, defaults.categories.shiny, value -> spawn.categories.shiny = value));
                sub.add(booleanEntry(entryBuilder, "Notify Alpha Pokemon", spawn.categories.alpha, defaults.categories.alpha, value -> spawn.categories.alpha = value));
                sub.add(booleanEntry(entryBuilder, "Notify legendary Pokemon", spawn.categories.legendary, defaults.categories.legendary, value -> spawn.categories.legendary = value));
                sub.add(booleanEntry(entryBuilder, "Notify mythical Pokemon", spawn.categories.mythical, defaults.categories.mythical, value -> spawn.categories.mythical = value));
                sub.add(booleanEntry(entryBuilder, "Notify Ultra Beast Pokemon", spawn.categories.ultraBeast, defaults.categories.ultraBeast, value -> spawn.categories.ultraBeast = value));
                sub.add(booleanEntry(entryBuilder, "Notify Paradox Pokemon", spawn.categories.paradox, defaults.categories.paradox, value -> spawn.categories.paradox = value));
                sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.spawn_notifications.notify_starters"), spawn.categories.starter, defaults.categories.starter, value -> spawn.categories.starter = value));
                // Both filter lists use the default stringListEntry overload, so each cell must be
                // a lowercase species ID. Namespaced IDs such as cobblemon:mew pass.
                sub.add(stringListEntry(entryBuilder, "Species whitelist", spawn.speciesFilters.whitelist, defaults.speciesFilters.whitelist, value -> spawn.speciesFilters.whitelist = new ArrayList<>(value), "Always notify these species IDs, for example `eevee` or `flutter_mane`."));
                sub.add(stringListEntry(entryBuilder, "Species blacklist", spawn.speciesFilters.blacklist, defaults.speciesFilters.blacklist, value -> spawn.speciesFilters.blacklist = new ArrayList<>(value), "Never notify these species IDs, even if they match another category."));
            });
            addSubCategory(group, entryBuilder, "Chat & Audience", sub -> {
                sub.add(booleanEntry(entryBuilder, "Chat delivery enabled", spawn.delivery.chatEnabled, defaults.delivery.chatEnabled, value -> spawn.delivery.chatEnabled = value, "Sends the spawn alert to eligible players in chat."));
                sub.add(booleanEntry(entryBuilder, "Chat shiny announcements", spawn.delivery.sendForShiny, defaults.delivery.sendForShiny, value -> spawn.delivery.sendForShiny = value));
                sub.add(booleanEntry(entryBuilder, "Chat Alpha announcements", spawn.delivery.sendForAlpha, defaults.delivery.sendForAlpha, value -> spawn.delivery.sendForAlpha = value));
                sub.add(booleanEntry(entryBuilder, "Chat legendary announcements", spawn.delivery.sendForLegendary, defaults.delivery.sendForLegendary, value -> spawn.delivery.sendForLegendary = value));
                sub.add(booleanEntry(entryBuilder, "Chat mythical announcements", spawn.delivery.sendForMythical, defaults.delivery.sendForMythical, value -> spawn.delivery.sendForMythical = value));
                sub.add(booleanEntry(entryBuilder, "Chat Ultra Beast announcements", spawn.delivery.sendForUltraBeast, defaults.delivery.sendForUltraBeast, value -> spawn.delivery.sendForUltraBeast = value));
                sub.add(booleanEntry(entryBuilder, "Chat Paradox announcements", spawn.delivery.sendForParadox, defaults.delivery.sendForParadox, value -> spawn.delivery.sendForParadox = value));
                sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.spawn_notifications.chat_starters"), spawn.delivery.sendForStarter, defaults.delivery.sendForStarter, value -> spawn.delivery.sendForStarter = value));
                sub.add(booleanEntry(entryBuilder, "Chat whitelist announcements", spawn.delivery.sendForWhitelist, defaults.delivery.sendForWhitelist, value -> spawn.delivery.sendForWhitelist = value));
                sub.add(booleanEntry(entryBuilder, "Hover Pokemon name", spawn.display.hoverPokemonName, defaults.display.hoverPokemonName, value -> spawn.display.hoverPokemonName = value, "Adds a hover tooltip on the Pokemon name in chat."));
                sub.add(booleanEntry(entryBuilder, "Hover shows IVs", spawn.display.hoverShowIvs, defaults.display.hoverShowIvs, value -> spawn.display.hoverShowIvs = value));
                sub.add(booleanEntry(entryBuilder, "Hover shows Nature", spawn.display.hoverShowNature, defaults.display.hoverShowNature, value -> spawn.display.hoverShowNature = value));
                sub.add(booleanEntry(entryBuilder, "Hover shows Ability", spawn.display.hoverShowAbility, defaults.display.hoverShowAbility, value -> spawn.display.hoverShowAbility = value));
                sub.add(booleanEntry(entryBuilder, "Reveal wild Pokemon hover details", spawn.display.revealWildDetails, defaults.display.revealWildDetails, value -> spawn.display.revealWildDetails = value, "Allows hidden wild details such as IVs and Ability to appear in spawn-notification hover tooltips."));
                sub.add(booleanEntry(entryBuilder, "Show nearest player", spawn.display.showNearestPlayer, defaults.display.showNearestPlayer, value -> spawn.display.showNearestPlayer = value));
                // The nearest-player search radius is 0..4096. The broadcast radius below allows
                // 0..20,000.
                sub.add(intEntry(entryBuilder, "Nearest player search radius", spawn.display.nearestPlayerSearchRadiusBlocks, defaults.display.nearestPlayerSearchRadiusBlocks, 0, 4096, value -> spawn.display.nearestPlayerSearchRadiusBlocks = value));
                sub.add(booleanEntry(entryBuilder, "Show dimension", spawn.display.showDimension, defaults.display.showDimension, value -> spawn.display.showDimension = value));
                sub.add(booleanEntry(entryBuilder, "Show coordinates", spawn.display.showCoordinates, defaults.display.showCoordinates, value -> spawn.display.showCoordinates = value));
                // 0 lies inside the range, and the tooltip names it as the global broadcast
                // setting.
                sub.add(intEntry(entryBuilder, "Broadcast radius", spawn.delivery.broadcastRadiusBlocks, defaults.delivery.broadcastRadiusBlocks, 0, 20_000, value -> spawn.delivery.broadcastRadiusBlocks = value, "Set to 0 for a global broadcast."));
                sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.spawn_notifications.cross_dimension_broadcast"), spawn.delivery.crossDimensionBroadcast, defaults.delivery.crossDimensionBroadcast, value -> spawn.delivery.crossDimensionBroadcast = value, translated("config.cobblemon_qol_suite.spawn_notifications.desc.cross_dimension_broadcast")));
                // Receiver permission is 0..4, the span of vanilla permission levels. The
                // duplicate cooldown on the next line is 0..3600 seconds, one hour.
                sub.add(intEntry(entryBuilder, "Minimum receiver permission level", spawn.delivery.minimumReceiverPermissionLevel, defaults.delivery.minimumReceiverPermissionLevel, 0, 4, value -> spawn.delivery.minimumReceiverPermissionLevel = value));
                sub.add(intEntry(entryBuilder, "Duplicate cooldown (seconds)", spawn.cooldowns.duplicateCooldownSeconds, defaults.cooldowns.duplicateCooldownSeconds, 0, 3600, value -> spawn.cooldowns.duplicateCooldownSeconds = value));
            });
            addSubCategory(group, entryBuilder, translated("config.cobblemon_qol_suite.spawn_notifications.lifecycle.section"), sub -> {
                sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.spawn_notifications.lifecycle.captured"), spawn.lifecycle.notifyCaptured, defaults.lifecycle.notifyCaptured, value -> spawn.lifecycle.notifyCaptured = value));
                sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.spawn_notifications.lifecycle.killed"), spawn.lifecycle.notifyKilled, defaults.lifecycle.notifyKilled, value -> spawn.lifecycle.notifyKilled = value));
                sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.spawn_notifications.lifecycle.despawned"), spawn.lifecycle.notifyDespawned, defaults.lifecycle.notifyDespawned, value -> spawn.lifecycle.notifyDespawned = value));
            });
            // Passes the outer group rather than a tab, which is why buildVisualCategory takes a
            // SubCategoryBuilder.
            buildVisualCategory(group, entryBuilder, spawn, defaults);
        });
    }

    /**
     * Adds four collapsed groups to the spawn notification group: message presentation, chat
     * colors, rarity colors and JourneyMap.
     */
    private static void buildVisualCategory(
        SubCategoryBuilder category,
        ConfigEntryBuilder entryBuilder,
        SpawnNotificationConfig spawn,
        SpawnNotificationConfig defaults
    ) {
        addSubCategory(category, entryBuilder, "Message Presentation", sub -> {
            sub.add(booleanEntry(entryBuilder, "Show shiny symbol", spawn.display.showShinySymbol, defaults.display.showShinySymbol, value -> spawn.display.showShinySymbol = value));
            // The shiny symbol has an inline validator that rejects null or whitespace-only text,
            // so a blank symbol shows an error. The tooltip is the last argument of the full
            // stringEntry overload.
            sub.add(stringEntry(entryBuilder, "Shiny symbol", spawn.display.shinySymbol, defaults.display.shinySymbol, value -> spawn.display.shinySymbol = value, value -> value == null || value.isBlank() ? Optional.of(Component.literal("The shiny symbol cannot be blank.")) : Optional.empty(), "A small marker such as `✨` that is shown in chat for shiny spawns."));
        });
        addSubCategory(category, entryBuilder, "In-game Message Colors", sub -> {
            // Each chat color here is a name or hex string checked by namedTextColorError. An
            // empty value passes that check.
            sub.add(namedColorEntry(entryBuilder, "Body text", spawn.style.messageColors.text, defaults.style.messageColors.text, value -> spawn.style.messageColors.text = value));
            sub.add(namedColorEntry(entryBuilder, "Pokemon name", spawn.style.messageColors.pokemonName, defaults.style.messageColors.pokemonName, value -> spawn.style.messageColors.pokemonName = value));
            sub.add(namedColorEntry(entryBuilder, "Nearest player name", spawn.style.messageColors.nearestPlayerName, defaults.style.messageColors.nearestPlayerName, value -> spawn.style.messageColors.nearestPlayerName = value));
            sub.add(namedColorEntry(entryBuilder, "Dimension name", spawn.style.messageColors.dimensionName, defaults.style.messageColors.dimensionName, value -> spawn.style.messageColors.dimensionName = value));
            sub.add(namedColorEntry(entryBuilder, "Coordinates", spawn.style.messageColors.coordinates, defaults.style.messageColors.coordinates, value -> spawn.style.messageColors.coordinates = value));
            sub.add(namedColorEntry(entryBuilder, "JourneyMap link", spawn.style.messageColors.waypointLink, defaults.style.messageColors.waypointLink, value -> spawn.style.messageColors.waypointLink = value));
            sub.add(namedColorEntry(entryBuilder, "Pokemon level", spawn.style.messageColors.pokemonLevel, defaults.style.messageColors.pokemonLevel, value -> spawn.style.messageColors.pokemonLevel = value));
        });
        addSubCategory(category, entryBuilder, "Rarity Colors", sub -> {
            // The rarity colors use the same named-color validation. The starter label comes from
            // a translation key while the others are literal English.
            sub.add(namedColorEntry(entryBuilder, "Special", spawn.style.rarityColors.special, defaults.style.rarityColors.special, value -> spawn.style.rarityColors.special = value));
            sub.add(namedColorEntry(entryBuilder, "Shiny", spawn.style.rarityColors.shiny, defaults.style.rarityColors.shiny, value -> spawn.style.rarityColors.shiny = value));
            sub.add(namedColorEntry(entryBuilder, "Alpha", spawn.style.rarityColors.alpha, defaults.style.rarityColors.alpha, value -> spawn.style.rarityColors.alpha = value));
            sub.add(namedColorEntry(entryBuilder, "Legendary", spawn.style.rarityColors.legendary, defaults.style.rarityColors.legendary, value -> spawn.style.rarityColors.legendary = value));
            sub.add(namedColorEntry(entryBuilder, "Mythical", spawn.style.rarityColors.mythical, defaults.style.rarityColors.mythical, value -> spawn.style.rarityColors.mythical = value));
            sub.add(namedColorEntry(entryBuilder, "Ultra Beast", spawn.style.rarityColors.ultraBeast, defaults.style.rarityColors.ultraBeast, value -> spawn.style.rarityColors.ultraBeast = value));
            sub.add(namedColorEntry(entryBuilder, "Paradox", spawn.style.rarityColors.paradox, defaults.style.rarityColors.paradox, value -> spawn.style.rarityColors.paradox = value));
            sub.add(namedColorEntry(entryBuilder, translated("text.cobblemon_qol_suite.category.starter"), spawn.style.rarityColors.starter, defaults.style.rarityColors.starter, value -> spawn.style.rarityColors.starter = value));
        });
        // The JourneyMap waypoint colors are also named-color strings, so they accept vanilla
        // names or #RRGGBB like the chat colors.
        addSubCategory(category, entryBuilder, "JourneyMap", sub -> {
            sub.add(booleanEntry(entryBuilder, "Enable JourneyMap quick waypoint link", spawn.journeyMap.enabled, defaults.journeyMap.enabled, value -> spawn.journeyMap.enabled = value));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.spawn_notifications.journeymap.auto_create"), spawn.journeyMap.autoCreateWaypoints, defaults.journeyMap.autoCreateWaypoints, value -> spawn.journeyMap.autoCreateWaypoints = value, translated("config.cobblemon_qol_suite.spawn_notifications.journeymap.desc.auto_create")));
            sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.spawn_notifications.journeymap.remove_resolved"), spawn.journeyMap.removeResolvedWaypoints, defaults.journeyMap.removeResolvedWaypoints, value -> spawn.journeyMap.removeResolvedWaypoints = value, translated("config.cobblemon_qol_suite.spawn_notifications.journeymap.desc.remove_resolved")));
            sub.add(namedColorEntry(entryBuilder, "Waypoint color - Special", spawn.journeyMap.waypointColors.special, defaults.journeyMap.waypointColors.special, value -> spawn.journeyMap.waypointColors.special = value));
            sub.add(namedColorEntry(entryBuilder, "Waypoint color - Shiny", spawn.journeyMap.waypointColors.shiny, defaults.journeyMap.waypointColors.shiny, value -> spawn.journeyMap.waypointColors.shiny = value));
            sub.add(namedColorEntry(entryBuilder, "Waypoint color - Alpha", spawn.journeyMap.waypointColors.alpha, defaults.journeyMap.waypointColors.alpha, value -> spawn.journeyMap.waypointColors.alpha = value));
            sub.add(namedColorEntry(entryBuilder, "Waypoint color - Legendary", spawn.journeyMap.waypointColors.legendary, defaults.journeyMap.waypointColors.legendary, value -> spawn.journeyMap.waypointColors.legendary = value));
            sub.add(namedColorEntry(entryBuilder, "Waypoint color - Mythical", spawn.journeyMap.waypointColors.mythical, defaults.journeyMap.waypointColors.mythical, value -> spawn.journeyMap.waypointColors.mythical = value));
            sub.add(namedColorEntry(entryBuilder, "Waypoint color - Ultra Beast", spawn.journeyMap.waypointColors.ultraBeast, defaults.journeyMap.waypointColors.ultraBeast, value -> spawn.journeyMap.waypointColors.ultraBeast = value));
            sub.add(namedColorEntry(entryBuilder, "Waypoint color - Paradox", spawn.journeyMap.waypointColors.paradox, defaults.journeyMap.waypointColors.paradox, value -> spawn.journeyMap.waypointColors.paradox = value));
            sub.add(namedColorEntry(entryBuilder, translated("config.cobblemon_qol_suite.spawn_notifications.journeymap.color_starter"), spawn.journeyMap.waypointColors.starter, defaults.journeyMap.waypointColors.starter, value -> spawn.journeyMap.waypointColors.starter = value));
        });
    }

    /**
     * Builds the Discord tab as one outer group with five subgroups: connection, embed layout,
     * categories, rate limits and embed colors. Every entry edits spawn.discord.
     */
    private static void buildDiscordCategory(
        ConfigCategory category,
        ConfigEntryBuilder entryBuilder,
        SpawnNotificationConfig spawn,
        SpawnNotificationConfig defaults
    ) {
        addSubCategory(category, entryBuilder, "Discord Webhook", group -> {
            addSubCategory(group, entryBuilder, "Connection", sub -> {
                sub.add(booleanEntry(entryBuilder, "Enable Discord delivery", spawn.discord.enabled, defaults.discord.enabled, value -> spawn.discord.enabled = value));
                sub.add(stringEntry(entryBuilder, "Webhook URL", spawn.discord.webhookUrl, defaults.discord.webhookUrl, value -> spawn.discord.webhookUrl = value, CobblemonQoLClothConfigScreen::webhookError, "Paste the Discord webhook URL here. Leave empty to disable delivery without removing the rest of the setup."));
                // The username uses the short stringEntry overload, so it has no validation and no
                // tooltip.
                sub.add(stringEntry(entryBuilder, "Webhook username", spawn.discord.username, defaults.discord.username, value -> spawn.discord.username = value));
                // The avatar URL goes through optionalUrlError, which applies the webhook rules,
                // so it may be left empty.
                sub.add(stringEntry(entryBuilder, "Webhook avatar URL", spawn.discord.avatarUrl, defaults.discord.avatarUrl, value -> spawn.discord.avatarUrl = value, CobblemonQoLClothConfigScreen::optionalUrlError));
            });
            addSubCategory(group, entryBuilder, "Embed Layout", sub -> {
                sub.add(booleanEntry(entryBuilder, "Send embeds", spawn.discord.sendEmbeds, defaults.discord.sendEmbeds, value -> spawn.discord.sendEmbeds = value));
                sub.add(booleanEntry(entryBuilder, "Show Pokemon image", spawn.discord.showPokemonImage, defaults.discord.showPokemonImage, value -> spawn.discord.showPokemonImage = value));
                sub.add(booleanEntry(entryBuilder, "Show nearest player", spawn.discord.showNearestPlayer, defaults.discord.showNearestPlayer, value -> spawn.discord.showNearestPlayer = value));
                sub.add(booleanEntry(entryBuilder, "Show dimension", spawn.discord.showDimension, defaults.discord.showDimension, value -> spawn.discord.showDimension = value));
                sub.add(booleanEntry(entryBuilder, "Show coordinates", spawn.discord.showCoordinates, defaults.discord.showCoordinates, value -> spawn.discord.showCoordinates = value));
                // Templates use textEntry, Cloth's text field builder, with no validator. The
                // token lists in the tooltips are plain text and are not checked against what is
                // typed.
                sub.add(textEntry(entryBuilder, "Pokemon image URL template", spawn.discord.pokemonImageUrlTemplate, defaults.discord.pokemonImageUrlTemplate, value -> spawn.discord.pokemonImageUrlTemplate = value, "Supported token: {nationalDex}"));
                sub.add(textEntry(entryBuilder, "Shiny Pokemon image URL template", spawn.discord.shinyPokemonImageUrlTemplate, defaults.discord.shinyPokemonImageUrlTemplate, value -> spawn.discord.shinyPokemonImageUrlTemplate = value, "Used when the spawned Pokemon is shiny. Supported token: {nationalDex}"));
                sub.add(textEntry(entryBuilder, "Title template", spawn.discord.titleTemplate, defaults.discord.titleTemplate, value -> spawn.discord.titleTemplate = value, "Useful tokens include {pokemon}, {pokemonWithLevel}, {level}, {category}, {biome}, {dimension}, {coordinates}, {nearestPlayer}, {emoji}."));
                sub.add(textEntry(entryBuilder, "Description template", spawn.discord.descriptionTemplate, defaults.discord.descriptionTemplate, value -> spawn.discord.descriptionTemplate = value, "Useful tokens include {pokemon}, {level}, {evs}, {dimension}, {coordinates}, {nearestPlayer}. IVs, Nature and Ability are revealed only by capture announcements."));
                sub.add(textEntry(entryBuilder, "Capture title template", spawn.discord.captureTitleTemplate, defaults.discord.captureTitleTemplate, value -> spawn.discord.captureTitleTemplate = value, "Useful tokens include {capturer}, {pokemon}, {pokemonWithLevel}, {level}, {category}, {dimension}, {coordinates}, {emoji}."));
                sub.add(textEntry(entryBuilder, "Capture description template", spawn.discord.captureDescriptionTemplate, defaults.discord.captureDescriptionTemplate, value -> spawn.discord.captureDescriptionTemplate = value, "Useful tokens include {capturer}, {pokemon}, {level}, {nature}, {ability}, {ivs}, {evs}, {dimension}, {coordinates}."));
                sub.add(textEntry(entryBuilder, "Footer text", spawn.discord.footerText, defaults.discord.footerText, value -> spawn.discord.footerText = value));
            });
            addSubCategory(group, entryBuilder, "Categories", sub -> {
                sub.add(booleanEntry(entryBuilder, "Send shiny spawns", spawn.discord.sendForShiny, defaults.discord.sendForShiny, value -> spawn.discord.sendForShiny = value));
                sub.add(booleanEntry(entryBuilder, "Send Alpha spawns", spawn.discord.sendForAlpha, defaults.discord.sendForAlpha, value -> spawn.discord.sendForAlpha = value));
                sub.add(booleanEntry(entryBuilder, "Send legendary spawns", spawn.discord.sendForLegendary, defaults.discord.sendForLegendary, value -> spawn.discord.sendForLegendary = value));
                sub.add(booleanEntry(entryBuilder, "Send mythical spawns", spawn.discord.sendForMythical, defaults.discord.sendForMythical, value -> spawn.discord.sendForMythical = value));
                sub.add(booleanEntry(entryBuilder, "Send Ultra Beast spawns", spawn.discord.sendForUltraBeast, defaults.discord.sendForUltraBeast, value -> spawn.discord.sendForUltraBeast = value));
                sub.add(booleanEntry(entryBuilder, "Send Paradox spawns", spawn.discord.sendForParadox, defaults.discord.sendForParadox, value -> spawn.discord.sendForParadox = value));
                sub.add(booleanEntry(entryBuilder, translated("config.cobblemon_qol_suite.spawn_notifications.discord_starters"), spawn.discord.sendForStarter, defaults.discord.sendForStarter, value -> spawn.discord.sendForStarter = value));
                sub.add(booleanEntry(entryBuilder, "Send whitelist spawns", spawn.discord.sendForWhitelist, defaults.discord.sendForWhitelist, value -> spawn.discord.sendForWhitelist = value));
            });
            addSubCategory(group, entryBuilder, "Rate Limits & Queue", sub -> {
                // Overall cooldown is 0..3600 seconds, one hour, and same-species cooldown is
                // 0..86,400 seconds, 24 hours.
                sub.add(intEntry(entryBuilder, "Discord cooldown (seconds)", spawn.discord.cooldownSeconds, defaults.discord.cooldownSeconds, 0, 3600, value -> spawn.discord.cooldownSeconds = value));
                sub.add(intEntry(entryBuilder, "Same species cooldown (seconds)", spawn.discord.sameSpeciesCooldownSeconds, defaults.discord.sameSpeciesCooldownSeconds, 0, 86_400, value -> spawn.discord.sameSpeciesCooldownSeconds = value));
                // Queue capacity starts at 1 and the request timeout at 1 second, so neither can
                // be set to zero.
                sub.add(intEntry(entryBuilder, "Queue capacity", spawn.discord.queueCapacity, defaults.discord.queueCapacity, 1, 2048, value -> spawn.discord.queueCapacity = value));
                sub.add(intEntry(entryBuilder, "Request timeout (seconds)", spawn.discord.requestTimeoutSeconds, defaults.discord.requestTimeoutSeconds, 1, 60, value -> spawn.discord.requestTimeoutSeconds = value));
            });
            addSubCategory(group, entryBuilder, "Embed Colors", sub -> {
                // Embed colors are int values edited in Cloth's color field and saved directly as
                // ints. The PC highlight colors, by contrast, are converted to hex strings.
                sub.add(colorEntry(entryBuilder, "Default color", spawn.discord.colorDefault, defaults.discord.colorDefault, value -> spawn.discord.colorDefault = value));
                sub.add(colorEntry(entryBuilder, "Shiny color", spawn.discord.colorShiny, defaults.discord.colorShiny, value -> spawn.discord.colorShiny = value));
                sub.add(colorEntry(entryBuilder, "Alpha color", spawn.discord.colorAlpha, defaults.discord.colorAlpha, value -> spawn.discord.colorAlpha = value));
                sub.add(colorEntry(entryBuilder, "Legendary color", spawn.discord.colorLegendary, defaults.discord.colorLegendary, value -> spawn.discord.colorLegendary = value));
                sub.add(colorEntry(entryBuilder, "Mythical color", spawn.discord.colorMythical, defaults.discord.colorMythical, value -> spawn.discord.colorMythical = value));
                sub.add(colorEntry(entryBuilder, "Ultra Beast color", spawn.discord.colorUltraBeast, defaults.discord.colorUltraBeast, value -> spawn.discord.colorUltraBeast = value));
                sub.add(colorEntry(entryBuilder, "Paradox color", spawn.discord.colorParadox, defaults.discord.colorParadox, value -> spawn.discord.colorParadox = value));
            });
        });
    }

    /**
     * A read-only reference: every entry in this group is a text description, so it adds nothing
     * to what is saved.
     */
    private static void buildConfigFilesCategory(ConfigCategory category, ConfigEntryBuilder entryBuilder) {
        addSubCategory(category, entryBuilder, "Config Files & Reload", group -> {
            // The intro line is added to the outer group before its four subgroups, so it shows
            // first when the group is expanded.
            group.add(entryBuilder.startTextDescription(Component.literal("Each setting has one active file under client or server. Older duplicate files are consolidated on startup or `/cqs reload`.")).build());
            addSubCategory(group, entryBuilder, "PC Preferences", sub -> {
                sub.add(entryBuilder.startTextDescription(Component.literal("client/pc_box_highlights.json stores client-only PC highlight colors.")).build());
                sub.add(entryBuilder.startTextDescription(Component.literal("client/tracker_client.json stores local Pokemon Tracker chat display preferences.")).build());
                sub.add(entryBuilder.startTextDescription(Component.literal("client/state/ stores local PC bookmarks, favorites, box locks, and toolbar state.")).build());
            });
            addSubCategory(group, entryBuilder, "Client Files", sub -> {
                sub.add(entryBuilder.startTextDescription(Component.literal("client/pc.json stores local PC UI, tooltip, and egg-overlay preferences.")).build());
            });
            addSubCategory(group, entryBuilder, "Server Files", sub -> {
                sub.add(entryBuilder.startTextDescription(Component.literal("On a remote server, edit these files on the server host and run `/cqs reload` in-game as an operator or from the console.")).build());
                sub.add(entryBuilder.startTextDescription(Component.literal("server/global.json stores global module toggles and Smart PC Storage behavior.")).build());
                sub.add(entryBuilder.startTextDescription(Component.literal("server/spawn_notifications.json stores spawn notification rules.")).build());
                sub.add(entryBuilder.startTextDescription(Component.literal("server/pokemon_tracker.json stores tracker rules, booster rules, and the server chain-message permission.")).build());
                sub.add(entryBuilder.startTextDescription(Component.literal("server/cobblemon_optimizations.json stores optimization and despawn protection rules.")).build());
                sub.add(entryBuilder.startTextDescription(Component.literal("server/pet_your_cobblemon.json stores petting interaction rules.")).build());
                sub.add(entryBuilder.startTextDescription(Component.literal("server/season_integration.json stores optional Serene Seasons integration rules.")).build());
                sub.add(entryBuilder.startTextDescription(Component.literal("server/alpha_balance.json stores the independent wild Alpha capture and battle stat balance rules.")).build());
            });
            addSubCategory(group, entryBuilder, "Migration", sub -> {
                sub.add(entryBuilder.startTextDescription(Component.literal("Older root-level and shared PC files are migrated into one client or server file on startup or `/cqs reload`.")).build());
            });
        });
    }

    private static void buildHelpCategory(ConfigBuilder builder, ConfigEntryBuilder entryBuilder) {
        ConfigCategory category = builder.getOrCreateCategory(Component.literal("Help & Notes"));
        category.addEntry(entryBuilder.startTextDescription(Component.literal("The in-game menu is intentionally structured by modules, so future Cobblemon QoL Suite features can be added as new categories without redesigning the whole screen.")).build());
        category.addEntry(entryBuilder.startTextDescription(Component.literal("Discord template tokens currently available include: {pokemon}, {pokemonWithLevel}, {level}, {category}, {biome}, {dimension}, {coordinates}, {nearestPlayer}, {capturer}, {nature}, {ability}, {ivs}, {evs}, {emoji}.")).build());
        category.addEntry(entryBuilder.startTextDescription(Component.literal("Color name fields use vanilla-style names such as white, yellow, aqua, gold, dark_purple and light_purple.")).build());
        category.addEntry(entryBuilder.startTextDescription(Component.literal("If Cloth Config is installed on the client, you can open this menu in-game with `/cqsclient config`.")).build());
    }

    /**
     * Creates a collapsed subcategory titled with a literal string, lets the consumer fill it, and
     * adds the built entry to a top-level tab.
     */
    private static void addSubCategory(
        ConfigCategory category,
        ConfigEntryBuilder entryBuilder,
        String title,
        Consumer<SubCategoryBuilder> consumer
    ) {
        SubCategoryBuilder subCategory = entryBuilder.startSubCategory(Component.literal(title));
        subCategory.setExpanded(false);
        // The consumer fills the builder before build() turns it into the list entry that is added
        // to the category.
        consumer.accept(subCategory);
        category.addEntry(subCategory.build());
    }

    /**
     * Same as the first overload, but also sets a one-line hover description. Only the Alpha
     * Balance tab uses it.
     */
    private static void addSubCategory(
        ConfigCategory category,
        ConfigEntryBuilder entryBuilder,
        String title,
        String description,
        Consumer<SubCategoryBuilder> consumer
    ) {
        SubCategoryBuilder subCategory = entryBuilder.startSubCategory(Component.literal(title));
        subCategory.setTooltip(Component.literal(description));
        subCategory.setExpanded(false);
        consumer.accept(subCategory);
        category.addEntry(subCategory.build());
    }

    /**
     * Nesting overload with the same steps, except the built subcategory is added to a parent
     * SubCategoryBuilder. This is what allows groups inside groups, as in the Optimizations,
     * Tracker, Petting, Spawn Alerts, Discord and config-file sections.
     */
    private static void addSubCategory(
        SubCategoryBuilder parent,
        ConfigEntryBuilder entryBuilder,
        String title,
        Consumer<SubCategoryBuilder> consumer
    ) {
        SubCategoryBuilder subCategory = entryBuilder.startSubCategory(Component.literal(title));
        subCategory.setExpanded(false);
        consumer.accept(subCategory);
        parent.add(subCategory.build());
    }

    /**
     * Creates a toggle with the given current value, a reset value and a save consumer. Any
     * tooltip strings become literal lines, and none at all means no tooltip.
     */
    private static AbstractConfigListEntry<?> booleanEntry(
        ConfigEntryBuilder entryBuilder,
        String label,
        boolean value,
        boolean defaultValue,
        Consumer<Boolean> saveConsumer,
        String... tooltipLines
    ) {
        BooleanToggleBuilder builder = entryBuilder.startBooleanToggle(Component.literal(label), value)
            .setDefaultValue(defaultValue)
            .setSaveConsumer(saveConsumer);
        applyTooltip(builder::setTooltip, tooltipLines);
        return builder.build();
    }

    /**
     * Adds search tags to an already built entry and returns that same entry, so a helper call can
     * be wrapped inline. List.of throws if any tag is null.
     */
    private static <T> AbstractConfigListEntry<T> searchable(AbstractConfigListEntry<T> entry, String... searchTags) {
        entry.appendSearchTags(List.of(searchTags));
        return entry;
    }

    /**
     * Creates an int field bounded by min and max. Cloth flags values outside that range as errors
     * instead of clamping them. The label is wrapped with Component.literal, so callers pass text
     * that is already resolved.
     */
    private static AbstractConfigListEntry<?> intEntry(
        ConfigEntryBuilder entryBuilder,
        String label,
        int value,
        int defaultValue,
        int min,
        int max,
        Consumer<Integer> saveConsumer,
        String... tooltipLines
    ) {
        IntFieldBuilder builder = entryBuilder.startIntField(Component.literal(label), value)
            .setDefaultValue(defaultValue)
            .setMin(min)
            .setMax(max)
            .setSaveConsumer(saveConsumer);
        applyTooltip(builder::setTooltip, tooltipLines);
        return builder.build();
    }

    /**
     * The double counterpart of intEntry, with the same bounds handling, reset value and tooltip
     * rules.
     */
    private static AbstractConfigListEntry<?> doubleEntry(
        ConfigEntryBuilder entryBuilder,
        String label,
        double value,
        double defaultValue,
        double min,
        double max,
        Consumer<Double> saveConsumer,
        String... tooltipLines
    ) {
        DoubleFieldBuilder builder = entryBuilder.startDoubleField(Component.literal(label), value)
            .setDefaultValue(defaultValue)
            .setMin(min)
            .setMax(max)
            .setSaveConsumer(saveConsumer);
        applyTooltip(builder::setTooltip, tooltipLines);
        return builder.build();
    }

    /**
     * Short form for fields with no validation or tooltip. It supplies a validator that always
     * returns empty and passes no tooltip lines.
     */
    private static AbstractConfigListEntry<?> stringEntry(
        ConfigEntryBuilder entryBuilder,
        String label,
        String value,
        String defaultValue,
        Consumer<String> saveConsumer
    ) {
        return stringEntry(entryBuilder, label, value, defaultValue, saveConsumer, ignored -> Optional.empty());
    }

    /**
     * safeString turns a null current or default value into an empty string, so the field always
     * opens with text. The consumer receives the field's text, so a null shown as empty comes back
     * as an empty string when this entry saves.
     */
    private static AbstractConfigListEntry<?> stringEntry(
        ConfigEntryBuilder entryBuilder,
        String label,
        String value,
        String defaultValue,
        Consumer<String> saveConsumer,
        Function<String, Optional<Component>> errorSupplier,
        String... tooltipLines
    ) {
        StringFieldBuilder builder = entryBuilder.startStrField(Component.literal(label), safeString(value))
            .setDefaultValue(safeString(defaultValue))
            .setSaveConsumer(saveConsumer)
            .setErrorSupplier(errorSupplier);
        applyTooltip(builder::setTooltip, tooltipLines);
        return builder.build();
    }

    /**
     * A text field with the same null handling as stringEntry but no validator. It is used for the
     * Discord templates and footer.
     */
    private static AbstractConfigListEntry<?> textEntry(
        ConfigEntryBuilder entryBuilder,
        String label,
        String value,
        String defaultValue,
        Consumer<String> saveConsumer,
        String... tooltipLines
    ) {
        TextFieldBuilder builder = entryBuilder.startTextField(Component.literal(label), safeString(value))
            .setDefaultValue(safeString(defaultValue))
            .setSaveConsumer(saveConsumer);
        applyTooltip(builder::setTooltip, tooltipLines);
        return builder.build();
    }

    /**
     * This overload validates each cell with speciesIdError. Lists holding other kinds of strings
     * must pass their own validator, as the label, bucket, sound and animation lists do.
     */
    private static AbstractConfigListEntry<?> stringListEntry(
        ConfigEntryBuilder entryBuilder,
        String label,
        List<String> value,
        List<String> defaultValue,
        Consumer<List<String>> saveConsumer,
        String... tooltipLines
    ) {
        return stringListEntry(entryBuilder, label, value, defaultValue, saveConsumer, CobblemonQoLClothConfigScreen::speciesIdError, tooltipLines);
    }

    private static AbstractConfigListEntry<?> stringListEntry(
        ConfigEntryBuilder entryBuilder,
        String label,
        List<String> value,
        List<String> defaultValue,
        Consumer<List<String>> saveConsumer,
        Function<String, Optional<Component>> errorSupplier,
        String... tooltipLines
    ) {
        // The current and default lists are copied into new ArrayLists, so editing in the widget
        // does not touch the config's list or the defaults list. Changes arrive only through the
        // save consumer, and every caller copies the list again before storing it.
        StringListBuilder builder = entryBuilder.startStrList(Component.literal(label), new ArrayList<>(value))
            .setDefaultValue(new ArrayList<>(defaultValue))
            .setSaveConsumer(saveConsumer)
            .setExpanded(false)
            .setCellErrorSupplier(errorSupplier);
        applyTooltip(builder::setTooltip, tooltipLines);
        return builder.build();
    }

    /**
     * An int color field. The value and default are passed through unchanged, and any conversion
     * to the stored form is left to the caller's save consumer.
     */
    private static AbstractConfigListEntry<?> colorEntry(
        ConfigEntryBuilder entryBuilder,
        String label,
        int value,
        int defaultValue,
        Consumer<Integer> saveConsumer,
        String... tooltipLines
    ) {
        ColorFieldBuilder builder = entryBuilder.startColorField(Component.literal(label), value)
            .setDefaultValue(defaultValue)
            .setSaveConsumer(saveConsumer);
        applyTooltip(builder::setTooltip, tooltipLines);
        return builder.build();
    }

    /**
     * A string color field validated by namedTextColorError, with one fixed tooltip line. It goes
     * through the full stringEntry overload, so a null value opens as empty text.
     */
    private static AbstractConfigListEntry<?> namedColorEntry(
        ConfigEntryBuilder entryBuilder,
        String label,
        String value,
        String defaultValue,
        Consumer<String> saveConsumer
    ) {
        return stringEntry(
            entryBuilder,
            label,
            value,
            defaultValue,
            saveConsumer,
            CobblemonQoLClothConfigScreen::namedTextColorError,
            "Accepted values include vanilla chat color names or RGB hex colors such as #36E7FF."
        );
    }

    /**
     * Returns empty, meaning valid, for an empty value, a known color name, or # followed by
     * exactly six hex digits, all judged after trimming and lowercasing. Examples: " Gold "
     * becomes gold and passes; #36E7FF becomes #36e7ff and passes; #FFF fails because it has only
     * three digits; orange fails as an unknown name.
     */
    private static Optional<Component> namedTextColorError(String value) {
        String normalized = safeString(value).trim().toLowerCase();
        if (normalized.isEmpty()
            || KNOWN_TEXT_COLORS.contains(normalized)
            || normalized.matches("#[0-9a-f]{6}")
        ) {
            return Optional.empty();
        }

        return Optional.of(Component.literal("Unknown color. Use a vanilla chat color name or #RRGGBB."));
    }

    /**
     * Blank cells fail first, with their own message. Otherwise the trimmed text must consist of
     * lowercase letters, digits, underscores, colons, hyphens or slashes. So eevee, flutter_mane
     * and cobblemon:mew pass, Eevee fails on the capital, and mr.mime fails on the dot. The
     * pattern does not limit how many colons appear.
     */
    private static Optional<Component> speciesIdError(String value) {
        String normalized = safeString(value).trim();
        if (normalized.isEmpty()) {
            return Optional.of(Component.literal("Species IDs cannot be blank."));
        }

        if (!normalized.matches("[a-z0-9_:\\-/]+")) {
            return Optional.of(Component.literal("Use lowercase IDs like `eevee`, `flutter_mane` or `cobblemon:mew`."));
        }

        return Optional.empty();
    }

    private static Optional<Component> resourceLocationError(String value) {
        String normalized = safeString(value).trim();
        return normalized.matches("[a-z0-9_.-]+:[a-z0-9_/.-]+")
            ? Optional.empty()
            : Optional.of(Component.translatable("config.cobblemon_qol_suite.pet_your_cobblemon.error.resource_location"));
    }

    /**
     * Accepts one or more lowercase letters, digits, underscores, dots or hyphens after trimming.
     * An empty cell fails because the pattern needs at least one character, and any colon or
     * capital fails too.
     */
    private static Optional<Component> soundTypeError(String value) {
        String normalized = safeString(value).trim();
        return normalized.matches("[a-z0-9_.-]+")
            ? Optional.empty()
            : Optional.of(Component.translatable("config.cobblemon_qol_suite.pet_your_cobblemon.error.sound_type"));
    }

    /**
     * Uses the sound-type character set plus colon and slash, so namespaced or path-like names
     * pass. An empty cell still fails.
     */
    private static Optional<Component> animationNameError(String value) {
        String normalized = safeString(value).trim();
        return normalized.matches("[a-z0-9_.:/-]+")
            ? Optional.empty()
            : Optional.of(Component.translatable("config.cobblemon_qol_suite.pet_your_cobblemon.error.animation_name"));
    }

    private static Optional<Component> webhookError(String value) {
        String normalized = safeString(value).trim();
        if (normalized.isEmpty()) {
            return Optional.empty();
        }

        if (!normalized.startsWith("https://") && !normalized.startsWith("http://")) {
            return Optional.of(Component.literal("Webhook URLs must start with http:// or https://"));
        }

        return Optional.empty();
    }

    /**
     * Applies exactly the webhook rules, including accepting empty input, and returns the same
     * webhook-worded message on failure.
     */
    private static Optional<Component> optionalUrlError(String value) {
        return webhookError(value);
    }

    /**
     * Maps null to an empty string so that field builders and validators never receive null.
     */
    private static String safeString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Resolves a translation key to a plain string in the language active when the screen is
     * built. If the language has no entry, Minecraft returns the key text itself, and that key
     * then shows as the label.
     */
    private static String translated(String key) {
        return Component.translatable(key).getString();
    }

    /**
     * Turns each tooltip string into one literal line and hands the array to the given setter, so
     * two strings give a two-line tooltip. With null or no strings, it returns before calling the
     * setter and the entry keeps no tooltip.
     */
    private static void applyTooltip(java.util.function.Consumer<Component[]> tooltipConsumer, String... tooltipLines) {
        if (tooltipLines == null || tooltipLines.length == 0) {
            return;
        }

        Component[] components = new Component[tooltipLines.length];
        for (int index = 0; index < tooltipLines.length; index++) {
            components[index] = Component.literal(tooltipLines[index]);
        }
        tooltipConsumer.accept(components);
    }

    /**
     * Pads the stored multiplier tiers to the defaults' length, then adds one collapsed subgroup
     * per stored tier. Each subgroup holds a threshold field and a boost multiplier field.
     */
    private static void addMultiplierTierEntries(
        SubCategoryBuilder parent,
        ConfigEntryBuilder entryBuilder,
        String labelPrefix,
        List<TrackerConfig.MultiplierTier> valueTiers,
        List<TrackerConfig.MultiplierTier> defaultTiers,
        String description
    ) {
        // After padding, the loop covers the full stored size, including any stored tiers beyond
        // the defaults.
        syncMultiplierTierList(valueTiers, defaultTiers);
        for (int index = 0; index < valueTiers.size(); index++) {
            final int tierIndex = index;
            TrackerConfig.MultiplierTier valueTier = valueTiers.get(index);
            // The default index is clamped to the last default tier, so stored tiers past the
            // defaults reset to that tier's values. Example: with four stored and three default
            // tiers, KO tier 4 takes default tier 3 as its reset value.
            TrackerConfig.MultiplierTier defaultTier = defaultTiers.get(Math.min(index, defaultTiers.size() - 1));
            String title = labelPrefix + " " + (index + 1);
            // Each tier becomes a collapsed subcategory built from a fixed list of two entries:
            // threshold 2..999,999 and boost multiplier 1.0..100.0. The save lambdas look the tier
            // up by tierIndex at save time and write into that TrackerConfig tier object.
            parent.add(entryBuilder.startSubCategory(Component.literal(title), List.of(
                intEntry(entryBuilder, "Threshold", valueTier.threshold, defaultTier.threshold, 2, 999999, value -> valueTiers.get(tierIndex).threshold = value, description),
                doubleEntry(entryBuilder, "Boost multiplier", valueTier.boostMultiplier, defaultTier.boostMultiplier, 1.0D, 100.0D, value -> valueTiers.get(tierIndex).boostMultiplier = value, "Multiplier unlocked when this tier is active.")
            )).setExpanded(false).build());
        }
    }

    /**
     * The same layout as the multiplier tiers, but the second field is a chance in percent bounded
     * to 0.0..100.0.
     */
    private static void addChanceTierEntries(
        SubCategoryBuilder parent,
        ConfigEntryBuilder entryBuilder,
        String labelPrefix,
        List<TrackerConfig.ChanceTier> valueTiers,
        List<TrackerConfig.ChanceTier> defaultTiers,
        String description
    ) {
        syncChanceTierList(valueTiers, defaultTiers);
        for (int index = 0; index < valueTiers.size(); index++) {
            final int tierIndex = index;
            TrackerConfig.ChanceTier valueTier = valueTiers.get(index);
            TrackerConfig.ChanceTier defaultTier = defaultTiers.get(Math.min(index, defaultTiers.size() - 1));
            String title = labelPrefix + " " + (index + 1);
            parent.add(entryBuilder.startSubCategory(Component.literal(title), List.of(
                intEntry(entryBuilder, "Threshold", valueTier.threshold, defaultTier.threshold, 2, 999999, value -> valueTiers.get(tierIndex).threshold = value, description),
                doubleEntry(entryBuilder, "Chance (%)", valueTier.chancePercent, defaultTier.chancePercent, 0.0D, 100.0D, value -> valueTiers.get(tierIndex).chancePercent = value, "Percent chance unlocked when this tier is active.")
            )).setExpanded(false).build());
        }
    }

    /**
     * Grows valueTiers to match defaultTiers and never shrinks it. It returns without changes if
     * either list is null or the defaults are empty. Each added tier is a new MultiplierTier
     * copied from the default's values, so later edits to the stored tier leave the default object
     * untouched.
     */
    private static void syncMultiplierTierList(List<TrackerConfig.MultiplierTier> valueTiers, List<TrackerConfig.MultiplierTier> defaultTiers) {
        if (valueTiers == null || defaultTiers == null || defaultTiers.isEmpty()) {
            return;
        }

        // The index copied is always the current stored size. Example: with one stored tier and
        // three defaults, copies of default tiers 2 and 3 are appended.
        while (valueTiers.size() < defaultTiers.size()) {
            TrackerConfig.MultiplierTier fallback = defaultTiers.get(valueTiers.size());
            valueTiers.add(new TrackerConfig.MultiplierTier(fallback.threshold, fallback.boostMultiplier));
        }
    }

    /**
     * The same padding rule as syncMultiplierTierList, building new ChanceTier objects from the
     * default threshold and percent.
     */
    private static void syncChanceTierList(List<TrackerConfig.ChanceTier> valueTiers, List<TrackerConfig.ChanceTier> defaultTiers) {
        if (valueTiers == null || defaultTiers == null || defaultTiers.isEmpty()) {
            return;
        }

        while (valueTiers.size() < defaultTiers.size()) {
            TrackerConfig.ChanceTier fallback = defaultTiers.get(valueTiers.size());
            valueTiers.add(new TrackerConfig.ChanceTier(fallback.threshold, fallback.chancePercent));
        }
    }

    /**
     * The same padding rule for integer milestones. Default values are appended as they are, since
     * the milestone entries replace elements with set rather than changing them in place.
     */
    private static void syncPetMilestones(List<Integer> valueMilestones, List<Integer> defaultMilestones) {
        if (valueMilestones == null || defaultMilestones == null || defaultMilestones.isEmpty()) {
            return;
        }

        while (valueMilestones.size() < defaultMilestones.size()) {
            valueMilestones.add(defaultMilestones.get(valueMilestones.size()));
        }
    }
}
