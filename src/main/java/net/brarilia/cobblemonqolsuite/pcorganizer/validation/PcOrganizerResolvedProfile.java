/*
 * The bundle returned by the validator's resolve; every field starts as an empty default, so a new
 * instance has no null members.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.validation;

import net.brarilia.cobblemonqolsuite.pcorganizer.livingdex.LivingDexLayout;

public final class PcOrganizerResolvedProfile {
    public PcCapacity capacity = new PcCapacity();
    public ProfileValidationSnapshot validation = ProfileValidationSnapshot.createDefault();
    public LivingDexLayout livingDexLayout = LivingDexLayout.empty();
    public CategoryAllocationPlan allocationPlan = new CategoryAllocationPlan();
}
