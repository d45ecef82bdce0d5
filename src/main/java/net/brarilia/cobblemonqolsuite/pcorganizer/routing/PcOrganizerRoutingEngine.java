/*
 * Decides where a Pokémon that reaches the player through an automatic arrival source should go
 * under a PC organizer profile. It returns that decision as planned moves plus alerts and moves
 * nothing itself. plan checks the inputs and the source, copies the routing state, and asks
 * resolveIncomingMove for a target. That method tries the party in hybrid mode, then the
 * living-dex slot, the Pokémon's category boxes, the unmanaged boxes and finally any free unlocked
 * slot, in that order. When the chosen slot holds a living-dex or high-IV occupant that must give
 * way, plan records the incoming Pokémon in the working copy and then plans a second move for that
 * occupant.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.routing;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryPlacement;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.CaptureRoutingMode;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.HybridCategoryTarget;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfile;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.BoxRange;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.CategoryAllocationResult;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcOrganizerResolvedProfile;

/**
 * Stateless apart from the constant below, so one instance can serve any number of plan calls. The
 * caller's state is only read, and every planned placement is written to the object returned by
 * state.copy().
 */
public final class PcOrganizerRoutingEngine {

    /**
     * Categories decided purely by a lowercase label on the Pokémon. matchesCategory checks
     * membership here before calling hasLabel, so any other category reaching its default branch
     * never matches.
     */
    private static final EnumSet<PcOrganizerCategory> LABEL_CATEGORIES = EnumSet.of(
            PcOrganizerCategory.LEGENDARY,
            PcOrganizerCategory.MYTHICAL,
            PcOrganizerCategory.ULTRA_BEAST,
            PcOrganizerCategory.PARADOX
    );

    /**
     * Returns a result whose incomingMove keeps the Pokémon where it is unless a destination is
     * found. Null inputs, a VANILLA mode or a disabled source all return that default untouched.
     * The displaced occupant is looked up in the original state, but its move is resolved against
     * the working copy after the incoming Pokémon has been written into it, so the occupant can
     * never be sent back to the slot it is losing.
     */
    public OrganizerRoutingResult plan(
            PcOrganizerProfile profile,
            PcOrganizerResolvedProfile resolved,
            OrganizerRoutingState state,
            AutomaticArrivalSource source,
            RoutingPokemonInfo incoming,
            OrganizerDestinationType currentLocation
    ) {
        OrganizerRoutingResult result = new OrganizerRoutingResult();
        // Set before the null checks so every early return still hands back a move; keepCurrent
        // copes with a null incoming Pokémon.
        result.incomingMove = keepCurrent(incoming);
        if (profile == null || resolved == null || state == null || incoming == null || currentLocation == null) {
            return result;
        }
        if (!isAutomaticRoutingEnabled(profile, source)) {
            return result;
        }

        // Safe to call here because isAutomaticRoutingEnabled has already returned false for a
        // null mode.
        CaptureRoutingMode mode = profile.captureRoutingMode.normalized();
        // The working copy lets placements planned for the incoming Pokémon count as taken when a
        // slot is chosen for any displaced occupant.
        OrganizerRoutingState workingState = state.copy();
        OrganizerPlannedMove decision = resolveIncomingMove(profile, resolved, workingState, mode, source, incoming, currentLocation);
        result.incomingMove = decision;

        if (decision.destinationType == OrganizerDestinationType.CURRENT) {
            return result;
        }
        // A PC decision without a slot is downgraded to staying put and flagged, rather than
        // returned as a move with nowhere to go.
        if (decision.destinationType == OrganizerDestinationType.PC && decision.targetPcSlot == null) {
            result.noDestinationAvailable = true;
            result.incomingMove = keepCurrent(incoming);
            return result;
        }

        // Reads the unmodified state, not the working copy, to find who held the target slot
        // before this plan.
        OrganizerTrackedPokemon displaced = displacedOccupantForDecision(profile, state, decision, incoming);
        // The occupant's entry is dropped first so the put below takes its place; the displaced
        // Pokémon is re-added later at its own target.
        if (displaced != null && decision.targetPcSlot != null) {
            workingState.pcPokemon.remove(decision.targetPcSlot);
        }
        if (decision.destinationType == OrganizerDestinationType.PC) {
            // Recorded as organizer-managed with its final category, which the high-IV counting in
            // resolveHighIvPlacement reads.
            workingState.pcPokemon.put(decision.targetPcSlot, tracked(incoming, decision.finalCategory, true));
        }
        if (decision.destinationType == OrganizerDestinationType.PARTY) {
            // Party arrivals are recorded as not organizer-managed; nextPartySlot picks the lowest
            // free index in the working copy.
            workingState.partyPokemon.put(nextPartySlot(workingState), tracked(incoming, decision.finalCategory, false));
        }

        // Fallback alerts name the intended category, not the final one, together with the box the
        // Pokémon ended up in.
        if (decision.placementType == OrganizerPlacementType.UNMANAGED_FALLBACK) {
            result.alerts.add(fallbackAlert(decision.intendedCategory, decision.targetPcSlot, "text.cobblemon_qol_suite.pc_organizer.alert.unmanaged_fallback"));
        } else if (decision.placementType == OrganizerPlacementType.RESERVED_FALLBACK) {
            result.alerts.add(fallbackAlert(decision.intendedCategory, decision.targetPcSlot, "text.cobblemon_qol_suite.pc_organizer.alert.reserved_fallback"));
        }

        if (displaced != null) {
            OrganizerPlannedMove displacedMove = resolveDisplacedMove(resolved, workingState, displaced);
            // A displaced occupant that fits nowhere stops the plan here, so its move is not added
            // and no alert is raised for it. The incoming Pokémon then stays where it arrived, and
            // the caller sees noDestinationAvailable set.
            if (displacedMove.targetPcSlot == null && displacedMove.destinationType == OrganizerDestinationType.PC) {
                result.noDestinationAvailable = true;
                result.incomingMove = keepCurrent(incoming);
                return result;
            }
            result.displacedMoves.add(displacedMove);
            // Only a PC target is recorded, because resolveDisplacedMove builds nothing but PC
            // moves.
            if (displacedMove.destinationType == OrganizerDestinationType.PC && displacedMove.targetPcSlot != null) {
                workingState.pcPokemon.put(displacedMove.targetPcSlot, tracked(displaced.info, displacedMove.finalCategory, true));
            }
            if (displacedMove.placementType == OrganizerPlacementType.UNMANAGED_FALLBACK) {
                result.alerts.add(fallbackAlert(displacedMove.intendedCategory, displacedMove.targetPcSlot, "text.cobblemon_qol_suite.pc_organizer.alert.unmanaged_fallback"));
            } else if (displacedMove.placementType == OrganizerPlacementType.RESERVED_FALLBACK) {
                result.alerts.add(fallbackAlert(displacedMove.intendedCategory, displacedMove.targetPcSlot, "text.cobblemon_qol_suite.pc_organizer.alert.reserved_fallback"));
            }
        }
        return result;
    }

    /**
     * Returns the first option that applies, in a fixed order: party for hybrid categories,
     * staying put for smart overflow outside the PC, the living-dex slot, the category's boxes,
     * the unmanaged boxes, then any free unlocked slot as a reserved fallback. If none fits, the
     * Pokémon stays where it is. The priority category is worked out once and drives both the
     * party choice and the category step.
     */
    private OrganizerPlannedMove resolveIncomingMove(
            PcOrganizerProfile profile,
            PcOrganizerResolvedProfile resolved,
            OrganizerRoutingState state,
            CaptureRoutingMode mode,
            AutomaticArrivalSource source,
            RoutingPokemonInfo incoming,
            OrganizerDestinationType currentLocation
    ) {
        PcOrganizerCategory category = resolvePriorityCategory(profile, resolved, state, incoming);
        boolean partyPreferred = mode == CaptureRoutingMode.HYBRID
                && category.supportsHybridTarget()
                && profile.hybridTargetFor(category) == HybridCategoryTarget.PARTY;
        // Arrivals outside the PC go to the party without a party-space check here; from the PC
        // they move only when the routing state reports free party space.
        if (partyPreferred && currentLocation != OrganizerDestinationType.PC) {
            return moveToParty(incoming, category);
        }
        if (partyPreferred && currentLocation == OrganizerDestinationType.PC && state.hasPartySpace()) {
            return moveToParty(incoming, category);
        }

        // Smart overflow only organizes Pokémon already in the PC, so an arrival anywhere else is
        // left alone.
        if (mode == CaptureRoutingMode.SMART_OVERFLOW && currentLocation != OrganizerDestinationType.PC) {
            return keepCurrent(incoming);
        }

        OrganizerPlannedMove livingDexMove = resolveLivingDexPlacement(profile, resolved, state, incoming);
        if (livingDexMove != null) {
            return livingDexMove;
        }

        // Null when the category has no usable allocation or its boxes are full, which drops to
        // the unmanaged step rather than to Duplicates. Example: a shiny ranked SHINY with no
        // shiny boxes allocated lands in an unmanaged box, with a fallback alert naming SHINY.
        OrganizerPlannedMove categoryMove = resolveCategoryPlacement(profile, resolved, state, incoming, category);
        if (categoryMove != null) {
            return categoryMove;
        }

        OrganizerPlannedMove unmanagedMove = resolvePlacementInRanges(
                incoming,
                PcOrganizerCategory.UNMANAGED,
                resolved.allocationPlan.unmanagedRanges,
                state,
                resolved.capacity.slotsPerBox,
                OrganizerPlacementType.UNMANAGED_FALLBACK
        );
        if (unmanagedMove != null) {
            // Replaces the UNMANAGED intended category that resolvePlacementInRanges set, so the
            // alert names where the Pokémon should have gone.
            unmanagedMove.intendedCategory = category;
            unmanagedMove.finalCategory = PcOrganizerCategory.UNMANAGED;
            return unmanagedMove;
        }

        // Scans every unlocked box whatever category or layout it is allocated to, so this can
        // fill a slot that belongs to another category.
        OrganizerPcSlot freeReserved = firstFreeAnywhere(state, resolved.capacity.boxCount, resolved.capacity.slotsPerBox);
        if (freeReserved == null) {
            return keepCurrent(incoming);
        }
        OrganizerPlannedMove move = new OrganizerPlannedMove();
        move.pokemon = incoming.copy();
        move.intendedCategory = category;
        move.finalCategory = PcOrganizerCategory.UNMANAGED;
        move.destinationType = OrganizerDestinationType.PC;
        move.placementType = OrganizerPlacementType.RESERVED_FALLBACK;
        move.targetPcSlot = freeReserved;
        return move;
    }

    /**
     * Picks the category the incoming Pokémon is filed under. The result drives both hybrid party
     * routing and category placement.
     */
    private PcOrganizerCategory resolvePriorityCategory(
            PcOrganizerProfile profile,
            PcOrganizerResolvedProfile resolved,
            OrganizerRoutingState state,
            RoutingPokemonInfo incoming
    ) {
        // A living-dex slot in an unlocked box claims the Pokémon only when it is empty, or when a
        // non-shiny holder of the same key can be swapped for a shiny one under the shiny
        // preference. Otherwise the Pokémon is ranked through the profile's priority order.
        boolean livingDexCandidate = resolved.validation.livingDexOperational
                && findLivingDexPlacement(resolved, incoming) != null;
        if (livingDexCandidate) {
            // The placement is looked up again for its slot; livingDexCandidate ensures it is
            // non-null here.
            OrganizerPcSlot slot = toPcSlot(findLivingDexPlacement(resolved, incoming));
            OrganizerTrackedPokemon occupant = state.pcPokemon.get(slot);
            boolean lockedSlot = state.lockedBoxes.contains(slot.box());
            if (!lockedSlot && occupant == null) {
                return PcOrganizerCategory.LIVING_DEX;
            }
            if (!lockedSlot && occupant != null && profile.livingDex.preferShinyRepresentative && incoming.shiny && !occupant.info.shiny && matchesLivingDexKey(occupant.info, incoming)) {
                return PcOrganizerCategory.LIVING_DEX;
            }
        }

        // The first match in the profile's order wins. DUPLICATES always matches, so categories
        // listed after it are never reached. Example: with the order ALPHA, SHINY, DUPLICATES, a
        // shiny alpha returns ALPHA.
        for (PcOrganizerCategory category : profile.categoryPriorityOrder) {
            // LIVING_DEX is settled above and UNMANAGED is a fallback, so neither can be chosen
            // through the order.
            if (category == null || category == PcOrganizerCategory.LIVING_DEX || category == PcOrganizerCategory.UNMANAGED) {
                continue;
            }
            if (matchesCategory(profile, resolved, state, incoming, category)) {
                return category;
            }
        }
        // Reached when no entry in the order matches, including when the order is empty.
        return PcOrganizerCategory.DUPLICATES;
    }

    private boolean matchesCategory(
            PcOrganizerProfile profile,
            PcOrganizerResolvedProfile resolved,
            OrganizerRoutingState state,
            RoutingPokemonInfo incoming,
            PcOrganizerCategory category
    ) {
        // Checks only the Pokémon's own traits, not whether the category has boxes; that check
        // comes later in resolveCategoryPlacement.
        return switch (category) {
            case SHINY -> incoming.shiny;
            case ALPHA -> incoming.alpha;
            case HIGH_IV -> qualifiesHighIv(profile, incoming);
            case DUPLICATES -> true;
            default -> LABEL_CATEGORIES.contains(category) && hasLabel(incoming, category);
        };
    }

    /**
     * Applies the same living-dex test as resolvePriorityCategory, so when that method returned
     * LIVING_DEX this one returns a move to the same slot. A filled slot is taken only in the
     * shiny-swap case, and plan then moves the old holder out.
     */
    private OrganizerPlannedMove resolveLivingDexPlacement(
            PcOrganizerProfile profile,
            PcOrganizerResolvedProfile resolved,
            OrganizerRoutingState state,
            RoutingPokemonInfo incoming
    ) {
        if (!resolved.validation.livingDexOperational) {
            return null;
        }
        LivingDexEntryPlacement placement = findLivingDexPlacement(resolved, incoming);
        if (placement == null) {
            return null;
        }
        OrganizerPcSlot slot = toPcSlot(placement);
        if (state.lockedBoxes.contains(slot.box())) {
            return null;
        }
        OrganizerTrackedPokemon occupant = state.pcPokemon.get(slot);
        if (occupant == null || (profile.livingDex.preferShinyRepresentative && incoming.shiny && !occupant.info.shiny && matchesLivingDexKey(occupant.info, incoming))) {
            OrganizerPlannedMove move = new OrganizerPlannedMove();
            move.pokemon = incoming.copy();
            move.intendedCategory = PcOrganizerCategory.LIVING_DEX;
            move.finalCategory = PcOrganizerCategory.LIVING_DEX;
            move.destinationType = OrganizerDestinationType.PC;
            move.placementType = OrganizerPlacementType.LIVING_DEX;
            move.targetPcSlot = slot;
            return move;
        }
        return null;
    }

    /**
     * Treats null and LIVING_DEX as DUPLICATES. DUPLICATES skips the enabled check, but
     * rangesForCategory still gives it no ranges when its allocation is missing or disabled, which
     * yields null.
     */
    private OrganizerPlannedMove resolveCategoryPlacement(
            PcOrganizerProfile profile,
            PcOrganizerResolvedProfile resolved,
            OrganizerRoutingState state,
            RoutingPokemonInfo incoming,
            PcOrganizerCategory category
    ) {
        PcOrganizerCategory effectiveCategory = category == null ? PcOrganizerCategory.DUPLICATES : category;
        if (effectiveCategory == PcOrganizerCategory.LIVING_DEX) {
            effectiveCategory = PcOrganizerCategory.DUPLICATES;
        }
        if (effectiveCategory != PcOrganizerCategory.DUPLICATES && !isAllocatedCategoryEnabled(resolved, effectiveCategory)) {
            return null;
        }
        if (effectiveCategory == PcOrganizerCategory.HIGH_IV && !qualifiesHighIv(profile, incoming)) {
            return null;
        }
        if (effectiveCategory == PcOrganizerCategory.HIGH_IV) {
            return resolveHighIvPlacement(profile, resolved, state, incoming);
        }
        List<BoxRange> ranges = rangesForCategory(resolved, effectiveCategory);
        OrganizerPlannedMove categoryMove = resolvePlacementInRanges(
                incoming,
                effectiveCategory,
                ranges,
                state,
                resolved.capacity.slotsPerBox,
                OrganizerPlacementType.CATEGORY
        );
        if (categoryMove != null) {
            return categoryMove;
        }
        return null;
    }

    /**
     * Counts organizer-managed HIGH_IV Pokémon that share the incoming living-dex key inside
     * unlocked HIGH_IV boxes, and compares that count with maxEntriesPerKey. Below the cap the
     * Pokémon takes a free HIGH_IV slot or, if those are full, a Duplicates slot. At the cap it
     * either replaces the weakest entry or goes to Duplicates.
     */
    private OrganizerPlannedMove resolveHighIvPlacement(
            PcOrganizerProfile profile,
            PcOrganizerResolvedProfile resolved,
            OrganizerRoutingState state,
            RoutingPokemonInfo incoming
    ) {
        List<Map.Entry<OrganizerPcSlot, OrganizerTrackedPokemon>> managedMatches = new ArrayList<>();
        for (Map.Entry<OrganizerPcSlot, OrganizerTrackedPokemon> entry : state.pcPokemon.entrySet()) {
            // Entries in locked boxes are skipped, so they neither count toward the cap nor can be
            // replaced.
            if (state.lockedBoxes.contains(entry.getKey().box()) || !isWithinRanges(entry.getKey(), rangesForCategory(resolved, PcOrganizerCategory.HIGH_IV))) {
                continue;
            }
            OrganizerTrackedPokemon tracked = entry.getValue();
            if (tracked == null || !tracked.organizerManaged || tracked.managedCategory != PcOrganizerCategory.HIGH_IV) {
                continue;
            }
            // A Pokémon without a living-dex key never matches, so for it managedMatches stays
            // empty.
            if (!matchesLivingDexKey(tracked.info, incoming)) {
                continue;
            }
            managedMatches.add(entry);
        }

        // With a cap of zero this test always fails, managedMatches is empty, weakest is null, and
        // the Pokémon goes to Duplicates further down.
        if (managedMatches.size() < profile.highIvSettings.maxEntriesPerKey) {
            OrganizerPlannedMove highIvMove = resolvePlacementInRanges(
                    incoming,
                    PcOrganizerCategory.HIGH_IV,
                    rangesForCategory(resolved, PcOrganizerCategory.HIGH_IV),
                    state,
                    resolved.capacity.slotsPerBox,
                    OrganizerPlacementType.CATEGORY
            );
            if (highIvMove != null) {
                return highIvMove;
            }
            return resolvePlacementInRanges(
                    incoming,
                    PcOrganizerCategory.DUPLICATES,
                    rangesForCategory(resolved, PcOrganizerCategory.DUPLICATES),
                    state,
                    resolved.capacity.slotsPerBox,
                    OrganizerPlacementType.CATEGORY
            );
        }

        // The key is full: ranked by IV total, then perfect IV count, the incoming Pokémon replaces
        // the lowest-ranked tracked entry if it ranks higher.
        Comparator<RoutingPokemonInfo> comparator = Comparator.comparingInt((RoutingPokemonInfo info) -> info.totalIv)
                .thenComparingInt(info -> info.perfectIvCount)
                .thenComparing(info -> info.pokemonId == null ? "" : info.pokemonId.toString());
        // Example: a cap of 2 with entries whose IV totals are 150 and 170, and an incoming total
        // of 160. The weakest entry is the 150 one, and 160 ranks higher, so the move targets that
        // slot and plan then resolves a move for the 150 entry.
        Map.Entry<OrganizerPcSlot, OrganizerTrackedPokemon> weakestEntry = managedMatches.stream()
                .min((left, right) -> comparator.compare(left.getValue().info, right.getValue().info))
                .orElse(null);
        OrganizerTrackedPokemon weakest = weakestEntry == null ? null : weakestEntry.getValue();
        // The comparison is strictly greater, so a Pokémon that ties the weakest entry on every
        // key is not swapped in.
        if (weakest != null && comparator.compare(incoming, weakest.info) > 0) {
            OrganizerPlannedMove move = new OrganizerPlannedMove();
            move.pokemon = incoming.copy();
            move.intendedCategory = PcOrganizerCategory.HIGH_IV;
            move.finalCategory = PcOrganizerCategory.HIGH_IV;
            move.destinationType = OrganizerDestinationType.PC;
            move.placementType = OrganizerPlacementType.CATEGORY;
            move.targetPcSlot = weakestEntry.getKey();
            return move;
        }

        return resolvePlacementInRanges(
                incoming,
                PcOrganizerCategory.DUPLICATES,
                rangesForCategory(resolved, PcOrganizerCategory.DUPLICATES),
                state,
                resolved.capacity.slotsPerBox,
                OrganizerPlacementType.CATEGORY
        );
    }

    /**
     * Builds a PC move to the first free slot in the ranges, with intended and final category both
     * set to the given one. Returns null when no slot is free, so callers can try their next
     * option.
     */
    private OrganizerPlannedMove resolvePlacementInRanges(
            RoutingPokemonInfo incoming,
            PcOrganizerCategory category,
            List<BoxRange> ranges,
            OrganizerRoutingState state,
            int slotsPerBox,
            OrganizerPlacementType placementType
    ) {
        OrganizerPcSlot slot = firstFreeInRanges(ranges, state, slotsPerBox);
        if (slot == null) {
            return null;
        }
        OrganizerPlannedMove move = new OrganizerPlannedMove();
        move.pokemon = incoming.copy();
        move.intendedCategory = category;
        move.finalCategory = category;
        move.destinationType = OrganizerDestinationType.PC;
        move.placementType = placementType;
        move.targetPcSlot = slot;
        return move;
    }

    /**
     * Returns an empty list, not null, for a missing plan, a missing result or a disabled
     * category, so firstFreeInRanges simply finds nothing.
     */
    private List<BoxRange> rangesForCategory(PcOrganizerResolvedProfile resolved, PcOrganizerCategory category) {
        if (resolved == null || resolved.allocationPlan == null || category == null) {
            return List.of();
        }
        CategoryAllocationResult result = resolved.allocationPlan.categoryResults.get(category);
        if (result == null || !result.enabled) {
            return List.of();
        }
        return result.ranges;
    }

    /**
     * A category counts as usable only if it is enabled and was assigned at least one box;
     * DUPLICATES and null always pass.
     */
    private boolean isAllocatedCategoryEnabled(PcOrganizerResolvedProfile resolved, PcOrganizerCategory category) {
        if (category == null || category == PcOrganizerCategory.DUPLICATES) {
            return true;
        }
        CategoryAllocationResult result = resolved.allocationPlan.categoryResults.get(category);
        return result != null && result.enabled && result.assignedBoxes > 0;
    }

    /**
     * Either threshold is enough. Example: with a minimum total of 150 and a minimum perfect count
     * of 3, a Pokémon with total 120 and three perfect IVs qualifies, but one with total 149 and
     * two perfect IVs does not.
     */
    private boolean qualifiesHighIv(PcOrganizerProfile profile, RoutingPokemonInfo incoming) {
        if (profile == null || incoming == null || !profile.highIvSettings.enabled) {
            return false;
        }
        return incoming.totalIv >= profile.highIvSettings.minimumTotalIv
                || incoming.perfectIvCount >= profile.highIvSettings.minimumPerfectIvCount;
    }

    /**
     * Label strings are matched exactly, so labels in any other case or spelling do not count.
     */
    private boolean hasLabel(RoutingPokemonInfo incoming, PcOrganizerCategory category) {
        if (incoming == null) {
            return false;
        }
        return switch (category) {
            case LEGENDARY -> incoming.labels.contains("legendary");
            case MYTHICAL -> incoming.labels.contains("mythical");
            case ULTRA_BEAST -> incoming.labels.contains("ultra_beast");
            case PARADOX -> incoming.labels.contains("paradox");
            default -> false;
        };
    }

    /**
     * Public so callers can skip routing up front; plan repeats the same check.
     */
    public boolean isAutomaticRoutingEnabled(PcOrganizerProfile profile, AutomaticArrivalSource source) {
        if (profile == null || profile.captureRoutingMode == null) {
            return false;
        }
        return profile.captureRoutingMode.normalized() != CaptureRoutingMode.VANILLA && isSourceEnabled(profile, source);
    }

    private boolean isSourceEnabled(PcOrganizerProfile profile, AutomaticArrivalSource source) {
        if (profile == null || profile.automaticArrivalSources == null || source == null) {
            return false;
        }
        // A switch expression over the enum with no default, so adding an AutomaticArrivalSource
        // constant needs a case here or the class no longer compiles.
        return switch (source) {
            case CAPTURE -> profile.automaticArrivalSources.capture;
            case PARTY_OVERFLOW -> profile.automaticArrivalSources.partyOverflow;
            case BREEDING -> profile.automaticArrivalSources.breeding;
            case REWARDS -> profile.automaticArrivalSources.rewards;
            case COMMANDS -> profile.automaticArrivalSources.commands;
            case TRANSFERS -> profile.automaticArrivalSources.transfers;
            case FOSSIL_REVIVAL -> profile.automaticArrivalSources.fossilRevival;
            case OTHER_VERIFIED_PC_ARRIVAL -> profile.automaticArrivalSources.otherVerifiedPcArrivals;
        };
    }

    /**
     * The alert arguments are the category's translation key and the box number, or ? when there
     * is no slot.
     */
    private OrganizerAlert fallbackAlert(PcOrganizerCategory category, OrganizerPcSlot slot, String key) {
        String fallbackBox = slot == null ? "?" : Integer.toString(slot.box());
        return new OrganizerAlert(key, List.of(category.translationKey(), fallbackBox));
    }

    /**
     * Only two targets can hold an occupant that must move. One is a living-dex slot where a shiny
     * replaces a non-shiny of the same key. The other is a high-IV slot whose organizer-managed
     * HIGH_IV holder is being replaced. Every other case returns null.
     */
    private OrganizerTrackedPokemon displacedOccupantForDecision(
            PcOrganizerProfile profile,
            OrganizerRoutingState state,
            OrganizerPlannedMove decision,
            RoutingPokemonInfo incoming
    ) {
        if (decision == null || decision.destinationType != OrganizerDestinationType.PC || decision.targetPcSlot == null) {
            return null;
        }
        OrganizerTrackedPokemon occupant = state.pcPokemon.get(decision.targetPcSlot);
        if (occupant == null) {
            return null;
        }
        if (decision.finalCategory == PcOrganizerCategory.LIVING_DEX) {
            if (profile != null && profile.livingDex.preferShinyRepresentative && incoming.shiny && !occupant.info.shiny) {
                return matchesLivingDexKey(occupant.info, incoming) ? occupant.copy() : null;
            }
            return null;
        }
        if (decision.finalCategory == PcOrganizerCategory.HIGH_IV) {
            return occupant.organizerManaged && occupant.managedCategory == PcOrganizerCategory.HIGH_IV
                    ? occupant.copy()
                    : null;
        }
        return null;
    }

    /**
     * Sends the displaced Pokémon to Duplicates, else to an unmanaged box, else to any free
     * unlocked slot. The last step can leave targetPcSlot null, which plan treats as no
     * destination. intendedCategory is DUPLICATES throughout, so any alert names Duplicates.
     */
    private OrganizerPlannedMove resolveDisplacedMove(
            PcOrganizerResolvedProfile resolved,
            OrganizerRoutingState workingState,
            OrganizerTrackedPokemon displaced
    ) {
        OrganizerPlannedMove duplicatesMove = resolvePlacementInRanges(
                displaced.info,
                PcOrganizerCategory.DUPLICATES,
                rangesForCategory(resolved, PcOrganizerCategory.DUPLICATES),
                workingState,
                resolved.capacity.slotsPerBox,
                OrganizerPlacementType.CATEGORY
        );
        if (duplicatesMove != null) {
            return duplicatesMove;
        }

        OrganizerPlannedMove unmanagedMove = resolvePlacementInRanges(
                displaced.info,
                PcOrganizerCategory.UNMANAGED,
                resolved.allocationPlan.unmanagedRanges,
                workingState,
                resolved.capacity.slotsPerBox,
                OrganizerPlacementType.UNMANAGED_FALLBACK
        );
        if (unmanagedMove != null) {
            unmanagedMove.intendedCategory = PcOrganizerCategory.DUPLICATES;
            unmanagedMove.finalCategory = PcOrganizerCategory.UNMANAGED;
            return unmanagedMove;
        }

        OrganizerPcSlot freeReserved = firstFreeAnywhere(workingState, resolved.capacity.boxCount, resolved.capacity.slotsPerBox);
        OrganizerPlannedMove move = new OrganizerPlannedMove();
        move.pokemon = displaced.info.copy();
        move.intendedCategory = PcOrganizerCategory.DUPLICATES;
        move.finalCategory = PcOrganizerCategory.UNMANAGED;
        move.destinationType = OrganizerDestinationType.PC;
        move.placementType = OrganizerPlacementType.RESERVED_FALLBACK;
        move.targetPcSlot = freeReserved;
        return move;
    }

    /**
     * Stores a copy of the info together with the category and managed flag that the high-IV
     * counting and displacement checks read.
     */
    private OrganizerTrackedPokemon tracked(RoutingPokemonInfo incoming, PcOrganizerCategory category, boolean organizerManaged) {
        OrganizerTrackedPokemon tracked = new OrganizerTrackedPokemon();
        tracked.info = incoming.copy();
        tracked.managedCategory = category;
        tracked.organizerManaged = organizerManaged;
        return tracked;
    }

    /**
     * A linear scan that returns the first layout placement whose key value equals the Pokémon's.
     * Entries with missing parts are skipped, and null means the Pokémon has no living-dex slot.
     */
    private LivingDexEntryPlacement findLivingDexPlacement(PcOrganizerResolvedProfile resolved, RoutingPokemonInfo incoming) {
        if (resolved == null || resolved.livingDexLayout == null || incoming == null || incoming.livingDexKey == null) {
            return null;
        }
        for (LivingDexEntryPlacement placement : resolved.livingDexLayout.placements) {
            if (placement == null || placement.entry == null || placement.entry.key == null) {
                continue;
            }
            if (Objects.equals(placement.entry.key.value, incoming.livingDexKey.value)) {
                return placement;
            }
        }
        return null;
    }

    /**
     * A missing key on either side counts as no match, so two keyless Pokémon are never treated as
     * the same entry.
     */
    private boolean matchesLivingDexKey(RoutingPokemonInfo left, RoutingPokemonInfo right) {
        if (left == null || right == null || left.livingDexKey == null || right.livingDexKey == null) {
            return false;
        }
        return Objects.equals(left.livingDexKey.value, right.livingDexKey.value);
    }

    private OrganizerPcSlot toPcSlot(LivingDexEntryPlacement placement) {
        return new OrganizerPcSlot(placement.box, placement.slot);
    }

    /**
     * Only the Pokémon is set; no destination or slot is chosen.
     */
    private OrganizerPlannedMove keepCurrent(RoutingPokemonInfo incoming) {
        OrganizerPlannedMove move = new OrganizerPlannedMove();
        move.pokemon = incoming == null ? new RoutingPokemonInfo() : incoming.copy();
        return move;
    }

    /**
     * No party slot is chosen here; plan assigns one in the working copy.
     */
    private OrganizerPlannedMove moveToParty(RoutingPokemonInfo incoming, PcOrganizerCategory category) {
        OrganizerPlannedMove move = new OrganizerPlannedMove();
        move.pokemon = incoming.copy();
        move.intendedCategory = category;
        move.finalCategory = category;
        move.destinationType = OrganizerDestinationType.PARTY;
        move.placementType = OrganizerPlacementType.PARTY;
        return move;
    }

    /**
     * Returns the lowest free index from 0 to partyCapacity minus one. With capacity 6 and indices
     * 0, 1 and 3 taken, it returns 2. If every index is taken it returns the party size, so a full
     * party of six gives 6.
     */
    private int nextPartySlot(OrganizerRoutingState state) {
        for (int slot = 0; slot < state.partyCapacity; slot++) {
            if (!state.partyPokemon.containsKey(slot)) {
                return slot;
            }
        }
        return Math.max(0, state.partyPokemon.size());
    }

    /**
     * Walks the ranges in list order, each box from startBox to endBox inclusive, skipping locked
     * boxes, and each slot from 1 to slotsPerBox. Example: for the range 3 to 4 with box 3 locked
     * and slots 1 and 2 of box 4 taken, it returns box 4 slot 3. A range whose start is past its
     * end yields nothing.
     */
    private OrganizerPcSlot firstFreeInRanges(List<BoxRange> ranges, OrganizerRoutingState state, int slotsPerBox) {
        if (ranges == null || ranges.isEmpty() || slotsPerBox <= 0) {
            return null;
        }
        for (BoxRange range : ranges) {
            if (range == null) {
                continue;
            }
            for (int box = range.startBox; box <= range.endBox; box++) {
                if (state.lockedBoxes.contains(box)) {
                    continue;
                }
                for (int slot = 1; slot <= slotsPerBox; slot++) {
                    OrganizerPcSlot candidate = new OrganizerPcSlot(box, slot);
                    if (!state.pcPokemon.containsKey(candidate)) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The same scan over boxes 1 to boxCount, with no regard to allocation. Returns null when
     * every unlocked slot is taken or the capacity is zero.
     */
    private OrganizerPcSlot firstFreeAnywhere(OrganizerRoutingState state, int boxCount, int slotsPerBox) {
        if (boxCount <= 0 || slotsPerBox <= 0) {
            return null;
        }
        for (int box = 1; box <= boxCount; box++) {
            if (state.lockedBoxes.contains(box)) {
                continue;
            }
            for (int slot = 1; slot <= slotsPerBox; slot++) {
                OrganizerPcSlot candidate = new OrganizerPcSlot(box, slot);
                if (!state.pcPokemon.containsKey(candidate)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Tests the box only, not the slot number, and returns false for an empty list.
     */
    private boolean isWithinRanges(OrganizerPcSlot slot, List<BoxRange> ranges) {
        if (slot == null || ranges == null) {
            return false;
        }
        for (BoxRange range : ranges) {
            if (range != null && slot.box() >= range.startBox && slot.box() <= range.endBox) {
                return true;
            }
        }
        return false;
    }
}
