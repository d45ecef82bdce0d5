/*
 * Checks PcOrganizerRoutingEngine.plan, which picks where a newly arrived Pokémon goes. Its inputs
 * are the profile, that profile resolved into box ranges by PcOrganizerProfileValidator against a
 * 6-box, 30-slot PC, and an OrganizerRoutingState of tracked PC slots and locked boxes. Each test
 * reads the incoming move's destination type, final category or target slot from the result. In
 * the High IV test the state is mutated between calls, so the order of those calls matters.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.routing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryDescriptor;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryKey;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.CaptureRoutingMode;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.CategoryAllocation;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfile;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacity;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcOrganizerProfileValidator;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcOrganizerResolvedProfile;

import org.junit.jupiter.api.Test;

/** Where an arriving Pokémon goes: kept by Vanilla, High IV up to its cap per species, past a locked living-dex box. */
class PcOrganizerRoutingEngineTest {
  /**
   * JUnit creates a new instance per test method by default, so each test gets its own engine.
   * Profile and state are always passed in per call.
   */
  private final PcOrganizerRoutingEngine engine = new PcOrganizerRoutingEngine();

  private static PcOrganizerProfile profile(CaptureRoutingMode mode, PcOrganizerCategory... categories) {
    // Starts from the sanitized default, then enables one box for each listed category. Categories
    // not listed keep their default allocation.
    PcOrganizerProfile profile = new PcOrganizerProfile().sanitize();
    profile.captureRoutingMode = mode;
    for (PcOrganizerCategory category : categories) {
      CategoryAllocation allocation = profile.allocationFor(category);
      allocation.enabled = true;
      allocation.allocatedBoxes = 1;
    }
    // A cap of one High IV entry per key makes a second Vulpix compete for the single kept place.
    profile.highIvSettings.maxEntriesPerKey = 1;
    // Capture arrivals are switched on to match the CAPTURE source that every test passes to plan.
    profile.automaticArrivalSources.capture = true;
    return profile;
  }

  /**
   * Every info built here has Vulpix's species and living-dex key, so a test needing another
   * Pokémon relabels one of these instead.
   */
  private static RoutingPokemonInfo vulpix(int totalIv, int perfectIvs) {
    RoutingPokemonInfo info = new RoutingPokemonInfo();
    info.pokemonId = UUID.randomUUID();
    info.speciesId = "cobblemon:vulpix";
    info.livingDexKey = new LivingDexEntryKey("cobblemon:vulpix");
    info.totalIv = totalIv;
    info.perfectIvCount = perfectIvs;
    return info;
  }

  private static int firstBox(PcOrganizerResolvedProfile resolved, PcOrganizerCategory category) {
    // The first range of the category's allocation. With one box per category, that range is just
    // the one box.
    return resolved.allocationPlan.categoryResults.get(category).ranges.getFirst().startBox;
  }

  @Test
  void vanillaKeepsAPokemonThatALabelCategoryWouldTake() {
    PcOrganizerProfile vanilla = profile(CaptureRoutingMode.VANILLA, PcOrganizerCategory.LEGENDARY);
    PcOrganizerResolvedProfile resolved = new PcOrganizerProfileValidator().resolve(vanilla, new PcCapacity(6, 30), List.of());
    // A Vulpix-based info. Only the legendary label added next makes it fit the Legendary
    // category.
    RoutingPokemonInfo mewtwo = vulpix(60, 0);
    mewtwo.labels.add("legendary");
    // The Legendary box is enabled and the label matches, yet VANILLA mode leaves the Pokémon
    // where it arrived.
    OrganizerRoutingResult kept = engine.plan(vanilla, resolved, new OrganizerRoutingState(), AutomaticArrivalSource.CAPTURE, mewtwo, OrganizerDestinationType.PC);
    assertEquals(OrganizerDestinationType.CURRENT, kept.incomingMove.destinationType);
  }

  @Test
  void aFullHighIvKeyIsReplacedOnlyByAStrongerPokemon() {
    PcOrganizerProfile profile = profile(CaptureRoutingMode.DIRECT_STORAGE, PcOrganizerCategory.HIGH_IV, PcOrganizerCategory.DUPLICATES);
    PcOrganizerResolvedProfile resolved = new PcOrganizerProfileValidator().resolve(profile, new PcCapacity(6, 30), List.of());
    OrganizerRoutingState state = new OrganizerRoutingState();
    // Slot 0 of the first High IV box holds the existing entry.
    OrganizerPcSlot kept = new OrganizerPcSlot(firstBox(resolved, PcOrganizerCategory.HIGH_IV), 0);
    OrganizerTrackedPokemon tracked = new OrganizerTrackedPokemon();
    tracked.info = vulpix(155, 5);
    tracked.managedCategory = PcOrganizerCategory.HIGH_IV;
    tracked.organizerManaged = true;
    // The state now holds one organizer-managed High IV Vulpix with total 155 and five perfect
    // IVs, which fills the cap of one for its key.
    state.pcPokemon.put(kept, tracked);

    // A higher IV total takes the tracked entry's slot.
    OrganizerRoutingResult stronger = engine.plan(profile, resolved, state, AutomaticArrivalSource.CAPTURE, vulpix(160, 4), OrganizerDestinationType.PC);
    assertEquals(PcOrganizerCategory.HIGH_IV, stronger.incomingMove.finalCategory);
    assertEquals(kept, stronger.incomingMove.targetPcSlot);
    // On an equal total, fewer perfect IVs rank lower: the newcomer goes to duplicates.
    OrganizerRoutingResult weaker = engine.plan(profile, resolved, state, AutomaticArrivalSource.CAPTURE, vulpix(155, 4), OrganizerDestinationType.PC);
    assertEquals(PcOrganizerCategory.DUPLICATES, weaker.incomingMove.finalCategory);
    // With every other slot taken, the entry it would push out has nowhere to go: the newcomer stays where it arrived.
    for (int box = 1; box <= 6; box++) {
      for (int slot = 1; slot <= 30; slot++) {
        state.pcPokemon.putIfAbsent(new OrganizerPcSlot(box, slot), new OrganizerTrackedPokemon());
      }
    }
    OrganizerRoutingResult full = engine.plan(profile, resolved, state, AutomaticArrivalSource.CAPTURE, vulpix(160, 4), OrganizerDestinationType.PC);
    // Both the flag and the CURRENT destination are checked: the dead end is reported in the
    // result rather than thrown.
    assertTrue(full.noDestinationAvailable);
    assertEquals(OrganizerDestinationType.CURRENT, full.incomingMove.destinationType);
  }

  @Test
  void aShinyWhoseLivingDexSlotIsInALockedBoxGoesToTheShinyBoxes() {
    PcOrganizerProfile profile = profile(CaptureRoutingMode.DIRECT_STORAGE, PcOrganizerCategory.SHINY, PcOrganizerCategory.DUPLICATES);
    // With the living dex enabled, resolve lays out a placement for each descriptor it is given;
    // here that is the single Vulpix entry.
    profile.livingDex.enabled = true;
    LivingDexEntryDescriptor entry = new LivingDexEntryDescriptor();
    entry.key = new LivingDexEntryKey("cobblemon:vulpix");
    entry.speciesId = "cobblemon:vulpix";
    PcOrganizerResolvedProfile resolved = new PcOrganizerProfileValidator().resolve(profile, new PcCapacity(6, 30), List.of(entry));
    OrganizerRoutingState state = new OrganizerRoutingState();
    // Locks the box holding the Vulpix living-dex placement, so that placement cannot receive it.
    state.lockedBoxes.add(resolved.livingDexLayout.placements.getFirst().box);
    RoutingPokemonInfo shiny = vulpix(60, 0);
    shiny.shiny = true;
    OrganizerRoutingResult routed = engine.plan(profile, resolved, state, AutomaticArrivalSource.CAPTURE, shiny, OrganizerDestinationType.PC);
    assertEquals(PcOrganizerCategory.SHINY, routed.incomingMove.finalCategory);
  }
}

