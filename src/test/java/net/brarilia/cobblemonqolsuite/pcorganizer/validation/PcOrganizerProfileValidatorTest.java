/*
 * Checks how PcOrganizerProfileValidator.resolve turns per-category box counts into consecutive
 * box ranges within a PcCapacity, and which issues and overall status it reports. Tests set only
 * the Shiny and Legendary counts through the helpers, except where a field is edited directly.
 * Issue keys are compared by their last dotted segment.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.brarilia.cobblemonqolsuite.pcorganizer.profile.CategoryAllocation;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfile;

import org.junit.jupiter.api.Test;

/** Box allocation of a profile's categories within the PC's capacity, and the issues it reports. */
class PcOrganizerProfileValidatorTest {
  private static PcOrganizerProfile profile(int shinyBoxes, int legendaryBoxes) {
    PcOrganizerProfile profile = new PcOrganizerProfile().sanitize();
    allocate(profile, PcOrganizerCategory.SHINY, shinyBoxes);
    allocate(profile, PcOrganizerCategory.LEGENDARY, legendaryBoxes);
    return profile;
  }

  private static void allocate(PcOrganizerProfile profile, PcOrganizerCategory category, int boxes) {
    CategoryAllocation allocation = profile.allocationFor(category);
    // A count of zero also disables the category, so profile(0, 0) leaves both categories off.
    allocation.enabled = boxes > 0;
    allocation.allocatedBoxes = boxes;
  }

  private static List<String> keys(PcOrganizerResolvedProfile resolved) {
    // Keeps the text after the last dot of each key. A key with no dot is kept whole, because
    // lastIndexOf returns -1 and the substring starts at 0.
    return resolved.validation.issues.stream().map(issue -> issue.translationKey.substring(issue.translationKey.lastIndexOf('.') + 1)).toList();
  }

  @Test
  void categoriesGetConsecutiveBoxesInOrderAndTheRestStaysUnmanaged() {
    PcOrganizerResolvedProfile resolved = new PcOrganizerProfileValidator().resolve(profile(2, 1), new PcCapacity(6, 30), List.of());
    CategoryAllocationResult shiny = resolved.allocationPlan.categoryResults.get(PcOrganizerCategory.SHINY);
    CategoryAllocationResult legendary = resolved.allocationPlan.categoryResults.get(PcOrganizerCategory.LEGENDARY);
    // Shiny gets boxes 1 to 2 and Legendary gets box 3. Start and end are both inclusive.
    assertEquals(List.of(1, 2, 3, 3), List.of(shiny.ranges.getFirst().startBox, shiny.ranges.getFirst().endBox,
        legendary.ranges.getFirst().startBox, legendary.ranges.getFirst().endBox));
    // Six boxes minus the three allocated leaves three unmanaged.
    assertEquals(3, resolved.allocationPlan.unmanagedBoxCount);
    assertEquals(ValidationStatus.VALID, resolved.validation.status, keys(resolved).toString());
  }

  @Test
  void overAllocationNegativeValuesAndNoFreeBoxAreReported() {
    // Five boxes asked of a four-box PC: one missing, nothing left unmanaged.
    PcOrganizerResolvedProfile full = new PcOrganizerProfileValidator().resolve(profile(3, 2), new PcCapacity(4, 30), List.of());
    // Shiny's three boxes fit first, leaving Legendary only one of its two.
    assertEquals(1, full.allocationPlan.categoryResults.get(PcOrganizerCategory.LEGENDARY).missingBoxes);
    assertTrue(keys(full).containsAll(List.of("allocation_exceeds_capacity", "no_unmanaged_boxes", "no_free_boxes_remaining")), keys(full).toString());
    assertEquals(ValidationStatus.INVALID, full.validation.status);
    // A negative count and a living dex start box outside the PC are errors; boxes on a disabled category a warning.
    PcOrganizerProfile odd = profile(0, 0);
    // The negative count goes on a category that profile(0, 0) has just disabled.
    odd.allocationFor(PcOrganizerCategory.SHINY).allocatedBoxes = -1;
    // Two boxes are put on Alpha, which this test never enables.
    odd.allocationFor(PcOrganizerCategory.ALPHA).allocatedBoxes = 2;
    odd.livingDex.enabled = true;
    // Box 9 is past the six boxes of the capacity passed to resolve below.
    odd.livingDex.startBox = 9;
    PcOrganizerResolvedProfile resolved = new PcOrganizerProfileValidator().resolve(odd, new PcCapacity(6, 30), List.of());
    assertTrue(keys(resolved).containsAll(List.of("invalid_allocation_value", "disabled_category_has_boxes", "invalid_living_dex_start_box")), keys(resolved).toString());
  }
}
