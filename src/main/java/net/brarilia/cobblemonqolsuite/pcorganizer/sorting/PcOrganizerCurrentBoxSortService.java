/*
 * Rearranges Pokémon inside a player's server-side PC and then pushes the new state to the owner
 * and to every observer. sortCurrentBox checks the request and flattens the unlocked boxes of the
 * chosen scope into one positions list. Within that list it picks a target region, and one of four
 * layout builders decides what each slot should hold: the compact current box, Pokédex slots,
 * smart groups or the compact target. destinationOnlyLayout moves anyone pushed out of the target
 * into free outside slots. A swap loop then turns the original list into the desired one through
 * PCStore.swap. Every layout list is indexed like positions, and Pokémon are matched between lists
 * by UUID only.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.sorting;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.api.storage.pc.search.Search;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.ourstory.oscobblemon.storage.PokemonStorage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerNativeFilterAugmentor;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerRateLimiter;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacity;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacityResolver;
import net.minecraft.server.level.ServerPlayer;

/**
 * Static-only service; the private constructor prevents instances.
 */
public final class PcOrganizerCurrentBoxSortService {
    private PcOrganizerCurrentBoxSortService() {
    }

    /**
     * Returns a result object in every case: success stays false and feedbackTranslationKey (plus
     * feedbackArguments for some errors) explains any rejection, while movedPokemonCount,
     * affectedBoxCount and lockedBoxCount describe what was done. lockedBoxes holds 1-based box
     * numbers and boxIndex is zero-based. Swaps and renames happen directly on the player's
     * PCStore.
     */
    public static PcOrganizerCurrentBoxSortResult sortCurrentBox(
            ServerPlayer player,
            String criterionId,
            boolean ascending,
            int boxIndex,
            String scopeId,
            boolean respectFilter,
            String filterQuery,
            List<Integer> lockedBoxes) {
        PcOrganizerCurrentBoxSortResult result = new PcOrganizerCurrentBoxSortResult();
        PcOrganizerCurrentBoxSortCriterion criterion = PcOrganizerCurrentBoxSortCriterion.fromId(criterionId);
        PcOrganizerCurrentBoxSortScope scope = PcOrganizerCurrentBoxSortScope.fromId(scopeId);
        // The echo fields are set before any check, so even a rejected request reports the
        // criterion and scope as fromId resolved them, along with the direction and box it asked
        // for.
        result.criterionId = criterion.id;
        result.scopeId = scope.id;
        result.ascending = ascending;
        result.boxIndex = boxIndex;
        result.allBoxes = scope.usesGlobalSource;

        if (player == null) {
            result.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.pc_search.server_sort.error.internal";
            return result;
        }
        // The limiter is asked with the player's UUID, a per-action key and a 500 ms interval. A
        // refused call returns before the PC is read, so nothing is changed.
        if (!PcOrganizerRateLimiter.allow(player.getUUID(), "current_box_sort", 500L)) {
            result.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.message.rate_limited";
            return result;
        }

        try {
            PCStore pc = PokemonStorage.pc(player);
            if (pc == null) {
                result.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.pc_search.server_sort.error.internal";
                return result;
            }

            PcCapacity capacity = PcCapacityResolver.resolve(pc);
            // boxIndex must fall inside the resolved box count. A capacity with zero slots per box
            // is rejected too, because the box math further down divides by slotsPerBox.
            if (boxIndex < 0 || boxIndex >= capacity.boxCount || capacity.slotsPerBox <= 0) {
                result.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.pc_search.server_sort.error.invalid_box";
                return result;
            }

            Set<Integer> lockedBoxIndices = sanitizeLockedBoxes(lockedBoxes, capacity.boxCount);
            result.lockedBoxCount = lockedBoxIndices.size();
            // A locked current box is only acceptable for GLOBAL_FROM_CURRENT_BOX. There the
            // target simply starts at the next unlocked box at or after boxIndex, while the other
            // scopes would have nowhere to write.
            if (lockedBoxIndices.contains(boxIndex) && scope != PcOrganizerCurrentBoxSortScope.GLOBAL_FROM_CURRENT_BOX) {
                result.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.pc_search.server_sort.error.current_box_locked";
                return result;
            }

            // positions lists every slot of the unlocked source boxes in box-then-slot order.
            // targetIndices are indices into that list, not PC slot numbers, so locked boxes never
            // appear in either.
            List<PCPosition> positions = collectSourcePositions(boxIndex, capacity, scope, lockedBoxIndices);
            List<Integer> targetIndices = collectTargetIndices(boxIndex, scope, positions);
            // This is reached when every source box is locked, or when no unlocked box remains at
            // or after boxIndex for GLOBAL_FROM_CURRENT_BOX.
            if (positions.isEmpty() || targetIndices.isEmpty()) {
                result.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.pc_search.server_sort.error.no_unlocked_boxes";
                return result;
            }

            AutoBoxRenamePlan renamePlan = AutoBoxRenamePlan.empty();
            List<PositionPokemon> entries = new ArrayList<>();
            List<Pokemon> originalSlots = new ArrayList<>();
            Map<UUID, Integer> originalIndexByPokemon = new HashMap<>();
            // originalSlots mirrors positions one to one and keeps empty slots as null. Only
            // Pokémon with a UUID become entries and index-map keys, because every later match is
            // made by UUID.
            for (int index = 0; index < positions.size(); index++) {
                PCPosition position = positions.get(index);
                Pokemon pokemon = pc.get(position);
                originalSlots.add(pokemon);
                if (pokemon != null && pokemon.getUuid() != null) {
                    entries.add(new PositionPokemon(index, position, pokemon));
                    originalIndexByPokemon.put(pokemon.getUuid(), index);
                }
            }

            List<Pokemon> desiredSlots = originalSlots;
            // For CURRENT_BOX the positions list is the current box alone, so the layout is built
            // over the whole list and needs no splicing.
            if (scope == PcOrganizerCurrentBoxSortScope.CURRENT_BOX) {
                desiredSlots = compactLayout(entries, originalSlots, criterion, ascending, respectFilter, filterQuery);
            } else {
                // The other scopes build a layout of targetSize slots for the target region alone.
                // destinationOnlyLayout later splices it back into the full list.
                int targetSize = targetIndices.size();
                List<Pokemon> targetOriginal = slice(originalSlots, targetIndices);
                List<Pokemon> targetDesired;
                if (shouldUsePokedexSlotLayout(criterion, scope, respectFilter, filterQuery)) {
                    PokedexLayoutResult pokedexLayout = pokedexTargetLayout(
                            entries,
                            targetSize,
                            capacity.slotsPerBox,
                            criterion,
                            ascending,
                            result);
                    targetDesired = pokedexLayout.layout();
                    renamePlan = buildPokedexRenamePlan(targetIndices, positions, capacity.slotsPerBox, pokedexLayout);
                } else if (shouldUseSmartBoxLayout(criterion, scope, respectFilter, filterQuery)) {
                    SmartBoxesLayoutResult smartLayout = smartBoxesTargetLayout(entries, targetSize, criterion, ascending);
                    targetDesired = smartLayout.layout();
                    renamePlan = buildSmartBoxesRenamePlan(targetIndices, positions, capacity.slotsPerBox, smartLayout);
                } else {
                    targetDesired = compactTargetLayout(entries, targetOriginal, targetSize, criterion, ascending, respectFilter, filterQuery);
                }
                // pokedexTargetLayout reports a capacity shortfall only by setting the feedback
                // key. Returning here, before any swap, leaves the PC unchanged.
                if (!result.feedbackTranslationKey.isBlank()) {
                    return result;
                }
                // On failure this sets the feedback key and returns originalSlots, so the check
                // below again stops before the PC is touched.
                desiredSlots = destinationOnlyLayout(originalSlots, targetIndices, targetDesired, result);
                if (!result.feedbackTranslationKey.isBlank()) {
                    return result;
                }
            }

            // The desired index of every placed Pokémon, keyed by UUID. It is used both to count
            // moves and to send a Pokémon away from a slot that should end up empty.
            Map<UUID, Integer> desiredIndexByPokemon = buildDesiredIndexByPokemon(desiredSlots);
            // Only Pokémon present in both maps whose index changes are counted. When this is zero
            // the swap loop is skipped, but box renames further down may still apply.
            result.movedPokemonCount = movedCount(originalIndexByPokemon, desiredIndexByPokemon);
            if (result.movedPokemonCount > 0) {
                // workingSlots and currentIndexByPokemon track the PC as each swap happens, so
                // each lookup sees the state after the previous swaps. Example: slots [A, B,
                // empty] and desired [B, empty, A]. Slot 0 pulls B from 1, giving [B, A, empty].
                // Slot 1 should be empty, so A is sent to its desired slot 2, giving [B, empty,
                // A]. Slot 2 then already matches.
                List<Pokemon> workingSlots = new ArrayList<>(originalSlots);
                Map<UUID, Integer> currentIndexByPokemon = new HashMap<>(originalIndexByPokemon);

                for (int targetSlot = 0; targetSlot < positions.size(); targetSlot++) {
                    Pokemon desiredPokemon = desiredSlots.get(targetSlot);
                    Pokemon currentPokemon = workingSlots.get(targetSlot);
                    if (samePokemon(currentPokemon, desiredPokemon)) {
                        continue;
                    }

                    int sourceSlot;
                    // When a Pokémon is wanted here, the swap fetches it from wherever it now
                    // sits. When the slot should be empty, the swap sends the current occupant to
                    // its own desired slot instead.
                    if (desiredPokemon != null) {
                        sourceSlot = currentIndexByPokemon.getOrDefault(desiredPokemon.getUuid(), -1);
                    } else if (currentPokemon != null) {
                        sourceSlot = desiredIndexByPokemon.getOrDefault(currentPokemon.getUuid(), -1);
                    } else {
                        continue;
                    }

                    // A result of -1 means the UUID is in neither map, so the slot is left as it
                    // is.
                    if (sourceSlot < 0 || sourceSlot == targetSlot) {
                        continue;
                    }

                    // The PC swap happens first, and the two tracking structures are then updated
                    // to match it. The occupant that moved out is recorded at sourceSlot and the
                    // one that came in at targetSlot.
                    pc.swap(positions.get(targetSlot), positions.get(sourceSlot));

                    Pokemon sourcePokemon = workingSlots.get(sourceSlot);
                    workingSlots.set(sourceSlot, currentPokemon);
                    workingSlots.set(targetSlot, sourcePokemon);
                    updateIndex(currentIndexByPokemon, currentPokemon, sourceSlot);
                    updateIndex(currentIndexByPokemon, sourcePokemon, targetSlot);
                }

                // Boxes are counted from the original and desired positions of moved Pokémon, not
                // from the individual swaps.
                result.affectedBoxCount = affectedBoxCount(positions, originalIndexByPokemon, desiredIndexByPokemon);
            }

            // Renames are applied even when no Pokémon moved, so re-running a Pokédex or smart
            // sort on an already sorted PC can still fix box names.
            int renamedBoxCount = applyBoxRenamePlan(pc, renamePlan);
            // Nothing changed, so the sort counts as successful and no resync is sent.
            if (result.movedPokemonCount == 0 && renamedBoxCount == 0) {
                result.success = true;
                return result;
            }
            if (renamedBoxCount > 0) {
                // A rename-only run reports the renamed boxes as affected. Otherwise the larger of
                // the two counts is kept.
                result.affectedBoxCount = Math.max(result.affectedBoxCount, renamedBoxCount);
            }

            // The owner is synced first, and the UUID set makes sure an observer who is the owner,
            // or who is listed twice, gets the PC only once.
            Set<UUID> syncedPlayers = new HashSet<>();
            pc.sendTo(player);
            syncedPlayers.add(player.getUUID());
            for (ServerPlayer observer : pc.getObservingPlayers()) {
                if (observer != null && observer.getUUID() != null && syncedPlayers.add(observer.getUUID())) {
                    pc.sendTo(observer);
                }
            }
            result.success = true;
            return result;
        } catch (Exception ignored) {
            result.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.pc_search.server_sort.error.internal";
            return result;
        }
    }

    /**
     * Lays out the current box only. With an active filter, the matching Pokémon are sorted and
     * written back into the slots matches already held, so non-matching Pokémon keep their places.
     * Without a filter, all occupants are sorted into the slots that were occupied. Example,
     * sorted by name: [Charmander, empty, Abra] becomes [Abra, empty, Charmander], so empty slots
     * stay where they were.
     */
    private static List<Pokemon> compactLayout(
            List<PositionPokemon> entries,
            List<Pokemon> originalSlots,
            PcOrganizerCurrentBoxSortCriterion criterion,
            boolean ascending,
            boolean respectFilter,
            String filterQuery) {
        List<Pokemon> desiredSlots = new ArrayList<>(originalSlots);
        List<PositionPokemon> sortableEntries = new ArrayList<>();
        List<Integer> targetIndices = new ArrayList<>();
        // A filter counts only when it is respected and the query has non-whitespace text. The
        // query is turned into a Search through the augmentor.
        Search filter = respectFilter && filterQuery != null && !filterQuery.isBlank()
            ? PcOrganizerNativeFilterAugmentor.augment(filterQuery)
            : null;

        if (filter != null) {
            for (PositionPokemon entry : entries) {
                if (entry.pokemon != null && filter.passes(entry.pokemon)) {
                    sortableEntries.add(entry);
                    targetIndices.add(entry.absoluteIndex);
                }
            }
        } else {
            // Every slot is cleared first, so only the sorted occupants written below fill the
            // layout.
            sortableEntries.addAll(entries);
            for (int index = 0; index < originalSlots.size(); index++) {
                if (originalSlots.get(index) != null) {
                    targetIndices.add(index);
                }
            }
            desiredSlots.replaceAll(ignored -> null);
        }

        List<PositionPokemon> sortedEntries = PcOrganizerPokemonOrderings.sortedEntries(
            sortableEntries,
            entry -> entry.pokemon,
            entry -> entry.absoluteIndex,
            criterion,
            ascending);
        // Sorted Pokémon go to the collected slot indices in order, and the loop stops at the
        // shorter of the two lists.
        for (int index = 0; index < targetIndices.size() && index < sortedEntries.size(); index++) {
            desiredSlots.set(targetIndices.get(index), sortedEntries.get(index).pokemon);
        }
        return desiredSlots;
    }

    /**
     * Boolean-scope adapter: true means GLOBAL_FROM_CURRENT_BOX and false means CURRENT_BOX, then
     * the scope overload decides.
     */
    static boolean shouldUsePokedexSlotLayout(
            PcOrganizerCurrentBoxSortCriterion criterion,
            boolean allBoxes,
            boolean respectFilter,
            String filterQuery) {
        return shouldUsePokedexSlotLayout(
            criterion,
            allBoxes
                ? PcOrganizerCurrentBoxSortScope.GLOBAL_FROM_CURRENT_BOX
                : PcOrganizerCurrentBoxSortScope.CURRENT_BOX,
            respectFilter,
            filterQuery);
    }

    /**
     * The Pokédex slot layout is used only when filling from the current box onward, with a
     * criterion of the pokedex family other than POKEDEX_SPECIES_GROUPS, and with no active
     * filter.
     */
    static boolean shouldUsePokedexSlotLayout(
            PcOrganizerCurrentBoxSortCriterion criterion,
            PcOrganizerCurrentBoxSortScope scope,
            boolean respectFilter,
            String filterQuery) {
        return scope == PcOrganizerCurrentBoxSortScope.GLOBAL_FROM_CURRENT_BOX
            && isPokedexCriterion(criterion)
            && criterion != PcOrganizerCurrentBoxSortCriterion.POKEDEX_SPECIES_GROUPS
            && !hasActiveFilter(respectFilter, filterQuery);
    }

    /**
     * Boolean-scope adapter with the same mapping as the Pokédex variant above.
     */
    static boolean shouldUseSmartBoxLayout(
            PcOrganizerCurrentBoxSortCriterion criterion,
            boolean allBoxes,
            boolean respectFilter,
            String filterQuery) {
        return shouldUseSmartBoxLayout(
            criterion,
            allBoxes
                ? PcOrganizerCurrentBoxSortScope.GLOBAL_FROM_CURRENT_BOX
                : PcOrganizerCurrentBoxSortScope.CURRENT_BOX,
            respectFilter,
            filterQuery);
    }

    /**
     * Smart grouping is used only for GLOBAL_FROM_CURRENT_BOX with a criterion of the smart family
     * and no active filter.
     */
    static boolean shouldUseSmartBoxLayout(
            PcOrganizerCurrentBoxSortCriterion criterion,
            PcOrganizerCurrentBoxSortScope scope,
            boolean respectFilter,
            String filterQuery) {
        return scope == PcOrganizerCurrentBoxSortScope.GLOBAL_FROM_CURRENT_BOX
            && isSmartCriterion(criterion)
            && !hasActiveFilter(respectFilter, filterQuery);
    }

    /**
     * Places one representative per species at its catalog dex slot inside the target region and
     * writes every other Pokémon after the dex boxes. The other Pokémon are further copies of a
     * species, Pokémon without a usable dex number, and representatives whose slot was unusable.
     * When the region is too small, it sets the dex_capacity feedback and returns an empty layout.
     */
    private static PokedexLayoutResult pokedexTargetLayout(
        List<PositionPokemon> entries,
        int targetSize,
        int slotsPerBox,
        PcOrganizerCurrentBoxSortCriterion criterion,
        boolean ascending,
        PcOrganizerCurrentBoxSortResult result) {
        PokedexSlotCatalog slotCatalog = pokedexSlotCatalog();
        Map<String, List<PositionPokemon>> groupedBySpecies = new LinkedHashMap<>();
        List<PositionPokemon> noDexEntries = new ArrayList<>();
        for (PositionPokemon entry : entries) {
            int dex = PcOrganizerPokemonSorts.dexNumber(entry.pokemon);
            // A dex number of zero or less, or Integer.MAX_VALUE, counts as unusable, and such
            // Pokémon go straight to the duplicates.
            if (dex <= 0 || dex == Integer.MAX_VALUE) {
                noDexEntries.add(entry);
                continue;
            }
            // The LinkedHashMap keeps species in the order they were first met in positions, and
            // the grouping key is the species resource identifier.
            groupedBySpecies.computeIfAbsent(speciesKey(entry.pokemon), ignored -> new ArrayList<>()).add(entry);
        }

        List<PositionPokemon> representatives = new ArrayList<>();
        List<PositionPokemon> duplicates = new ArrayList<>(noDexEntries);
        for (List<PositionPokemon> group : groupedBySpecies.values()) {
            if (group.isEmpty()) {
                continue;
            }
            // The representative is the first entry after sorting: for POKEDEX_SHINY_FIRST a shiny
            // Pokémon wins, and otherwise the one earliest in positions wins.
            group.sort(representativeComparator(criterion));
            representatives.add(group.get(0));
            for (int index = 1; index < group.size(); index++) {
                duplicates.add(group.get(index));
            }
        }

        int dexSlotCount = slotCatalog.slotCount();
        // Duplicates start in the first box after the last dex box, where the naming below puts
        // the duplicate boxes.
        int duplicateStart = boxCountForSlots(dexSlotCount, slotsPerBox) * slotsPerBox;
        // Capacity has to hold every dex box plus every duplicate, whether or not a dex slot is
        // filled. Example: 1025 dex slots (35 boxes of 30), 40 duplicates and 30 slots per box
        // need ceil(1090 / 30) = 37 boxes.
        int requiredSlots = duplicateStart + duplicates.size();
        // Feedback arguments are, in order: boxes needed, dex slot count, duplicate count and
        // boxes available. Example: a target region of 900 slots with 30 per box has 30 boxes, so
        // the message reports 37 needed against 30 available.
        if (requiredSlots > targetSize) {
            int requiredBoxes = (int) Math.ceil(requiredSlots / (double) slotsPerBox);
            int availableBoxes = (int) Math.ceil(targetSize / (double) slotsPerBox);
            result.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.pc_search.server_sort.error.dex_capacity";
            result.feedbackArguments.add(Integer.toString(requiredBoxes));
            result.feedbackArguments.add(Integer.toString(dexSlotCount));
            result.feedbackArguments.add(Integer.toString(duplicates.size()));
            result.feedbackArguments.add(Integer.toString(availableBoxes));
            return new PokedexLayoutResult(blankLayout(targetSize), slotCatalog.orderedDexNumbers(ascending), duplicates.size());
        }

        List<Pokemon> desiredSlots = blankLayout(targetSize);
        // Representatives are placed in this order, so when two of them ask for the same slot, the
        // one sorted first keeps it.
        representatives.sort(pokedexLayoutComparator(criterion, ascending));
        List<PositionPokemon> overflowRepresentatives = new ArrayList<>();
        for (PositionPokemon representative : representatives) {
            int dexIndex = slotCatalog.slotIndex(speciesKey(representative.pokemon), ascending);
            // A slot index outside the catalog or the region, or one already taken, sends the
            // representative into the duplicate section instead.
            if (dexIndex < 0 || dexIndex >= desiredSlots.size() || desiredSlots.get(dexIndex) != null) {
                overflowRepresentatives.add(representative);
                continue;
            }
            desiredSlots.set(dexIndex, representative.pokemon);
        }
        // Overflow representatives join the duplicates before sorting, so they are ordered along
        // with the rest and counted in duplicateCount for box naming.
        duplicates.addAll(overflowRepresentatives);

        // Duplicates are ordered by Pokédex, with shiny Pokémon first only under
        // POKEDEX_SHINY_FIRST (see duplicateCriterion).
        List<PositionPokemon> sortedDuplicates = PcOrganizerPokemonOrderings.sortedEntries(
            duplicates,
            entry -> entry.pokemon,
            entry -> entry.absoluteIndex,
            duplicateCriterion(criterion),
            ascending);
        // Duplicates are only written after the last dex box. The naming below relies on that
        // when it labels boxes past dexBoxCount as duplicates.
        int writeIndex = duplicateStart;
        for (PositionPokemon duplicate : sortedDuplicates) {
            // Filled slots are skipped, and once the region runs out, the remaining duplicates are
            // left out of the layout.
            while (writeIndex < desiredSlots.size() && desiredSlots.get(writeIndex) != null) {
                writeIndex++;
            }
            if (writeIndex >= desiredSlots.size()) {
                break;
            }
            desiredSlots.set(writeIndex, duplicate.pokemon);
            writeIndex++;
        }

        return new PokedexLayoutResult(desiredSlots, slotCatalog.orderedDexNumbers(ascending), duplicates.size());
    }

    /**
     * Builds the smart-box layout as consecutive groups: shiny, then high IV, then general, then
     * duplicates, each sorted by its own criterion. The counts it returns drive the box names. An
     * empty entry list gives an all-empty layout.
     */
    private static SmartBoxesLayoutResult smartBoxesTargetLayout(
        List<PositionPokemon> entries,
        int targetSize,
        PcOrganizerCurrentBoxSortCriterion criterion,
        boolean ascending) {
        List<Pokemon> desiredSlots = blankLayout(targetSize);
        if (entries.isEmpty()) {
            return new SmartBoxesLayoutResult(desiredSlots, 0, 0, 0, 0);
        }

        // A duplicate key is the species plus the normalized form name, so different forms of one
        // species are not duplicates of each other.
        Map<String, List<PositionPokemon>> groupedByDuplicateKey = new LinkedHashMap<>();
        for (PositionPokemon entry : entries) {
            groupedByDuplicateKey.computeIfAbsent(duplicateKey(entry.pokemon), ignored -> new ArrayList<>()).add(entry);
        }

        List<PositionPokemon> duplicateExtras = new ArrayList<>();
        // In each group with more than one member, the best member by
        // smartRepresentativeComparator stays and the others become duplicate extras.
        for (List<PositionPokemon> group : groupedByDuplicateKey.values()) {
            if (group.size() <= 1) {
                continue;
            }
            group.sort(smartRepresentativeComparator());
            for (int index = 1; index < group.size(); index++) {
                duplicateExtras.add(group.get(index));
            }
        }
        Set<UUID> duplicateIds = pokemonIds(duplicateExtras);

        Set<UUID> assigned = new HashSet<>();
        List<PositionPokemon> shiny = new ArrayList<>();
        List<PositionPokemon> highIv = new ArrayList<>();
        List<PositionPokemon> rest = new ArrayList<>();
        List<PositionPokemon> duplicates = new ArrayList<>();

        // The first pass fills the groups the criterion asks for. SMART_SHINY_BOXES takes shiny
        // Pokémon, SMART_HIGH_IV_BOXES takes high-IV ones, SMART_DUPLICATE_BOXES takes the extras,
        // and SMART_BALANCED takes shiny ones first and then high-IV ones. A shiny or high-IV
        // extra therefore stays in the shiny or high-IV group under these criteria.
        for (PositionPokemon entry : entries) {
            if (entry.pokemon == null || entry.pokemon.getUuid() == null) {
                continue;
            }
            boolean isDuplicateExtra = duplicateIds.contains(entry.pokemon.getUuid());
            boolean isShiny = entry.pokemon.getShiny();
            boolean isHighIv = PcOrganizerPokemonSorts.qualifiesHighIv(entry.pokemon);

            switch (criterion) {
                case SMART_SHINY_BOXES -> {
                    if (isShiny) {
                        shiny.add(entry);
                        assigned.add(entry.pokemon.getUuid());
                    }
                }
                case SMART_HIGH_IV_BOXES -> {
                    if (isHighIv) {
                        highIv.add(entry);
                        assigned.add(entry.pokemon.getUuid());
                    }
                }
                case SMART_DUPLICATE_BOXES -> {
                    if (isDuplicateExtra) {
                        duplicates.add(entry);
                        assigned.add(entry.pokemon.getUuid());
                    }
                }
                case SMART_BALANCED -> {
                    if (isShiny) {
                        shiny.add(entry);
                        assigned.add(entry.pokemon.getUuid());
                    } else if (isHighIv) {
                        highIv.add(entry);
                        assigned.add(entry.pokemon.getUuid());
                    }
                }
                default -> {
                }
            }
        }

        // The second pass sends every Pokémon still unassigned to duplicates if it is an extra and
        // to the general group otherwise, so each entry with a UUID lands in exactly one group.
        for (PositionPokemon entry : entries) {
            if (entry.pokemon == null || entry.pokemon.getUuid() == null || assigned.contains(entry.pokemon.getUuid())) {
                continue;
            }
            if (duplicateIds.contains(entry.pokemon.getUuid())) {
                duplicates.add(entry);
            } else {
                rest.add(entry);
            }
            assigned.add(entry.pokemon.getUuid());
        }

        // Groups are packed back to back from slot 0 with no padding to box boundaries.
        // appendNamedBoxes mirrors that packing when naming boxes.
        int writeIndex = 0;
        writeIndex = appendGroup(desiredSlots, sortSmartGroup(shiny, SmartGroup.SHINY, ascending), writeIndex);
        writeIndex = appendGroup(desiredSlots, sortSmartGroup(highIv, SmartGroup.HIGH_IV, ascending), writeIndex);
        if (criterion == PcOrganizerCurrentBoxSortCriterion.SMART_DUPLICATE_BOXES) {
            writeIndex = appendGroup(desiredSlots, sortSmartGroup(rest, SmartGroup.REST, ascending), writeIndex);
            appendGroup(desiredSlots, sortSmartGroup(duplicates, SmartGroup.DUPLICATES, ascending), writeIndex);
        } else if (criterion == PcOrganizerCurrentBoxSortCriterion.SMART_BALANCED) {
            writeIndex = appendGroup(desiredSlots, sortSmartGroup(rest, SmartGroup.REST, ascending), writeIndex);
            appendGroup(desiredSlots, sortSmartGroup(duplicates, SmartGroup.DUPLICATES, ascending), writeIndex);
        } else {
            writeIndex = appendGroup(desiredSlots, sortSmartGroup(rest, SmartGroup.REST, ascending), writeIndex);
            appendGroup(desiredSlots, sortSmartGroup(duplicates, SmartGroup.DUPLICATES, ascending), writeIndex);
        }

        return new SmartBoxesLayoutResult(desiredSlots, shiny.size(), highIv.size(), rest.size(), duplicates.size());
    }

    /**
     * Used for GLOBAL_TO_CURRENT_BOX, and for the GLOBAL_FROM_CURRENT_BOX criteria that have no
     * special layout. Matching Pokémon from any source box are sorted and packed from the first
     * target slot. The region's other original occupants fill the remaining slots in their old
     * order. Anything beyond targetSize is skipped.
     */
    private static List<Pokemon> compactTargetLayout(
            List<PositionPokemon> entries,
            List<Pokemon> targetOriginal,
            int targetSize,
            PcOrganizerCurrentBoxSortCriterion criterion,
            boolean ascending,
            boolean respectFilter,
            String filterQuery) {
        Search filter = respectFilter && filterQuery != null && !filterQuery.isBlank()
            ? PcOrganizerNativeFilterAugmentor.augment(filterQuery)
            : null;
        List<PositionPokemon> sortableEntries = new ArrayList<>();
        for (PositionPokemon entry : entries) {
            if (entry.pokemon == null) {
                continue;
            }
            if (filter != null && !filter.passes(entry.pokemon)) {
                continue;
            }
            sortableEntries.add(entry);
        }

        List<PositionPokemon> sortedEntries = PcOrganizerPokemonOrderings.sortedEntries(
            sortableEntries,
            entry -> entry.pokemon,
            entry -> entry.absoluteIndex,
            criterion,
            ascending);
        List<Pokemon> desiredTarget = blankLayout(targetSize);
        Set<UUID> selectedIds = new HashSet<>();
        int writeIndex = 0;
        // The check skips instead of breaking, but once writeIndex reaches targetSize no further
        // entry is written.
        for (PositionPokemon entry : sortedEntries) {
            if (writeIndex >= targetSize || entry.pokemon == null || entry.pokemon.getUuid() == null) {
                continue;
            }
            desiredTarget.set(writeIndex++, entry.pokemon);
            selectedIds.add(entry.pokemon.getUuid());
        }

        // This second pass keeps non-matching occupants inside the region after the selected ones,
        // so the only Pokémon pushed out are those for whom no room is left.
        for (Pokemon pokemon : targetOriginal) {
            if (writeIndex >= targetSize || pokemon == null || pokemon.getUuid() == null || selectedIds.contains(pokemon.getUuid())) {
                continue;
            }
            desiredTarget.set(writeIndex++, pokemon);
            selectedIds.add(pokemon.getUuid());
        }
        return desiredTarget;
    }

    /**
     * Splices the region layout into the full list, then moves each Pokémon that was in the region
     * but is no longer placed there into outside slots. Usable outside slots are the empty ones
     * and those whose occupant was pulled into the region. On success each Pokémon appears exactly
     * once. When there is not enough room, it sets destination_rewrite with the displaced and
     * available counts and returns the original list.
     */
    private static List<Pokemon> destinationOnlyLayout(
            List<Pokemon> originalSlots,
            List<Integer> targetIndices,
            List<Pokemon> targetDesired,
            PcOrganizerCurrentBoxSortResult result) {
        List<Pokemon> desired = new ArrayList<>(originalSlots);
        Set<Integer> targetIndexSet = new HashSet<>(targetIndices);
        Set<UUID> selectedIds = pokemonIdsFromSlots(targetDesired);
        List<Integer> availableOutsideIndices = new ArrayList<>();
        List<Pokemon> displacedTargetPokemon = new ArrayList<>();

        // Offset k of the region layout belongs at targetIndices[k], which is the k-th target slot
        // within positions.
        for (int offset = 0; offset < targetIndices.size() && offset < targetDesired.size(); offset++) {
            desired.set(targetIndices.get(offset), targetDesired.get(offset));
        }

        for (int targetIndex : targetIndices) {
            Pokemon original = originalSlots.get(targetIndex);
            if (original != null && original.getUuid() != null && !selectedIds.contains(original.getUuid())) {
                displacedTargetPokemon.add(original);
            }
        }

        // Outside slots are gathered in increasing index order. A slot whose occupant was pulled
        // into the region is cleared, because that Pokémon now has its place in the region.
        for (int index = 0; index < originalSlots.size(); index++) {
            if (targetIndexSet.contains(index)) {
                continue;
            }
            Pokemon original = originalSlots.get(index);
            if (original == null) {
                availableOutsideIndices.add(index);
            } else if (original.getUuid() != null && selectedIds.contains(original.getUuid())) {
                desired.set(index, null);
                availableOutsideIndices.add(index);
            }
        }

        if (displacedTargetPokemon.size() > availableOutsideIndices.size()) {
            result.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.pc_search.server_sort.error.destination_rewrite";
            result.feedbackArguments.add(Integer.toString(displacedTargetPokemon.size()));
            result.feedbackArguments.add(Integer.toString(availableOutsideIndices.size()));
            return originalSlots;
        }

        // Displaced Pokémon fill the available slots in order. Example: a full 30-slot box that
        // receives 5 Pokémon from outside pushes out 5 of its own, and those 5 go to the
        // lowest-index outside slots that are free or were vacated.
        for (int index = 0; index < displacedTargetPokemon.size(); index++) {
            desired.set(availableOutsideIndices.get(index), displacedTargetPokemon.get(index));
        }
        return desired;
    }

    /**
     * Same rule as the inline filter checks: the filter must be respected and the query must have
     * non-whitespace text.
     */
    private static boolean hasActiveFilter(boolean respectFilter, String filterQuery) {
        return respectFilter && filterQuery != null && !filterQuery.isBlank();
    }

    /**
     * Family membership is read from the criterion's familyId, and a null criterion belongs to no
     * family.
     */
    private static boolean isPokedexCriterion(PcOrganizerCurrentBoxSortCriterion criterion) {
        return criterion != null && "pokedex".equals(criterion.familyId);
    }

    private static boolean isSmartCriterion(PcOrganizerCurrentBoxSortCriterion criterion) {
        return criterion != null && "smart".equals(criterion.familyId);
    }

    /**
     * Maps each virtual box of the Pokédex layout to a real PC box and names it. Dex boxes get the
     * range of dex numbers they cover, and the boxes after them are numbered "Duplicates 1",
     * "Duplicates 2" and so on. Without dex numbers or slots per box the plan is empty.
     */
    private static AutoBoxRenamePlan buildPokedexRenamePlan(
        List<Integer> targetIndices,
        List<PCPosition> positions,
        int slotsPerBox,
        PokedexLayoutResult layout) {
        if (layout == null || layout.dexNumbers().isEmpty() || slotsPerBox <= 0) {
            return AutoBoxRenamePlan.empty();
        }

        Map<Integer, String> boxNames = new LinkedHashMap<>();
        // Each dex box is named after the range of dex numbers it covers. Duplicate boxes follow
        // straight after, and they line up because duplicates start at the first slot past the dex boxes.
        int dexBoxCount = boxCountForSlots(layout.dexNumbers().size(), slotsPerBox);
        for (int offset = 0; offset < dexBoxCount; offset++) {
            // A virtual box starts at virtual slot offset * slotsPerBox. Because target slots are
            // whole unlocked boxes in order, that slot lies in the offset-th unlocked target box.
            int targetBox = targetBoxForVirtualSlot(targetIndices, positions, offset * slotsPerBox);
            if (targetBox >= 0) {
                boxNames.put(targetBox, dexBoxName(offset, slotsPerBox, layout.dexNumbers()));
            }
        }

        // duplicateCount includes overflow representatives, so every box the duplicate section can
        // fill gets a name.
        int duplicateBoxCount = boxCountForSlots(layout.duplicateCount(), slotsPerBox);
        for (int offset = 0; offset < duplicateBoxCount; offset++) {
            int targetBox = targetBoxForVirtualSlot(targetIndices, positions, (dexBoxCount + offset) * slotsPerBox);
            if (targetBox >= 0) {
                boxNames.put(targetBox, "Duplicates " + (offset + 1));
            }
        }
        return new AutoBoxRenamePlan(boxNames);
    }

    /**
     * Names the boxes covered by each smart group in layout order. When a box is shared by two
     * groups, the later label overwrites the earlier one in the map.
     */
    private static AutoBoxRenamePlan buildSmartBoxesRenamePlan(
        List<Integer> targetIndices,
        List<PCPosition> positions,
        int slotsPerBox,
        SmartBoxesLayoutResult layout) {
        if (layout == null || slotsPerBox <= 0) {
            return AutoBoxRenamePlan.empty();
        }

        Map<Integer, String> boxNames = new LinkedHashMap<>();
        int nextVirtualSlot = 0;
        nextVirtualSlot = appendNamedBoxes(boxNames, targetIndices, positions, nextVirtualSlot, "Shiny", layout.shinyCount(), slotsPerBox);
        nextVirtualSlot = appendNamedBoxes(boxNames, targetIndices, positions, nextVirtualSlot, "High IV", layout.highIvCount(), slotsPerBox);
        nextVirtualSlot = appendNamedBoxes(boxNames, targetIndices, positions, nextVirtualSlot, "General", layout.restCount(), slotsPerBox);
        appendNamedBoxes(boxNames, targetIndices, positions, nextVirtualSlot, "Duplicates", layout.duplicateCount(), slotsPerBox);
        return new AutoBoxRenamePlan(boxNames);
    }

    private static int appendNamedBoxes(
        Map<Integer, String> boxNames,
        List<Integer> targetIndices,
        List<PCPosition> positions,
        int startVirtualSlot,
        String prefix,
        int pokemonCount,
        int slotsPerBox) {
        // Groups start at a virtual slot, because the layout packs them back to back. A box
        // shared by two groups takes the later group's label.
        int firstBox = startVirtualSlot / slotsPerBox;
        // Example with 30 slots per box and 10 shiny, 25 high-IV and 40 general Pokémon. Shiny
        // covers virtual box 0, and High IV starts at slot 10 and covers boxes 0 and 1. General
        // starts at slot 35 and covers boxes 1 and 2. The boxes end up named "High IV 1", "General
        // 1" and "General 2".
        int boxCount = pokemonCount <= 0 ? 0 : (startVirtualSlot + pokemonCount - 1) / slotsPerBox - firstBox + 1;
        for (int offset = 0; offset < boxCount; offset++) {
            int targetBox = targetBoxForVirtualSlot(targetIndices, positions, (firstBox + offset) * slotsPerBox);
            if (targetBox >= 0) {
                boxNames.put(targetBox, prefix + " " + (offset + 1));
            }
        }
        // Returns the virtual slot after this group, and a negative count moves it by nothing.
        return startVirtualSlot + Math.max(0, pokemonCount);
    }

    /**
     * A virtual slot is an index into targetIndices and leads through positions to the PC box
     * number. Anything out of range gives -1, and callers skip that box.
     */
    private static int targetBoxForVirtualSlot(List<Integer> targetIndices, List<PCPosition> positions, int virtualSlot) {
        if (targetIndices == null || positions == null || virtualSlot < 0 || virtualSlot >= targetIndices.size()) {
            return -1;
        }
        int positionIndex = targetIndices.get(virtualSlot);
        return positionIndex >= 0 && positionIndex < positions.size()
            ? positions.get(positionIndex).getBox()
            : -1;
    }

    /**
     * Ceiling division, zero for non-positive inputs. Example: 1025 slots at 30 per box gives 35.
     */
    private static int boxCountForSlots(int slotCount, int slotsPerBox) {
        return slotCount <= 0 || slotsPerBox <= 0
            ? 0
            : (int) Math.ceil(slotCount / (double) slotsPerBox);
    }

    /**
     * Labels a dex box with the first and last dex numbers in its share of the ordered list,
     * zero-padded to three digits. Example at 30 per box with the list 1 to 1025 in ascending
     * order: offset 0 gives "Dex 001-030" and offset 34 gives "Dex 1021-1025". A box holding a
     * single number shows only that number, and an offset beyond the list gives "Dex".
     */
    private static String dexBoxName(int boxOffset, int slotsPerBox, List<Integer> orderedDexNumbers) {
        int firstIndex = boxOffset * slotsPerBox;
        if (firstIndex < 0 || firstIndex >= orderedDexNumbers.size()) {
            return "Dex";
        }

        int lastIndex = Math.min(orderedDexNumbers.size() - 1, firstIndex + slotsPerBox - 1);
        int firstDex = orderedDexNumbers.get(firstIndex);
        int lastDex = orderedDexNumbers.get(lastIndex);
        return firstDex == lastDex
            ? String.format("Dex %03d", firstDex)
            : String.format("Dex %03d-%03d", firstDex, lastDex);
    }

    /**
     * Returns the number of boxes actually renamed. Indices outside the PC, blank names and names
     * equal to the current trimmed name are skipped, so a repeat run renames nothing.
     */
    private static int applyBoxRenamePlan(PCStore pc, AutoBoxRenamePlan plan) {
        if (pc == null || plan == null || plan.boxNames().isEmpty()) {
            return 0;
        }
        int renamed = 0;
        for (Map.Entry<Integer, String> entry : plan.boxNames().entrySet()) {
            int boxIndex = entry.getKey();
            if (boxIndex < 0 || boxIndex >= pc.getBoxes().size()) {
                continue;
            }
            String desiredName = sanitizeBoxName(entry.getValue());
            if (desiredName.isBlank()) {
                continue;
            }
            String currentName = sanitizeBoxName(pc.getBoxes().get(boxIndex).getName());
            if (desiredName.equals(currentName)) {
                continue;
            }
            pc.getBoxes().get(boxIndex).setName(desiredName);
            renamed++;
        }
        return renamed;
    }

    /**
     * Null becomes an empty string, and surrounding whitespace is dropped before names are
     * compared or set.
     */
    private static String sanitizeBoxName(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Orders a species group so that its first element becomes the representative. Under
     * POKEDEX_SHINY_FIRST shiny Pokémon come before the rest, and ties, like every case under
     * other criteria, go to the lower index in positions.
     */
    private static Comparator<PositionPokemon> representativeComparator(PcOrganizerCurrentBoxSortCriterion criterion) {
        Comparator<PositionPokemon> stable = Comparator.comparingInt(PositionPokemon::absoluteIndex);
        if (criterion == PcOrganizerCurrentBoxSortCriterion.POKEDEX_SHINY_FIRST) {
            return Comparator.<PositionPokemon>comparingInt(entry -> {
                return entry.pokemon != null && entry.pokemon.getShiny() ? 0 : 1;
            }).thenComparing(stable);
        }
        return stable;
    }

    /**
     * Sorts by dex number, then by sort name, then by index in positions. POKEDEX_SHINY_FIRST adds
     * shiny before the name. Descending reverses the whole chain, the tie-breakers included.
     */
    private static Comparator<PositionPokemon> pokedexLayoutComparator(PcOrganizerCurrentBoxSortCriterion criterion, boolean ascending) {
        Comparator<PositionPokemon> comparator = Comparator.<PositionPokemon>comparingInt(entry -> PcOrganizerPokemonSorts.dexNumber(entry.pokemon))
            .thenComparingInt(entry -> entry.pokemon != null && entry.pokemon.getShiny() ? 0 : 1)
            .thenComparing(entry -> PcOrganizerPokemonSorts.sortName(entry.pokemon))
            .thenComparingInt(PositionPokemon::absoluteIndex);
        if (criterion != PcOrganizerCurrentBoxSortCriterion.POKEDEX_SHINY_FIRST) {
            comparator = Comparator.<PositionPokemon>comparingInt(entry -> PcOrganizerPokemonSorts.dexNumber(entry.pokemon))
                .thenComparing(entry -> PcOrganizerPokemonSorts.sortName(entry.pokemon))
                .thenComparingInt(PositionPokemon::absoluteIndex);
        }
        return ascending ? comparator : comparator.reversed();
    }

    /**
     * Duplicates keep the shiny-first ordering only under POKEDEX_SHINY_FIRST, and every other
     * Pokédex criterion sorts them by plain POKEDEX.
     */
    private static PcOrganizerCurrentBoxSortCriterion duplicateCriterion(PcOrganizerCurrentBoxSortCriterion criterion) {
        return criterion == PcOrganizerCurrentBoxSortCriterion.POKEDEX_SHINY_FIRST
            ? PcOrganizerCurrentBoxSortCriterion.POKEDEX_SHINY_FIRST
            : PcOrganizerCurrentBoxSortCriterion.POKEDEX;
    }

    /**
     * The catalog is rebuilt from the implemented species on every call. Species without a
     * resource identifier are left out, and each entry pairs the identifier string with its
     * national dex number.
     */
    private static PokedexSlotCatalog pokedexSlotCatalog() {
        List<PokedexSlotCatalog.SpeciesEntry> entries = new ArrayList<>();
        for (Species candidate : PokemonSpecies.getImplemented()) {
            if (candidate == null || candidate.getResourceIdentifier() == null) {
                continue;
            }
            entries.add(new PokedexSlotCatalog.SpeciesEntry(
                candidate.getResourceIdentifier().toString(),
                candidate.getNationalPokedexNumber()));
        }
        return PokedexSlotCatalog.from(entries);
    }

    /**
     * The resource identifier string matches the keys the slot catalog is built from. All Pokémon
     * without a species share one key.
     */
    private static String speciesKey(Pokemon pokemon) {
        if (pokemon == null || pokemon.getSpecies() == null) {
            return "";
        }
        return pokemon.getSpecies().getResourceIdentifier().toString();
    }

    /**
     * Pokémon without a species or form all share one key, so they can count as duplicates of each
     * other.
     */
    private static String duplicateKey(Pokemon pokemon) {
        if (pokemon == null || pokemon.getSpecies() == null || pokemon.getForm() == null) {
            return "";
        }
        return pokemon.getSpecies().getResourceIdentifier() + "|" + PcOrganizerPokemonSorts.normalize(pokemon.getForm().getName());
    }

    /**
     * The best copy is chosen by shiny first, then high IV, then more perfect IVs, then a higher
     * IV total, and then the earlier index in positions. Negated counts make larger values sort
     * first.
     */
    private static Comparator<PositionPokemon> smartRepresentativeComparator() {
        return Comparator.<PositionPokemon>comparingInt(entry -> entry.pokemon != null && entry.pokemon.getShiny() ? 0 : 1)
            .thenComparingInt(entry -> PcOrganizerPokemonSorts.qualifiesHighIv(entry.pokemon) ? 0 : 1)
            .thenComparingInt(entry -> -PcOrganizerPokemonSorts.perfectIvCount(entry.pokemon))
            .thenComparingInt(entry -> -PcOrganizerPokemonSorts.ivTotal(entry.pokemon))
            .thenComparingInt(PositionPokemon::absoluteIndex);
    }

    /**
     * Each smart group is ordered by an existing criterion: Pokédex for shiny and duplicate
     * groups, the high-IV criterion for the high-IV group, and name for the general group.
     */
    private static List<PositionPokemon> sortSmartGroup(List<PositionPokemon> entries, SmartGroup group, boolean ascending) {
        if (entries.isEmpty()) {
            return List.of();
        }
        PcOrganizerCurrentBoxSortCriterion criterion = switch (group) {
            case SHINY -> PcOrganizerCurrentBoxSortCriterion.POKEDEX;
            case HIGH_IV -> PcOrganizerCurrentBoxSortCriterion.SMART_HIGH_IV_BOXES;
            case DUPLICATES -> PcOrganizerCurrentBoxSortCriterion.POKEDEX;
            case REST -> PcOrganizerCurrentBoxSortCriterion.NAME;
        };
        return PcOrganizerPokemonOrderings.sortedEntries(
            entries,
            entry -> entry.pokemon,
            entry -> entry.absoluteIndex,
            criterion,
            ascending);
    }

    /**
     * Writes the group into the next free slots from writeIndex and returns the index after the
     * last write. If the layout fills up, the remaining entries are left out of it.
     */
    private static int appendGroup(List<Pokemon> layout, List<PositionPokemon> group, int writeIndex) {
        int index = writeIndex;
        for (PositionPokemon entry : group) {
            while (index < layout.size() && layout.get(index) != null) {
                index++;
            }
            if (index >= layout.size()) {
                break;
            }
            layout.set(index, entry.pokemon);
            index++;
        }
        return index;
    }

    /**
     * A list of size nulls that callers fill by index with set. A plain new ArrayList with a
     * capacity has no elements to set.
     */
    private static List<Pokemon> blankLayout(int size) {
        List<Pokemon> layout = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            layout.add(null);
        }
        return layout;
    }

    private static Set<UUID> pokemonIds(List<PositionPokemon> entries) {
        Set<UUID> ids = new HashSet<>();
        for (PositionPokemon entry : entries) {
            if (entry.pokemon != null && entry.pokemon.getUuid() != null) {
                ids.add(entry.pokemon.getUuid());
            }
        }
        return ids;
    }

    /**
     * When one UUID appears more than once, the later index wins.
     */
    private static Map<UUID, Integer> buildDesiredIndexByPokemon(List<Pokemon> desiredSlots) {
        Map<UUID, Integer> desiredIndexByPokemon = new HashMap<>();
        for (int index = 0; index < desiredSlots.size(); index++) {
            Pokemon pokemon = desiredSlots.get(index);
            if (pokemon != null && pokemon.getUuid() != null) {
                desiredIndexByPokemon.put(pokemon.getUuid(), index);
            }
        }
        return desiredIndexByPokemon;
    }

    /**
     * Only UUIDs present in both maps with different indices count, so Pokémon missing from the
     * desired layout add nothing.
     */
    private static int movedCount(Map<UUID, Integer> originalIndexByPokemon, Map<UUID, Integer> desiredIndexByPokemon) {
        int moved = 0;
        for (Map.Entry<UUID, Integer> entry : desiredIndexByPokemon.entrySet()) {
            Integer original = originalIndexByPokemon.get(entry.getKey());
            if (original != null && original.intValue() != entry.getValue().intValue()) {
                moved++;
            }
        }
        return moved;
    }

    /**
     * Identity or equal non-null UUIDs count as the same Pokémon, and two nulls count as equal, so
     * empty-to-empty slots need no swap.
     */
    private static boolean samePokemon(Pokemon first, Pokemon second) {
        if (first == second) {
            return true;
        }
        return first != null
            && second != null
            && first.getUuid() != null
            && second.getUuid() != null
            && first.getUuid().equals(second.getUuid());
    }

    /**
     * Pokémon without a UUID are not tracked, which matches how the maps were built.
     */
    private static void updateIndex(Map<UUID, Integer> indexByPokemon, Pokemon pokemon, int slot) {
        if (pokemon != null && pokemon.getUuid() != null) {
            indexByPokemon.put(pokemon.getUuid(), slot);
        }
    }

    /**
     * Converts 1-based box numbers to zero-based indices and drops nulls, duplicates and anything
     * out of range. Example with 10 boxes: [1, 3, 0, 11] gives {0, 2}.
     */
    private static Set<Integer> sanitizeLockedBoxes(List<Integer> lockedBoxes, int boxCount) {
        Set<Integer> lockedBoxIndices = new HashSet<>();
        if (lockedBoxes == null || boxCount <= 0) {
            return lockedBoxIndices;
        }
        for (Integer box : lockedBoxes) {
            if (box == null) {
                continue;
            }
            int zeroBased = box - 1;
            if (zeroBased >= 0 && zeroBased < boxCount) {
                lockedBoxIndices.add(zeroBased);
            }
        }
        return lockedBoxIndices;
    }

    /**
     * Global scopes read every box and CURRENT_BOX reads only boxIndex. Locked boxes are skipped
     * whole, so each unlocked box adds slotsPerBox consecutive positions.
     */
    private static List<PCPosition> collectSourcePositions(
            int boxIndex,
            PcCapacity capacity,
            PcOrganizerCurrentBoxSortScope scope,
            Set<Integer> lockedBoxIndices) {
        List<PCPosition> positions = new ArrayList<>();
        int startBox = scope.usesGlobalSource ? 0 : boxIndex;
        int endBoxExclusive = scope.usesGlobalSource ? capacity.boxCount : boxIndex + 1;
        for (int box = startBox; box < endBoxExclusive; box++) {
            if (lockedBoxIndices != null && lockedBoxIndices.contains(box)) {
                continue;
            }
            for (int slot = 0; slot < capacity.slotsPerBox; slot++) {
                positions.add(new PCPosition(box, slot));
            }
        }
        return positions;
    }

    /**
     * CURRENT_BOX and GLOBAL_TO_CURRENT_BOX target only boxIndex, while GLOBAL_FROM_CURRENT_BOX
     * targets every unlocked box from boxIndex onward. The result stays in positions order.
     */
    private static List<Integer> collectTargetIndices(int boxIndex, PcOrganizerCurrentBoxSortScope scope, List<PCPosition> positions) {
        List<Integer> targetIndices = new ArrayList<>();
        for (int index = 0; index < positions.size(); index++) {
            int box = positions.get(index).getBox();
            boolean target = switch (scope) {
                case CURRENT_BOX, GLOBAL_TO_CURRENT_BOX -> box == boxIndex;
                case GLOBAL_FROM_CURRENT_BOX -> box >= boxIndex;
            };
            if (target) {
                targetIndices.add(index);
            }
        }
        return targetIndices;
    }

    /**
     * Indices outside the source list read as empty slots instead of throwing.
     */
    private static List<Pokemon> slice(List<Pokemon> source, List<Integer> indices) {
        List<Pokemon> values = new ArrayList<>(indices.size());
        for (int index : indices) {
            values.add(index >= 0 && index < source.size() ? source.get(index) : null);
        }
        return values;
    }

    /**
     * Counts the distinct boxes that a moved Pokémon leaves or enters. Both indices point into
     * positions, so a move within one box counts that box once.
     */
    private static int affectedBoxCount(
            List<PCPosition> positions,
            Map<UUID, Integer> originalIndexByPokemon,
            Map<UUID, Integer> desiredIndexByPokemon) {
        Map<Integer, Boolean> touchedBoxes = new HashMap<>();
        for (Map.Entry<UUID, Integer> entry : desiredIndexByPokemon.entrySet()) {
            Integer original = originalIndexByPokemon.get(entry.getKey());
            if (original != null && original.intValue() != entry.getValue().intValue()) {
                touchedBoxes.put(positions.get(original).getBox(), true);
                touchedBoxes.put(positions.get(entry.getValue()).getBox(), true);
            }
        }
        return touchedBoxes.size();
    }

    private static Set<UUID> pokemonIdsFromSlots(List<Pokemon> pokemonList) {
        Set<UUID> ids = new HashSet<>();
        for (Pokemon pokemon : pokemonList) {
            if (pokemon != null && pokemon.getUuid() != null) {
                ids.add(pokemon.getUuid());
            }
        }
        return ids;
    }

    /**
     * absoluteIndex is the Pokémon's index in the positions list, so it serves as a stable
     * tie-breaker and as a key into the slot lists.
     */
    private record PositionPokemon(int absoluteIndex, PCPosition position, Pokemon pokemon) {
    }

    /**
     * Maps a zero-based PC box index to the name that box should receive.
     */
    private record AutoBoxRenamePlan(Map<Integer, String> boxNames) {
        private static AutoBoxRenamePlan empty() {
            return new AutoBoxRenamePlan(Map.of());
        }
    }

    /**
     * The four smart layout groups. Their order of use in smartBoxesTargetLayout sets their order
     * in the PC.
     */
    private enum SmartGroup {
        SHINY,
        HIGH_IV,
        REST,
        DUPLICATES
    }

    /**
     * dexNumbers is the catalog's ordered dex list for box naming. duplicateCount covers
     * everything written after the dex boxes, overflow representatives included.
     */
    private record PokedexLayoutResult(List<Pokemon> layout, List<Integer> dexNumbers, int duplicateCount) {
    }

    /**
     * The counts are the sizes of the four groups, which appendNamedBoxes uses to work out where
     * each group starts and ends.
     */
    private record SmartBoxesLayoutResult(
        List<Pokemon> layout,
        int shinyCount,
        int highIvCount,
        int restCount,
        int duplicateCount) {
    }
}
