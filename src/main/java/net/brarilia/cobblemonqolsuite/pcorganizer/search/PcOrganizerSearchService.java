/*
 * Runs a player's PC search on the server and remembers its outcome. search rejects a missing
 * player or a rate-limited call, then filters the cached PC snapshot, converts matches to results,
 * sorts, pages, and stores a session holding the full ordered id list. Sessions live in one shared
 * concurrent map keyed by player id, so each player has at most one session and each new search
 * replaces the last. Lookups succeed only with the id from the latest response. Category checks
 * use live PC data when a profile is active and fall back to snapshot fields otherwise.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.search;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.ourstory.oscobblemon.storage.PokemonStorage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerRateLimiter;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.PcOrganizerRoutingSupport;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.RoutingPokemonInfo;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerCategoryInspector;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPcPokemonView;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPcSnapshot;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPcSnapshotCache;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerProfileContext;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerProfileContextService;
import net.minecraft.server.level.ServerPlayer;

public final class PcOrganizerSearchService {
    /**
     * ConcurrentHashMap allows access from several threads. Entries leave only through invalidate,
     * clearAll or replacement by a newer search.
     */
    private static final Map<UUID, PcOrganizerSearchSession> SEARCH_SESSIONS = new ConcurrentHashMap<>();

    private PcOrganizerSearchService() {
    }

    public static PcOrganizerSearchResponse search(ServerPlayer player, PcOrganizerSearchQuery request) {
        PcOrganizerSearchResponse response = new PcOrganizerSearchResponse();
        if (player == null) {
            response.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.search.message.unavailable";
            return response;
        }
        // A refused call returns before any session is written, so the player's previous session
        // and its id stay valid.
        if (!PcOrganizerRateLimiter.allow(player.getUUID(), "search", 150L)) {
            response.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.search.message.rate_limited";
            return response;
        }

        // A null request falls back to defaults, which already lie within sanitize's ranges.
        PcOrganizerSearchQuery query = request == null ? new PcOrganizerSearchQuery() : request.sanitize();
        response.query = query;
        PcOrganizerPcSnapshot snapshot = PcOrganizerPcSnapshotCache.snapshot(player);
        PcOrganizerProfileContext context = PcOrganizerProfileContextService.activeContext(player);
        List<PcOrganizerSearchResult> matches = new ArrayList<>();
        for (PcOrganizerPcPokemonView view : snapshot.pokemon) {
            if (!matchesQuery(player, query, view, context)) {
                continue;
            }
            PcOrganizerSearchResult result = toResult(player, view, context);
            matches.add(result);
        }

        Comparator<PcOrganizerSearchResult> comparator = PcOrganizerSearchAlgorithms.comparator(query);
        // Sorting covers all matches before paging, so each page is a consistent slice of one
        // order.
        matches.sort(query.descending ? comparator.reversed() : comparator);
        List<UUID> ids = PcOrganizerSearchAlgorithms.orderedIds(matches);

        response.totalResults = matches.size();
        response.totalPages = PcOrganizerSearchAlgorithms.totalPages(response.totalResults, query.pageSize);
        response.results.addAll(PcOrganizerSearchAlgorithms.page(matches, query));

        PcOrganizerSearchSession session = new PcOrganizerSearchSession();
        session.query = query;
        session.matchingPokemonIds = ids;
        // Replaces any earlier session for this player, which makes the older sessionId stale.
        SEARCH_SESSIONS.put(player.getUUID(), session);
        response.sessionId = session.sessionId;
        return response;
    }

    /**
     * Returns the session only when sessionId matches the player's current one. A stale or unknown
     * id yields null, so callers must handle null.
     */
    public static PcOrganizerSearchSession session(UUID playerId, UUID sessionId) {
        if (playerId == null || sessionId == null) {
            return null;
        }
        PcOrganizerSearchSession session = SEARCH_SESSIONS.get(playerId);
        return session != null && sessionId.equals(session.sessionId) ? session : null;
    }

    public static void invalidate(UUID playerId) {
        if (playerId == null) {
            return;
        }
        SEARCH_SESSIONS.remove(playerId);
    }

    public static void clearAll() {
        SEARCH_SESSIONS.clear();
    }

    private static PcOrganizerSearchResult toResult(ServerPlayer player, PcOrganizerPcPokemonView view, PcOrganizerProfileContext context) {
        PcOrganizerSearchResult result = new PcOrganizerSearchResult();
        result.pokemonId = view.pokemonId;
        result.species = view.speciesName;
        result.nickname = view.nickname;
        result.displayName = view.displayName;
        result.form = view.formName;
        result.box = view.box;
        result.slot = view.slot;
        result.level = view.level;
        result.shiny = view.shiny;
        result.protectedPokemon = view.protectedPokemon;
        result.alpha = view.alpha;
        result.hiddenAbility = view.hiddenAbility;
        result.totalIv = view.totalIv;
        result.ivHp = view.ivHp;
        result.ivAttack = view.ivAttack;
        result.ivDefense = view.ivDefense;
        result.ivSpecialAttack = view.ivSpecialAttack;
        result.ivSpecialDefense = view.ivSpecialDefense;
        result.ivSpeed = view.ivSpeed;
        result.nationalDexNumber = view.nationalDexNumber;
        // The effective nature wins when set, and a blank one falls back to the base nature.
        result.nature = view.effectiveNature.isBlank() ? view.nature : view.effectiveNature;
        result.ability = view.ability;
        result.heldItem = view.heldItemName;
        RoutingPokemonInfo routingInfo = routingInfo(player, view, context);
        // The category is resolved here even when matchesQuery already did so, because every
        // result carries its category, not only category-filtered ones.
        PcOrganizerCategory category = PcOrganizerCategoryInspector.currentCategory(context, routingInfo, view);
        result.organizerCategory = category.name();
        result.organizerCategoryTranslationKey = category.translationKey();
        return result;
    }

    private static boolean matchesQuery(ServerPlayer player, PcOrganizerSearchQuery query, PcOrganizerPcPokemonView view, PcOrganizerProfileContext context) {
        if (!PcOrganizerSearchAlgorithms.matchesBaseQuery(query, view)) {
            return false;
        }
        // The protected filter lives here rather than in matchesBaseQuery. These flag checks run
        // before the category lookup, which may read live PC data.
        if (query.protectedOnly && !view.protectedPokemon) {
            return false;
        }
        if (query.category != null) {
            PcOrganizerCategory current = PcOrganizerCategoryInspector.currentCategory(context, routingInfo(player, view, context), view);
            // Enum identity comparison. When a category is set, this is the final verdict.
            return current == query.category;
        }
        return true;
    }

    /**
     * Starts from snapshot fields. If a profile is active and the live PC still holds the same
     * Pokemon at that position, PcOrganizerRoutingSupport's build replaces the info entirely, and
     * the snapshot-derived fields and labels are discarded.
     */
    private static RoutingPokemonInfo routingInfo(ServerPlayer player, PcOrganizerPcPokemonView view, PcOrganizerProfileContext context) {
        RoutingPokemonInfo info = new RoutingPokemonInfo();
        info.pokemonId = view.pokemonId;
        info.speciesId = view.speciesId;
        info.shiny = view.shiny;
        info.alpha = view.alpha;
        info.totalIv = view.totalIv;
        info.perfectIvCount = perfectIvCount(view);
        info.labels.addAll(view.labels);
        if (context != null && context.activeProfile != null) {
            Pokemon livePokemon = findLivePokemon(player, view.pokemonId, view.box, view.slot);
            if (livePokemon != null) {
                info = PcOrganizerRoutingSupport.buildPokemonInfo(livePokemon, context.activeProfile, context.speciesData);
            }
        }
        return info;
    }

    private static Pokemon findLivePokemon(ServerPlayer player, UUID pokemonId, int box, int slot) {
        if (player == null || pokemonId == null) {
            return null;
        }
        // View box and slot are one-based while PCPosition takes zero-based indices, so box 1 slot
        // 1 reads PCPosition(0, 0). The UUID check returns null when the slot now holds a
        // different Pokemon than the snapshot recorded.
        Pokemon pokemon = PokemonStorage.pc(player).get(new PCPosition(box - 1, slot - 1));
        return pokemon != null && pokemonId.equals(pokemon.getUuid()) ? pokemon : null;
    }

    /**
     * Counts stats at 31 or above. IVs of 31, 31, 20, 31, 0, 31 give 4.
     */
    private static int perfectIvCount(PcOrganizerPcPokemonView view) {
        int count = 0;
        if (view.ivHp >= 31) count++;
        if (view.ivAttack >= 31) count++;
        if (view.ivDefense >= 31) count++;
        if (view.ivSpecialAttack >= 31) count++;
        if (view.ivSpecialDefense >= 31) count++;
        if (view.ivSpeed >= 31) count++;
        return count;
    }
}
