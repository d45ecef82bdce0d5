/*
 * Builds, holds and carries out per-player PC sort plans. previewSort turns the player's unlocked
 * PC boxes into sort candidates, resolves the chosen profile against a living-dex catalog, asks
 * the planner for a plan, fingerprints the candidate layout and stores the plan in a per-player
 * pending map. confirmSort applies that plan only if the preview id, profile revision and
 * fingerprint still match. applyPlan empties the unlocked boxes, places each Pokémon at its
 * target, and restores from clones if any step throws. Both entry points run under a per-player
 * lock taken with tryLock, and every reply is built by stateWithFeedback, which also fills the
 * busy flag and a preview copy.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.sorting;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.reactive.SettableObservable;
import com.cobblemon.mod.common.api.storage.StoreCoordinates;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.ourstory.oscobblemon.storage.PokemonStorage;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.CobblemonLivingDexDataSource;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexCatalogBuilder;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryDescriptor;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryKey;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexSpeciesData;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerRateLimiter;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerStateSnapshot;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.LivingDexSettings;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerPlayerProfiles;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfile;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.ManagedPokemonState;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.OrganizerPcSlot;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.RoutingPokemonInfo;
import net.brarilia.cobblemonqolsuite.pcorganizer.search.PcOrganizerSearchService;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPcSnapshotCache;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerSavedData;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerService;
import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerJson;
import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerOperationLock;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacity;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacityResolver;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcOrganizerProfileValidator;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcOrganizerResolvedProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class PcOrganizerSortService {
   /**
    * The six stats read by totalIv and perfectIvCount; both only sum or count over them, so their
    * order does not affect either result.
    */
   private static final Stats[] IV_STATS = {Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED};
   /**
    * One instance of each helper is shared by every call and every player.
    */
   private static final CobblemonLivingDexDataSource DATA_SOURCE = new CobblemonLivingDexDataSource();
   private static final LivingDexCatalogBuilder CATALOG_BUILDER = new LivingDexCatalogBuilder();
   private static final PcOrganizerProfileValidator VALIDATOR = new PcOrganizerProfileValidator();
   private static final PcOrganizerSortPlanner SORT_PLANNER = new PcOrganizerSortPlanner();
   /**
    * Holds at most one plan per player UUID, and a new preview replaces the old one. It is a
    * concurrent map because populateSnapshot, hasPendingPreview and cancelPreview touch it without
    * taking the per-player lock.
    */
   private static final Map<UUID, PcOrganizerPendingSort> PENDING_SORTS = new ConcurrentHashMap<>();

   private PcOrganizerSortService() {
   }

   /**
    * The busy flag reflects the per-player operation lock when another operation holds it; a reply
    * built under this caller's own lock is not busy. The preview is sent as a copy, so the
    * client-facing snapshot never shares the pending plan object.
    */
   public static void populateSnapshot(ServerPlayer player, PcOrganizerStateSnapshot snapshot) {
      // A null player or snapshot leaves the snapshot untouched.
      if (player != null && snapshot != null) {
         PcOrganizerPendingSort pending = PENDING_SORTS.get(player.getUUID());
         ReentrantLock lock = PcOrganizerOperationLock.forPlayer(player.getUUID());
         // For example, while previewSort holds the lock and builds its reply, isLocked is true
         // but isHeldByCurrentThread is also true, so sortBusy comes out false.
         snapshot.sortBusy = lock.isLocked() && !lock.isHeldByCurrentThread();
         snapshot.sortPreview = pending == null ? null : PcOrganizerJson.copy(pending.preview, PcOrganizerSortPreview.class);
      }
   }

   /**
    * A null id is ignored, and removing a player with no pending plan does nothing.
    */
   public static void clearPendingPreview(UUID playerId) {
      if (playerId != null) {
         PENDING_SORTS.remove(playerId);
      }
   }

   public static boolean hasPendingPreview(UUID playerId) {
      return playerId != null && PENDING_SORTS.containsKey(playerId);
   }

   /**
    * Drops the plans of every player at once, so any later confirm for them is answered with
    * stale_preview_rejected.
    */
   public static void clearAll() {
      PENDING_SORTS.clear();
   }

   /**
    * The checks run in a fixed order: feature flag, null player, a per-player rate limit of 750 ms
    * for this action, then the lock. lockedBoxes holds 1-based box numbers. Every failure after
    * the lock is taken also drops any older pending plan, except for a null PC.
    */
   public static PcOrganizerStateSnapshot previewSort(ServerPlayer player, UUID profileId, long expectedRevision, List<Integer> lockedBoxes) {
      if (!isEnabled()) {
         return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.disabled");
      } else if (player == null) {
         return new PcOrganizerStateSnapshot();
      } else if (!PcOrganizerRateLimiter.allow(player.getUUID(), "preview_sort", 750L)) {
         return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.rate_limited");
      } else {
         ReentrantLock lock = PcOrganizerOperationLock.forPlayer(player.getUUID());
         // tryLock returns at once, so a request that arrives while another operation runs gets
         // sort_busy instead of waiting.
         if (!lock.tryLock()) {
            return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.sort_busy");
         } else {
            try {
               PCStore pc = PokemonStorage.pc(player);
               if (pc == null) {
                  return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.sort_failed");
               } else {
                  PcOrganizerSavedData data = PcOrganizerSavedData.get(player.server);
                  PcOrganizerPlayerProfiles profiles = data.getOrCreate(player.getUUID()).sanitize();
                  // A null profileId means the player's active profile. Otherwise the id must
                  // exist in the sanitized profile map.
                  PcOrganizerProfile profile = profileId == null ? profiles.activeProfile() : profiles.profiles.get(profileId);
                  if (profile == null) {
                     clearPendingPreview(player.getUUID());
                     return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.no_active_profile");
                  } else if (profile.revision != expectedRevision) {
                     clearPendingPreview(player.getUUID());
                     return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.stale_profile");
                  } else {
                     List<LivingDexSpeciesData> speciesData = DATA_SOURCE.load();
                     PcOrganizerResolvedProfile resolved = resolveProfile(profile, pc, speciesData);
                     PcCapacity capacity = PcCapacityResolver.resolve(pc);
                     // Box numbers below 1, above the box count, null or repeated are dropped
                     // here. The resulting set is reused for filtering, planning and later for
                     // confirmation.
                     Set<Integer> lockedBoxSet = sanitizeLockedBoxes(lockedBoxes, capacity.boxCount);
                     // Pokémon in locked boxes are removed before hashing, so moving Pokémon
                     // inside a locked box does not change the fingerprint.
                     List<PcOrganizerSortCandidate> candidates = filterUnlockedCandidates(snapshotCandidates(pc, profile, speciesData), lockedBoxSet);
                     String stateHash = hashPcCandidates(candidates, capacity);
                     // The fourth argument is true only when the planned profile is the player's
                     // active profile.
                     PcOrganizerPendingSort pending = SORT_PLANNER.plan(profile, resolved, candidates, profile.profileId.equals(profiles.activeProfileId), lockedBoxSet);
                     // The fingerprint is stored with the plan so that confirmSort can detect any
                     // change to the unlocked boxes made in between.
                     pending.pcStateHash = stateHash;
                     PENDING_SORTS.put(player.getUUID(), pending);
                     // The plan is stored even when it is not ready to confirm. In that case
                     // confirmSort answers invalid_profile and keeps it pending.
                     PcOrganizerStateSnapshot snapshot = stateWithFeedback(
                        player,
                        pending.preview.readyToConfirm
                           ? "text.cobblemon_qol_suite.pc_organizer.message.preview_generated"
                           : "text.cobblemon_qol_suite.pc_organizer.message.invalid_profile"
                     );
                     snapshot.sortPreview = PcOrganizerJson.copy(pending.preview, PcOrganizerSortPreview.class);
                     return snapshot;
                  }
               }
            } catch (Exception exception) {
               CobblemonQoLSuite.log("Organizer preview failed for " + player.getUUID() + ": " + exception.getMessage());
               clearPendingPreview(player.getUUID());
               return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.sort_failed");
            } finally {
               // finally runs after the return value has been built, so the stateWithFeedback
               // calls above still see the lock held by this thread and report not busy.
               lock.unlock();
            }
         }
      }
   }

   /**
    * Takes no lock and has no rate limit. A null previewId cancels whatever is pending. A
    * different non-null id leaves the pending plan in place, and with nothing pending the reply is
    * stale_preview_rejected.
    */
   public static PcOrganizerStateSnapshot cancelPreview(ServerPlayer player, UUID previewId) {
      if (player == null) {
         return new PcOrganizerStateSnapshot();
      } else {
         PcOrganizerPendingSort pending = PENDING_SORTS.get(player.getUUID());
         if (pending != null && pending.preview != null && pending.preview.previewId != null) {
            if (previewId != null && !previewId.equals(pending.preview.previewId)) {
               return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.stale_preview_rejected");
            } else {
               PENDING_SORTS.remove(player.getUUID());
               return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.sort_cancelled");
            }
         } else {
            return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.stale_preview_rejected");
         }
      }
   }

   /**
    * Rate limited to one call per 1000 ms per player for this action. The plan is removed after
    * success and on most rejections, but it is kept when the limit, the busy lock or a not-ready
    * preview stops the call.
    */
   public static PcOrganizerStateSnapshot confirmSort(ServerPlayer player, UUID previewId) {
      if (!isEnabled()) {
         return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.disabled");
      } else if (player == null) {
         return new PcOrganizerStateSnapshot();
      } else if (!PcOrganizerRateLimiter.allow(player.getUUID(), "confirm_sort", 1000L)) {
         return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.rate_limited");
      } else {
         ReentrantLock lock = PcOrganizerOperationLock.forPlayer(player.getUUID());
         if (!lock.tryLock()) {
            return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.sort_busy");
         } else {
            try {
               PcOrganizerPendingSort pending = PENDING_SORTS.get(player.getUUID());
               if (pending != null && pending.preview != null && pending.preview.previewId != null) {
                  // Unlike cancelPreview, a null previewId is rejected here, and the pending plan
                  // is removed in the else branch below.
                  if (previewId != null && previewId.equals(pending.preview.previewId)) {
                     if (!pending.preview.readyToConfirm) {
                        return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.invalid_profile");
                     } else {
                        PCStore pc = PokemonStorage.pc(player);
                        if (pc == null) {
                           PENDING_SORTS.remove(player.getUUID());
                           return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.sort_failed");
                        } else {
                           PcOrganizerSavedData data = PcOrganizerSavedData.get(player.server);
                           PcOrganizerPlayerProfiles profiles = data.getOrCreate(player.getUUID()).sanitize();
                           // The profile is looked up by the id recorded in the preview, not by
                           // the current active profile, so switching the active profile does not
                           // by itself reject the confirm.
                           PcOrganizerProfile profile = profiles.profiles.get(pending.preview.profileId);
                           if (profile == null) {
                              PENDING_SORTS.remove(player.getUUID());
                              return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.no_active_profile");
                           } else if (profile.revision != pending.preview.profileRevision) {
                              PENDING_SORTS.remove(player.getUUID());
                              return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.stale_preview_rejected");
                           } else {
                              List<LivingDexSpeciesData> speciesData = DATA_SOURCE.load();
                              // pending.lockedBoxes is the set sanitized at preview time, so
                              // exactly the same boxes are excluded as when the stored hash was
                              // made. A change in box count or slot count also changes the hash
                              // through the capacity prefix.
                              List<PcOrganizerSortCandidate> currentCandidates = filterUnlockedCandidates(
                                 snapshotCandidates(pc, profile, speciesData), pending.lockedBoxes
                              );
                              String currentHash = hashPcCandidates(currentCandidates, PcCapacityResolver.resolve(pc));
                              // The PC must be unchanged since the preview was generated.
                              if (!currentHash.equals(pending.pcStateHash)) {
                                 PENDING_SORTS.remove(player.getUUID());
                                 return stateWithFeedback(
                                    player, "text.cobblemon_qol_suite.pc_organizer.message.pc_changed_before_confirmation"
                                 );
                              } else {
                                 player.sendSystemMessage(Component.translatable("text.cobblemon_qol_suite.pc_organizer.message.sort_started"));
                                 // If applyPlan throws, it has already rolled back the PC. The
                                 // catch below then drops the plan and reports sort_failed, so the
                                 // plan is removed only after a result is known.
                                 applyPlan(player, pc, data, pending);
                                 PENDING_SORTS.remove(player.getUUID());
                                 return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.sort_completed");
                              }
                           }
                        }
                     }
                  } else {
                     PENDING_SORTS.remove(player.getUUID());
                     return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.stale_preview_rejected");
                  }
               } else {
                  return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.stale_preview_rejected");
               }
            } catch (Exception exception) {
               CobblemonQoLSuite.log("Organizer sort failed for " + player.getUUID() + ": " + exception.getMessage());
               PENDING_SORTS.remove(player.getUUID());
               return stateWithFeedback(player, "text.cobblemon_qol_suite.pc_organizer.message.sort_failed");
            } finally {
               lock.unlock();
            }
         }
      }
   }

   /**
    * OrganizerPcSlot uses 1-based box and slot numbers and PCPosition uses 0-based ones, so every
    * crossing between them adds or subtracts one. The managed-state map is touched only after
    * every placement has succeeded.
    */
   private static void applyPlan(ServerPlayer player, PCStore pc, PcOrganizerSavedData data, PcOrganizerPendingSort pending) {
      PcCapacity capacity = PcCapacityResolver.resolve(pc);
      Map<OrganizerPcSlot, Pokemon> currentPokemon = new LinkedHashMap<>();
      Map<OrganizerPcSlot, Pokemon> backupPokemon = new LinkedHashMap<>();
      Map<UUID, Pokemon> currentById = new HashMap<>();
      Set<UUID> lockedIds = new HashSet<>();

      // Boxes are taken from the actual box list, and slots run up to capacity.slotsPerBox.
      for (int box = 0; box < pc.getBoxes().size(); box++) {
         // pending.lockedBoxes holds 1-based numbers, hence box + 1.
         if (!pending.lockedBoxes.contains(box + 1)) {
            for (int slot = 0; slot < capacity.slotsPerBox; slot++) {
               Pokemon pokemon = pc.get(new PCPosition(box, slot));
               if (pokemon != null) {
                  OrganizerPcSlot organizerSlot = new OrganizerPcSlot(box + 1, slot + 1);
                  currentPokemon.put(organizerSlot, pokemon);
                  currentById.put(pokemon.getUuid(), pokemon);
                  // The clone is taken before anything moves and is used only by restoreSnapshot
                  // if a later step fails.
                  backupPokemon.put(organizerSlot, pokemon.clone(false, player.server.registryAccess()));
               }
            }
         } else {
            for (int slot = 0; slot < capacity.slotsPerBox; slot++) {
               Pokemon pokemon = pc.get(new PCPosition(box, slot));
               if (pokemon != null) {
                  // Only ids are recorded for locked boxes; they decide which managed states
                  // survive the rebuild below.
                  lockedIds.add(pokemon.getUuid());
               }
            }
         }
      }

      try {
         // All unlocked Pokémon are removed before any is placed, so every target in an unlocked
         // box is empty. This lets two Pokémon trade slots without one blocking the other.
         for (Pokemon pokemon : currentPokemon.values()) {
            if (!pc.remove(pokemon)) {
               throw new IllegalStateException("Failed to remove pokemon " + pokemon.getUuid() + " before organizer apply.");
            }
         }

         Set<OrganizerPcSlot> usedTargets = new HashSet<>();

         for (PcOrganizerSortAssignment assignment : pending.assignments.values()) {
            if (assignment != null && assignment.targetSlot != null && assignment.info != null && assignment.info.pokemonId != null) {
               // A target inside a locked box throws before anything is placed there, and the
               // catch then rolls back.
               if (pending.lockedBoxes.contains(assignment.targetSlot.box())) {
                  throw new IllegalStateException("Organizer attempted to target locked box " + assignment.targetSlot.box());
               }

               // HashSet.add returns false for a slot already used, which catches two assignments
               // sharing one target.
               if (!usedTargets.add(assignment.targetSlot)) {
                  throw new IllegalStateException("Duplicate organizer target slot " + assignment.targetSlot);
               }

               // currentById only knows Pokémon from unlocked boxes. An assignment naming a
               // Pokémon that is in a locked box or no longer in the PC therefore throws.
               Pokemon pokemon = currentById.get(assignment.info.pokemonId);
               if (pokemon == null) {
                  throw new IllegalStateException("Missing organizer pokemon " + assignment.info.pokemonId);
               }

               // For example, targetSlot (3, 1) becomes PCPosition(2, 0).
               PCPosition targetPosition = new PCPosition(assignment.targetSlot.box() - 1, assignment.targetSlot.slot() - 1);
               if (pc.isValidPosition(targetPosition) && pc.get(targetPosition) == null) {
                  pc.set(targetPosition, pokemon);
               } else {
                  throw new IllegalStateException("Invalid organizer target position " + targetPosition);
               }
            }
         }
      } catch (Exception exception) {
         // Roll the unlocked boxes back to their pre-sort contents.
         restoreSnapshot(pc, backupPokemon, pending.lockedBoxes);
         // The client is resynced with the restored PC before the exception is rethrown to
         // confirmSort.
         pc.sendTo(player);
         throw exception;
      }

      // The managed-state map is rebuilt only after every placement succeeded, keeping the states
      // of Pokémon in locked boxes. A failed apply leaves the previous managed states untouched.
      Map<UUID, ManagedPokemonState> managedStates = data.getManagedPokemon(player.getUUID());
      // Removes the state of every Pokémon not found in a locked box, including Pokémon that are
      // no longer in the PC at all.
      managedStates.keySet().removeIf(id -> !lockedIds.contains(id));

      // Unlike the placement loop, this loop does not require a target slot. Any assignment with a
      // Pokémon id gets a fresh organizer-managed state carrying its final category.
      for (PcOrganizerSortAssignment assignment : pending.assignments.values()) {
         if (assignment != null && assignment.info != null && assignment.info.pokemonId != null) {
            ManagedPokemonState state = new ManagedPokemonState();
            state.pokemonId = assignment.info.pokemonId;
            state.category = assignment.finalCategory;
            state.organizerManaged = true;
            managedStates.put(state.pokemonId, state);
         }
      }

      // Marks the saved data for saving, pushes the new layout to the client, and clears the
      // cached PC snapshot and search data so the next read rebuilds them.
      data.setDirty();
      pc.sendTo(player);
      PcOrganizerPcSnapshotCache.invalidate(player.getUUID());
      PcOrganizerSearchService.invalidate(player.getUUID());
   }

   /**
    * First empties every unlocked box, including Pokémon the apply loop had already placed, and
    * then puts each clone back at its recorded slot. A null lockedBoxes set counts as no boxes
    * being locked.
    */
   private static void restoreSnapshot(PCStore pc, Map<OrganizerPcSlot, Pokemon> backupPokemon, Set<Integer> lockedBoxes) {
      PcCapacity capacity = PcCapacityResolver.resolve(pc);

      for (int box = 0; box < pc.getBoxes().size(); box++) {
         if (lockedBoxes == null || !lockedBoxes.contains(box + 1)) {
            for (int slot = 0; slot < capacity.slotsPerBox; slot++) {
               Pokemon existing = pc.get(new PCPosition(box, slot));
               if (existing != null) {
                  pc.remove(existing);
               }
            }
         }
      }

      for (Map.Entry<OrganizerPcSlot, Pokemon> entry : backupPokemon.entrySet()) {
         OrganizerPcSlot slot = entry.getKey();
         Pokemon pokemon = entry.getValue();
         // The backup only ever holds unlocked slots, and the locked-box test is repeated here so
         // a locked box is never written.
         if (slot != null && pokemon != null && (lockedBoxes == null || !lockedBoxes.contains(slot.box()))) {
            pc.set(new PCPosition(slot.box() - 1, slot.slot() - 1), pokemon);
         }
      }
   }

   /**
    * For example, with boxCount 10 the input [0, 3, 3, 11, null] yields {3}. A null list or a box
    * count of zero or less yields an empty set.
    */
   private static Set<Integer> sanitizeLockedBoxes(List<Integer> lockedBoxes, int boxCount) {
      Set<Integer> lockedBoxSet = new HashSet<>();
      if (lockedBoxes != null && boxCount > 0) {
         for (Integer box : lockedBoxes) {
            if (box != null && box > 0 && box <= boxCount) {
               lockedBoxSet.add(box);
            }
         }

         return lockedBoxSet;
      } else {
         return lockedBoxSet;
      }
   }

   /**
    * A null or empty input gives an immutable empty list, and an empty lock set returns the same
    * list instance. Candidates with a null source slot are kept rather than dropped.
    */
   private static List<PcOrganizerSortCandidate> filterUnlockedCandidates(List<PcOrganizerSortCandidate> candidates, Set<Integer> lockedBoxes) {
      if (candidates != null && !candidates.isEmpty()) {
         if (lockedBoxes != null && !lockedBoxes.isEmpty()) {
            List<PcOrganizerSortCandidate> filtered = new ArrayList<>();

            for (PcOrganizerSortCandidate candidate : candidates) {
               if (candidate == null || candidate.sourceSlot == null || !lockedBoxes.contains(candidate.sourceSlot.box())) {
                  filtered.add(candidate);
               }
            }

            return filtered;
         } else {
            return candidates;
         }
      } else {
         return List.of();
      }
   }

   /**
    * The base state comes from PcOrganizerService.requestState. A null key becomes an empty key,
    * and the arguments are wrapped with List.of, which rejects null elements.
    */
   private static PcOrganizerStateSnapshot stateWithFeedback(ServerPlayer player, String feedbackKey, String... args) {
      PcOrganizerStateSnapshot snapshot = PcOrganizerService.requestState(player);
      snapshot.feedbackTranslationKey = feedbackKey == null ? "" : feedbackKey;
      snapshot.feedbackArguments = args == null ? List.of() : List.of(args);
      populateSnapshot(player, snapshot);
      return snapshot;
   }

   /**
    * Missing living-dex settings fall back to the defaults. A catalog is always built, so the
    * validator always receives one whether or not the living dex is switched on.
    */
   private static PcOrganizerResolvedProfile resolveProfile(PcOrganizerProfile profile, PCStore pc, List<LivingDexSpeciesData> speciesData) {
      PcCapacity capacity = PcCapacityResolver.resolve(pc);
      LivingDexSettings settings = profile.livingDex == null ? LivingDexSettings.createDefault() : profile.livingDex;
      List<LivingDexEntryDescriptor> catalog;
      if (settings.enabled) {
         catalog = CATALOG_BUILDER.buildCatalog(speciesData, settings);
      } else {
         // Build the catalog from an enabled copy of the settings even when the living dex is off.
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
    * Candidates carry 1-based source slots and end up ordered by box and then slot. A null PC
    * gives an empty, mutable list.
    */
   private static List<PcOrganizerSortCandidate> snapshotCandidates(PCStore pc, PcOrganizerProfile profile, List<LivingDexSpeciesData> speciesData) {
      List<PcOrganizerSortCandidate> candidates = new ArrayList<>();
      if (pc == null) {
         return candidates;
      } else {
         PcCapacity capacity = PcCapacityResolver.resolve(pc);

         for (int box = 0; box < pc.getBoxes().size(); box++) {
            for (int slot = 0; slot < capacity.slotsPerBox; slot++) {
               Pokemon pokemon = pc.get(new PCPosition(box, slot));
               if (pokemon != null) {
                  PcOrganizerSortCandidate candidate = new PcOrganizerSortCandidate();
                  candidate.info = buildPokemonInfo(pokemon, profile, speciesData);
                  candidate.displayName = pokemon.getDisplayName(true).getString();
                  candidate.sourceSlot = new OrganizerPcSlot(box + 1, slot + 1);
                  candidates.add(candidate);
               }
            }
         }

         candidates.sort(
            Comparator.<PcOrganizerSortCandidate>comparingInt((candidate -> candidate.sourceSlot.box()))
               .thenComparingInt((candidate -> candidate.sourceSlot.slot()))
         );
         return candidates;
      }
   }

   /**
    * The hashed text is the capacity followed by one box, slot and UUID triple per candidate. For
    * example, 30 boxes of 30 slots with one Pokémon at box 1, slot 2 gives "30:30|1:2:" plus its
    * UUID. Only position and identity go in, so moving or swapping Pokémon changes the hash, while
    * editing a Pokémon in place does not.
    */
   static String hashPcCandidates(List<PcOrganizerSortCandidate> candidates, PcCapacity capacity) {
      try {
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         StringBuilder builder = new StringBuilder();
         builder.append(capacity.boxCount).append(':').append(capacity.slotsPerBox);

         for (PcOrganizerSortCandidate candidate : candidates) {
            builder.append('|')
               .append(candidate.sourceSlot.box())
               .append(':')
               .append(candidate.sourceSlot.slot())
               .append(':')
               .append(candidate.info.pokemonId);
         }

         // A SHA-256 digest is 32 bytes, so this yields 64 lowercase hex characters.
         return HexFormat.of().formatHex(digest.digest(builder.toString().getBytes(StandardCharsets.UTF_8)));
      } catch (Exception exception) {
         // Weaker fallback fingerprint if hashing fails.
         return Integer.toHexString((candidates == null ? 0 : candidates.hashCode()) * 31 + capacity.hashCode());
      }
   }

   /**
    * A null Pokémon yields an empty info object. Labels from the species and from the current form
    * are merged into one collection.
    */
   private static RoutingPokemonInfo buildPokemonInfo(Pokemon pokemon, PcOrganizerProfile profile, List<LivingDexSpeciesData> speciesData) {
      RoutingPokemonInfo info = new RoutingPokemonInfo();
      if (pokemon == null) {
         return info;
      } else {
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
   }

   /**
    * Builds a one-species catalog from an enabled copy of the settings. It keeps descriptors whose
    * gender key is "none" or matches, and whose required and cosmetic aspects are all present on
    * the Pokémon. The highest form score wins, and among equal scores the descriptor with more
    * aspects wins. For example, a score-10 descriptor with one aspect beats a score-9 descriptor
    * with two. If the species is not in the data, or no descriptor passes the filters, the
    * fallback key is used.
    */
   private static LivingDexEntryKey resolveLivingDexKey(Pokemon pokemon, PcOrganizerProfile profile, List<LivingDexSpeciesData> speciesData) {
      LivingDexSettings settings = profile != null && profile.livingDex != null ? profile.livingDex : LivingDexSettings.createDefault();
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
      // The species list is scanned in order and the first entry with a matching id is taken.
      LivingDexSpeciesData speciesDataEntry = speciesData.stream()
         .filter(data -> speciesId.equals(data.speciesId))
         .findFirst()
         .orElse(null);
      if (speciesDataEntry == null) {
         return fallbackLivingDexKey(pokemon, synthetic);
      }
      List<LivingDexEntryDescriptor> descriptors = CATALOG_BUILDER.buildCatalog(List.of(speciesDataEntry), synthetic);
      String normalizedForm = normalize(pokemon.getForm().getName());
      String normalizedStandardForm = normalize(speciesDataEntry.standardForm.name);
      Set<String> aspects = normalizeAll(pokemon.getAspects());
      // With gender differences off the key is "none", so the filter below keeps only descriptors
      // whose own gender key is "none".
      String genderKey = synthetic.includeVisualGenderDifferences ? normalize(pokemon.getGender().name()) : "none";
      // Pick the best-matching descriptor by form, then by the most specific aspect set.
      return descriptors.stream()
         .filter(descriptor -> descriptor.speciesId.equals(speciesId))
         .filter(descriptor -> descriptor.genderKey.equals("none") || descriptor.genderKey.equals(genderKey))
         .filter(descriptor -> aspects.containsAll(normalizeAll(descriptor.requiredAspects)))
         .filter(descriptor -> aspects.containsAll(normalizeAll(descriptor.cosmeticAspects)))
         .max(
            Comparator.<LivingDexEntryDescriptor>comparingInt(
                  descriptor -> formScore(descriptor, normalizedForm, normalizedStandardForm)
               )
               .thenComparingInt(descriptor -> descriptor.requiredAspects.size() + descriptor.cosmeticAspects.size())
         )
         .map(descriptor -> descriptor.key)
         .orElseGet(() -> fallbackLivingDexKey(pokemon, synthetic));
   }

   /**
    * Returns 10 when the descriptor's display form or canonical key equals the Pokémon's form, or
    * the canonical key contains it. Returns 9 when the descriptor's display form is "normal" and
    * the Pokémon is in the species' standard form, and 0 otherwise. All compared values are
    * trimmed and lowercased first.
    */
   private static int formScore(LivingDexEntryDescriptor descriptor, String normalizedForm, String normalizedStandardForm) {
      String display = normalize(descriptor.displayForm);
      String canonical = normalize(descriptor.canonicalFormKey);
      if (display.equals(normalizedForm) || canonical.equals(normalizedForm) || canonical.contains(normalizedForm)) {
         return 10;
      } else {
         return "normal".equals(display) && normalizedForm.equals(normalizedStandardForm) ? 9 : 0;
      }
   }

   /**
    * Builds a key straight from the Pokémon. It uses the normalized form name, the gender only
    * when gender differences are on, and all of the Pokémon's aspects as cosmetics only when
    * cosmetic aspects are on. The last list is always empty.
    */
   private static LivingDexEntryKey fallbackLivingDexKey(Pokemon pokemon, LivingDexSettings settings) {
      String speciesId = pokemon.getSpecies().getResourceIdentifier().toString();
      String formKey = normalize(pokemon.getForm().getName());
      String genderKey = settings.includeVisualGenderDifferences ? normalize(pokemon.getGender().name()) : "none";
      List<String> cosmetics = settings.includeCosmeticAspects ? new ArrayList<>(normalizeAll(pokemon.getAspects())) : List.of();
      return LivingDexEntryKey.create(speciesId, formKey, genderKey, cosmetics, List.of());
   }

   /**
    * Values that differ only in case or surrounding spaces collapse into one. For example, "
    * Shiny" and "shiny" both become "shiny". A null input gives an empty set.
    */
   private static Set<String> normalizeAll(Iterable<String> values) {
      Set<String> normalized = new HashSet<>();
      if (values == null) {
         return normalized;
      } else {
         for (String value : values) {
            normalized.add(normalize(value));
         }

         return normalized;
      }
   }

   /**
    * Sums the six IVs. With 31 in every stat the total is 186.
    */
   private static int totalIv(Pokemon pokemon) {
      int total = 0;

      for (Stats stat : IV_STATS) {
         total += pokemon.getIvs().getOrDefault(stat);
      }

      return total;
   }

   /**
    * Counts the stats whose IV is 31 or higher, so the result is between 0 and 6.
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
    * Returns null when either the Pokémon or its coordinate observable is null.
    */
   private static StoreCoordinates<?> coordinates(Pokemon pokemon) {
      if (pokemon == null) {
         return null;
      } else {
         SettableObservable<StoreCoordinates<?>> observable = pokemon.getStoreCoordinates();
         return observable == null ? null : observable.get();
      }
   }

   /**
    * Uses Locale.ROOT so the lowercase result does not depend on the server's default locale.
    */
   private static String normalize(String value) {
      return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
   }

   /**
    * Any missing config level counts as disabled.
    */
   private static boolean isEnabled() {
      return CobblemonQoLConfig.global != null && CobblemonQoLConfig.global.features != null && CobblemonQoLConfig.global.features.pcOrganizer;
   }
}
