/*
 * Checks PcOrganizerSortPlanner.plan on three Pokémon sitting in box 5. The profile has one Shiny
 * box and one Legendary box, resolved against a 6-box, 30-slot PC. The returned preview carries
 * counts, planned moves with source and target boxes, full categories and warnings. The final
 * argument is the set of locked box numbers.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.sorting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryKey;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.CategoryAllocation;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfile;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.OrganizerPcSlot;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacity;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcOrganizerProfileValidator;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcOrganizerResolvedProfile;

import org.junit.jupiter.api.Test;

/** The whole-PC sort plan: each Pokémon routed to its category's box, locked boxes left out. */
class PcOrganizerSortPlannerTest {
  /**
   * Built once and shared by both tests. Neither test changes it.
   */
  private static final PcOrganizerProfile PROFILE = profile();
  /**
   * The allocation puts Shiny in box 1 and Legendary in box 2, the numbers the moves are checked
   * against.
   */
  private static final PcOrganizerResolvedProfile RESOLVED = new PcOrganizerProfileValidator().resolve(PROFILE, new PcCapacity(6, 30), List.of());

  private static PcOrganizerProfile profile() {
    PcOrganizerProfile profile = new PcOrganizerProfile().sanitize();
    profile.name = "Main";
    for (PcOrganizerCategory category : List.of(PcOrganizerCategory.SHINY, PcOrganizerCategory.LEGENDARY)) {
      CategoryAllocation allocation = profile.allocationFor(category);
      allocation.enabled = true;
      allocation.allocatedBoxes = 1;
    }
    return profile;
  }

  /**
   * A null label leaves labels empty. The label legendary is what sends Mewtwo toward the
   * Legendary box.
   */
  private static PcOrganizerSortCandidate candidate(String name, int slot, boolean shiny, String label) {
    PcOrganizerSortCandidate candidate = new PcOrganizerSortCandidate();
    candidate.info.pokemonId = UUID.randomUUID();
    candidate.info.speciesId = "cobblemon:" + name.toLowerCase();
    candidate.info.livingDexKey = new LivingDexEntryKey(candidate.info.speciesId);
    candidate.info.shiny = shiny;
    if (label != null) {
      candidate.info.labels.add(label);
    }
    candidate.displayName = name;
    // Every source is in box 5, outside both category boxes, so each routed Pokémon needs a move.
    candidate.sourceSlot = new OrganizerPcSlot(5, slot);
    return candidate;
  }

  /**
   * Listed in slot order 2, 1, 3, so the first planned move shows whether the planner orders by
   * source slot rather than by list position.
   */
  private static final List<PcOrganizerSortCandidate> PC = List.of(
      candidate("Mewtwo", 2, false, "legendary"), candidate("Vulpix", 1, true, null), candidate("Bidoof", 3, false, null));

  @Test
  void routesEachCategoryToItsBoxInSourceOrder() {
    PcOrganizerSortPreview preview = new PcOrganizerSortPlanner().plan(PROFILE, RESOLVED, PC, true, Set.of()).preview;
    assertTrue(preview.readyToConfirm);
    // All three are analyzed, Bidoof included, though only Vulpix and Mewtwo are routed to a
    // category.
    assertEquals(3, preview.analyzedPokemonCount);
    assertEquals(1, preview.shinyRouted);
    assertEquals(1, preview.legendaryRouted);
    // Shiny got box 1 and Legendary box 2; Vulpix (slot 1) is planned before Mewtwo (slot 2).
    PcOrganizerSortMovePreview first = preview.moves.getFirst();
    assertEquals(List.of("Vulpix", 5, 1, 1), List.of(first.displayName, first.sourceBox, first.sourceSlot, first.targetBox));
    assertTrue(preview.moves.stream().anyMatch(move -> move.displayName.equals("Mewtwo") && move.targetBox == 2), preview.moves.toString());
  }

  @Test
  void aLockedCategoryBoxIsFullAndNothingMovesIntoIt() {
    // Box 2, the Legendary box, is passed as locked.
    PcOrganizerSortPreview preview = new PcOrganizerSortPlanner().plan(PROFILE, RESOLVED, PC, true, Set.of(2)).preview;
    assertTrue(preview.moves.stream().noneMatch(move -> move.targetBox == 2), preview.moves.toString());
    // The category is named by its translation key. With its only box locked, Legendary has no
    // room for Mewtwo.
    assertTrue(preview.fullCategories.contains(PcOrganizerCategory.LEGENDARY.translationKey()), preview.fullCategories.toString());
    // The warning is matched on its key suffix alone, so the prefix does not matter.
    assertTrue(preview.warnings.stream().anyMatch(warning -> warning.translationKey.endsWith("category_full")));
  }
}
