/*
 * Builds the Brigadier tree for the "tracker" command and runs its branches. Player branches load
 * the caller's profile through PokemonTrackerService, or their session data through
 * PokemonSessionStatisticsService, and print a header followed by indented stat lines. Those lines
 * come from the shared helpers header, prefixed, value and none. The admin branch is limited to
 * permission level 2. Its handlers turn raw key or species text into StatisticKey or Species
 * values before calling the service to read or write another player's numbers. The session branch
 * returns 0 when no session exists; the other paths that finish return 1.
 */
package net.brarilia.cobblemonqolsuite.tracker;

import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class PokemonTrackerCommands {
    /**
     * Turns a key string that StatisticKey.parse rejects into a Brigadier syntax error whose
     * translated message includes the raw input. Only parseStatKey raises it.
     */
    private static final DynamicCommandExceptionType INVALID_STAT_KEY = new DynamicCommandExceptionType(
            input -> Component.translatable("command.cobblemon_qol_suite.tracker.admin.invalid_stat_key", input)
    );

    /**
     * Everything in this class is static, so it is never instantiated.
     */
    private PokemonTrackerCommands() {
    }

    /**
     * A bare "tracker" and "tracker self" both run executeSelf. The two "top" literals only choose
     * which fixed key and header go to executeTop. The requires check on "admin" hides that branch
     * from sources below level 2 and refuses to run it for them. Every numeric "value" argument
     * uses longArg(0L), so a negative number fails at parse time; "remove" subtracts by negating
     * the value itself. The "streak set" sub-branches come from streakTypeArgument, which reads
     * the "player" argument declared above them.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> create() {
        return Commands.literal("tracker")
                .executes(ctx -> executeSelf(ctx.getSource()))
                .then(Commands.literal("self")
                        .executes(ctx -> executeSelf(ctx.getSource()))
                )
                .then(Commands.literal("session")
                        .executes(ctx -> executeSession(ctx.getSource()))
                )
                .then(Commands.literal("species")
                        .then(Commands.argument("species", StringArgumentType.word())
                                .executes(ctx -> executeSpecies(ctx.getSource(), StringArgumentType.getString(ctx, "species")))
                        )
                )
                .then(Commands.literal("top")
                        .then(Commands.literal("captures")
                                .executes(ctx -> executeTop(
                                        ctx.getSource(),
                                        StatisticKey.of("pokemon", "captured", "total"),
                                        "command.cobblemon_qol_suite.tracker.top.captures_header"
                                ))
                        )
                        .then(Commands.literal("ko")
                                .executes(ctx -> executeTop(
                                        ctx.getSource(),
                                        StatisticKey.of("pokemon", "ko", "total"),
                                        "command.cobblemon_qol_suite.tracker.top.ko_header"
                                ))
                        )
                )
                .then(Commands.literal("admin")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("get")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("stat", StringArgumentType.word())
                                                .executes(ctx -> executeAdminGet(
                                                        ctx.getSource(),
                                                        EntityArgument.getPlayer(ctx, "player"),
                                                        StringArgumentType.getString(ctx, "stat")
                                                ))
                                        )
                                )
                        )
                        .then(Commands.literal("set")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("stat", StringArgumentType.word())
                                                .then(Commands.argument("value", LongArgumentType.longArg(0L))
                                                        .executes(ctx -> executeAdminSet(
                                                                ctx.getSource(),
                                                                EntityArgument.getPlayer(ctx, "player"),
                                                                StringArgumentType.getString(ctx, "stat"),
                                                                LongArgumentType.getLong(ctx, "value")
                                                        ))
                                                )
                                        )
                                )
                        )
                        .then(Commands.literal("add")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("stat", StringArgumentType.word())
                                                .then(Commands.argument("value", LongArgumentType.longArg(0L))
                                                        .executes(ctx -> executeAdminAdd(
                                                                ctx.getSource(),
                                                                EntityArgument.getPlayer(ctx, "player"),
                                                                StringArgumentType.getString(ctx, "stat"),
                                                                LongArgumentType.getLong(ctx, "value")
                                                        ))
                                                )
                                        )
                                )
                        )
                        .then(Commands.literal("remove")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("stat", StringArgumentType.word())
                                                .then(Commands.argument("value", LongArgumentType.longArg(0L))
                                                        .executes(ctx -> executeAdminRemove(
                                                                ctx.getSource(),
                                                                EntityArgument.getPlayer(ctx, "player"),
                                                                StringArgumentType.getString(ctx, "stat"),
                                                                LongArgumentType.getLong(ctx, "value")
                                                        ))
                                                )
                                        )
                                )
                        )
                        .then(Commands.literal("streak")
                                .then(Commands.literal("set")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .then(streakTypeArgument("capture", StatisticStreakType.CAPTURE))
                                                .then(streakTypeArgument("ko", StatisticStreakType.KO))
                                        )
                                )
                                .then(Commands.literal("clear")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .executes(ctx -> executeAdminClearStreak(
                                                        ctx.getSource(),
                                                        EntityArgument.getPlayer(ctx, "player")
                                                ))
                                        )
                                )
                        )
                );
    }

    /**
     * getPlayerOrException throws for a non-player source such as the console, so this summary
     * only works for players. The profile is created if it is missing, so a first-time player sees
     * zeros rather than an error.
     */
    private static int executeSelf(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        MinecraftServer server = source.getServer();
        PlayerStatisticProfile profile = PokemonTrackerService.getOrCreateProfile(server, player.getUUID());
        // The account name is passed to touchName before any output, so the profile gets the
        // player's current name even when the call is only a read.
        profile.touchName(player.getGameProfile().getName());

        source.sendSystemMessage(header(
                "command.cobblemon_qol_suite.tracker.self.header",
                player.getDisplayName().copy().withStyle(ChatFormatting.WHITE)
        ));
        // Overall totals sit under the leaf "total". Shiny totals add a "shiny" segment before the
        // action. executeSpecies uses the same paths with the species key in place of "total".
        sendStatLine(source, "command.cobblemon_qol_suite.tracker.self.captures", profile.get(StatisticKey.of("pokemon", "captured", "total")), ChatFormatting.WHITE);
        sendStatLine(source, "command.cobblemon_qol_suite.tracker.self.ko", profile.get(StatisticKey.of("pokemon", "ko", "total")), ChatFormatting.WHITE);
        sendStatLine(source, "command.cobblemon_qol_suite.tracker.self.shiny_captures", profile.get(StatisticKey.of("pokemon", "shiny", "captured", "total")), ChatFormatting.AQUA);
        sendStatLine(source, "command.cobblemon_qol_suite.tracker.self.shiny_ko", profile.get(StatisticKey.of("pokemon", "shiny", "ko", "total")), ChatFormatting.AQUA);
        // The active streak line is followed by the best capture streak and then the best KO
        // streak. Each best line names its target species, or shows the "none" placeholder when
        // its best value is 0.
        sendActiveStreakLine(source, profile);
        sendOverviewBestStreakLine(source, profile, StatisticStreakType.CAPTURE, "command.cobblemon_qol_suite.tracker.self.best_capture_streak");
        sendOverviewBestStreakLine(source, profile, StatisticStreakType.KO, "command.cobblemon_qol_suite.tracker.self.best_ko_streak");
        return 1;
    }

    /**
     * The species is resolved before the profile is fetched. An unknown name therefore fails with
     * a parse-style error carrying the translated "not found" message, and no profile is created
     * for the caller.
     */
    private static int executeSpecies(CommandSourceStack source, String rawSpecies) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Species species = PokemonTrackerService.resolveSpecies(rawSpecies)
                .orElseThrow(() -> CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherParseException()
                        .create(Component.translatable("command.cobblemon_qol_suite.tracker.species.not_found", rawSpecies)));
        PlayerStatisticProfile profile = PokemonTrackerService.getOrCreateProfile(source.getServer(), player.getUUID());
        // The service's key for this species replaces the "total" leaf. For example, captures are
        // read from pokemon/captured/<speciesKey> rather than pokemon/captured/total.
        String speciesKey = PokemonTrackerService.speciesKey(species);

        source.sendSystemMessage(header(
                "command.cobblemon_qol_suite.tracker.species.header",
                species.getTranslatedName().copy().withStyle(ChatFormatting.WHITE),
                player.getDisplayName().copy().withStyle(ChatFormatting.WHITE)
        ));
        sendStatLine(source, "command.cobblemon_qol_suite.tracker.species.captures", profile.get(StatisticKey.of("pokemon", "captured", speciesKey)), ChatFormatting.WHITE);
        sendStatLine(source, "command.cobblemon_qol_suite.tracker.species.ko", profile.get(StatisticKey.of("pokemon", "ko", speciesKey)), ChatFormatting.WHITE);
        sendStatLine(source, "command.cobblemon_qol_suite.tracker.species.shiny_captures", profile.get(StatisticKey.of("pokemon", "shiny", "captured", speciesKey)), ChatFormatting.AQUA);
        sendStatLine(source, "command.cobblemon_qol_suite.tracker.species.shiny_ko", profile.get(StatisticKey.of("pokemon", "shiny", "ko", speciesKey)), ChatFormatting.AQUA);
        // The shared active streak appears here only when it targets this species. The best lines
        // show the per-species best for each streak type, printing 0 when there is none.
        sendSpeciesActiveStreakLine(source, profile, speciesKey);
        sendSpeciesBestStreakLine(source, profile, speciesKey, StatisticStreakType.CAPTURE, "command.cobblemon_qol_suite.tracker.species.best_capture_streak");
        sendSpeciesBestStreakLine(source, profile, speciesKey, StatisticStreakType.KO, "command.cobblemon_qol_suite.tracker.species.best_ko_streak");
        return 1;
    }

    /**
     * When PokemonSessionStatisticsService has nothing for this player, the handler sends a
     * failure message and returns 0 instead of printing empty lines. Duration goes through
     * sendStatLine like the counts, so it appears as a plain number of seconds with no unit
     * formatting.
     */
    private static int executeSession(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        PokemonSessionStatistics session = PokemonSessionStatisticsService.get(player);
        if (session == null) {
            source.sendFailure(Component.translatable("command.cobblemon_qol_suite.tracker.session.unavailable"));
            return 0;
        }
        source.sendSystemMessage(header("command.cobblemon_qol_suite.tracker.session.header"));
        sendStatLine(
                source,
                "command.cobblemon_qol_suite.tracker.session.duration",
                session.durationSeconds(),
                ChatFormatting.WHITE
        );
        sendStatLine(
                source,
                "command.cobblemon_qol_suite.tracker.session.captures",
                session.captures(),
                ChatFormatting.WHITE
        );
        sendStatLine(
                source,
                "command.cobblemon_qol_suite.tracker.session.ko",
                session.knockouts(),
                ChatFormatting.WHITE
        );
        sendStatLine(
                source,
                "command.cobblemon_qol_suite.tracker.session.shiny_captures",
                session.shinyCaptures(),
                ChatFormatting.AQUA
        );
        sendStatLine(
                source,
                "command.cobblemon_qol_suite.tracker.session.shiny_ko",
                session.shinyKnockouts(),
                ChatFormatting.AQUA
        );
        return 1;
    }

    /**
     * The service is asked for the ranking with a limit of 10, and rows print in the order
     * returned. Ranks are shown 1-based: index 0 prints "1" and index 9 prints "10". An empty list
     * prints an italic placeholder under the header and still returns 1. No player is needed, so
     * the console can run it.
     */
    private static int executeTop(CommandSourceStack source, StatisticKey key, String headerKey) {
        MinecraftServer server = source.getServer();
        List<PokemonTrackerService.TopEntry> topEntries = PokemonTrackerService.getTop(server, key, 10);
        source.sendSystemMessage(header(headerKey));
        if (topEntries.isEmpty()) {
            source.sendSystemMessage(prefixed(Component.translatable("command.cobblemon_qol_suite.tracker.top.empty")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)));
            return 1;
        }
        for (int index = 0; index < topEntries.size(); index++) {
            PokemonTrackerService.TopEntry entry = topEntries.get(index);
            source.sendSystemMessage(prefixed(Component.translatable(
                    "command.cobblemon_qol_suite.tracker.top.entry",
                    Component.literal(Integer.toString(index + 1)).withStyle(ChatFormatting.AQUA),
                    Component.literal(entry.playerName()).withStyle(ChatFormatting.WHITE),
                    value(entry.value(), ChatFormatting.AQUA)
            ).withStyle(ChatFormatting.GRAY)));
        }
        return 1;
    }

    /**
     * The key is parsed before anything is read, so a malformed key fails without touching
     * storage. Because getOrCreateProfile is used, reading a player who has no profile may create
     * an empty one and report 0.
     */
    private static int executeAdminGet(CommandSourceStack source, ServerPlayer player, String rawKey) throws CommandSyntaxException {
        StatisticKey key = parseStatKey(rawKey);
        long value = PokemonTrackerService.getOrCreateProfile(source.getServer(), player.getUUID()).get(key);
        source.sendSystemMessage(Component.translatable(
                "command.cobblemon_qol_suite.tracker.admin.get",
                player.getDisplayName(),
                key.toString(),
                value
        ));
        return 1;
    }

    /**
     * The message shows the value returned by setStat rather than the argument, so whatever the
     * service stores is what the operator sees.
     */
    private static int executeAdminSet(CommandSourceStack source, ServerPlayer player, String rawKey, long value) throws CommandSyntaxException {
        StatisticKey key = parseStatKey(rawKey);
        long updated = PokemonTrackerService.setStat(source.getServer(), player.getUUID(), player.getGameProfile().getName(), key, value);
        source.sendSystemMessage(Component.translatable(
                "command.cobblemon_qol_suite.tracker.admin.set",
                player.getDisplayName(),
                key.toString(),
                updated
        ));
        return 1;
    }

    /**
     * The message shows the total after the addition, as returned by addStat, not the amount
     * added.
     */
    private static int executeAdminAdd(CommandSourceStack source, ServerPlayer player, String rawKey, long value) throws CommandSyntaxException {
        StatisticKey key = parseStatKey(rawKey);
        long updated = PokemonTrackerService.addStat(source.getServer(), player.getUUID(), player.getGameProfile().getName(), key, value);
        source.sendSystemMessage(Component.translatable(
                "command.cobblemon_qol_suite.tracker.admin.add",
                player.getDisplayName(),
                key.toString(),
                updated
        ));
        return 1;
    }

    /**
     * Removal reuses addStat with the value negated; for example, "remove ... 5" calls addStat
     * with -5. The parser's lower bound of 0 keeps the negation in range. The message shows the
     * total returned after the change.
     */
    private static int executeAdminRemove(CommandSourceStack source, ServerPlayer player, String rawKey, long value) throws CommandSyntaxException {
        StatisticKey key = parseStatKey(rawKey);
        long updated = PokemonTrackerService.addStat(source.getServer(), player.getUUID(), player.getGameProfile().getName(), key, -value);
        source.sendSystemMessage(Component.translatable(
                "command.cobblemon_qol_suite.tracker.admin.remove",
                player.getDisplayName(),
                key.toString(),
                updated
        ));
        return 1;
    }

    /**
     * Builds the "<literal> <species> <value>" sub-branch for one streak type. The executor reads
     * "player" from the surrounding context, so this branch must sit under a player argument, as
     * it does in create; attached anywhere else, the lookup would fail at run time.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> streakTypeArgument(String literal, StatisticStreakType type) {
        return Commands.literal(literal)
                .then(Commands.argument("species", StringArgumentType.word())
                        .then(Commands.argument("value", LongArgumentType.longArg(0L))
                                .executes(ctx -> executeAdminSetStreak(
                                        ctx.getSource(),
                                        EntityArgument.getPlayer(ctx, "player"),
                                        type,
                                        StringArgumentType.getString(ctx, "species"),
                                        LongArgumentType.getLong(ctx, "value")
                                ))
                        )
                );
    }

    /**
     * The species text is resolved before any write, so an unknown name changes nothing. The
     * stored streak is keyed by the service's species key, while the message uses the translated
     * name and the count returned by setActiveStreak. Unlike the stat handlers, this one uses
     * sendSuccess with true, so the feedback may also reach other operators and the log.
     */
    private static int executeAdminSetStreak(
            CommandSourceStack source,
            ServerPlayer player,
            StatisticStreakType type,
            String rawSpecies,
            long value
    ) throws CommandSyntaxException {
        Species species = PokemonTrackerService.resolveSpecies(rawSpecies)
                .orElseThrow(() -> CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherParseException()
                        .create(Component.translatable("command.cobblemon_qol_suite.tracker.species.not_found", rawSpecies)));
        long updated = PokemonTrackerService.setActiveStreak(
                source.getServer(),
                player.getUUID(),
                player.getGameProfile().getName(),
                PokemonTrackerService.speciesKey(species),
                type,
                value
        );
        source.sendSuccess(() -> Component.translatable(
                "command.cobblemon_qol_suite.tracker.admin.streak.set",
                player.getDisplayName(),
                actionComponent(type),
                species.getTranslatedName(),
                updated
        ), true);
        return 1;
    }

    /**
     * No species or type is given: whatever active streak the player has is cleared. The feedback
     * goes through sendSuccess with broadcasting enabled, as in executeAdminSetStreak.
     */
    private static int executeAdminClearStreak(CommandSourceStack source, ServerPlayer player) {
        PokemonTrackerService.clearActiveStreak(source.getServer(), player.getUUID(), player.getGameProfile().getName());
        source.sendSuccess(() -> Component.translatable(
                "command.cobblemon_qol_suite.tracker.admin.streak.clear",
                player.getDisplayName()
        ), true);
        return 1;
    }

    /**
     * Only IllegalArgumentException from StatisticKey.parse is converted, so Brigadier reports a
     * bad key as a normal command error with the raw text. Any other exception passes through
     * unchanged.
     */
    private static StatisticKey parseStatKey(String rawKey) throws CommandSyntaxException {
        try {
            return StatisticKey.parse(rawKey);
        } catch (IllegalArgumentException exception) {
            throw INVALID_STAT_KEY.create(rawKey);
        }
    }

    /**
     * An active streak is shown as its action label, species name and count. Otherwise the line
     * shows the "none" placeholder in italics.
     */
    private static void sendActiveStreakLine(CommandSourceStack source, PlayerStatisticProfile profile) {
        ActiveStreakState active = profile.activeStreak();
        Component current = active.isActive()
                ? Component.translatable(
                "command.cobblemon_qol_suite.tracker.active_streak.with_action",
                actionComponent(active.actionType()),
                PokemonTrackerService.displaySpeciesName(active.speciesId()).copy().withStyle(ChatFormatting.WHITE),
                value(active.count(), ChatFormatting.AQUA)
        ).withStyle(ChatFormatting.WHITE)
                : none();
        source.sendSystemMessage(prefixed(Component.translatable("command.cobblemon_qol_suite.tracker.self.active_streak", current).withStyle(ChatFormatting.GRAY)));
    }

    private static void sendSpeciesActiveStreakLine(CommandSourceStack source, PlayerStatisticProfile profile, String speciesKey) {
        ActiveStreakState active = profile.activeStreak();
        // An active streak on a different species counts as none here, even though it is still
        // running.
        Component current = active.isActive() && active.speciesId().equals(speciesKey)
                ? Component.translatable(
                "command.cobblemon_qol_suite.tracker.active_streak.with_action",
                actionComponent(active.actionType()),
                PokemonTrackerService.displaySpeciesName(active.speciesId()).copy().withStyle(ChatFormatting.WHITE),
                value(active.count(), ChatFormatting.AQUA)
        ).withStyle(ChatFormatting.WHITE)
                : none();
        source.sendSystemMessage(prefixed(Component.translatable("command.cobblemon_qol_suite.tracker.species.active_streak", current).withStyle(ChatFormatting.GRAY)));
    }

    private static void sendOverviewBestStreakLine(
            CommandSourceStack source,
            PlayerStatisticProfile profile,
            StatisticStreakType type,
            String translationKey
    ) {
        StatisticStreakState state = profile.streak(type);
        // Only a positive best value names a target. A best of 0 shows the placeholder, so
        // bestTarget is not displayed when no streak has been recorded.
        Component best = state.bestValue() > 0L
                ? Component.translatable(
                "command.cobblemon_qol_suite.tracker.streak.species_with_count",
                PokemonTrackerService.displaySpeciesName(state.bestTarget()).copy().withStyle(ChatFormatting.WHITE),
                value(state.bestValue(), ChatFormatting.AQUA)
        ).withStyle(ChatFormatting.WHITE)
                : none();
        source.sendSystemMessage(prefixed(Component.translatable(translationKey, best).withStyle(ChatFormatting.GRAY)));
    }

    /**
     * Unlike the overview line, this always prints a number: bestValueFor's result goes out even
     * when it is 0, and no placeholder is used.
     */
    private static void sendSpeciesBestStreakLine(
            CommandSourceStack source,
            PlayerStatisticProfile profile,
            String speciesKey,
            StatisticStreakType type,
            String translationKey
    ) {
        StatisticStreakState state = profile.streak(type);
        source.sendSystemMessage(prefixed(Component.translatable(
                translationKey,
                value(state.bestValueFor(speciesKey), ChatFormatting.AQUA)
        ).withStyle(ChatFormatting.GRAY)));
    }

    /**
     * CAPTURE and KO get aqua labels. Any other value, null included, falls through to the italic
     * "unknown" label, because the == comparisons are simply false for it.
     */
    private static Component actionComponent(StatisticStreakType actionType) {
        if (actionType == StatisticStreakType.CAPTURE) {
            return Component.translatable("command.cobblemon_qol_suite.tracker.action.capture").withStyle(ChatFormatting.AQUA);
        }
        if (actionType == StatisticStreakType.KO) {
            return Component.translatable("command.cobblemon_qol_suite.tracker.action.ko").withStyle(ChatFormatting.AQUA);
        }
        return Component.translatable("command.cobblemon_qol_suite.tracker.action.unknown")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC);
    }

    /**
     * Frames a translated title between dark gray dashes, as in "--- title ---". The extra
     * arguments are forwarded to the translatable component as its placeholders.
     */
    private static MutableComponent header(String translationKey, Object... args) {
        return Component.empty()
                .append(Component.literal("--- ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.translatable(translationKey, args).withStyle(ChatFormatting.WHITE))
                .append(Component.literal(" ---").withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * The label is gray and the number takes the given colour, for example aqua for shiny counts.
     */
    private static void sendStatLine(CommandSourceStack source, String translationKey, long value, ChatFormatting valueColor) {
        source.sendSystemMessage(prefixed(Component.translatable(translationKey, value(value, valueColor)).withStyle(ChatFormatting.GRAY)));
    }

    /**
     * Every body line starts with a dark gray "  | " so it lines up under the header.
     */
    private static MutableComponent prefixed(Component component) {
        return Component.empty()
                .append(Component.literal("  | ").withStyle(ChatFormatting.DARK_GRAY))
                .append(component);
    }

    /**
     * Long.toString gives the plain decimal with no grouping, so 12345 prints as "12345".
     */
    private static MutableComponent value(long value, ChatFormatting color) {
        return Component.literal(Long.toString(value)).withStyle(color);
    }

    private static MutableComponent none() {
        return Component.translatable("command.cobblemon_qol_suite.tracker.none").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC);
    }
}
