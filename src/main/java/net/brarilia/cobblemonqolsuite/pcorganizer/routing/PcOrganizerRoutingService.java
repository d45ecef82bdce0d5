/*
 * Places Pokémon that arrive by capture, egg collection, fossil revival or party overflow,
 * following the player's active organizer profile. Each event handler picks an arrival source from
 * where the Pokémon currently sits. Captures and already-stored revivals are routed at once. Egg
 * collection, and revivals not yet stored, leave a short-lived per-player pending source that the
 * next gain event uses up. Routing takes the player's operation lock, builds a snapshot of party,
 * PC, managed states and locked boxes, and asks the routing engine for a plan. It applies
 * displaced moves before the incoming move, then prunes managed state, syncs changed stores,
 * invalidates the snapshot and search caches, and sends throttled alerts. Two static maps hold
 * pending sources and alert cooldowns, and both are cleared when the server stops.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.routing;

import com.cobblemon.mod.common.api.events.pokemon.CollectEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.FossilRevivedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonGainedEvent;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.reactive.SettableObservable;
import com.cobblemon.mod.common.api.storage.StoreCoordinates;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;
import com.ourstory.oscobblemon.storage.PokemonStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.CobblemonLivingDexDataSource;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexCatalogBuilder;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryDescriptor;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryKey;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexSpeciesData;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.LivingDexSettings;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerPlayerProfiles;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfile;
import net.brarilia.cobblemonqolsuite.pcorganizer.search.PcOrganizerSearchService;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPcSnapshotCache;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerSavedData;
import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerOperationLock;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacity;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacityResolver;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcOrganizerProfileValidator;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcOrganizerResolvedProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds only static state and helpers; the private constructor keeps it from being instantiated,
 * so every entry point is a static event hook.
 */
public final class PcOrganizerRoutingService {
    /**
     * The six stats whose IVs are summed by totalIv and counted by perfectIvCount; with every IV
     * at 31 the total is 6 × 31 = 186 and the perfect count is 6.
     */
    private static final Stats[] IV_STATS = new Stats[] {
        Stats.HP,
        Stats.ATTACK,
        Stats.DEFENCE,
        Stats.SPECIAL_ATTACK,
        Stats.SPECIAL_DEFENCE,
        Stats.SPEED
    };
    private static final CobblemonLivingDexDataSource DATA_SOURCE = new CobblemonLivingDexDataSource();
    private static final LivingDexCatalogBuilder CATALOG_BUILDER = new LivingDexCatalogBuilder();
    private static final PcOrganizerProfileValidator VALIDATOR = new PcOrganizerProfileValidator();
    private static final PcOrganizerRoutingEngine ROUTING_ENGINE = new PcOrganizerRoutingEngine();
    /**
     * At most one pending arrival source per player UUID; a newer put replaces the older one, and
     * onPokemonGained consumes the entry on first read.
     */
    private static final Map<UUID, PendingSource> PENDING_SOURCES = new ConcurrentHashMap<>();
    /**
     * Maps a key of the form playerUUID|translationKey|arg1|arg2… to the millisecond time that
     * alert was last sent, so identical alerts to the same player can be throttled.
     */
    private static final Map<String, Long> ALERT_COOLDOWNS = new ConcurrentHashMap<>();
    /**
     * A pending source older than this many milliseconds is discarded by onPokemonGained instead
     * of being used to route.
     */
    private static final long PENDING_SOURCE_TTL_MS = 5000L;
    /**
     * An identical alert is suppressed if it was sent less than this many milliseconds ago.
     */
    private static final long ALERT_COOLDOWN_MS = 2500L;

    private PcOrganizerRoutingService() {
    }

    /**
     * If the captured Pokémon already landed in the PC, the party was full, so the source becomes
     * PARTY_OVERFLOW rather than CAPTURE; capturedArrival is passed as true so healing can apply.
     */
    public static void onPokemonCaptured(PokemonCapturedEvent event) {
        if (event == null) {
            return;
        }
        ServerPlayer player = event.getPlayer();
        Pokemon pokemon = event.getPokemon();
        if (player == null || pokemon == null) {
            return;
        }
        OrganizerDestinationType currentLocation = currentLocation(pokemon);
        AutomaticArrivalSource source = currentLocation == OrganizerDestinationType.PC
            ? AutomaticArrivalSource.PARTY_OVERFLOW
            : AutomaticArrivalSource.CAPTURE;
        // Without explicit overflow routing, a PC arrival is still moved near the last viewed box;
        // party arrivals always go through routeAutomaticArrival, which returns early when CAPTURE
        // routing is off.
        if (currentLocation == OrganizerDestinationType.PC && !hasExplicitAutomaticRouting(player, source)) {
            routeContextualPcArrival(player, pokemon, true);
            return;
        }
        routeAutomaticArrival(player, pokemon, source, true);
    }

    /**
     * Moves a Pokémon that already sits in this player's PC to the slot the placement policy
     * picks, starting from the last viewed box and skipping locked boxes.
     */
    private static void routeContextualPcArrival(ServerPlayer player, Pokemon pokemon, boolean capturedArrival) {
        if (!isFeatureEnabled() || player == null || pokemon == null) {
            return;
        }

        ReentrantLock lock = PcOrganizerOperationLock.forPlayer(player.getUUID());
        // tryLock does not wait: if another organizer operation holds the player's lock, the
        // Pokémon stays where it is and is not healed either.
        if (!lock.tryLock()) {
            return;
        }
        try {
            PCStore pc = PokemonStorage.pc(player);
            StoreCoordinates<?> coordinates = coordinates(pokemon);
            // The identity check ensures the Pokémon is stored in this player's own PC and not in
            // the party or another store.
            if (pc == null || coordinates == null || coordinates.getStore() != pc) {
                return;
            }

            int boxCount = pc.getBoxes().size();
            // A negative slots-per-box value from the capacity resolver is clamped to 0 before it
            // reaches the placement policy.
            int slotsPerBox = Math.max(0, PcCapacityResolver.resolve(pc).slotsPerBox);
            PcOrganizerSavedData data = PcOrganizerSavedData.get(player.server);
            int preferredBox = data.getLastViewedBox(player.getUUID(), boxCount);
            Set<Integer> lockedBoxes = data.getLockedBoxes(player.getUUID(), boxCount);
            // OrganizerPcSlot is 1-based while PCPosition is 0-based, so box 3 slot 1 becomes
            // PCPosition(2, 0). The occupancy test treats the arriving Pokémon's own slot as free,
            // so the policy may pick the slot it already holds.
            OrganizerPcSlot target = PcOrganizerArrivalPlacementPolicy.findDestination(
                preferredBox,
                boxCount,
                slotsPerBox,
                lockedBoxes,
                slot -> {
                    Pokemon existing = pc.get(new PCPosition(slot.box() - 1, slot.slot() - 1));
                    return existing != null && !existing.getUuid().equals(pokemon.getUuid());
                }
            );
            // With no free slot found, the Pokémon stays where the storage placed it but may still
            // be healed.
            if (target == null) {
                maybeHealCapturedPokemon(capturedArrival, pokemon);
                return;
            }

            PCPosition targetPosition = new PCPosition(target.box() - 1, target.slot() - 1);
            // The move and cache invalidation happen only when the chosen slot differs from the
            // current one.
            if (!targetPosition.equals(coordinates.getPosition())) {
                pc.move(pokemon, targetPosition);
                PcOrganizerPcSnapshotCache.invalidate(player.getUUID());
                PcOrganizerSearchService.invalidate(player.getUUID());
            }
            maybeHealCapturedPokemon(capturedArrival, pokemon);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Does not route anything itself; it records BREEDING as the pending source, and only when the
     * active profile enables routing for that source, so the following gain event can route the
     * hatched Pokémon.
     */
    public static void onCollectEgg(CollectEggEvent event) {
        if (event == null || event.getPlayer() == null) {
            return;
        }
        if (!hasExplicitAutomaticRouting(event.getPlayer(), AutomaticArrivalSource.BREEDING)) {
            return;
        }
        PENDING_SOURCES.put(event.getPlayer().getUUID(), new PendingSource(AutomaticArrivalSource.BREEDING));
    }

    /**
     * Routes a gained Pokémon only when a fresh pending source exists for its player; a gain with
     * no pending entry is ignored here.
     */
    public static void onPokemonGained(PokemonGainedEvent event) {
        if (event == null || event.getPokemon() == null) {
            return;
        }
        ServerPlayer player = PlayerExtensionsKt.getPlayer(event.getPlayerId());
        if (player == null) {
            return;
        }
        PendingSource pending = PENDING_SOURCES.get(player.getUUID());
        if (pending == null) {
            return;
        }
        if (pending.isExpired()) {
            // The two-argument remove deletes the entry only while it is still this same instance,
            // so a pending source stored in the meantime is kept.
            PENDING_SOURCES.remove(player.getUUID(), pending);
            return;
        }
        PENDING_SOURCES.remove(player.getUUID(), pending);
        // Landing in the PC means the party was full, so PARTY_OVERFLOW overrides the remembered
        // source; capturedArrival is false, so no healing happens on this path.
        OrganizerDestinationType currentLocation = currentLocation(event.getPokemon());
        AutomaticArrivalSource source = currentLocation == OrganizerDestinationType.PC
            ? AutomaticArrivalSource.PARTY_OVERFLOW
            : pending.source;
        routeAutomaticArrival(player, event.getPokemon(), source, false);
    }

    /**
     * A revived Pokémon that is already in the party or PC is routed at once; one with no store
     * coordinates yet is deferred through PENDING_SOURCES.
     */
    public static void onFossilRevived(FossilRevivedEvent event) {
        if (event == null || event.getPlayer() == null || event.getPokemon() == null) {
            return;
        }
        OrganizerDestinationType currentLocation = currentLocation(event.getPokemon());
        if (currentLocation == OrganizerDestinationType.CURRENT) {
            // Not yet in a party or PC: remember the source so the following gain event can route it.
            if (!hasExplicitAutomaticRouting(event.getPlayer(), AutomaticArrivalSource.FOSSIL_REVIVAL)) {
                return;
            }
            PENDING_SOURCES.put(
                event.getPlayer().getUUID(),
                new PendingSource(AutomaticArrivalSource.FOSSIL_REVIVAL)
            );
            return;
        }

        AutomaticArrivalSource source = currentLocation == OrganizerDestinationType.PC
            ? AutomaticArrivalSource.PARTY_OVERFLOW
            : AutomaticArrivalSource.FOSSIL_REVIVAL;
        routeAutomaticArrival(event.getPlayer(), event.getPokemon(), source, false);
    }

    /**
     * Main routing pipeline. The enabled check runs on the raw active profile before sanitize()
     * and before the lock is taken, so disabled sources cost no lock or storage access.
     */
    private static void routeAutomaticArrival(
        ServerPlayer player,
        Pokemon pokemon,
        AutomaticArrivalSource source,
        boolean capturedArrival
    ) {
        if (!isFeatureEnabled() || player == null || pokemon == null || source == null) {
            return;
        }

        PcOrganizerSavedData data = PcOrganizerSavedData.get(player.server);
        PcOrganizerPlayerProfiles profiles = data.getOrCreate(player.getUUID());
        PcOrganizerProfile profile = profiles.activeProfile();
        if (!ROUTING_ENGINE.isAutomaticRoutingEnabled(profile, source)) {
            return;
        }
        profile = profile.sanitize();

        ReentrantLock lock = PcOrganizerOperationLock.forPlayer(player.getUUID());
        // As in contextual placement, a held lock makes the arrival go unrouted instead of
        // blocking the event thread.
        if (!lock.tryLock()) {
            return;
        }
        try {
            PlayerPartyStore party = PokemonStorage.party(player);
            PCStore pc = PokemonStorage.pc(player);
            OrganizerDestinationType currentLocation = currentLocation(pokemon);
            // CURRENT means the Pokémon is in neither the party nor the PC, so there is nothing to
            // move.
            if (party == null || pc == null || currentLocation == OrganizerDestinationType.CURRENT) {
                return;
            }

            // Species data, the resolved profile and the routing state are rebuilt on every
            // arrival. The incoming Pokémon is excluded from the state so its current slot is not
            // counted as occupied by someone else.
            List<LivingDexSpeciesData> speciesData = DATA_SOURCE.load();
            PcOrganizerResolvedProfile resolved = resolveProfile(profile, pc, speciesData);
            RoutingPokemonInfo incoming = buildPokemonInfo(pokemon, profile, speciesData);
            OrganizerRoutingState state = buildRoutingState(
                party,
                pc,
                data.getManagedPokemon(player.getUUID()),
                data.getLockedBoxes(player.getUUID(), pc.getBoxes().size()),
                pokemon.getUuid(),
                profile,
                speciesData
            );

            OrganizerRoutingResult result = ROUTING_ENGINE.plan(
                profile,
                resolved,
                state,
                source,
                incoming,
                currentLocation
            );
            // When the plan keeps the Pokémon where it is, a party Pokémon loses any managed
            // entry, while a PC Pokémon keeps whatever managed state it already had.
            if (result == null || result.incomingMove == null || result.incomingMove.destinationType == OrganizerDestinationType.CURRENT) {
                if (currentLocation != OrganizerDestinationType.PC) {
                    data.getManagedPokemon(player.getUUID()).remove(pokemon.getUuid());
                    data.setDirty();
                }
                return;
            }

            boolean partyChanged = false;
            boolean pcChanged = false;

            // movePokemonToPc refuses occupied targets, so displaced Pokémon must leave first when
            // the incoming Pokémon is planned into a slot one of them held. Displaced moves that
            // are not to a PC slot, or whose Pokémon can no longer be found, are skipped.
            for (OrganizerPlannedMove displacedMove : result.displacedMoves) {
                Pokemon displacedPokemon = findPokemonById(pc, party, displacedMove.pokemon.pokemonId);
                if (displacedPokemon == null) {
                    continue;
                }
                if (displacedMove.destinationType != OrganizerDestinationType.PC || displacedMove.targetPcSlot == null) {
                    continue;
                }
                // The location is read before the move so the party is only resent when the
                // displaced Pokémon actually left it.
                OrganizerDestinationType displacedLocation = currentLocation(displacedPokemon);
                if (movePokemonToPc(displacedPokemon, party, pc, displacedMove.targetPcSlot)) {
                    pcChanged = true;
                    partyChanged = partyChanged || displacedLocation == OrganizerDestinationType.PARTY;
                    updateManagedState(data, player.getUUID(), displacedMove);
                }
            }

            // Captured before moving for the same reason: it decides which of the two stores
            // changed.
            OrganizerDestinationType initialLocation = currentLocation(pokemon);
            if (result.incomingMove.destinationType == OrganizerDestinationType.PC && result.incomingMove.targetPcSlot != null) {
                if (movePokemonToPc(pokemon, party, pc, result.incomingMove.targetPcSlot)) {
                    pcChanged = true;
                    partyChanged = partyChanged || initialLocation == OrganizerDestinationType.PARTY;
                    updateManagedState(data, player.getUUID(), result.incomingMove);
                }
            } else if (result.incomingMove.destinationType == OrganizerDestinationType.PARTY) {
                // Moving to the party succeeds only from the PC. The Pokémon's managed entry is
                // then dropped because party members are not tracked as organizer-managed.
                if (movePokemonToParty(pokemon, party, pc)) {
                    partyChanged = true;
                    pcChanged = pcChanged || initialLocation == OrganizerDestinationType.PC;
                    data.getManagedPokemon(player.getUUID()).remove(pokemon.getUuid());
                    data.setDirty();
                }
            }

            // Runs after all moves, so managed entries for Pokémon no longer in the party or PC
            // are removed from saved data.
            pruneManagedState(data, player.getUUID(), party, pc);
            // Healing comes after the moves because maybeHealCapturedPokemon heals only a Pokémon
            // that currently sits in the PC.
            maybeHealCapturedPokemon(capturedArrival, pokemon);

            // Only stores that changed are resent to the client, and the PC caches are invalidated
            // only when the PC changed.
            if (partyChanged) {
                party.sendTo(player);
            }
            if (pcChanged) {
                pc.sendTo(player);
                PcOrganizerPcSnapshotCache.invalidate(player.getUUID());
                PcOrganizerSearchService.invalidate(player.getUUID());
            }

            sendAlerts(player, result.alerts);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Heals only when all three hold: the arrival was a capture, the config option is on (a null
     * config or section counts as off), and the Pokémon now sits in the PC.
     */
    private static void maybeHealCapturedPokemon(boolean capturedArrival, Pokemon pokemon) {
        if (!capturedArrival || pokemon == null) {
            return;
        }
        if (CobblemonQoLConfig.global == null
            || CobblemonQoLConfig.global.pcOrganizer == null
            || !CobblemonQoLConfig.global.pcOrganizer.healCapturedPokemonWhenStoredInPC) {
            return;
        }
        if (currentLocation(pokemon) != OrganizerDestinationType.PC) {
            return;
        }
        pokemon.heal();
    }

    /**
     * Clears per-server transient state so no pending source or cooldown carries into a later
     * server start in the same process.
     */
    public static void onServerStopping() {
        PENDING_SOURCES.clear();
        ALERT_COOLDOWNS.clear();
    }

    /**
     * Expired cooldown entries are pruned on every call to keep the map small. For example, an
     * alert sent at t=1000 is suppressed at t=3000 (2000 < 2500) and sent again at t=3500 (2500 is
     * not below 2500).
     */
    private static void sendAlerts(ServerPlayer player, Collection<OrganizerAlert> alerts) {
        long now = System.currentTimeMillis();
        ALERT_COOLDOWNS.entrySet().removeIf(entry -> entry.getValue() == null || now - entry.getValue() >= ALERT_COOLDOWN_MS);
        for (OrganizerAlert alert : alerts) {
            // Alerts without a usable translation key are skipped without touching the cooldown
            // map.
            if (alert == null || alert.translationKey == null || alert.translationKey.isBlank()) {
                continue;
            }
            String cooldownKey = player.getUUID() + "|" + alert.translationKey + "|" + String.join("|", alert.arguments);
            Long previous = ALERT_COOLDOWNS.get(cooldownKey);
            if (previous != null && now - previous < ALERT_COOLDOWN_MS) {
                continue;
            }
            ALERT_COOLDOWNS.put(cooldownKey, now);
            player.sendSystemMessage(resolve(alert));
        }
    }

    /**
     * Arguments that start with the mod's own translation prefix become nested translatable
     * components, so their text is localized on the client; other arguments, null ones included,
     * pass through as they are.
     */
    private static Component resolve(OrganizerAlert alert) {
        Object[] args = new Object[alert.arguments == null ? 0 : alert.arguments.size()];
        for (int index = 0; index < args.length; index++) {
            String value = alert.arguments.get(index);
            args[index] = value != null && value.startsWith("text.cobblemon_qol_suite.")
                ? Component.translatable(value)
                : value;
        }
        return Component.translatable(alert.translationKey, args);
    }

    /**
     * A catalog is always built: when the Living Dex is off, a copy of its settings with enabled
     * forced to true is used. The validator then resolves the profile against the PC capacity and
     * that catalog.
     */
    private static PcOrganizerResolvedProfile resolveProfile(
        PcOrganizerProfile profile,
        PCStore pc,
        List<LivingDexSpeciesData> speciesData
    ) {
        PcCapacity capacity = PcCapacityResolver.resolve(pc);
        LivingDexSettings settings = profile.livingDex == null ? LivingDexSettings.createDefault() : profile.livingDex;
        List<LivingDexEntryDescriptor> catalog;
        // Routing needs Living Dex keys even when the Living Dex itself is disabled.
        if (settings.enabled) {
            catalog = CATALOG_BUILDER.buildCatalog(speciesData, settings);
        } else {
            LivingDexSettings synthetic = new LivingDexSettings();
            synthetic.enabled = true;
            synthetic.startBox = settings.startBox;
            synthetic.includeRegionalForms = settings.includeRegionalForms;
            synthetic.includeStableAlternateForms = settings.includeStableAlternateForms;
            synthetic.includeVisualGenderDifferences = settings.includeVisualGenderDifferences;
            synthetic.includeCosmeticAspects = settings.includeCosmeticAspects;
            synthetic.includeBattleOnlyForms = settings.includeBattleOnlyForms;
            synthetic.preferShinyRepresentative = settings.preferShinyRepresentative;
            catalog = CATALOG_BUILDER.buildCatalog(speciesData, synthetic);
        }
        return VALIDATOR.resolve(profile, capacity, catalog);
    }

    /**
     * Builds the engine's view of storage. Party slots keep their 0-based index, PC slots are
     * stored 1-based, and the excluded Pokémon is left out of both.
     */
    private static OrganizerRoutingState buildRoutingState(
        PlayerPartyStore party,
        PCStore pc,
        Map<UUID, ManagedPokemonState> managedStates,
        Set<Integer> lockedBoxes,
        UUID excludedPokemonId,
        PcOrganizerProfile profile,
        List<LivingDexSpeciesData> speciesData
    ) {
        OrganizerRoutingState state = new OrganizerRoutingState();
        if (lockedBoxes != null) {
            state.lockedBoxes.addAll(lockedBoxes);
        }
        // Party capacity is never below 6: a party reporting size 6 gives 6, a larger one gives
        // its own size.
        state.partyCapacity = Math.max(6, party == null ? 6 : party.size());

        if (party != null) {
            for (int slot = 0; slot < party.size(); slot++) {
                Pokemon pokemon = party.get(slot);
                if (pokemon == null || pokemon.getUuid().equals(excludedPokemonId)) {
                    continue;
                }
                OrganizerTrackedPokemon tracked = trackedPokemon(pokemon, managedStates, profile, speciesData);
                state.partyPokemon.put(slot, tracked);
            }
        }

        if (pc != null) {
            int slotsPerBox = Math.max(0, PcCapacityResolver.resolve(pc).slotsPerBox);
            for (int box = 0; box < pc.getBoxes().size(); box++) {
                for (int slot = 0; slot < slotsPerBox; slot++) {
                    Pokemon pokemon = pc.get(new PCPosition(box, slot));
                    if (pokemon == null || pokemon.getUuid().equals(excludedPokemonId)) {
                        continue;
                    }
                    OrganizerTrackedPokemon tracked = trackedPokemon(pokemon, managedStates, profile, speciesData);
                    state.pcPokemon.put(new OrganizerPcSlot(box + 1, slot + 1), tracked);
                }
            }
        }

        if (managedStates != null) {
            for (Map.Entry<UUID, ManagedPokemonState> entry : managedStates.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                // Null keys or values are skipped; every other managed entry is passed through
                // copy() before it enters the routing state.
                state.managedPokemon.put(entry.getKey(), entry.getValue().copy());
            }
        }
        return state;
    }

    /**
     * Pokémon without a managed entry keep the default category and organizerManaged values of a
     * new OrganizerTrackedPokemon.
     */
    private static OrganizerTrackedPokemon trackedPokemon(
        Pokemon pokemon,
        Map<UUID, ManagedPokemonState> managedStates,
        PcOrganizerProfile profile,
        List<LivingDexSpeciesData> speciesData
    ) {
        OrganizerTrackedPokemon tracked = new OrganizerTrackedPokemon();
        tracked.info = buildPokemonInfo(pokemon, profile, speciesData);
        ManagedPokemonState state = managedStates == null ? null : managedStates.get(pokemon.getUuid());
        if (state != null) {
            tracked.managedCategory = state.category;
            tracked.organizerManaged = state.organizerManaged;
        }
        return tracked;
    }

    /**
     * A null Pokémon yields an empty info object. Otherwise the labels are the union of species
     * and form labels, and totalIv and perfectIvCount come from the six IV stats.
     */
    private static RoutingPokemonInfo buildPokemonInfo(
        Pokemon pokemon,
        PcOrganizerProfile profile,
        List<LivingDexSpeciesData> speciesData
    ) {
        RoutingPokemonInfo info = new RoutingPokemonInfo();
        if (pokemon == null) {
            return info;
        }

        info.pokemonId = pokemon.getUuid();
        Species species = pokemon.getSpecies();
        FormData form = pokemon.getForm();
        info.speciesId = species.getResourceIdentifier().toString();
        info.shiny = pokemon.getShiny();
        info.alpha = pokemon.isAlpha();
        info.totalIv = totalIv(pokemon);
        info.perfectIvCount = perfectIvCount(pokemon);
        info.labels.addAll(species.getLabels());
        info.labels.addAll(form.getLabels());
        info.livingDexKey = resolveLivingDexKey(pokemon, profile, speciesData);
        return info;
    }

    /**
     * Builds a one-species catalog with the same forced-enabled settings as resolveProfile, keeps
     * descriptors whose gender key is "none" or matches and whose required and cosmetic aspects
     * the Pokémon all has. It picks the highest formScore, breaking ties by aspect count so the
     * more specific entry wins.
     */
    private static LivingDexEntryKey resolveLivingDexKey(
        Pokemon pokemon,
        PcOrganizerProfile profile,
        List<LivingDexSpeciesData> speciesData
    ) {
        LivingDexSettings settings = profile == null || profile.livingDex == null ? LivingDexSettings.createDefault() : profile.livingDex;
        LivingDexSettings synthetic = new LivingDexSettings();
        synthetic.enabled = true;
        synthetic.startBox = settings.startBox;
        synthetic.includeRegionalForms = settings.includeRegionalForms;
        synthetic.includeStableAlternateForms = settings.includeStableAlternateForms;
        synthetic.includeVisualGenderDifferences = settings.includeVisualGenderDifferences;
        synthetic.includeCosmeticAspects = settings.includeCosmeticAspects;
        synthetic.includeBattleOnlyForms = settings.includeBattleOnlyForms;
        synthetic.preferShinyRepresentative = settings.preferShinyRepresentative;

        String speciesId = pokemon.getSpecies().getResourceIdentifier().toString();
        LivingDexSpeciesData speciesDataEntry = speciesData.stream()
            .filter(data -> speciesId.equals(data.speciesId))
            .findFirst()
            .orElse(null);
        // A species missing from the loaded data falls back to a key built straight from the
        // Pokémon.
        if (speciesDataEntry == null) {
            return fallbackLivingDexKey(pokemon, synthetic);
        }

        List<LivingDexEntryDescriptor> descriptors = CATALOG_BUILDER.buildCatalog(List.of(speciesDataEntry), synthetic);
        String normalizedForm = normalize(pokemon.getForm().getName());
        String normalizedStandardForm = normalize(speciesDataEntry.standardForm.name);
        Set<String> aspects = normalizeAll(pokemon.getAspects());
        // With visual gender differences excluded the key is "none", which only descriptors that
        // are themselves "none" match.
        String genderKey = synthetic.includeVisualGenderDifferences ? normalize(pokemon.getGender().name()) : "none";

        // If no descriptor passes the filters, the fallback key is used as well.
        return descriptors.stream()
            .filter(descriptor -> descriptor.speciesId.equals(speciesId))
            .filter(descriptor -> descriptor.genderKey.equals("none") || descriptor.genderKey.equals(genderKey))
            .filter(descriptor -> aspects.containsAll(normalizeAll(descriptor.requiredAspects)))
            .filter(descriptor -> aspects.containsAll(normalizeAll(descriptor.cosmeticAspects)))
            .max(Comparator
                .comparingInt((LivingDexEntryDescriptor descriptor) -> formScore(descriptor, normalizedForm, normalizedStandardForm))
                .thenComparingInt(descriptor -> descriptor.requiredAspects.size() + descriptor.cosmeticAspects.size()))
            .map(descriptor -> descriptor.key)
            .orElseGet(() -> fallbackLivingDexKey(pokemon, synthetic));
    }

    /**
     * Scores 10 when the display or canonical form equals the Pokémon's form or the canonical key
     * contains it. It scores 9 for a "normal" descriptor when the Pokémon is in the species'
     * standard form, and 0 otherwise. An empty form name is contained in every canonical key, so
     * every candidate then scores 10 and aspect count decides.
     */
    private static int formScore(LivingDexEntryDescriptor descriptor, String normalizedForm, String normalizedStandardForm) {
        String display = normalize(descriptor.displayForm);
        String canonical = normalize(descriptor.canonicalFormKey);
        if (display.equals(normalizedForm) || canonical.equals(normalizedForm) || canonical.contains(normalizedForm)) {
            return 10;
        }
        if ("normal".equals(display) && normalizedForm.equals(normalizedStandardForm)) {
            return 9;
        }
        return 0;
    }

    /**
     * The key uses the normalized form name, the gender or "none", and all normalized aspects as
     * cosmetics only when includeCosmeticAspects is set; the last list is always empty.
     */
    private static LivingDexEntryKey fallbackLivingDexKey(Pokemon pokemon, LivingDexSettings settings) {
        String speciesId = pokemon.getSpecies().getResourceIdentifier().toString();
        String formKey = normalize(pokemon.getForm().getName());
        String genderKey = settings.includeVisualGenderDifferences ? normalize(pokemon.getGender().name()) : "none";
        List<String> cosmetics = settings.includeCosmeticAspects
            ? new ArrayList<>(normalizeAll(pokemon.getAspects()))
            : List.of();
        return LivingDexEntryKey.create(speciesId, formKey, genderKey, cosmetics, List.of());
    }

    /**
     * A null collection gives an empty set, and values that differ only in case or surrounding
     * spaces collapse into one entry.
     */
    private static Set<String> normalizeAll(Collection<String> values) {
        Set<String> normalized = new HashSet<>();
        if (values == null) {
            return normalized;
        }
        for (String value : values) {
            normalized.add(normalize(value));
        }
        return normalized;
    }

    /**
     * The target must be a valid, empty PC position. The Pokémon is removed from its current party
     * or PC store before being set into the target; any failed check returns false and the Pokémon
     * stays where it was.
     */
    private static boolean movePokemonToPc(Pokemon pokemon, PlayerPartyStore party, PCStore pc, OrganizerPcSlot targetSlot) {
        if (pokemon == null || pc == null || targetSlot == null) {
            return false;
        }
        PCPosition targetPosition = new PCPosition(targetSlot.box() - 1, targetSlot.slot() - 1);
        if (!pc.isValidPosition(targetPosition) || pc.get(targetPosition) != null) {
            return false;
        }

        StoreCoordinates<?> coordinates = coordinates(pokemon);
        if (coordinates == null) {
            return false;
        }
        if (coordinates.getStore() instanceof PlayerPartyStore) {
            if (party == null || !party.remove(pokemon)) {
                return false;
            }
            pc.set(targetPosition, pokemon);
            return true;
        }
        if (coordinates.getStore() instanceof PCStore) {
            if (!pc.remove(pokemon)) {
                return false;
            }
            pc.set(targetPosition, pokemon);
            return true;
        }
        return false;
    }

    /**
     * Only a Pokémon currently in the PC can move, and only when the party reports a free
     * position; anything already in the party returns false.
     */
    private static boolean movePokemonToParty(Pokemon pokemon, PlayerPartyStore party, PCStore pc) {
        if (pokemon == null || party == null) {
            return false;
        }
        PartyPosition targetPosition = party.getFirstAvailablePosition();
        if (targetPosition == null) {
            return false;
        }
        StoreCoordinates<?> coordinates = coordinates(pokemon);
        if (coordinates == null) {
            return false;
        }
        if (coordinates.getStore() instanceof PCStore) {
            if (pc == null || !pc.remove(pokemon)) {
                return false;
            }
            party.set(targetPosition, pokemon);
            return true;
        }
        return false;
    }

    /**
     * Searches the party first, then every PC box up to the resolved slots per box; returns null
     * for a null id or when nothing matches.
     */
    private static Pokemon findPokemonById(PCStore pc, PlayerPartyStore party, UUID pokemonId) {
        if (pokemonId == null) {
            return null;
        }
        if (party != null) {
            for (int slot = 0; slot < party.size(); slot++) {
                Pokemon pokemon = party.get(slot);
                if (pokemon != null && pokemonId.equals(pokemon.getUuid())) {
                    return pokemon;
                }
            }
        }
        if (pc != null) {
            PcCapacity capacity = PcCapacityResolver.resolve(pc);
            for (int box = 0; box < pc.getBoxes().size(); box++) {
                for (int slot = 0; slot < capacity.slotsPerBox; slot++) {
                    Pokemon pokemon = pc.get(new PCPosition(box, slot));
                    if (pokemon != null && pokemonId.equals(pokemon.getUuid())) {
                        return pokemon;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces any earlier entry for the Pokémon; organizerManaged is true only for moves whose
     * destination is the PC, and the saved data is marked dirty.
     */
    private static void updateManagedState(PcOrganizerSavedData data, UUID playerId, OrganizerPlannedMove move) {
        if (data == null || playerId == null || move == null || move.pokemon == null || move.pokemon.pokemonId == null) {
            return;
        }
        ManagedPokemonState state = new ManagedPokemonState();
        state.pokemonId = move.pokemon.pokemonId;
        state.category = move.finalCategory;
        state.organizerManaged = move.destinationType == OrganizerDestinationType.PC;
        data.getManagedPokemon(playerId).put(state.pokemonId, state);
        data.setDirty();
    }

    /**
     * Collects the ids of every Pokémon now in the party or PC and drops managed entries whose
     * Pokémon is in neither.
     */
    private static void pruneManagedState(PcOrganizerSavedData data, UUID playerId, PlayerPartyStore party, PCStore pc) {
        if (data == null || playerId == null) {
            return;
        }
        Set<UUID> presentIds = new HashSet<>();
        if (party != null) {
            for (int slot = 0; slot < party.size(); slot++) {
                Pokemon pokemon = party.get(slot);
                if (pokemon != null) {
                    presentIds.add(pokemon.getUuid());
                }
            }
        }
        if (pc != null) {
            PcCapacity capacity = PcCapacityResolver.resolve(pc);
            for (int box = 0; box < pc.getBoxes().size(); box++) {
                for (int slot = 0; slot < capacity.slotsPerBox; slot++) {
                    Pokemon pokemon = pc.get(new PCPosition(box, slot));
                    if (pokemon != null) {
                        presentIds.add(pokemon.getUuid());
                    }
                }
            }
        }
        // The saved data is marked dirty only when an entry was actually removed.
        if (data.getManagedPokemon(playerId).keySet().removeIf(uuid -> !presentIds.contains(uuid))) {
            data.setDirty();
        }
    }

    /**
     * CURRENT covers both a Pokémon without store coordinates and one held by any store other than
     * a party or PC.
     */
    private static OrganizerDestinationType currentLocation(Pokemon pokemon) {
        StoreCoordinates<?> coordinates = coordinates(pokemon);
        if (coordinates == null) {
            return OrganizerDestinationType.CURRENT;
        }
        if (coordinates.getStore() instanceof PlayerPartyStore) {
            return OrganizerDestinationType.PARTY;
        }
        if (coordinates.getStore() instanceof PCStore) {
            return OrganizerDestinationType.PC;
        }
        return OrganizerDestinationType.CURRENT;
    }

    /**
     * Null-safe read of the Pokémon's current store coordinates; a null Pokémon or observable
     * gives null.
     */
    private static StoreCoordinates<?> coordinates(Pokemon pokemon) {
        if (pokemon == null) {
            return null;
        }
        SettableObservable<StoreCoordinates<?>> observable = pokemon.getStoreCoordinates();
        return observable == null ? null : observable.get();
    }

    /**
     * Missing stats contribute the getOrDefault value, so the sum is always over exactly six
     * lookups.
     */
    private static int totalIv(Pokemon pokemon) {
        int total = 0;
        for (Stats stat : IV_STATS) {
            total += pokemon.getIvs().getOrDefault(stat);
        }
        return total;
    }

    /**
     * Counts stats at 31 or higher; for example, IVs 31, 31, 20, 31, 0 and 31 give 4.
     */
    private static int perfectIvCount(Pokemon pokemon) {
        int perfect = 0;
        for (Stats stat : IV_STATS) {
            if (pokemon.getIvs().getOrDefault(stat) >= 31) {
                perfect++;
            }
        }
        return perfect;
    }

    /**
     * Null becomes the empty string, so null form or gender names compare equal to empty ones
     * instead of throwing.
     */
    private static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * A missing config, or a missing features section, counts as disabled.
     */
    private static boolean isFeatureEnabled() {
        return CobblemonQoLConfig.global != null
            && CobblemonQoLConfig.global.features != null
            && CobblemonQoLConfig.global.features.pcOrganizer;
    }

    /**
     * Reads the unsanitized active profile; the capture handler uses it to choose between engine
     * routing and contextual PC placement.
     */
    private static boolean hasExplicitAutomaticRouting(ServerPlayer player, AutomaticArrivalSource source) {
        if (!isFeatureEnabled() || player == null || source == null) {
            return false;
        }
        PcOrganizerPlayerProfiles profiles = PcOrganizerSavedData.get(player.server).getOrCreate(player.getUUID());
        return ROUTING_ENGINE.isAutomaticRoutingEnabled(profiles.activeProfile(), source);
    }

    /**
     * Remembers an arrival source together with its creation time so a later gain event can tell
     * whether it is still fresh.
     */
    private static final class PendingSource {
        private final AutomaticArrivalSource source;
        private final long createdAt = System.currentTimeMillis();

        private PendingSource(AutomaticArrivalSource source) {
            this.source = source;
        }

        /**
         * The comparison is strict, so an entry exactly 5000 ms old is still used, and one 5001 ms
         * old is dropped.
         */
        private boolean isExpired() {
            return System.currentTimeMillis() - createdAt > PENDING_SOURCE_TTL_MS;
        }
    }
}
