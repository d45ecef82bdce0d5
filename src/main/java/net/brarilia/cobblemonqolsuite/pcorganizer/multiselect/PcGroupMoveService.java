/*
 * Server-side handling of one player's group move request. move gates the request (payload,
 * feature flag, throttle, conflicting organizer overlays, a per-player lock taken with tryLock),
 * resolves the PC the player is working on, snapshots the destination box, asks PcGroupMovePlanner
 * for a plan and cross-checks it against the client's targets and the live source slots. Only then
 * does it hand the source Pokémon and their targets to PcGroupMoveTransaction through a SlotAccess
 * that refuses changed slots. Rejections resend the boxes to the requester, failures after the
 * move starts resend them to every observer too, and a failed rollback triggers a best-effort
 * restore of the original slots.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.multiselect;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.api.storage.pc.link.PCLinkManager;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.ourstory.oscobblemon.storage.PokemonStorage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.helditems.PcOrganizerHeldItemService;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcGroupMovePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcGroupMoveResultPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerRateLimiter;
import net.brarilia.cobblemonqolsuite.pcorganizer.sorting.PcOrganizerSortService;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerSavedData;
import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerOperationLock;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacity;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacityResolver;
import net.minecraft.server.level.ServerPlayer;

public final class PcGroupMoveService {
    private PcGroupMoveService() {
    }

    /**
     * Every result carries the request id, or null when there is no payload, so the client can
     * match replies to requests.
     */
    public static PcGroupMoveResultPayload move(ServerPlayer player, PcGroupMovePayload payload) {
        UUID requestId = payload == null ? null : payload.requestId;
        if (player == null || payload == null) {
            return PcGroupMoveResultPayload.of(requestId, PcGroupMoveStatus.INTERNAL_ERROR);
        }
        if (CobblemonQoLConfig.global == null
                || CobblemonQoLConfig.global.features == null
                || !CobblemonQoLConfig.global.features.pcOrganizer) {
            return PcGroupMoveResultPayload.of(requestId, PcGroupMoveStatus.INCOMPATIBLE_STATE);
        }
        // Throttled per player for this action; a throttled request gets RATE_LIMITED without a
        // resync.
        if (!PcOrganizerRateLimiter.allow(player.getUUID(), "pc_group_move", 250L)) {
            return PcGroupMoveResultPayload.of(requestId, PcGroupMoveStatus.RATE_LIMITED);
        }
        // A pending sort preview or an active held-item overlay blocks the move; pc is still null
        // here, so rejectAndSync sends nothing.
        if (PcOrganizerSortService.hasPendingPreview(player.getUUID())
                || PcOrganizerHeldItemService.hasActiveOverlay(player.getUUID())) {
            return rejectAndSync(player, null, requestId, PcGroupMoveStatus.INCOMPATIBLE_STATE);
        }
        // tryLock does not wait, so another organizer operation already running for this player
        // makes the request fail at once. The lock is taken before the try block so that the
        // finally block only unlocks a lock this call holds.
        ReentrantLock lock = PcOrganizerOperationLock.forPlayer(player.getUUID());
        if (!lock.tryLock()) {
            return PcGroupMoveResultPayload.of(requestId, PcGroupMoveStatus.INCOMPATIBLE_STATE);
        }
        PCStore pc = null;
        try {
            pc = resolveActivePc(player);
            if (pc == null) return PcGroupMoveResultPayload.of(requestId, PcGroupMoveStatus.INTERNAL_ERROR);
            // Capacity bounds every later check, and a selection larger than one box can never
            // fit.
            PcCapacity capacity = PcCapacityResolver.resolve(pc);
            if (payload.selection == null || payload.selection.isEmpty()
                    || payload.selection.size() > capacity.slotsPerBox
                    || payload.sourceBox < 0 || payload.sourceBox >= capacity.boxCount
                    || payload.destinationBox < 0 || payload.destinationBox >= capacity.boxCount) {
                return rejectAndSync(player, pc, requestId, PcGroupMoveStatus.INVALID_SOURCE);
            }
            // Locked boxes are stored 1-based.
            Set<Integer> lockedBoxes = PcOrganizerSavedData.get(player.server)
                    .getLockedBoxes(player.getUUID(), capacity.boxCount);
            boolean sourceLocked = lockedBoxes.contains(payload.sourceBox + 1);
            boolean destinationLocked = lockedBoxes.contains(payload.destinationBox + 1);
            // Destination snapshot indexed by slot, with null for empty slots, which the planner
            // uses to count blocked targets.
            List<UUID> occupancy = new ArrayList<>(capacity.slotsPerBox);
            for (int slot = 0; slot < capacity.slotsPerBox; slot++) {
                Pokemon occupant = pc.get(new PCPosition(payload.destinationBox, slot));
                occupancy.add(occupant == null ? null : occupant.getUuid());
            }
            PcGroupMovePlan plan = PcGroupMovePlanner.plan(payload.selection,
                    payload.sourceBox, payload.destinationBox, payload.destinationAnchor,
                    capacity.slotsPerBox, occupancy, sourceLocked, destinationLocked);
            if (!plan.valid()) {
                PcGroupMoveResultPayload result = rejectAndSync(player, pc, requestId, plan.status);
                // Copies the blocked-slot count into the result so the client can report it.
                result.occupiedDestinations = plan.occupiedDestinations;
                return result;
            }
            // The client's own target list must equal the server plan, so a client that previewed
            // a different placement is rejected rather than moved somewhere else.
            PcGroupMoveStatus requestedTargetsStatus = PcGroupMovePlanner.validateRequestedTargets(plan, payload.targetSlots);
            if (requestedTargetsStatus != PcGroupMoveStatus.VALID) {
                return rejectAndSync(player, pc, requestId, requestedTargetsStatus);
            }
            // Live source ids keyed by slot; out-of-range slots are skipped.
            Map<Integer, UUID> actualSourceIds = new LinkedHashMap<>();
            for (PcGroupSelectionEntry entry : payload.selection) {
                if (entry != null && entry.sourceSlot >= 0 && entry.sourceSlot < capacity.slotsPerBox) {
                    Pokemon occupant = pc.get(new PCPosition(payload.sourceBox, entry.sourceSlot));
                    actualSourceIds.put(entry.sourceSlot, occupant == null ? null : occupant.getUuid());
                }
            }
            // Rejects the request if any selected slot no longer holds the Pokémon the client
            // named.
            PcGroupMoveStatus sourceStatus = PcGroupMoveSourceValidator.validate(payload.selection, actualSourceIds);
            if (sourceStatus != PcGroupMoveStatus.VALID) {
                return rejectAndSync(player, pc, requestId, sourceStatus);
            }
            // An identity move succeeds with zero Pokémon moved and touches nothing: no
            // transaction and no resync.
            if (plan.noOp(payload.sourceBox, payload.destinationBox)) {
                PcGroupMoveResultPayload result = PcGroupMoveResultPayload.of(requestId, PcGroupMoveStatus.VALID);
                result.success = true;
                result.movedPokemonCount = 0;
                return result;
            }

            LinkedHashMap<PcSlotRef, Pokemon> sources = new LinkedHashMap<>();
            LinkedHashMap<PcSlotRef, PcSlotRef> moves = new LinkedHashMap<>();
            Set<UUID> ids = new HashSet<>();
            // Built in ascending source slot order; each source ref maps to its Pokémon and to its
            // planned target, which exists because the planner mapped every selected slot.
            for (PcGroupSelectionEntry entry : payload.selection.stream()
                    .sorted(Comparator.comparingInt(value -> value.sourceSlot)).toList()) {
                if (entry == null || entry.pokemonId == null || !ids.add(entry.pokemonId)) {
                    return rejectAndSync(player, pc, requestId, PcGroupMoveStatus.DUPLICATE_SOURCE);
                }
                PCPosition position = new PCPosition(payload.sourceBox, entry.sourceSlot);
                Pokemon pokemon = pc.get(position);
                // A slot emptied since the id check makes the request stale.
                if (pokemon == null) {
                    return rejectAndSync(player, pc, requestId, PcGroupMoveStatus.STALE_SELECTION);
                }
                PcSlotRef source = new PcSlotRef(payload.sourceBox, entry.sourceSlot);
                PcSlotRef target = new PcSlotRef(payload.destinationBox, plan.sourceToTarget.get(entry.sourceSlot));
                sources.put(source, pokemon);
                moves.put(source, target);
            }
            // Effectively final copy for the anonymous SlotAccess, since pc itself is reassigned
            // above.
            PCStore transactionPc = pc;
            PcGroupMoveTransaction.Result transaction = PcGroupMoveTransaction.apply(sources, moves,
                    new PcGroupMoveTransaction.SlotAccess<Pokemon>() {
                        @Override public Pokemon get(PcSlotRef slot) { return transactionPc.get(new PCPosition(slot.box(), slot.slot())); }
                        // Clears only if the slot still holds the same object and the PC removal
                        // succeeds; otherwise throws IllegalStateException.
                        @Override public void clear(PcSlotRef slot, Pokemon expected) {
                            Pokemon current = get(slot);
                            if (current != expected || !transactionPc.remove(expected)) {
                                throw new IllegalStateException("PC source changed during group move");
                            }
                        }
                        // Refuses to write into a slot that has become occupied, so this accessor
                        // never overwrites a Pokémon already in the PC.
                        @Override public void set(PcSlotRef slot, Pokemon value) {
                            if (get(slot) != null) throw new IllegalStateException("PC destination changed during group move");
                            transactionPc.set(new PCPosition(slot.box(), slot.slot()), value);
                        }
                    });
            if (!transaction.success()) {
                // When the rollback also failed, this tries to put every source Pokémon back in
                // its original slot and logs the outcome; the resync below runs in either case.
                if (transaction.rollbackFailed()) {
                    boolean recovered = recoverSources(transactionPc, sources);
                    CobblemonQoLSuite.log("PC group move rollback required emergency recovery for "
                            + player.getUUID() + ". Recovery " + (recovered ? "succeeded." : "failed; the PC was immediately resynchronized."));
                }
                // After any failed transaction, every box is resent to the requester and to all
                // observers.
                syncBoxes(transactionPc, player, true);
                return PcGroupMoveResultPayload.of(requestId, PcGroupMoveStatus.INTERNAL_ERROR);
            }
            PcGroupMoveResultPayload result = PcGroupMoveResultPayload.of(requestId, PcGroupMoveStatus.VALID);
            result.success = true;
            result.movedPokemonCount = sources.size();
            return result;
        } catch (Exception exception) {
            CobblemonQoLSuite.log("PC group move failed for " + player.getUUID() + ": " + exception.getMessage());
            if (pc != null) syncBoxes(pc, player, true);
            return PcGroupMoveResultPayload.of(requestId, PcGroupMoveStatus.INTERNAL_ERROR);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Resends the boxes only to the requester, and only when the PC is known, so that the client's
     * view matches the server before it shows the error.
     */
    private static PcGroupMoveResultPayload rejectAndSync(ServerPlayer player, PCStore pc,
                                                          UUID requestId, PcGroupMoveStatus status) {
        if (pc != null) syncBoxes(pc, player, false);
        return PcGroupMoveResultPayload.of(requestId, status);
    }

    /**
     * Prefers the PC the player has linked through PCLinkManager and otherwise uses the player's
     * own PC.
     */
    private static PCStore resolveActivePc(ServerPlayer player) {
        PCStore linkedPc = PCLinkManager.INSTANCE.getPC(player);
        return linkedPc != null ? linkedPc : PokemonStorage.pc(player);
    }

    /**
     * Sends every box to the player, then, when includeObservers is set, to each observing player
     * once; the UUID set keeps the requester and repeated observers from being sent the boxes
     * twice.
     */
    private static void syncBoxes(PCStore pc, ServerPlayer player, boolean includeObservers) {
        if (pc == null || player == null) return;
        Set<UUID> synced = new HashSet<>();
        pc.getBoxes().forEach(box -> box.sendTo(player));
        synced.add(player.getUUID());
        if (!includeObservers) return;
        for (ServerPlayer observer : pc.getObservingPlayers()) {
            if (observer == null || observer.getUUID() == null || !synced.add(observer.getUUID())) continue;
            pc.getBoxes().forEach(box -> box.sendTo(observer));
        }
    }

    /**
     * Best-effort restore after a failed rollback. Returns false without changing anything if a
     * source slot now holds a Pokémon outside the move; otherwise it removes every moved Pokémon
     * wherever it is, then puts each one back in its original slot. Any occupied slot or exception
     * stops the restore with false, possibly partway through.
     */
    private static boolean recoverSources(PCStore pc, Map<PcSlotRef, Pokemon> sources) {
        if (pc == null || sources == null || sources.isEmpty()) return false;
        try {
            Set<Pokemon> selectedPokemon = new HashSet<>(sources.values());
            // Abort if any source slot now holds a Pokémon that was not part of the move.
            for (PcSlotRef source : sources.keySet()) {
                Pokemon current = pc.get(new PCPosition(source.box(), source.slot()));
                if (current != null && !selectedPokemon.contains(current)) return false;
            }
            for (Pokemon pokemon : sources.values()) {
                pc.remove(pokemon);
            }
            for (Map.Entry<PcSlotRef, Pokemon> entry : sources.entrySet()) {
                PCPosition position = new PCPosition(entry.getKey().box(), entry.getKey().slot());
                if (pc.get(position) != null) return false;
                pc.set(position, entry.getValue());
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
}
