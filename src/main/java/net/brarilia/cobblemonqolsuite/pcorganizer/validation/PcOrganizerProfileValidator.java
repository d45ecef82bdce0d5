/*
 * Checks a PC organizer profile against the PC's capacity and a list of living dex entries, and
 * works out which boxes each part of the profile uses. resolve reads the given profile only
 * through JSON copies. The raw checks read an unsanitized copy, while a sanitized copy drives the
 * living dex layout and the box plan. Boxes are first reserved for the living dex, then handed out
 * first-fit to the managed categories in physical layout order, and whatever stays free becomes
 * unmanaged ranges. Every finding is collected as an issue, and the most severe one sets the
 * status.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.validation;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexEntryDescriptor;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexLayout;
import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexLayoutCalculator;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.CategoryAllocation;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerCategory;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfile;
import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerJson;

public final class PcOrganizerProfileValidator {
    private final LivingDexLayoutCalculator layoutCalculator = new LivingDexLayoutCalculator();

    public PcOrganizerResolvedProfile resolve(PcOrganizerProfile profile, PcCapacity capacity, List<LivingDexEntryDescriptor> livingDexEntries) {
        // A null profile becomes a default one; otherwise the copy keeps the caller's object out
        // of every later step.
        var rawProfile = profile == null ? new PcOrganizerProfile() : copyProfile(profile);
        // A second, sanitized copy is made so that the raw checks below still see the values as
        // given, such as a negative allocation, rather than whatever sanitize() would change.
        var workingProfile = copyProfile(rawProfile).sanitize();
        // A null capacity counts as zero boxes, so any enabled living dex start box fails the
        // range check and no boxes get planned.
        var effectiveCapacity = capacity == null ? new PcCapacity() : capacity;
        var validation = ProfileValidationSnapshot.createDefault();
        var issues = new ArrayList<ProfileValidationIssue>();

        // The raw checks and the order check run on the unsanitized copy; the layout and the plan
        // use the sanitized one.
        validateRawAllocationValues(rawProfile, issues);
        validateRawLivingDexSettings(rawProfile, effectiveCapacity, issues);

        validateCategoryOrder(rawProfile, issues);
        var layout = resolveLivingDexLayout(workingProfile, effectiveCapacity, livingDexEntries, issues);
        // The living dex reserves boxes only when it is enabled, its layout fits, and its start
        // box lies inside the PC; otherwise its boxes stay free for the categories.
        var livingDexActive = workingProfile.livingDex.enabled && layout.possible && workingProfile.livingDex.startBox <= effectiveCapacity.boxCount;
        var allocationPlan = buildAllocationPlan(workingProfile, effectiveCapacity, layout, livingDexActive, issues);

        // With zero unmanaged boxes, the required-box warning takes precedence over the
        // minimum-count warning, so at most one of the two is added.
        if (allocationPlan.unmanagedBoxCount == 0 && workingProfile.unmanagedBoxRules.requireAtLeastOneUnmanagedBox) {
            issues.add(ProfileValidationIssue.warning(
                    "text.cobblemon_qol_suite.pc_organizer.validation.no_unmanaged_boxes",
                    Integer.toString(effectiveCapacity.boxCount)
            ));
        } else if (workingProfile.unmanagedBoxRules.minimumReservedBoxes > 0 && allocationPlan.unmanagedBoxCount < workingProfile.unmanagedBoxRules.minimumReservedBoxes) {
            issues.add(ProfileValidationIssue.warning(
                    "text.cobblemon_qol_suite.pc_organizer.validation.minimum_unmanaged_boxes_not_met",
                    Integer.toString(workingProfile.unmanagedBoxRules.minimumReservedBoxes),
                    Integer.toString(allocationPlan.unmanagedBoxCount)
            ));
        }

        // This is added on top of the warning above, so a PC with no free box always gets at least
        // this warning.
        if (allocationPlan.unmanagedBoxCount == 0) {
            issues.add(ProfileValidationIssue.warning(
                    "text.cobblemon_qol_suite.pc_organizer.validation.no_free_boxes_remaining"
            ));
        }

        validation.livingDexOperational = livingDexActive;
        validation.issues = issues;
        // The status is derived only after every issue is in the list.
        validation.status = determineStatus(issues);

        var result = new PcOrganizerResolvedProfile();
        result.capacity = effectiveCapacity;
        result.validation = validation;
        result.livingDexLayout = layout;
        result.allocationPlan = allocationPlan;
        workingProfile.validation = validation;
        return result;
    }

    /**
     * Adds one error for each managed category whose allocation is negative; missing allocations
     * and counts of zero or more pass, and categories outside managedAllocations() are not looked
     * at.
     */
    private void validateRawAllocationValues(PcOrganizerProfile profile, List<ProfileValidationIssue> issues) {
        if (profile == null || profile.categoryAllocations == null) {
            return;
        }

        for (var category : PcOrganizerCategory.managedAllocations()) {
            var allocation = profile.categoryAllocations.get(category);
            if (allocation == null || allocation.allocatedBoxes >= 0) {
                continue;
            }

            issues.add(ProfileValidationIssue.error(
                    "text.cobblemon_qol_suite.pc_organizer.validation.invalid_allocation_value",
                    category.translationKey(),
                    Integer.toString(allocation.allocatedBoxes)
            ));
        }
    }

    /**
     * Runs only when the living dex is enabled; the start box must lie in 1..boxCount, so a start
     * of 0 or 31 with 30 boxes gives an error naming the limit 30.
     */
    private void validateRawLivingDexSettings(PcOrganizerProfile profile, PcCapacity capacity, List<ProfileValidationIssue> issues) {
        if (profile == null || profile.livingDex == null || !profile.livingDex.enabled) {
            return;
        }

        int maxBoxes = Math.max(0, capacity.boxCount);
        if (profile.livingDex.startBox < 1 || profile.livingDex.startBox > maxBoxes) {
            issues.add(ProfileValidationIssue.error(
                    "text.cobblemon_qol_suite.pc_organizer.validation.invalid_living_dex_start_box",
                    Integer.toString(profile.livingDex.startBox),
                    Integer.toString(maxBoxes)
            ));
        }
    }

    /**
     * A disabled living dex gets an empty layout without calling the calculator; a layout that
     * does not fit adds a warning with the required, available and extra box counts, and the
     * layout is returned either way.
     */
    private LivingDexLayout resolveLivingDexLayout(
            PcOrganizerProfile profile,
            PcCapacity capacity,
            List<LivingDexEntryDescriptor> livingDexEntries,
            List<ProfileValidationIssue> issues
    ) {
        if (!profile.livingDex.enabled) {
            return LivingDexLayout.empty();
        }

        var layout = layoutCalculator.calculate(livingDexEntries, capacity, profile.livingDex.startBox);
        if (!layout.possible) {
            issues.add(ProfileValidationIssue.warning(
                    "text.cobblemon_qol_suite.pc_organizer.validation.living_dex_requires_more_boxes",
                    Integer.toString(layout.requiredBoxCount),
                    Integer.toString(layout.availableBoxCount),
                    Integer.toString(layout.additionalBoxesRequired)
            ));
        }

        return layout;
    }

    /**
     * Copies by a JSON round trip, and falls back to a default profile if the copy comes back
     * null.
     */
    private PcOrganizerProfile copyProfile(PcOrganizerProfile source) {
        var copy = PcOrganizerJson.copy(source, PcOrganizerProfile.class);
        return copy == null ? new PcOrganizerProfile() : copy;
    }

    /**
     * Builds the box plan on one shared reserved array, so that each step sees the boxes taken by
     * the steps before it: living dex first, then the categories, then the free ranges.
     */
    private CategoryAllocationPlan buildAllocationPlan(
            PcOrganizerProfile profile,
            PcCapacity capacity,
            LivingDexLayout livingDexLayout,
            boolean livingDexOperational,
            List<ProfileValidationIssue> issues
    ) {
        var plan = new CategoryAllocationPlan();
        // The index is the 1-based box number and slot 0 is unused; a zero-box PC gives a
        // one-element array that no loop enters.
        boolean[] reserved = new boolean[Math.max(0, capacity.boxCount) + 1];

        // The living dex range is recorded in full, but only the boxes inside the array are marked
        // as reserved.
        if (livingDexOperational && livingDexLayout.requiredBoxCount > 0) {
            int start = profile.livingDex.startBox;
            int end = start + livingDexLayout.requiredBoxCount - 1;
            plan.livingDexRanges.add(new BoxRange(start, end));

            for (int box = start; box <= end && box < reserved.length; box++) {
                reserved[box] = true;
            }
        }

        EnumSet<PcOrganizerCategory> managedCategories = PcOrganizerCategory.managedAllocations();
        // Categories are planned in physical layout order, which decides who gets the lower boxes
        // first; a managed category that is not in this order gets no result.
        List<PcOrganizerCategory> orderedCategories = PcOrganizerCategory.defaultPhysicalLayoutOrder();
        for (var category : orderedCategories) {
            if (!managedCategories.contains(category)) {
                continue;
            }

            var allocation = profile.allocationFor(category);
            var result = new CategoryAllocationResult(category);
            result.enabled = allocation.enabled;
            // A disabled category requests nothing, but a positive stored count still raises the
            // warning below.
            result.requestedBoxes = allocation.enabled ? allocation.allocatedBoxes : 0;

            if (allocation.allocatedBoxes > 0 && !allocation.enabled) {
                issues.add(ProfileValidationIssue.warning(
                        "text.cobblemon_qol_suite.pc_organizer.validation.disabled_category_has_boxes",
                        category.translationKey(),
                        Integer.toString(allocation.allocatedBoxes)
                ));
            }

            // A zero or negative request skips assignment, which leaves the assigned and missing
            // counts at zero.
            if (result.requestedBoxes > 0) {
                assignBoxes(result, reserved);
                if (result.missingBoxes > 0) {
                    issues.add(ProfileValidationIssue.error(
                            "text.cobblemon_qol_suite.pc_organizer.validation.allocation_exceeds_capacity",
                            category.translationKey(),
                            Integer.toString(result.requestedBoxes),
                            Integer.toString(result.assignedBoxes),
                            Integer.toString(result.missingBoxes)
                    ));
                }
            }

            plan.categoryResults.put(category, result);
            // Adds the boxes actually given, not the boxes requested.
            plan.assignedManagedBoxes += result.assignedBoxes;
        }

        // The unmanaged ranges have to be built after every category has marked its boxes.
        buildUnmanagedRanges(plan, reserved);
        validateNoOverlaps(plan, issues);
        return plan;
    }

    /**
     * First-fit: walks up from box 1 and takes each free box until the request is met, closing a
     * range when the next box is taken, the PC ends, or the request is full. For example, with 6
     * boxes and boxes 3–4 reserved, a request of 3 gives 1-2 and 5-5 with none missing, and a
     * request of 5 gives 1-2 and 5-6 with 1 missing.
     */
    private void assignBoxes(CategoryAllocationResult result, boolean[] reserved) {
        // -1 means no range is open.
        int runStart = -1;
        for (int box = 1; box < reserved.length && result.assignedBoxes < result.requestedBoxes; box++) {
            if (reserved[box]) {
                continue;
            }

            // Marking the box here keeps it from later categories and from the unmanaged scan.
            reserved[box] = true;
            result.assignedBoxes++;
            if (runStart == -1) {
                runStart = box;
            }

            // The end-of-array test comes before reserved[box + 1], so the last box never reads
            // past the array.
            boolean endRun = result.assignedBoxes == result.requestedBoxes
                    || box + 1 >= reserved.length
                    || reserved[box + 1];
            if (endRun) {
                result.ranges.add(new BoxRange(runStart, box));
                runStart = -1;
            }
        }

        result.missingBoxes = Math.max(0, result.requestedBoxes - result.assignedBoxes);
    }

    /**
     * Turns each longest run of unreserved boxes into a range and adds up their sizes; for
     * example, 6 boxes with 1–5 reserved gives the single range 6-6 and a count of 1.
     */
    private void buildUnmanagedRanges(CategoryAllocationPlan plan, boolean[] reserved) {
        int rangeStart = -1;
        for (int box = 1; box < reserved.length; box++) {
            if (!reserved[box] && rangeStart == -1) {
                rangeStart = box;
            }

            // At the last index a run closes on that box if it is free, or on the box before it if
            // it is reserved.
            if ((reserved[box] || box == reserved.length - 1) && rangeStart != -1) {
                int rangeEnd = reserved[box] ? box - 1 : box;
                if (rangeEnd >= rangeStart) {
                    plan.unmanagedRanges.add(new BoxRange(rangeStart, rangeEnd));
                    plan.unmanagedBoxCount += (rangeEnd - rangeStart + 1);
                }
                rangeStart = -1;
            }
        }
    }

    /**
     * Compares every pair of living dex and category ranges with inclusive bounds and stops at the
     * first overlap, so at most one overlap error is added.
     */
    private void validateNoOverlaps(CategoryAllocationPlan plan, List<ProfileValidationIssue> issues) {
        List<BoxRange> ranges = new ArrayList<>(plan.livingDexRanges);
        for (var result : plan.categoryResults.values()) {
            ranges.addAll(result.ranges);
        }

        for (int i = 0; i < ranges.size(); i++) {
            var left = ranges.get(i);
            for (int j = i + 1; j < ranges.size(); j++) {
                var right = ranges.get(j);
                if (left.overlaps(right)) {
                    issues.add(ProfileValidationIssue.error(
                            "text.cobblemon_qol_suite.pc_organizer.validation.category_overlap",
                            Integer.toString(left.startBox),
                            Integer.toString(left.endBox),
                            Integer.toString(right.startBox),
                            Integer.toString(right.endBox)
                    ));
                    return;
                }
            }
        }
    }

    /**
     * The raw priority list must be non-empty, start with LIVING_DEX when the living dex is
     * enabled, and hold no null or duplicate entry, and no LIVING_DEX entry when it is disabled.
     * It must also have the same size as the default routing order and contain every one of its
     * categories. Only the first failure is reported.
     */
    private void validateCategoryOrder(PcOrganizerProfile profile, List<ProfileValidationIssue> issues) {
        // The list is copied so that LIVING_DEX can be removed locally when the living dex is off.
        var expectedOrder = new ArrayList<PcOrganizerCategory>(PcOrganizerCategory.defaultRoutingOrder());
        boolean livingDexEnabled = profile != null && profile.livingDex != null && profile.livingDex.enabled;
        if (!livingDexEnabled) {
            expectedOrder.remove(PcOrganizerCategory.LIVING_DEX);
        }

        List<PcOrganizerCategory> current = profile == null ? List.of() : profile.categoryPriorityOrder;
        if (current == null || current.isEmpty()) {
            issues.add(ProfileValidationIssue.error("text.cobblemon_qol_suite.pc_organizer.validation.invalid_category_order"));
            return;
        }

        if (livingDexEnabled && current.get(0) != PcOrganizerCategory.LIVING_DEX) {
            issues.add(ProfileValidationIssue.error("text.cobblemon_qol_suite.pc_organizer.validation.invalid_category_order"));
            return;
        }

        List<PcOrganizerCategory> deduplicated = new ArrayList<>();
        for (var category : current) {
            if (category == null || deduplicated.contains(category) || (!livingDexEnabled && category == PcOrganizerCategory.LIVING_DEX)) {
                issues.add(ProfileValidationIssue.error("text.cobblemon_qol_suite.pc_organizer.validation.invalid_category_order"));
                return;
            }
            deduplicated.add(category);
        }

        if (deduplicated.size() != expectedOrder.size()) {
            issues.add(ProfileValidationIssue.error("text.cobblemon_qol_suite.pc_organizer.validation.invalid_category_order"));
            return;
        }

        for (var category : expectedOrder) {
            if (!deduplicated.contains(category)) {
                issues.add(ProfileValidationIssue.error("text.cobblemon_qol_suite.pc_organizer.validation.invalid_category_order"));
                return;
            }
        }
    }

    /**
     * Any ERROR gives INVALID even when warnings are also present, a WARNING alone gives
     * VALID_WITH_WARNINGS, and INFO-only or empty lists give VALID.
     */
    private ValidationStatus determineStatus(List<ProfileValidationIssue> issues) {
        boolean hasError = false;
        boolean hasWarning = false;

        for (var issue : issues) {
            if (issue.severity == ValidationSeverity.ERROR) {
                hasError = true;
            } else if (issue.severity == ValidationSeverity.WARNING) {
                hasWarning = true;
            }
        }

        if (hasError) {
            return ValidationStatus.INVALID;
        }

        if (hasWarning) {
            return ValidationStatus.VALID_WITH_WARNINGS;
        }

        return ValidationStatus.VALID;
    }
}
