/*
 * Holds the stateless filtering, ordering and paging steps that the search service applies to PC
 * snapshot entries. matchesBaseQuery decides whether one snapshot view passes the text and flag
 * filters. comparator picks an ordering for the converted results from the query's sort key.
 * orderedIds records the full sorted order, and totalPages with page cut that sorted list into the
 * requested slice. Every string test and string sort key goes through normalize, so they ignore
 * case and surrounding whitespace and treat null as empty.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.search;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPcPokemonView;

final class PcOrganizerSearchAlgorithms {
    private PcOrganizerSearchAlgorithms() {
    }

    /**
     * Every enabled filter must pass, and a false flag turns its check off rather than requiring
     * the opposite value. It expects query.form to be non-null, which sanitize guarantees.
     */
    static boolean matchesBaseQuery(PcOrganizerSearchQuery query, PcOrganizerPcPokemonView view) {
        // The text is a substring test against either the species or the nickname, trimmed and
        // lower-cased on both sides, so " PIKA" matches species "Pikachu". Inner spaces are kept,
        // so multi-word text must appear as one run. Blank text skips the check.
        String normalizedText = normalize(query.text);
        if (!normalizedText.isBlank()) {
            String species = normalize(view.speciesName);
            String nickname = normalize(view.nickname);
            if (!species.contains(normalizedText) && !nickname.contains(normalizedText)) {
                return false;
            }
        }

        if (query.shinyOnly && !view.shiny) {
            return false;
        }
        if (query.alphaOnly && !view.alpha) {
            return false;
        }
        if (query.hiddenAbilityOnly && !view.hiddenAbility) {
            return false;
        }
        if (query.hasHeldItemOnly && !view.hasHeldItem) {
            return false;
        }
        // Form is also a case-insensitive substring test, so form "alo" matches "Alola".
        if (!query.form.isBlank() && !normalize(view.formName).contains(normalize(query.form))) {
            return false;
        }
        if (query.legendaryOnly && !view.legendary) {
            return false;
        }
        if (query.mythicalOnly && !view.mythical) {
            return false;
        }
        if (query.ultraBeastOnly && !view.ultraBeast) {
            return false;
        }
        if (query.paradoxOnly && !view.paradox) {
            return false;
        }
        return !query.flyCompatibleOnly || view.flyTransitionCompatible;
    }

    /**
     * Builds an ascending comparator, and the caller reverses it for descending order, which also
     * reverses every tie-breaker. Each key ends with box and slot (or slot and box), so results
     * with equal keys still get a fixed order. The switch has no default, so every enum constant
     * needs a case here.
     */
    static Comparator<PcOrganizerSearchResult> comparator(PcOrganizerSearchQuery query) {
        return switch (query.sortKey) {
            case SPECIES_NAME -> Comparator.comparing((PcOrganizerSearchResult result) -> normalize(result.species))
                    .thenComparingInt(result -> result.nationalDexNumber)
                    .thenComparingInt(result -> result.box)
                    .thenComparingInt(result -> result.slot);
            case NICKNAME -> Comparator.comparing((PcOrganizerSearchResult result) -> normalize(result.nickname))
                    .thenComparing(result -> normalize(result.species))
                    .thenComparingInt(result -> result.box)
                    .thenComparingInt(result -> result.slot);
            case LEVEL -> Comparator.comparingInt((PcOrganizerSearchResult result) -> result.level)
                    .thenComparingInt(result -> result.nationalDexNumber)
                    .thenComparingInt(result -> result.box)
                    .thenComparingInt(result -> result.slot);
            // Booleans sort false before true, so ascending lists non-shiny first and descending
            // lists shiny first. Ties fall back to dex number.
            case SHINY -> Comparator.comparing((PcOrganizerSearchResult result) -> result.shiny)
                    .thenComparingInt(result -> result.nationalDexNumber)
                    .thenComparingInt(result -> result.box)
                    .thenComparingInt(result -> result.slot);
            case HIDDEN_ABILITY -> Comparator.comparing((PcOrganizerSearchResult result) -> result.hiddenAbility)
                    .thenComparingInt(result -> result.nationalDexNumber)
                    .thenComparingInt(result -> result.box)
                    .thenComparingInt(result -> result.slot);
            case TOTAL_IV -> Comparator.comparingInt((PcOrganizerSearchResult result) -> result.totalIv)
                    .thenComparingInt(result -> result.nationalDexNumber)
                    .thenComparingInt(result -> result.box)
                    .thenComparingInt(result -> result.slot);
            // Single-IV keys break ties by total IV, so two with 31 HP are ordered by their
            // overall spread.
            case IV_HP -> Comparator.comparingInt((PcOrganizerSearchResult result) -> result.ivHp)
                    .thenComparingInt(result -> result.totalIv)
                    .thenComparingInt(result -> result.box)
                    .thenComparingInt(result -> result.slot);
            case IV_ATTACK -> Comparator.comparingInt((PcOrganizerSearchResult result) -> result.ivAttack)
                    .thenComparingInt(result -> result.totalIv)
                    .thenComparingInt(result -> result.box)
                    .thenComparingInt(result -> result.slot);
            case IV_DEFENSE -> Comparator.comparingInt((PcOrganizerSearchResult result) -> result.ivDefense)
                    .thenComparingInt(result -> result.totalIv)
                    .thenComparingInt(result -> result.box)
                    .thenComparingInt(result -> result.slot);
            case IV_SPECIAL_ATTACK -> Comparator.comparingInt((PcOrganizerSearchResult result) -> result.ivSpecialAttack)
                    .thenComparingInt(result -> result.totalIv)
                    .thenComparingInt(result -> result.box)
                    .thenComparingInt(result -> result.slot);
            case IV_SPECIAL_DEFENSE -> Comparator.comparingInt((PcOrganizerSearchResult result) -> result.ivSpecialDefense)
                    .thenComparingInt(result -> result.totalIv)
                    .thenComparingInt(result -> result.box)
                    .thenComparingInt(result -> result.slot);
            case IV_SPEED -> Comparator.comparingInt((PcOrganizerSearchResult result) -> result.ivSpeed)
                    .thenComparingInt(result -> result.totalIv)
                    .thenComparingInt(result -> result.box)
                    .thenComparingInt(result -> result.slot);
            case NATURE -> Comparator.comparing((PcOrganizerSearchResult result) -> normalize(result.nature))
                    .thenComparing(result -> normalize(result.species))
                    .thenComparingInt(result -> result.box)
                    .thenComparingInt(result -> result.slot);
            case ABILITY -> Comparator.comparing((PcOrganizerSearchResult result) -> normalize(result.ability))
                    .thenComparing(result -> normalize(result.species))
                    .thenComparingInt(result -> result.box)
                    .thenComparingInt(result -> result.slot);
            case HELD_ITEM -> Comparator.comparing((PcOrganizerSearchResult result) -> normalize(result.heldItem))
                    .thenComparing(result -> normalize(result.species))
                    .thenComparingInt(result -> result.box)
                    .thenComparingInt(result -> result.slot);
            // BOX walks the PC in storage order. SLOT instead groups one slot position across all
            // boxes: box 1 slot 1, box 2 slot 1, then box 1 slot 2.
            case BOX -> Comparator.comparingInt((PcOrganizerSearchResult result) -> result.box)
                    .thenComparingInt(result -> result.slot);
            case SLOT -> Comparator.comparingInt((PcOrganizerSearchResult result) -> result.slot)
                    .thenComparingInt(result -> result.box);
            // Forms of the same species are separated by normalized form name before falling back
            // to position.
            case POKEDEX_NUMBER -> Comparator.comparingInt((PcOrganizerSearchResult result) -> result.nationalDexNumber)
                    .thenComparing(result -> normalize(result.form))
                    .thenComparingInt(result -> result.box)
                    .thenComparingInt(result -> result.slot);
        };
    }

    /**
     * Keeps the ids of all sorted matches, not just one page, so the stored session holds the
     * whole result set in display order.
     */
    static List<UUID> orderedIds(List<PcOrganizerSearchResult> matches) {
        List<UUID> ids = new ArrayList<>();
        for (PcOrganizerSearchResult match : matches) {
            ids.add(match.pokemonId);
        }
        return ids;
    }

    /**
     * Zero results still reports one page. The divisor is floored at 1 to avoid division by zero,
     * so 17 results with pageSize 8 give ceil(2.125) = 3 pages.
     */
    static int totalPages(int totalResults, int pageSize) {
        return totalResults == 0 ? 1 : (int) Math.ceil((double) totalResults / Math.max(1, pageSize));
    }

    /**
     * Both bounds are clamped to the list size, so a page past the end yields an empty list
     * instead of throwing. With 17 matches and pageSize 8, page 2 spans 16..17 (one result) and
     * page 5 spans 17..17 (none). The sublist is copied so the page is not backed by matches.
     */
    static List<PcOrganizerSearchResult> page(List<PcOrganizerSearchResult> matches, PcOrganizerSearchQuery query) {
        int start = Math.min(query.page * query.pageSize, matches.size());
        int end = Math.min(start + query.pageSize, matches.size());
        return new ArrayList<>(matches.subList(start, end));
    }

    /**
     * Null becomes empty, so callers can test containment without null checks. Locale.ROOT keeps
     * lower-casing independent of the default locale.
     */
    static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }
}
