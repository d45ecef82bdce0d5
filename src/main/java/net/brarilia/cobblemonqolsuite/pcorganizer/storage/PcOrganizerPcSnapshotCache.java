/*
 * Builds and caches one snapshot of PC Pokémon views per player. A snapshot call first subscribes
 * once to that player's PC change observable, then builds the snapshot lazily through
 * computeIfAbsent. Any PC change, or an explicit invalidate, removes the cached snapshot, so the
 * next call rebuilds it. Both maps are concurrent and keyed by player UUID; releasePlayer and
 * clearAll also unsubscribe the listeners. The protected flag is read from saved data only at
 * build time, so callers that change protection must invalidate.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.storage;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.reactive.ObservableSubscription;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.properties.HiddenAbilityProperty;
import com.ourstory.oscobblemon.storage.PokemonStorage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import net.brarilia.cobblemonqolsuite.compat.flytransitions.FlyTransitionCompatibility;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacityResolver;
import net.brarilia.cobblemonqolsuite.spawnnotification.CobblemonLangResolver;
import net.brarilia.cobblemonqolsuite.util.PokemonSizeResolver;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class PcOrganizerPcSnapshotCache {
    /**
     * Property with value true, used only as a matcher in toView to set the hidden ability flag.
     */
    private static final HiddenAbilityProperty HIDDEN_ABILITY_PROPERTY = new HiddenAbilityProperty(true);
    /**
     * The six stats, summed in this order by total.
     */
    private static final Stats[] STATS = {
        Stats.HP,
        Stats.ATTACK,
        Stats.DEFENCE,
        Stats.SPECIAL_ATTACK,
        Stats.SPECIAL_DEFENCE,
        Stats.SPEED
    };

    /**
     * Cached snapshot per player, removed on invalidation and rebuilt on demand.
     */
    private static final Map<UUID, PcOrganizerPcSnapshot> SNAPSHOTS = new ConcurrentHashMap<>();
    /**
     * PC change subscription per player, held so it can be unsubscribed later.
     */
    private static final Map<UUID, ObservableSubscription<Unit>> SUBSCRIPTIONS = new ConcurrentHashMap<>();

    private PcOrganizerPcSnapshotCache() {
    }

    /**
     * A null player or a missing PC gets a fresh empty snapshot that is never cached.
     */
    public static PcOrganizerPcSnapshot snapshot(ServerPlayer player) {
        if (player == null) {
            return new PcOrganizerPcSnapshot();
        }
        UUID playerId = player.getUUID();
        final PCStore pc = PokemonStorage.pc(player);
        if (pc == null) {
            return new PcOrganizerPcSnapshot();
        }
        // The listener is attached before any snapshot is cached, so a PC change after the build
        // always drops it.
        ensureSubscription(playerId, pc);
        // Saved data is consulted only when the snapshot is built; cache hits skip it.
        return SNAPSHOTS.computeIfAbsent(playerId, ignored -> buildSnapshot(playerId, pc, PcOrganizerSavedData.get(player.server).getProtectedPokemon(playerId)));
    }

    /**
     * Drops only the snapshot; the subscription stays so later PC changes keep invalidating.
     */
    public static void invalidate(UUID playerId) {
        if (playerId == null) {
            return;
        }
        SNAPSHOTS.remove(playerId);
    }

    /**
     * Drops both the snapshot and the subscription. A later snapshot call for the same player
     * subscribes again.
     */
    public static void releasePlayer(UUID playerId) {
        if (playerId == null) {
            return;
        }
        SNAPSHOTS.remove(playerId);
        final ObservableSubscription<Unit> subscription = SUBSCRIPTIONS.remove(playerId);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Unsubscribes every listener before clearing the map, so no removed listener can keep firing.
     */
    public static void clearAll() {
        SNAPSHOTS.clear();
        for (final ObservableSubscription<Unit> subscription : SUBSCRIPTIONS.values()) {
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
        SUBSCRIPTIONS.clear();
    }

    // Drops the cached snapshot whenever the player's PC changes.
    private static void ensureSubscription(UUID playerId, PCStore pc) {
        // Returning early once a subscription exists keeps each player at one listener.
        if (playerId == null || pc == null || SUBSCRIPTIONS.containsKey(playerId)) {
            return;
        }
        // The listener only invalidates; rebuilding waits for the next snapshot call.
        final ObservableSubscription<Unit> subscription = pc.getPcChangeObservable().subscribe(ignored -> invalidate(playerId));
        SUBSCRIPTIONS.put(playerId, subscription);
    }

    private static PcOrganizerPcSnapshot buildSnapshot(UUID playerId, PCStore pc, Set<UUID> protectedPokemonIds) {
        PcOrganizerPcSnapshot snapshot = new PcOrganizerPcSnapshot();
        snapshot.playerId = playerId;
        snapshot.capacity = PcCapacityResolver.resolve(pc);
        snapshot.builtAt = System.currentTimeMillis();
        // The box count comes from the live PC and the slots per box from the resolved capacity.
        // PC positions are 0-based, and empty slots are skipped.
        for (int box = 0; box < pc.getBoxes().size(); box++) {
            for (int i = 0; i < snapshot.capacity.slotsPerBox; i++) {
                final Pokemon pokemon = pc.get(new PCPosition(box, i));
                if (pokemon == null) {
                    continue;
                }
                // Views use 1-based box and slot numbers.
                snapshot.pokemon.add(toView(pokemon, box + 1, i + 1, protectedPokemonIds));
            }
        }
        // Orders views by box and then slot, so box 1 slot 30 comes before box 2 slot 1.
        snapshot.pokemon.sort(Comparator.comparingInt((PcOrganizerPcPokemonView view) -> view.box).thenComparingInt(view -> view.slot));
        return snapshot;
    }

    private static PcOrganizerPcPokemonView toView(Pokemon pokemon, int box, int slot, Set<UUID> protectedPokemonIds) {
        PcOrganizerPcPokemonView view = new PcOrganizerPcPokemonView();
        view.pokemonId = pokemon.getUuid();
        view.speciesId = pokemon.getSpecies().getResourceIdentifier().toString();
        view.speciesName = pokemon.getSpecies().getTranslatedName().getString();
        // A missing nickname or gender is stored as an empty string instead of null.
        view.nickname = pokemon.getNickname() == null ? "" : pokemon.getNickname().getString();
        view.displayName = pokemon.getDisplayName(true).getString();
        view.formName = pokemon.getForm().getName();
        view.gender = pokemon.getGender() == null ? "" : pokemon.getGender().name();
        view.nationalDexNumber = pokemon.getSpecies().getNationalPokedexNumber();
        view.box = box;
        view.slot = slot;
        view.level = pokemon.getLevel();
        view.shiny = pokemon.getShiny();
        // A null protected set marks nothing as protected.
        view.protectedPokemon = protectedPokemonIds != null && protectedPokemonIds.contains(pokemon.getUuid());
        view.alpha = pokemon.isAlpha();
        view.hiddenAbility = HIDDEN_ABILITY_PROPERTY.matches(pokemon);
        view.legendary = pokemon.isLegendary();
        view.mythical = pokemon.isMythical();
        view.ultraBeast = pokemon.isUltraBeast();
        view.flyTransitionCompatible = FlyTransitionCompatibility.compatible(pokemon);
        view.ivHp = pokemon.getIvs().getOrDefault(Stats.HP);
        view.ivAttack = pokemon.getIvs().getOrDefault(Stats.ATTACK);
        view.ivDefense = pokemon.getIvs().getOrDefault(Stats.DEFENCE);
        view.ivSpecialAttack = pokemon.getIvs().getOrDefault(Stats.SPECIAL_ATTACK);
        view.ivSpecialDefense = pokemon.getIvs().getOrDefault(Stats.SPECIAL_DEFENCE);
        view.ivSpeed = pokemon.getIvs().getOrDefault(Stats.SPEED);
        // For example, six IVs of 31 give 186.
        view.totalIv = total(pokemon, true);
        view.evHp = pokemon.getEvs().getOrDefault(Stats.HP);
        view.evAttack = pokemon.getEvs().getOrDefault(Stats.ATTACK);
        view.evDefense = pokemon.getEvs().getOrDefault(Stats.DEFENCE);
        view.evSpecialAttack = pokemon.getEvs().getOrDefault(Stats.SPECIAL_ATTACK);
        view.evSpecialDefense = pokemon.getEvs().getOrDefault(Stats.SPECIAL_DEFENCE);
        view.evSpeed = pokemon.getEvs().getOrDefault(Stats.SPEED);
        view.totalEv = total(pokemon, false);
        view.nature = resolveNature(pokemon.getNature());
        view.mintedNature = resolveNature(pokemon.getMintedNature());
        view.effectiveNature = resolveNature(pokemon.getEffectiveNature());
        view.ability = resolveAbility(pokemon);
        final ItemStack heldItem = pokemon.getHeldItem$common();
        // An empty stack counts as no held item, and the item name and ID stay empty.
        view.hasHeldItem = heldItem != null && !heldItem.isEmpty();
        if (view.hasHeldItem) {
            view.heldItemName = heldItem.getHoverName().getString();
            view.heldItemId = BuiltInRegistries.ITEM.getKey(heldItem.getItem()).toString();
        }
        // The ball name is taken from the hover name of a one-item stack of the caught ball.
        view.pokeBall = pokemon.getCaughtBall() == null ? "" : pokemon.getCaughtBall().stack(1).getHoverName().getString();
        view.originalTrainerName = blankSafe(pokemon.getOriginalTrainerName());
        view.originalTrainerRaw = blankSafe(pokemon.getOriginalTrainer());
        view.friendship = pokemon.getFriendship();
        view.scaleModifier = PokemonSizeResolver.scale(pokemon);
        view.size = PokemonSizeResolver.format(pokemon);
        view.hp = pokemon.getMaxHealth();
        view.attack = pokemon.getAttack();
        view.defense = pokemon.getDefence();
        view.specialAttack = pokemon.getSpecialAttack();
        view.specialDefense = pokemon.getSpecialDefence();
        view.speed = pokemon.getSpeed();
        // Aspects are copied into a new list, then sorted case-insensitively, so a and B sort as
        // a, B.
        view.aspects = new ArrayList<>(pokemon.getAspects());
        view.aspects.sort(String::compareToIgnoreCase);
        view.labels.addAll(pokemon.getSpecies().getLabels());
        view.labels.addAll(pokemon.getForm().getLabels());
        // Only an exact lowercase "paradox" label from the species or the form sets the flag.
        view.paradox = view.labels.contains("paradox");
        // Move display names are added in move set order.
        pokemon.getMoveSet().getMoves().forEach(move -> view.moves.add(move.getDisplayName().getString()));
        return view;
    }

    /**
     * The flag picks the source: true sums IVs and false sums EVs, both over the STATS order.
     */
    private static int total(Pokemon pokemon, boolean ivs) {
        int total = 0;
        for (final Stats stat : STATS) {
            total += ivs ? pokemon.getIvs().getOrDefault(stat) : pokemon.getEvs().getOrDefault(stat);
        }
        return total;
    }

    /**
     * Null gives an empty string. Otherwise the display name and the path of the nature's
     * identifier both go to the lang resolver.
     */
    private static String resolveNature(Nature nature) {
        if (nature == null) {
            return "";
        }
        return CobblemonLangResolver.resolve(nature.getDisplayName(), nature.getName().getPath());
    }

    /**
     * A missing Pokémon or ability gives an empty string. Otherwise the ability's display name and
     * name both go to the lang resolver.
     */
    private static String resolveAbility(Pokemon pokemon) {
        if (pokemon == null || pokemon.getAbility() == null) {
            return "";
        }
        return CobblemonLangResolver.resolve(pokemon.getAbility().getDisplayName(), pokemon.getAbility().getName());
    }

    private static String blankSafe(String value) {
        return value == null ? "" : value;
    }
}
