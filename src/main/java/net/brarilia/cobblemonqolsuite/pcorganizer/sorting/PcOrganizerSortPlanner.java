/*
 * Computes a dry-run reorganisation of a player's PC and records it as a pending sort with a
 * preview, without moving anything. Candidates are taken in source box/slot order and each is
 * routed through the routing engine against one shared working state. That state starts with
 * placeholder occupants in every locked box, and each planned move is written back into it, so
 * each routing call sees all earlier placements. When a move lands on a slot already given to an
 * earlier candidate, that candidate is reassigned using the engine's first displaced move. After
 * the loop, deduplicated warnings, full categories, per-category counts and a capped move list are
 * gathered into the preview, and readiness to confirm is lowered by invalid validation, failed
 * routes or error issues.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.sorting;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.profile.AutomaticArrivalSourceSettings;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.CaptureRoutingMode;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfile;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.AutomaticArrivalSource;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.ManagedPokemonState;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.OrganizerAlert;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.OrganizerDestinationType;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.OrganizerPcSlot;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.OrganizerPlacementType;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.OrganizerPlannedMove;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.OrganizerRoutingResult;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.OrganizerRoutingState;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.OrganizerTrackedPokemon;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.PcOrganizerRoutingEngine;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.RoutingPokemonInfo;
import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerJson;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcOrganizerResolvedProfile;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.ValidationSeverity;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.ValidationStatus;

public final class PcOrganizerSortPlanner {

    /**
     * Upper bound on move rows in the preview; moved Pokémon past this count appear only in
     * truncatedMoveCount.
     */
    private static final int MAX_PREVIEW_MOVES = 80;

    /**
     * One engine instance, reused by every plan call on this planner.
     */
    private final PcOrganizerRoutingEngine routingEngine = new PcOrganizerRoutingEngine();

    /**
     * Builds the pending sort for the given candidates; lockedBoxes may be null and the result is
     * always non-null.
     */
    public PcOrganizerPendingSort plan(PcOrganizerProfile profile,
                                        PcOrganizerResolvedProfile resolved,
                                        List<PcOrganizerSortCandidate> candidates,
                                        boolean selectedProfileActive,
                                        Set<Integer> lockedBoxes) {
        PcOrganizerPendingSort pending = new PcOrganizerPendingSort();
        pending.preview.selectedProfileActive = selectedProfileActive;
        if (lockedBoxes != null) {
            pending.lockedBoxes.addAll(lockedBoxes);
        }
        // With no profile nothing is analyzed: the preview keeps no profile details, gets no
        // previewId and cannot be confirmed.
        if (profile == null) {
            pending.preview.readyToConfirm = false;
            return pending;
        }

        // Routing runs against the adjusted profile from sortingProfile; the profile passed in
        // only supplies the id, name and revision shown in the preview.
        PcOrganizerProfile sortingProfile = sortingProfile(profile);
        pending.preview.profileId = profile.profileId;
        pending.preview.profileName = profile.name;
        pending.preview.profileRevision = profile.revision;
        // Readiness starts from validation: false for INVALID status, true otherwise or when no
        // validation exists; later steps can only clear it.
        if (resolved != null && resolved.validation != null) {
            pending.preview.validationIssues.addAll(resolved.validation.issues);
            pending.preview.readyToConfirm = resolved.validation.status != ValidationStatus.INVALID;
        } else {
            pending.preview.readyToConfirm = true;
        }

        // Simulated PC occupancy for this plan only; pre-filling locked boxes makes the engine see
        // those slots as taken.
        OrganizerRoutingState workingState = new OrganizerRoutingState();
        blockLockedSlots(workingState, resolved, pending.lockedBoxes);
        Map<UUID, PcOrganizerSortAssignment> assignments = new LinkedHashMap<>();
        // Dedup keys built by addWarning, so each distinct alert appears once in the preview.
        Set<String> warningKeys = new LinkedHashSet<>();
        // Translation keys of categories that forced a fallback placement, in first-seen order.
        Set<String> fullCategoryKeys = new LinkedHashSet<>();
        int analyzedCount = 0;

        // Ascending source order means lower boxes and slots are routed first and get the first
        // pick of free targets.
        for (PcOrganizerSortCandidate candidate : ordered(candidates)) {
            // Skipped candidates are not counted in analyzedPokemonCount and get no assignment.
            if (candidate == null || candidate.info == null || candidate.info.pokemonId == null || candidate.sourceSlot == null) {
                continue;
            }
            analyzedCount++;
            OrganizerRoutingResult result = routingEngine.plan(
                    sortingProfile,
                    resolved,
                    workingState,
                    AutomaticArrivalSource.OTHER_VERIFIED_PC_ARRIVAL,
                    candidate.info.copy(),
                    OrganizerDestinationType.PC
            );
            OrganizerPlannedMove incomingMove = result == null ? null : result.incomingMove;
            // A route with no PC target slot makes the whole preview unconfirmable; every such
            // failure maps to the same sort_failed warning, which addWarning stores once.
            if (incomingMove == null || incomingMove.targetPcSlot == null || incomingMove.destinationType != OrganizerDestinationType.PC) {
                pending.preview.readyToConfirm = false;
                addWarning(pending.preview.warnings, warningKeys, new OrganizerAlert(
                        "text.cobblemon_qol_suite.pc_organizer.message.sort_failed",
                        List.of()
                ));
                continue;
            }

            // The target slot's current occupant is taken out of the state. If it is an earlier
            // candidate and the engine supplied a displaced move, the first displaced move
            // reassigns it; otherwise the occupant leaves the working state and its assignment is
            // left as it was. Example: A was assigned box 2 slot 1, then B routes to box 2 slot 1
            // with a displaced move to box 3 slot 4, so A now targets box 3 slot 4 and B takes box
            // 2 slot 1.
            OrganizerTrackedPokemon displaced = workingState.pcPokemon.remove(incomingMove.targetPcSlot);
            if (displaced != null && displaced.info != null && displaced.info.pokemonId != null) {
                PcOrganizerSortAssignment displacedAssignment = assignments.get(displaced.info.pokemonId);
                if (displacedAssignment != null && result != null && !result.displacedMoves.isEmpty()) {
                    OrganizerPlannedMove displacedMove = result.displacedMoves.get(0);
                    applyAssignment(displacedAssignment, displacedMove);
                    applyMoveToState(workingState, displacedMove, displaced.info);
                    trackFullCategory(fullCategoryKeys, displacedMove);
                }
            }

            // Keyed by pokemonId, so a repeated id shares one assignment: the first candidate's
            // name and source slot stay and later moves overwrite the target.
            PcOrganizerSortAssignment assignment = assignments.computeIfAbsent(candidate.info.pokemonId, ignored -> {
                PcOrganizerSortAssignment created = new PcOrganizerSortAssignment();
                created.info = candidate.info.copy();
                created.displayName = candidate.displayName;
                created.sourceSlot = candidate.sourceSlot;
                return created;
            });
            applyAssignment(assignment, incomingMove);
            // Runs after the displaced placement so the incoming Pokémon is what the state holds
            // at the target slot.
            applyMoveToState(workingState, incomingMove, candidate.info);
            trackFullCategory(fullCategoryKeys, incomingMove);
            if (result != null) {
                // Fallback alerts from the engine also mark categories as full, besides being
                // passed on as warnings.
                for (OrganizerAlert alert : result.alerts) {
                    trackFullCategoryFromAlert(fullCategoryKeys, alert);
                    addWarning(pending.preview.warnings, warningKeys, alert);
                }
            }
        }

        pending.assignments.putAll(assignments);
        // A fresh random id is issued on every profiled plan.
        pending.preview.previewId = UUID.randomUUID();
        pending.preview.analyzedPokemonCount = analyzedCount;
        pending.preview.fullCategories.addAll(fullCategoryKeys);
        // One category_full warning per full category, added after all per-move warnings.
        for (String categoryKey : fullCategoryKeys) {
            addWarning(pending.preview.warnings, warningKeys, new OrganizerAlert(
                    "text.cobblemon_qol_suite.pc_organizer.message.category_full",
                    List.of(categoryKey)
            ));
        }
        buildSummary(pending.preview, assignments.values());
        // Any error-severity issue blocks confirmation even when the validation status was not
        // INVALID.
        if (pending.preview.validationIssues.stream().anyMatch(issue -> issue.severity == ValidationSeverity.ERROR)) {
            pending.preview.readyToConfirm = false;
        }
        return pending;
    }

    /**
     * Fills every slot of each locked box with an unmanaged, non-organizer placeholder carrying
     * empty info. Boxes and slots are 1-based; box numbers outside 1..boxCount are ignored.
     * Example: boxCount 30, slotsPerBox 30, locked {0, 2, 31} puts 30 placeholders in box 2 only.
     */
    private void blockLockedSlots(OrganizerRoutingState state,
                                  PcOrganizerResolvedProfile resolved,
                                  Set<Integer> lockedBoxes) {
        if (state == null || resolved == null || resolved.capacity == null || lockedBoxes == null || lockedBoxes.isEmpty()) {
            return;
        }

        for (int box : lockedBoxes) {
            if (box <= 0 || box > resolved.capacity.boxCount) {
                continue;
            }
            for (int slot = 1; slot <= resolved.capacity.slotsPerBox; slot++) {
                OrganizerTrackedPokemon tracked = new OrganizerTrackedPokemon();
                tracked.info = new RoutingPokemonInfo();
                tracked.managedCategory = PcOrganizerCategory.UNMANAGED;
                tracked.organizerManaged = false;
                state.pcPokemon.put(new OrganizerPcSlot(box, slot), tracked);
            }
        }
    }

    private List<PcOrganizerSortCandidate> ordered(List<PcOrganizerSortCandidate> candidates) {
        List<PcOrganizerSortCandidate> ordered = new ArrayList<>();
        if (candidates != null) {
            ordered.addAll(candidates);
        }
        // Both comparators read sourceSlot without a null check, so a null candidate or a null
        // sourceSlot is dropped first; the null filter in plan would skip them anyway.
        ordered.removeIf(candidate -> candidate == null || candidate.sourceSlot == null);
        // List.sort is stable, so candidates sharing a source slot keep their input order.
        ordered.sort(Comparator.comparingInt((PcOrganizerSortCandidate candidate) -> candidate.sourceSlot.box())
                .thenComparingInt(candidate -> candidate.sourceSlot.slot()));
        return ordered;
    }

    /**
     * Returns the profile used for routing: the sanitized copy from PcOrganizerJson, or a default
     * profile when that copy is null. Capture routing is forced to DIRECT_STORAGE and every
     * arrival-source toggle is set, so the player's own values for these do not reach the sort.
     */
    private PcOrganizerProfile sortingProfile(PcOrganizerProfile profile) {
        PcOrganizerProfile copy = PcOrganizerJson.copy(profile, PcOrganizerProfile.class);
        copy = copy == null ? new PcOrganizerProfile() : copy.sanitize();
        copy.captureRoutingMode = CaptureRoutingMode.DIRECT_STORAGE;
        copy.automaticArrivalSources = new AutomaticArrivalSourceSettings();
        copy.automaticArrivalSources.capture = true;
        copy.automaticArrivalSources.partyOverflow = true;
        copy.automaticArrivalSources.breeding = true;
        copy.automaticArrivalSources.rewards = true;
        copy.automaticArrivalSources.commands = true;
        copy.automaticArrivalSources.transfers = true;
        copy.automaticArrivalSources.fossilRevival = true;
        copy.automaticArrivalSources.otherVerifiedPcArrivals = true;
        // Sanitized again so the overrides also pass through sanitize.
        return copy.sanitize();
    }

    /**
     * Overwrites the assignment with the move's categories, placement and target, so a later
     * displacement replaces the earlier result.
     */
    private void applyAssignment(PcOrganizerSortAssignment assignment, OrganizerPlannedMove move) {
        assignment.intendedCategory = move.intendedCategory;
        assignment.finalCategory = move.finalCategory;
        assignment.placementType = move.placementType;
        assignment.targetSlot = move.targetPcSlot;
    }

    /**
     * Moves that do not target a PC slot leave the state unchanged. Otherwise the Pokémon is
     * recorded at the target slot as organizer-managed in its final category and registered by id
     * in managedPokemon, for the next routing call to read.
     */
    private void applyMoveToState(OrganizerRoutingState state, OrganizerPlannedMove move, RoutingPokemonInfo info) {
        if (move == null || move.targetPcSlot == null || move.destinationType != OrganizerDestinationType.PC) {
            return;
        }
        OrganizerTrackedPokemon tracked = new OrganizerTrackedPokemon();
        tracked.info = info.copy();
        tracked.managedCategory = move.finalCategory;
        tracked.organizerManaged = true;
        ManagedPokemonState managed = new ManagedPokemonState();
        managed.pokemonId = tracked.info.pokemonId;
        managed.category = move.finalCategory;
        managed.organizerManaged = true;
        state.pcPokemon.put(move.targetPcSlot, tracked);
        state.managedPokemon.put(managed.pokemonId, managed);
    }

    /**
     * A fallback placement whose intended category is a real category is treated as that category
     * being full. Example: intended SHINY with UNMANAGED_FALLBACK adds the SHINY translation key.
     */
    private void trackFullCategory(Set<String> fullCategoryKeys, OrganizerPlannedMove move) {
        if (move == null) {
            return;
        }
        if ((move.placementType == OrganizerPlacementType.UNMANAGED_FALLBACK
                || move.placementType == OrganizerPlacementType.RESERVED_FALLBACK)
                && move.intendedCategory != null
                && move.intendedCategory != PcOrganizerCategory.UNMANAGED) {
            fullCategoryKeys.add(move.intendedCategory.translationKey());
        }
    }

    /**
     * Fallback alerts are read as carrying the category key in their first argument; alerts
     * without arguments are ignored.
     */
    private void trackFullCategoryFromAlert(Set<String> fullCategoryKeys, OrganizerAlert alert) {
        if (alert == null || alert.arguments == null || alert.arguments.isEmpty()) {
            return;
        }
        if ("text.cobblemon_qol_suite.pc_organizer.alert.unmanaged_fallback".equals(alert.translationKey)
                || "text.cobblemon_qol_suite.pc_organizer.alert.reserved_fallback".equals(alert.translationKey)) {
            fullCategoryKeys.add(alert.arguments.get(0));
        }
    }

    /**
     * The dedup key is the translation key plus all arguments joined by "|"; only the first alert
     * with a given key is kept, in arrival order.
     */
    private void addWarning(List<OrganizerAlert> warnings, Set<String> warningKeys, OrganizerAlert alert) {
        if (alert == null || alert.translationKey == null) {
            return;
        }
        String key = alert.translationKey + "|" + String.join("|", alert.arguments);
        if (warningKeys.add(key)) {
            warnings.add(alert);
        }
    }

    /**
     * Only assignments with both source and target count. Each adds to its final category counter
     * and fallback counters. Those whose target differs from their source count as moved, add both
     * boxes to boxesInvolved in first-seen order, and are listed in source order. Example: 95
     * moved gives 80 displayed and 15 truncated; 10 moved gives 10 and 0.
     */
    private void buildSummary(PcOrganizerSortPreview preview, Iterable<PcOrganizerSortAssignment> assignments) {
        Set<Integer> boxesInvolved = new LinkedHashSet<>();
        List<PcOrganizerSortAssignment> movedAssignments = new ArrayList<>();

        for (PcOrganizerSortAssignment assignment : assignments) {
            if (assignment == null || assignment.sourceSlot == null || assignment.targetSlot == null) {
                continue;
            }
            incrementCategoryCount(preview, assignment.finalCategory);
            if (assignment.placementType == OrganizerPlacementType.UNMANAGED_FALLBACK) {
                preview.unmanagedFallbackCount++;
            } else if (assignment.placementType == OrganizerPlacementType.RESERVED_FALLBACK) {
                preview.reservedFallbackCount++;
            }
            if (!assignment.sourceSlot.equals(assignment.targetSlot)) {
                preview.movedPokemonCount++;
                boxesInvolved.add(assignment.sourceSlot.box());
                boxesInvolved.add(assignment.targetSlot.box());
                movedAssignments.add(assignment);
            }
        }
        preview.boxesInvolved.addAll(boxesInvolved);
        movedAssignments.sort(Comparator.comparingInt((PcOrganizerSortAssignment assignment) -> assignment.sourceSlot.box())
                .thenComparingInt(assignment -> assignment.sourceSlot.slot()));
        preview.displayedMoveCount = Math.min(MAX_PREVIEW_MOVES, movedAssignments.size());
        preview.truncatedMoveCount = Math.max(0, movedAssignments.size() - preview.displayedMoveCount);
        for (int index = 0; index < preview.displayedMoveCount; index++) {
            PcOrganizerSortAssignment assignment = movedAssignments.get(index);
            PcOrganizerSortMovePreview movePreview = new PcOrganizerSortMovePreview();
            movePreview.pokemonId = assignment.info.pokemonId;
            movePreview.displayName = assignment.displayName;
            movePreview.sourceBox = assignment.sourceSlot.box();
            movePreview.sourceSlot = assignment.sourceSlot.slot();
            movePreview.targetBox = assignment.targetSlot.box();
            movePreview.targetSlot = assignment.targetSlot.slot();
            movePreview.intendedCategoryKey = assignment.intendedCategory.translationKey();
            movePreview.finalCategoryKey = assignment.finalCategory.translationKey();
            movePreview.placementType = assignment.placementType;
            movePreview.shiny = assignment.info.shiny;
            movePreview.alpha = assignment.info.alpha;
            preview.moves.add(movePreview);
        }
    }

    /**
     * Categories without a counter, such as UNMANAGED, fall to the default branch and are not
     * counted.
     */
    private void incrementCategoryCount(PcOrganizerSortPreview preview, PcOrganizerCategory category) {
        if (category == null) {
            return;
        }
        switch (category) {
            case LIVING_DEX -> preview.livingDexFilled++;
            case SHINY -> preview.shinyRouted++;
            case ALPHA -> preview.alphaRouted++;
            case LEGENDARY -> preview.legendaryRouted++;
            case MYTHICAL -> preview.mythicalRouted++;
            case ULTRA_BEAST -> preview.ultraBeastRouted++;
            case PARADOX -> preview.paradoxRouted++;
            case HIGH_IV -> preview.highIvRouted++;
            case DUPLICATES -> preview.duplicatesRouted++;
            default -> {
            }
        }
    }
}
