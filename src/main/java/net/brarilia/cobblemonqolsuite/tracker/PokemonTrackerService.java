/*
 * Counts each player's captures and knockouts of wild Pokémon from Cobblemon events, keeps
 * per-species streaks, and turns those streaks into boosts for shiny odds, hidden-ability rolls
 * and captured IVs. Battle start tags wild opponents and settles their hidden-ability roll.
 * Captures and faints flow through recordInteraction, which updates the saved per-player profile,
 * advances streaks and applies IV boosts. Battle losses and escapes clear the active streak. All
 * changes go into TrackerSavedData, which is marked dirty afterwards, and chain or broken-streak
 * notices reach the client as payloads through TrackerNetworkBridge.
 */
package net.brarilia.cobblemonqolsuite.tracker;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.ShinyChanceCalculationEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.properties.HiddenAbilityProperty;
import com.mojang.authlib.GameProfile;
import com.ourstory.oscobblemon.pokemon.PokemonSpeciesResolver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.tracker.network.TrackerChainMessagePayload;
import net.brarilia.cobblemonqolsuite.tracker.network.TrackerNetworkBridge;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class PokemonTrackerService {
    /**
     * A broken streak shorter than this is cleared without any notice; for example, a streak of 2
     * ends silently, while a streak of 3 is announced.
     */
    private static final long MINIMUM_BROKEN_STREAK_CHAT_COUNT = 3L;
    /**
     * One instance serves both to test whether a Pokémon already has its hidden ability and to
     * give it one after a successful roll.
     */
    private static final HiddenAbilityProperty HIDDEN_ABILITY_PROPERTY = new HiddenAbilityProperty(true);
    /**
     * Persistent-data flag set at battle start. It lets a knockout still count as wild when the
     * isValidWildPokemon check fails at faint time.
     */
    private static final String WILD_ENCOUNTER_TAG = "cobblemon_qol_suite_tracker_wild_encounter";
    /**
     * Marks a Pokémon whose hidden-ability roll has already been made, so that later battles
     * against the same Pokémon never roll again.
     */
    private static final String HA_ROLL_RESOLVED_TAG = "cobblemon_qol_suite_tracker_ha_roll_resolved";
    /**
     * Holds the id of the last battle in which the hidden-ability hint was sent for this Pokémon,
     * which limits the hint to one per battle.
     */
    private static final String HA_NOTIFIED_BATTLE_TAG = "cobblemon_qol_suite_tracker_ha_notified_battle";
    /**
     * The pool of stats that applyIvBooster draws from without repeats, so one capture boosts each
     * stat at most once.
     */
    private static final List<Stats> BOOSTABLE_IV_STATS = List.of(
            Stats.HP,
            Stats.ATTACK,
            Stats.DEFENCE,
            Stats.SPECIAL_ATTACK,
            Stats.SPECIAL_DEFENCE,
            Stats.SPEED
    );

    private PokemonTrackerService() {
    }

    /**
     * Session statistics are recorded before the tracking flag is checked, so they keep counting
     * even when the tracker feature is off.
     */
    public static void onPokemonCaptured(PokemonCapturedEvent event) {
        if (event == null || event.getPlayer() == null) {
            return;
        }

        Pokemon pokemon = event.getPokemon();
        if (pokemon == null) {
            return;
        }

        PokemonSessionStatisticsService.record(event.getPlayer(), true, pokemon.getShiny());
        if (!isTrackingEnabled()) {
            return;
        }

        HuntJournalService.recordPlayerAction(event.getPlayer(), pokemon, PlayerStatisticProfile.HuntJournalEvent.CAPTURE);
        recordInteraction(event.getPlayer(), pokemon, InteractionType.CAPTURE, true);
    }

    /**
     * Credits the owner of the Pokémon whose action caused the faint. Faints of non-wild Pokémon,
     * faints with no origin, and origins with no owning player are ignored.
     */
    public static void onBattleFainted(BattleFaintedEvent event) {
        if (event == null) {
            return;
        }

        BattlePokemon fainted = event.getKilled();
        if (fainted == null || fainted.getOriginalPokemon() == null || !fainted.getOriginalPokemon().isWild()) {
            return;
        }

        BattlePokemon source = event.getContext() == null ? null : event.getContext().getOrigin();
        if (source == null || source.getOriginalPokemon() == null) {
            return;
        }

        ServerPlayer player = source.getOriginalPokemon().getOwnerPlayer();
        if (player == null) {
            return;
        }

        PokemonSessionStatisticsService.record(player, false, fainted.getOriginalPokemon().getShiny());
        if (!isTrackingEnabled()) {
            return;
        }

        HuntJournalService.recordPlayerAction(player, fainted.getOriginalPokemon(), PlayerStatisticProfile.HuntJournalEvent.KNOCKOUT);
        recordInteraction(player, fainted.getOriginalPokemon(), InteractionType.KO, false);
    }

    /**
     * Registers a modifier only when knockout tracking and the shiny booster are both on. The
     * modifier then reads the player's live KO streak for the rolled species each time a chance is
     * computed.
     */
    public static void onShinyChanceCalculation(ShinyChanceCalculationEvent event) {
        if (event == null || !isTrackingEnabled()) {
            return;
        }

        TrackerConfig config = config();
        if (!config.trackKnockOuts || config.boosters == null || config.boosters.shiny == null || !config.boosters.shiny.enabled) {
            return;
        }

        // Example: with a current chance of 8192 and a tier multiplier of 2.0, the result is 4096.
        // A missing tier or a multiplier of 1.0 or less leaves the chance as it is.
        event.addModificationFunction((currentChance, player, pokemon) -> {
            if (player == null || pokemon == null) {
                return currentChance;
            }

            MinecraftServer server = player.getServer();
            if (server == null) {
                return currentChance;
            }

            PlayerStatisticProfile profile = getOrCreateProfile(server, player.getUUID());
            String speciesId = PokemonTrackerIdentity.normalizeSpeciesId(pokemon.getSpecies());
            long koStreak = profile.activeStreak().countFor(speciesId, StatisticStreakType.KO);
            TrackerConfig.MultiplierTier tier = currentMultiplierTier(config.boosters.shiny.koTiers, koStreak);
            double multiplier = tier == null ? 1.0D : tier.boostMultiplier;
            if (multiplier <= 1.0D) {
                return currentChance;
            }

            // The chance is a 1-in-N value, so a boost lowers N (never below 1)
            return (float) Math.max(1.0D, currentChance / multiplier);
        });
    }

    /**
     * Sanitizes the stored tracker config, or builds a default one, and writes the result back to
     * the static field on every call. Callers therefore always work with the sanitized instance.
     */
    public static TrackerConfig config() {
        TrackerConfig config = CobblemonQoLConfig.tracker == null
                ? TrackerConfig.createDefault()
                : CobblemonQoLConfig.tracker.sanitize();
        CobblemonQoLConfig.tracker = config;
        return config;
    }

    public static boolean isTrackingEnabled() {
        return CobblemonQoLConfig.global != null
                && CobblemonQoLConfig.global.features != null
                && CobblemonQoLConfig.global.features.pokemonTracker;
    }

    public static PlayerStatisticProfile getOrCreateProfile(MinecraftServer server, UUID playerId) {
        return TrackerSavedData.get(server).getOrCreate(playerId);
    }

    /**
     * Sets a statistic directly and refreshes the stored player name. It returns whatever
     * profile.set reports and marks the saved data dirty so the change persists.
     */
    public static long setStat(MinecraftServer server, UUID playerId, String playerName, StatisticKey key, long value) {
        TrackerSavedData data = TrackerSavedData.get(server);
        PlayerStatisticProfile profile = data.getOrCreate(playerId);
        profile.touchName(playerName);
        long updated = profile.set(key, value);
        data.setDirty();
        return updated;
    }

    /**
     * Works like setStat but adds delta to the current value, and returns the value that
     * profile.add reports.
     */
    public static long addStat(MinecraftServer server, UUID playerId, String playerName, StatisticKey key, long delta) {
        TrackerSavedData data = TrackerSavedData.get(server);
        PlayerStatisticProfile profile = data.getOrCreate(playerId);
        profile.touchName(playerName);
        long updated = profile.add(key, delta);
        data.setDirty();
        return updated;
    }

    /**
     * Negative values are clamped to 0. For CAPTURE or KO, the per-type streak and the HUNT streak
     * are set to the same value as well. A HUNT or null type touches only the active streak. The
     * return value is the active streak's overall count, not the value passed in.
     */
    public static long setActiveStreak(MinecraftServer server, UUID playerId, String playerName, String speciesId, StatisticStreakType actionType, long value) {
        TrackerSavedData data = TrackerSavedData.get(server);
        PlayerStatisticProfile profile = data.getOrCreate(playerId);
        profile.touchName(playerName);
        long sanitizedValue = Math.max(0L, value);
        profile.activeStreak().set(speciesId, actionType, sanitizedValue);
        if (actionType != null && actionType != StatisticStreakType.HUNT) {
            profile.streak(actionType).setCurrent(speciesId, sanitizedValue);
            profile.streak(StatisticStreakType.HUNT).setCurrent(speciesId, sanitizedValue);
        }
        data.setDirty();
        return profile.activeStreak().count();
    }

    /**
     * If the cleared active streak had an action type, that type's current streak and the HUNT
     * current streak are reset to an empty species with 0. Otherwise only the active streak is
     * cleared.
     */
    public static void clearActiveStreak(MinecraftServer server, UUID playerId, String playerName) {
        TrackerSavedData data = TrackerSavedData.get(server);
        PlayerStatisticProfile profile = data.getOrCreate(playerId);
        profile.touchName(playerName);
        ActiveStreakState.BrokenStreak previous = profile.activeStreak().clear();
        if (previous != null && previous.actionType() != null) {
            profile.streak(previous.actionType()).setCurrent("", 0L);
            profile.streak(StatisticStreakType.HUNT).setCurrent("", 0L);
        }
        data.setDirty();
    }

    public static String speciesKey(Species species) {
        return PokemonTrackerIdentity.normalizeSpeciesId(species);
    }

    public static Optional<Species> resolveSpecies(String raw) {
        // Null or blank input gives an empty Optional without calling the resolver.
        return raw == null || raw.isBlank() ? Optional.empty() : PokemonSpeciesResolver.resolve(raw);
    }

    /**
     * Players whose value is 0 or less are dropped. The rest are sorted by value from highest to
     * lowest, with ties broken by name. A limit of 0 or a negative limit still returns one entry.
     */
    public static List<TopEntry> getTop(MinecraftServer server, StatisticKey key, int limit) {
        return TrackerSavedData.get(server).profilesView().entrySet().stream()
                .map(entry -> new TopEntry(
                        entry.getKey(),
                        resolvePlayerName(server, entry.getKey(), entry.getValue()),
                        entry.getValue().get(key)
                ))
                .filter(entry -> entry.value() > 0L)
                .sorted(Comparator.comparingLong(TopEntry::value).reversed()
                        .thenComparing(TopEntry::playerName))
                .limit(Math.max(1, limit))
                .toList();
    }

    /**
     * Falls back to the raw id as literal text when Cobblemon has no species by that name.
     */
    public static Component displaySpeciesName(String speciesId) {
        Species species = PokemonSpecies.getByName(speciesId);
        if (species != null) {
            return species.getTranslatedName();
        }
        return Component.literal(speciesId);
    }

    /**
     * Only player-versus-wild battles are handled. Every valid wild Pokémon on each player's
     * opposite side is tagged as a wild encounter and has its hidden-ability roll settled.
     */
    public static void onBattleStarted(BattleStartedEvent.Post event) {
        if (event == null || event.getBattle() == null || !isTrackingEnabled() || !event.getBattle().isPvW()) {
            return;
        }

        TrackerConfig config = config();
        for (BattleActor actor : event.getBattle().getActors()) {
            if (!(actor instanceof PlayerBattleActor playerActor) || playerActor.getEntity() == null) {
                continue;
            }

            ServerPlayer player = playerActor.getEntity();
            for (BattleActor opponent : actor.getSide().getOppositeSide().getActors()) {
                if (opponent.getType() != ActorType.WILD) {
                    continue;
                }

                for (BattlePokemon battlePokemon : opponent.getPokemonList()) {
                    Pokemon pokemon = battlePokemon.getOriginalPokemon();
                    if (!isValidWildPokemon(pokemon)) {
                        continue;
                    }

                    // This tag lets recordInteraction still accept a later knockout of this
                    // Pokémon as wild when isValidWildPokemon no longer holds for it.
                    pokemon.getPersistentData().putBoolean(WILD_ENCOUNTER_TAG, true);
                    resolveHiddenAbilityOnEncounter(player, pokemon, config, event.getBattle().getBattleId());
                }
            }
        }
    }

    /**
     * Each player actor on the losing side of a player-versus-wild battle loses its active streak,
     * and the defeat reason key is sent with the notice.
     */
    public static void onBattleVictory(BattleVictoryEvent event) {
        if (event == null || event.getBattle() == null || !isTrackingEnabled() || !event.getBattle().isPvW()) {
            return;
        }

        for (BattleActor loser : event.getLosers()) {
            if (loser instanceof PlayerBattleActor playerActor && playerActor.getEntity() != null) {
                breakActiveStreak(playerActor.getEntity(), "message.cobblemon_qol_suite.tracker.broken.reason.defeat");
            }
        }
    }

    /**
     * Clears the fleeing player's active streak, with the escape reason key sent with the notice.
     */
    public static void onBattleFled(BattleFledEvent event) {
        if (event == null || event.getBattle() == null || !isTrackingEnabled() || !event.getBattle().isPvW()) {
            return;
        }

        PlayerBattleActor playerActor = event.getPlayer();
        if (playerActor != null && playerActor.getEntity() != null) {
            breakActiveStreak(playerActor.getEntity(), "message.cobblemon_qol_suite.tracker.broken.reason.escape");
        }
    }

    /**
     * Captures skip the wild check. A knockout counts only if the Pokémon passes
     * isValidWildPokemon or carries the encounter tag from battle start.
     */
    private static void recordInteraction(ServerPlayer player, Pokemon pokemon, InteractionType type, boolean fromCaptureEvent) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }

        if (!fromCaptureEvent && !isValidWildPokemon(pokemon) && !pokemon.getPersistentData().getBoolean(WILD_ENCOUNTER_TAG)) {
            return;
        }

        TrackerConfig config = config();
        // The work continues if at least one of three things applies: the primary action is
        // tracked, a shiny is tracked, or capture IV boosters are enabled.
        boolean trackPrimary = type == InteractionType.CAPTURE ? config.trackCaptures : config.trackKnockOuts;
        boolean trackShiny = config.trackShinies && pokemon.getShiny();
        boolean shouldApplyCaptureBoosters = type == InteractionType.CAPTURE && hasCaptureBoostersEnabled(config);
        if (!trackPrimary && !trackShiny && !shouldApplyCaptureBoosters) {
            return;
        }

        TrackerSavedData data = TrackerSavedData.get(server);
        PlayerStatisticProfile profile = data.getOrCreate(player.getUUID());
        profile.touchName(player.getGameProfile().getName());

        PokemonTrackerIdentity identity = PokemonTrackerIdentity.from(pokemon, config);
        // When the primary action is not tracked, both totals stay 0 and no streak advances. A
        // shiny can still be counted in that case.
        long total = trackPrimary ? incrementPrimaryStats(profile, identity, type) : 0L;
        long speciesTotal = trackPrimary ? profile.get(type.speciesKey(identity.speciesId())) : 0L;
        if (trackShiny) {
            incrementShinyStats(profile, identity, type);
        }

        long actionStreak = 0L;
        if (trackPrimary) {
            // The active streak is advanced first, and whatever it reports as broken is announced
            // with no reason key. After that, the per-type streak and the HUNT streak advance for
            // the same species.
            ActiveStreakState.BrokenStreak broken = profile.activeStreak().advance(identity.speciesId(), type.streakType);
            if (config.showChatMessages && shouldSendBrokenStreakMessage(broken)) {
                sendStreakBrokenMessage(player, broken, null);
            }
            profile.streak(type.streakType).advance(identity.speciesId());
            profile.streak(StatisticStreakType.HUNT).advance(identity.speciesId());
            actionStreak = profile.activeStreak().count();
        }
        // This runs after the streak update, so the IV tier is taken from the capture streak count
        // as it stands after this capture has been recorded.
        if (type == InteractionType.CAPTURE) {
            applyIvBooster(player, profile, pokemon, identity.speciesId(), config);
        }

        // The data is marked dirty before any message is sent, so the updated counts are saved
        // even if sending fails.
        data.setDirty();

        // A chain notice is sent only once the active streak reaches the configured
        // minimumChatStreak.
        if (config.showChatMessages && trackPrimary && actionStreak >= config.minimumChatStreak) {
            sendTrackingMessage(player, profile, identity, type, total, speciesTotal, actionStreak, config);
        }
    }

    /**
     * Adds 1 to the overall total and to the species count, and also to the form count when the
     * identity has a non-blank form. It returns the new overall total.
     */
    private static long incrementPrimaryStats(PlayerStatisticProfile profile, PokemonTrackerIdentity identity, InteractionType type) {
        long total = profile.add(type.totalKey(), 1L);
        profile.add(type.speciesKey(identity.speciesId()), 1L);
        if (!identity.formId().isBlank()) {
            profile.add(type.formKey(identity.speciesId(), identity.formId()), 1L);
        }
        return total;
    }

    private static void incrementShinyStats(PlayerStatisticProfile profile, PokemonTrackerIdentity identity, InteractionType type) {
        profile.add(type.shinyTotalKey(), 1L);
        profile.add(type.shinySpeciesKey(identity.speciesId()), 1L);
    }

    /**
     * The roll-resolved flag is written before the roll. A Pokémon with no matching tier, one that
     * already has its hidden ability, or one whose roll fails is still marked resolved and is
     * never rolled again. Every path ends by trying to send the hint.
     */
    private static void resolveHiddenAbilityOnEncounter(ServerPlayer player, Pokemon pokemon, TrackerConfig config, UUID battleId) {
        TrackerConfig.HiddenAbilityBoosterSettings settings = config.boosters.hiddenAbility;
        if (!config.trackKnockOuts || settings == null || !settings.enabled) {
            maybeNotifyHiddenAbility(player, pokemon, battleId);
            return;
        }

        if (pokemon.getPersistentData().getBoolean(HA_ROLL_RESOLVED_TAG)) {
            maybeNotifyHiddenAbility(player, pokemon, battleId);
            return;
        }
        pokemon.getPersistentData().putBoolean(HA_ROLL_RESOLVED_TAG, true);

        PlayerStatisticProfile profile = getOrCreateProfile(player.getServer(), player.getUUID());
        String speciesId = PokemonTrackerIdentity.normalizeSpeciesId(pokemon.getSpecies());
        long koStreak = profile.activeStreak().countFor(speciesId, StatisticStreakType.KO);
        // Example: with tiers at 10 and 30 KOs and a KO streak of 15, the 10-KO tier's
        // chancePercent is used. A streak of 5 matches no tier, so no roll is made.
        TrackerConfig.ChanceTier tier = currentChanceTier(settings.koTiers, koStreak);
        if (tier == null || hasHiddenAbility(pokemon)) {
            maybeNotifyHiddenAbility(player, pokemon, battleId);
            return;
        }

        if (rollPercent(player, tier.chancePercent)) {
            HIDDEN_ABILITY_PROPERTY.apply(pokemon);
        }
        maybeNotifyHiddenAbility(player, pokemon, battleId);
    }

    /**
     * The capture streak decides how many distinct stats are boosted. Each chosen stat either
     * becomes 31 or keeps the best of its current IV and the extra draws, so an IV can rise but
     * never fall.
     */
    private static void applyIvBooster(ServerPlayer player, PlayerStatisticProfile profile, Pokemon pokemon, String speciesId, TrackerConfig config) {
        TrackerConfig.IvBoosterSettings settings = config.boosters.ivs;
        if (!config.trackCaptures || settings == null || !settings.enabled) {
            return;
        }

        long captureStreak = profile.activeStreak().countFor(speciesId, StatisticStreakType.CAPTURE);
        IvBoostPlan plan = ivBoostPlan(captureStreak);
        if (plan.selectedStats <= 0) {
            return;
        }

        List<Stats> candidates = new ArrayList<>(BOOSTABLE_IV_STATS);
        // Removing each picked stat from the candidate list keeps the choices distinct. The
        // isEmpty check ends the loop early if the plan asks for more stats than the list holds.
        for (int selected = 0; selected < plan.selectedStats && !candidates.isEmpty(); selected++) {
            Stats boostedStat = candidates.remove(player.getRandom().nextInt(candidates.size()));
            if (plan.guaranteedPerfect) {
                pokemon.setIV(boostedStat, 31);
                continue;
            }

            int best = pokemon.getIvs().getOrDefault(boostedStat);
            for (int attempt = 0; attempt < plan.additionalRolls; attempt++) {
                // nextInt(32) returns a value from 0 to 31. Example: with a current IV of 12 and
                // two draws of 8 and 27, the stat is set to 27.
                best = Math.max(best, player.getRandom().nextInt(32));
            }
            pokemon.setIV(boostedStat, best);
        }
    }

    /**
     * Tiers are checked from highest to lowest. Example: a streak of 80 gives three stats with two
     * extra rolls each, 200 or more sets five stats to 31, and anything under 25 boosts nothing.
     * nextIvTierText repeats these thresholds, so the two must change together.
     */
    private static IvBoostPlan ivBoostPlan(long captureStreak) {
        if (captureStreak >= 200L) {
            return new IvBoostPlan(5, 0, true);
        }
        if (captureStreak >= 150L) {
            return new IvBoostPlan(4, 4, false);
        }
        if (captureStreak >= 100L) {
            return new IvBoostPlan(3, 3, false);
        }
        if (captureStreak >= 75L) {
            return new IvBoostPlan(3, 2, false);
        }
        if (captureStreak >= 50L) {
            return new IvBoostPlan(2, 2, false);
        }
        if (captureStreak >= 25L) {
            return new IvBoostPlan(1, 1, false);
        }
        return new IvBoostPlan(0, 0, false);
    }

    private static void breakActiveStreak(ServerPlayer player, String reasonKey) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }

        TrackerConfig config = config();

        TrackerSavedData data = TrackerSavedData.get(server);
        PlayerStatisticProfile profile = data.getOrCreate(player.getUUID());
        // A null result means there was no active streak. In that case nothing is saved and no
        // message is sent.
        ActiveStreakState.BrokenStreak broken = profile.activeStreak().clear();
        if (broken == null) {
            return;
        }

        data.setDirty();

        // The streak is cleared even when chat messages are off or the streak is too short to
        // announce.
        if (!config.showChatMessages || !shouldSendBrokenStreakMessage(broken)) {
            return;
        }

        sendStreakBrokenMessage(player, broken, reasonKey);
    }

    /**
     * Both the capture and KO streaks for the species are read, because the payload describes all
     * three boosters no matter which action happened. A booster that is switched off sends the
     * disabled text for its next-tier field.
     */
    private static void sendTrackingMessage(
            ServerPlayer player,
            PlayerStatisticProfile profile,
            PokemonTrackerIdentity identity,
            InteractionType type,
            long total,
            long speciesTotal,
            long actionStreak,
            TrackerConfig config
    ) {
        long captureStreak = profile.activeStreak().countFor(identity.speciesId(), StatisticStreakType.CAPTURE);
        long koStreak = profile.activeStreak().countFor(identity.speciesId(), StatisticStreakType.KO);

        TrackerConfig.IvBoosterSettings ivSettings = config.boosters.ivs;
        boolean ivEnabled = config.trackCaptures && ivSettings.enabled;
        IvBoostPlan ivPlan = ivBoostPlan(captureStreak);

        TrackerConfig.HiddenAbilityBoosterSettings hiddenSettings = config.boosters.hiddenAbility;
        boolean hiddenEnabled = config.trackKnockOuts && hiddenSettings.enabled;
        TrackerConfig.ChanceTier hiddenTier = hiddenEnabled ? currentChanceTier(hiddenSettings.koTiers, koStreak) : null;
        TrackerConfig.ChanceTier nextHiddenTier = hiddenEnabled ? nextChanceTier(hiddenSettings.koTiers, koStreak) : null;
        // With no current tier, the payload shows 0.00% hidden chance and a shiny multiplier of
        // x1.00.
        double hiddenChance = hiddenTier == null ? 0.0D : hiddenTier.chancePercent;

        TrackerConfig.ShinyBoosterSettings shinySettings = config.boosters.shiny;
        boolean shinyEnabled = config.trackKnockOuts && shinySettings.enabled;
        TrackerConfig.MultiplierTier shinyTier = shinyEnabled ? currentMultiplierTier(shinySettings.koTiers, koStreak) : null;
        TrackerConfig.MultiplierTier nextShinyTier = shinyEnabled ? nextMultiplierTier(shinySettings.koTiers, koStreak) : null;
        double shinyMultiplier = shinyTier == null ? 1.0D : shinyTier.boostMultiplier;

        TrackerChainMessagePayload payload = new TrackerChainMessagePayload();
        payload.kind = "tracking";
        payload.actionType = type.networkActionType();
        payload.speciesId = identity.speciesId();
        payload.shiny = identity.shiny();
        payload.count = actionStreak;
        payload.speciesTotal = speciesTotal;
        payload.ivSelectedStats = ivPlan.selectedStats;
        payload.ivAdditionalRolls = ivPlan.additionalRolls;
        payload.ivGuaranteedPerfect = ivPlan.guaranteedPerfect;
        payload.nextIvTierText = ivEnabled ? nextIvTierText(captureStreak) : disabledText();
        payload.hiddenChanceText = formatPercent(hiddenChance);
        payload.nextHiddenTierText = hiddenEnabled ? nextChanceTierText(koStreak, nextHiddenTier) : disabledText();
        payload.shinyMultiplierText = formatMultiplier(shinyMultiplier);
        payload.nextShinyTierText = shinyEnabled ? nextMultiplierTierText(koStreak, nextShinyTier) : disabledText();
        TrackerNetworkBridge.sendToClient(player, payload);
    }

    private static void sendStreakBrokenMessage(
            ServerPlayer player,
            ActiveStreakState.BrokenStreak broken,
            String reasonKey
    ) {
        // An empty or untyped broken streak is never sent. A null reason, as used for breaks
        // caused by a new interaction, becomes an empty string.
        if (broken.count() <= 0L || broken.actionType() == null) {
            return;
        }

        TrackerChainMessagePayload payload = new TrackerChainMessagePayload();
        payload.kind = "broken";
        // Any type other than CAPTURE is labelled "ko", which matches networkActionType.
        payload.actionType = broken.actionType() == StatisticStreakType.CAPTURE ? "capture" : "ko";
        payload.speciesId = broken.speciesId();
        payload.count = broken.count();
        payload.reasonKey = reasonKey == null ? "" : reasonKey;
        TrackerNetworkBridge.sendToClient(player, payload);
    }

    private static boolean shouldSendBrokenStreakMessage(ActiveStreakState.BrokenStreak broken) {
        return broken != null && broken.count() >= MINIMUM_BROKEN_STREAK_CHAT_COUNT;
    }

    private static String actionTranslationKey(StatisticStreakType actionType) {
        return actionType == StatisticStreakType.CAPTURE
                ? "message.cobblemon_qol_suite.tracker.action.capture"
                : "message.cobblemon_qol_suite.tracker.action.ko";
    }

    /**
     * Example: a streak of 30 gives "30/50". From 200 onward there is no next tier, so the
     * translated max-tier text is returned instead.
     */
    private static String nextIvTierText(long streak) {
        long next = streak < 25L ? 25L : streak < 50L ? 50L : streak < 75L ? 75L : streak < 100L ? 100L : streak < 150L ? 150L : streak < 200L ? 200L : -1L;
        return next < 0L
                ? Component.translatable("message.cobblemon_qol_suite.tracker.hover.max_tier").getString()
                : streak + "/" + next;
    }

    /**
     * Example: a streak of 12 with the next tier at 20 and a multiplier of 1.5 gives "12/20
     * (x1.50)".
     */
    private static String nextMultiplierTierText(long streak, TrackerConfig.MultiplierTier nextTier) {
        return nextTier == null
                ? Component.translatable("message.cobblemon_qol_suite.tracker.hover.max_tier").getString()
                : streak + "/" + nextTier.threshold + " (" + formatMultiplier(nextTier.boostMultiplier) + ")";
    }

    private static String nextChanceTierText(long streak, TrackerConfig.ChanceTier nextTier) {
        return nextTier == null
                ? Component.translatable("message.cobblemon_qol_suite.tracker.hover.max_tier").getString()
                : streak + "/" + nextTier.threshold + " (" + formatPercent(nextTier.chancePercent) + ")";
    }

    private static String disabledText() {
        return Component.translatable("text.cobblemon_qol_suite.general.disabled").getString();
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator. For example, 1.5 becomes "x1.50" and 12.5
     * becomes "12.50%" in formatPercent.
     */
    private static String formatMultiplier(double value) {
        return String.format(Locale.ROOT, "x%.2f", value);
    }

    private static String formatPercent(double value) {
        return String.format(Locale.ROOT, "%.2f%%", value);
    }

    /**
     * The loop stops at the first threshold above the streak and returns the last tier it reached,
     * so the tiers must be ordered by rising threshold. Example: with thresholds 10, 25 and 50 and
     * a streak of 30, the 25 tier is returned. A streak of 5 gives null.
     */
    private static TrackerConfig.MultiplierTier currentMultiplierTier(List<TrackerConfig.MultiplierTier> tiers, long streak) {
        TrackerConfig.MultiplierTier current = null;
        for (TrackerConfig.MultiplierTier tier : tiers) {
            if (streak < tier.threshold) {
                break;
            }
            current = tier;
        }
        return current;
    }

    /**
     * Returns the first tier whose threshold is still above the streak, or null once every tier is
     * reached. Example: with thresholds 10, 25 and 50, a streak of 30 gives the 50 tier.
     */
    private static TrackerConfig.MultiplierTier nextMultiplierTier(List<TrackerConfig.MultiplierTier> tiers, long streak) {
        for (TrackerConfig.MultiplierTier tier : tiers) {
            if (streak < tier.threshold) {
                return tier;
            }
        }
        return null;
    }

    /**
     * Uses the same ordered scan as currentMultiplierTier, applied to chance tiers.
     */
    private static TrackerConfig.ChanceTier currentChanceTier(List<TrackerConfig.ChanceTier> tiers, long streak) {
        TrackerConfig.ChanceTier current = null;
        for (TrackerConfig.ChanceTier tier : tiers) {
            if (streak < tier.threshold) {
                break;
            }
            current = tier;
        }
        return current;
    }

    /**
     * Uses the same first-unreached scan as nextMultiplierTier, applied to chance tiers.
     */
    private static TrackerConfig.ChanceTier nextChanceTier(List<TrackerConfig.ChanceTier> tiers, long streak) {
        for (TrackerConfig.ChanceTier tier : tiers) {
            if (streak < tier.threshold) {
                return tier;
            }
        }
        return null;
    }

    private static boolean hasCaptureBoostersEnabled(TrackerConfig config) {
        return config.boosters != null
                && config.trackCaptures
                && config.boosters.ivs != null
                && config.boosters.ivs.enabled;
    }

    private static boolean hasHiddenAbility(Pokemon pokemon) {
        return HIDDEN_ABILITY_PROPERTY.matches(pokemon);
    }

    /**
     * Sends the gray hint at most once per battle for each Pokémon, by comparing and then storing
     * the battle id in its persistent data. Pokémon without their hidden ability get no hint.
     */
    private static void maybeNotifyHiddenAbility(ServerPlayer player, Pokemon pokemon, UUID battleId) {
        if (player == null || pokemon == null || battleId == null || !hasHiddenAbility(pokemon)) {
            return;
        }

        String notifiedBattle = pokemon.getPersistentData().getString(HA_NOTIFIED_BATTLE_TAG);
        if (battleId.toString().equals(notifiedBattle)) {
            return;
        }

        pokemon.getPersistentData().putString(HA_NOTIFIED_BATTLE_TAG, battleId.toString());
        player.sendSystemMessage(Component.translatable(
                "message.cobblemon_qol_suite.tracker.hidden_ability_hint",
                pokemon.getSpecies().getTranslatedName()
        ).withStyle(ChatFormatting.GRAY));
    }

    /**
     * A Pokémon counts here only if it is wild and owned by neither an NPC nor a player.
     */
    private static boolean isValidWildPokemon(Pokemon pokemon) {
        return pokemon != null && pokemon.isWild() && !pokemon.isNPCOwned() && !pokemon.isPlayerOwned();
    }

    /**
     * Example: a chance of 12.5 succeeds when nextDouble is below 0.125. Values above 100 are
     * capped at a certain success, and 0 or less always fails.
     */
    private static boolean rollPercent(ServerPlayer player, double chancePercent) {
        if (chancePercent <= 0.0D) {
            return false;
        }

        double boundedChance = Math.min(chancePercent, 100.0D);
        return player.getRandom().nextDouble() < (boundedChance / 100.0D);
    }

    /**
     * The name is looked up in order: the online player, then the name stored in the profile, then
     * the server's profile cache, and finally the UUID as a string.
     */
    private static String resolvePlayerName(MinecraftServer server, UUID playerId, PlayerStatisticProfile profile) {
        ServerPlayer onlinePlayer = server.getPlayerList().getPlayer(playerId);
        if (onlinePlayer != null) {
            return onlinePlayer.getGameProfile().getName();
        }

        if (!profile.lastKnownName().isBlank()) {
            return profile.lastKnownName();
        }

        return server.getProfileCache().get(playerId).map(GameProfile::getName).orElse(playerId.toString());
    }

    public record TopEntry(UUID playerId, String playerName, long value) {
    }

    /**
     * selectedStats is how many distinct stats to boost, additionalRolls is how many extra 0 to 31
     * draws each stat gets, and guaranteedPerfect sets every chosen stat straight to 31.
     */
    private record IvBoostPlan(int selectedStats, int additionalRolls, boolean guaranteedPerfect) {
    }

    /**
     * Ties each action to its statistic path segment and its streak type. Captures build keys from
     * "pokemon", "captured" and then a species or "total", and the shiny keys add "shiny" after
     * "pokemon".
     */
    private enum InteractionType {
        CAPTURE("captured", StatisticStreakType.CAPTURE),
        KO("ko", StatisticStreakType.KO);

        private final String statPath;
        private final StatisticStreakType streakType;

        InteractionType(String statPath, StatisticStreakType streakType) {
            this.statPath = statPath;
            this.streakType = streakType;
        }

        public StatisticKey totalKey() {
            return StatisticKey.of("pokemon", statPath, "total");
        }

        public StatisticKey speciesKey(String speciesId) {
            return StatisticKey.of("pokemon", statPath, speciesId);
        }

        public StatisticKey formKey(String speciesId, String formId) {
            return StatisticKey.of("pokemon", statPath, speciesId, formId);
        }

        public StatisticKey shinyTotalKey() {
            return StatisticKey.of("pokemon", "shiny", statPath, "total");
        }

        public StatisticKey shinySpeciesKey(String speciesId) {
            return StatisticKey.of("pokemon", "shiny", statPath, speciesId);
        }

        public String messagePrefixKey() {
            return this == CAPTURE
                    ? "message.cobblemon_qol_suite.tracker.capture_chain.prefix"
                    : "message.cobblemon_qol_suite.tracker.ko_chain.prefix";
        }

        public String networkActionType() {
            return this == CAPTURE ? "capture" : "ko";
        }

        public String hoverTitleKey() {
            return this == CAPTURE
                    ? "message.cobblemon_qol_suite.tracker.hover.capture_title"
                    : "message.cobblemon_qol_suite.tracker.hover.ko_title";
        }

        public String hoverSpeciesTotalKey() {
            return this == CAPTURE
                    ? "message.cobblemon_qol_suite.tracker.hover.capture_species_total"
                    : "message.cobblemon_qol_suite.tracker.hover.ko_species_total";
        }

        public String hoverGlobalTotalKey() {
            return this == CAPTURE
                    ? "message.cobblemon_qol_suite.tracker.hover.capture_global_total"
                    : "message.cobblemon_qol_suite.tracker.hover.ko_global_total";
        }

        public String hoverActionStreakKey() {
            return this == CAPTURE
                    ? "message.cobblemon_qol_suite.tracker.hover.capture_streak"
                    : "message.cobblemon_qol_suite.tracker.hover.ko_streak";
        }
    }
}
