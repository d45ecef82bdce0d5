/*
 * Collects catalogue fragments pushed by the server into one immutable snapshot per kind, then
 * publishes the combined catalogue to a single listener and a set of completion listeners.
 * Fragments arrive on the network thread and are handed to the client thread along with the
 * connection epoch captured on arrival, so anything received before a clear() is dropped.
 * Fragments are grouped by generation: a newer generation discards partial work, and an older one
 * is ignored. A kind is rebuilt once all of its indexed fragments are present, and listeners fire
 * once every kind has arrived. Shared state is guarded by the class monitor.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.client;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.brarilia.cobblemonqolsuite.compat.jei.network.JeiCatalogFragmentPayload;
import net.brarilia.cobblemonqolsuite.compat.jei.network.JeiCatalogRequestPayload;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerNetworkBridge;
import net.minecraft.client.Minecraft;

/**
 * Client cache that assembles the recipe-viewer catalogue from fragments sent by the server.
 */
public final class JeiCatalogClientCache {
    /**
     * Partial per-kind assemblies for the generation being received; an entry is removed as soon
     * as that kind completes.
     */
    private static final Map<JeiCatalogData.Kind, Assembly> ASSEMBLIES =
            new EnumMap<>(JeiCatalogData.Kind.class);
    /**
     * Kinds already merged into catalog for the current generation; later fragments of these kinds
     * are ignored, and the set is emptied once it holds every kind.
     */
    private static final EnumSet<JeiCatalogData.Kind> RECEIVED_KINDS =
            EnumSet.noneOf(JeiCatalogData.Kind.class);
    private static JeiCatalogData catalog = JeiCatalogData.empty();
    /**
     * Set by a request or by the first fragment of a new generation, and cleared when all kinds
     * arrive or on clear(); while set, requestFromServer sends nothing.
     */
    private static boolean requestInFlight;
    private static final Set<Consumer<JeiCatalogData>> COMPLETE_LISTENERS = new LinkedHashSet<>();
    /**
     * Defaults to a no-op so calls need no null check; it is notified on setListener, on clear()
     * and on full assembly, whereas COMPLETE_LISTENERS only see full assembly.
     */
    private static Consumer<JeiCatalogData> listener = ignored -> {};
    /**
     * Incremented by clear(); fragments queued before the increment carry the old value and are
     * discarded in acceptFragment.
     */
    private static long connectionEpoch;
    /**
     * Long.MIN_VALUE means no generation is being received yet, so any payload generation is taken
     * as the first one.
     */
    private static long receivingGeneration = Long.MIN_VALUE;
    private static long catalogAssemblyStartedAtNanos;
    private static int catalogFragmentsReceived;

    private JeiCatalogClientCache() {
    }

    public static synchronized JeiCatalogData currentCatalog() {
        return catalog;
    }

    /**
     * Replays the current catalogue immediately so a late subscriber starts in sync; passing null
     * installs a no-op.
     */
    public static synchronized void setListener(Consumer<JeiCatalogData> newListener) {
        listener = newListener == null ? ignored -> {} : newListener;
        listener.accept(catalog);
    }

    public static synchronized void addCompleteListener(Consumer<JeiCatalogData> newListener) {
        if (newListener != null) COMPLETE_LISTENERS.add(newListener);
    }

    public static synchronized void removeCompleteListener(Consumer<JeiCatalogData> oldListener) {
        COMPLETE_LISTENERS.remove(oldListener);
    }

    /**
     * Does nothing when the feature is off, a request is outstanding or there is no connection;
     * otherwise it resets partial state but keeps the current catalog visible until replacements
     * arrive.
     */
    public static synchronized void requestFromServer() {
        Minecraft client = Minecraft.getInstance();
        if (!isEnabled() || requestInFlight || client == null || client.getConnection() == null) return;
        requestInFlight = true;
        RECEIVED_KINDS.clear();
        receivingGeneration = Long.MIN_VALUE;
        ASSEMBLIES.clear();
        catalogFragmentsReceived = 0;
        CobblemonQoLSuite.log("Requesting recipe-viewer Cobblemon catalog from server");
        PcOrganizerNetworkBridge.sendToServer(new JeiCatalogRequestPayload());
    }

    public static synchronized void clear() {
        // Bumping the epoch first invalidates fragments already queued on the client thread.
        ++connectionEpoch;
        ASSEMBLIES.clear();
        RECEIVED_KINDS.clear();
        requestInFlight = false;
        receivingGeneration = Long.MIN_VALUE;
        catalogFragmentsReceived = 0;
        catalog = JeiCatalogData.empty();
        CobblemonQoLSuite.log("Cleared recipe-viewer Cobblemon catalog client cache");
        listener.accept(catalog);
    }

    /**
     * The epoch is read under the lock here rather than inside the task, so a clear() between
     * arrival and execution makes the queued task stale.
     */
    public static void handleFragment(JeiCatalogFragmentPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (client == null) return;
        long epoch;
        synchronized (JeiCatalogClientCache.class) {
            epoch = connectionEpoch;
        }
        client.execute(() -> acceptFragment(payload, epoch));
    }

    private static synchronized void acceptFragment(JeiCatalogFragmentPayload payload, long epoch) {
        // Rejects stale epochs and out-of-range indices; with total 3, only indices 0, 1 and 2 are
        // accepted.
        if (epoch != connectionEpoch || payload.total <= 0 || payload.index < 0 || payload.index >= payload.total) {
            return;
        }
        // Turning the feature off mid-transfer wipes the cache instead of assembling.
        if (!isEnabled()) {
            clear();
            return;
        }
        // While receiving generation 5, a generation-4 fragment is dropped, while a generation-6
        // fragment resets all partial and received state below and restarts the timer.
        if (receivingGeneration != Long.MIN_VALUE && payload.generation < receivingGeneration) return;
        if (payload.generation != receivingGeneration) {
            ASSEMBLIES.clear();
            RECEIVED_KINDS.clear();
            receivingGeneration = payload.generation;
            catalogAssemblyStartedAtNanos = System.nanoTime();
            catalogFragmentsReceived = 0;
            requestInFlight = true;
        }
        if (RECEIVED_KINDS.contains(payload.kind)) return;
        Assembly assembly = ASSEMBLIES.computeIfAbsent(
                payload.kind,
                ignored -> new Assembly(payload.generation, payload.total)
        );
        // A kind's assembly is restarted if its total changes, so fragments from two different
        // splits are never mixed.
        if (assembly.generation != payload.generation || assembly.total != payload.total) {
            assembly = new Assembly(payload.generation, payload.total);
            ASSEMBLIES.put(payload.kind, assembly);
        }
        // Duplicate indices are ignored and do not count toward catalogFragmentsReceived.
        if (assembly.fragments.putIfAbsent(payload.index, payload) != null) return;
        ++catalogFragmentsReceived;
        if (!assembly.complete()) return;

        // Only the completed kind is replaced; the other two lists carry over from the previous
        // catalog, which may still hold an older generation until they complete too.
        catalog = switch (payload.kind) {
            case POKEMON_DROPS -> new JeiCatalogData(assembly.drops(), catalog.evolutions, catalog.spawns);
            case EVOLUTION_ITEMS -> new JeiCatalogData(catalog.drops, assembly.evolutions(), catalog.spawns);
            case POKEMON_SPAWNS -> new JeiCatalogData(catalog.drops, catalog.evolutions, assembly.spawns());
        };
        CobblemonQoLSuite.log("Received recipe-viewer Cobblemon catalog "
                + payload.kind + ": "
                + switch (payload.kind) {
                    case POKEMON_DROPS -> catalog.drops.size();
                    case EVOLUTION_ITEMS -> catalog.evolutions.size();
                    case POKEMON_SPAWNS -> catalog.spawns.size();
                }
                + " entries");
        RECEIVED_KINDS.add(payload.kind);
        // Completion needs one finished assembly for every Kind constant.
        boolean complete = RECEIVED_KINDS.size() == JeiCatalogData.Kind.values().length;
        if (complete) {
            RECEIVED_KINDS.clear();
            requestInFlight = false;
        }
        ASSEMBLIES.remove(payload.kind);
        if (complete) {
            listener.accept(catalog);
            CobblemonQoLSuite.log("Assembled recipe-viewer catalog generation "
                    + receivingGeneration + " in "
                    + (System.nanoTime() - catalogAssemblyStartedAtNanos) / 1_000_000L
                    + " ms from " + catalogFragmentsReceived + " fragments; estimated serialized size ~"
                    + formatBytes(catalog.estimatedSerializedBytes()));
            // Iterating over a copy lets a listener add or remove listeners during its callback
            // without a ConcurrentModificationException.
            for (Consumer<JeiCatalogData> completeListener : List.copyOf(COMPLETE_LISTENERS)) {
                completeListener.accept(catalog);
            }
        }
    }

    private static boolean isEnabled() {
        return CobblemonQoLConfig.global != null
                && CobblemonQoLConfig.global.features != null
                && CobblemonQoLConfig.global.features.jeiIntegration;
    }

    /**
     * Fragments of one kind and generation, keyed by index; total is clamped to at least 1.
     */
    private static final class Assembly {
        private final long generation;
        private final int total;
        private final Map<Integer, JeiCatalogFragmentPayload> fragments = new HashMap<>();

        private Assembly(long generation, int total) {
            this.generation = generation;
            this.total = Math.max(1, total);
        }

        private boolean complete() {
            return fragments.size() == total;
        }

        private List<JeiCatalogData.PokemonDropsRecipe> drops() {
            // Presizes the list with the summed entry count of all fragments.
            List<JeiCatalogData.PokemonDropsRecipe> drops = new ArrayList<>(recipeCount(JeiCatalogData.Kind.POKEMON_DROPS));
            // Called only after complete(), and indices were checked to lie in 0 to total-1, so
            // size equal to total means every index is present.
            for (int index = 0; index < total; ++index) {
                drops.addAll(fragments.get(index).drops);
            }
            // Returns an unmodifiable copy in fragment-index order.
            return List.copyOf(drops);
        }

        private List<JeiCatalogData.EvolutionItemRecipe> evolutions() {
            List<JeiCatalogData.EvolutionItemRecipe> evolutions =
                    new ArrayList<>(recipeCount(JeiCatalogData.Kind.EVOLUTION_ITEMS));
            for (int index = 0; index < total; ++index) {
                evolutions.addAll(fragments.get(index).evolutions);
            }
            return List.copyOf(evolutions);
        }

        private List<JeiCatalogData.SpawnInfoRecipe> spawns() {
            List<JeiCatalogData.SpawnInfoRecipe> spawns =
                    new ArrayList<>(recipeCount(JeiCatalogData.Kind.POKEMON_SPAWNS));
            for (int index = 0; index < total; ++index) {
                spawns.addAll(fragments.get(index).spawns);
            }
            return List.copyOf(spawns);
        }

        private int recipeCount(JeiCatalogData.Kind kind) {
            return fragments.values().stream()
                    .mapToInt(fragment -> switch (kind) {
                        case POKEMON_DROPS -> fragment.drops.size();
                        case EVOLUTION_ITEMS -> fragment.evolutions.size();
                        case POKEMON_SPAWNS -> fragment.spawns.size();
                    })
                    .sum();
        }
    }

    /**
     * For example, 1,572,864 bytes gives "1.5 MiB" and 512,000 gives "500.0 KiB"; Locale.ROOT
     * keeps the decimal point the same in every locale.
     */
    private static String formatBytes(long bytes) {
        return bytes >= 1_048_576L
                ? String.format(Locale.ROOT, "%.1f MiB", bytes / 1_048_576.0)
                : String.format(Locale.ROOT, "%.1f KiB", bytes / 1_024.0);
    }
}
