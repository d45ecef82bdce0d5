/*
 * Holds one player's PC organizer profile as public mutable fields and repairs it in place. Field
 * initializers and the two static factories give a new profile its defaults. sanitize() replaces
 * each null sub-object, sanitizes nested settings and rebuilds the category order and both
 * category maps, so it can run on data of any shape. allocationFor and hybridTargetFor read those
 * maps and store a default entry when one is missing, so even reads can change the profile.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.profile;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerLimits;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.ProfileValidationSnapshot;

public final class PcOrganizerProfile {
    public UUID profileId = UUID.randomUUID();
    public String name = "Profile";
    public CaptureRoutingMode captureRoutingMode = CaptureRoutingMode.VANILLA;
    public LivingDexSettings livingDex = LivingDexSettings.createDisabled();
    public List<PcOrganizerCategory> categoryPriorityOrder = PcOrganizerCategory.defaultRoutingOrder();
    public Map<PcOrganizerCategory, CategoryAllocation> categoryAllocations = createDefaultCategoryAllocations();
    public Map<PcOrganizerCategory, HybridCategoryTarget> hybridCategoryTargets = createDefaultHybridTargets();
    public HighIvSettings highIvSettings = HighIvSettings.createDefault();
    public AutomaticArrivalSourceSettings automaticArrivalSources = AutomaticArrivalSourceSettings.createDisabled();
    public UnmanagedBoxRules unmanagedBoxRules = UnmanagedBoxRules.createDefault();
    public ProfileValidationSnapshot validation = ProfileValidationSnapshot.createDefault();
    /**
     * Starts at 0; the migration treats any nonzero revision as a sign the profile was changed.
     */
    public long revision;

    /**
     * Each call builds new default allocations for the managedAllocations() categories, so
     * separate profiles don't share allocation objects.
     */
    public static Map<PcOrganizerCategory, CategoryAllocation> createDefaultCategoryAllocations() {
        EnumMap<PcOrganizerCategory, CategoryAllocation> allocations = new EnumMap<>(PcOrganizerCategory.class);
        for (PcOrganizerCategory category : PcOrganizerCategory.managedAllocations()) {
            allocations.put(category, new CategoryAllocation());
        }
        return allocations;
    }

    /**
     * Supported categories get SMART_PC, then UNMANAGED is written last as PARTY, whatever the
     * loop gave it. sanitizeHybridTargets reuses this map to fill gaps.
     */
    public static Map<PcOrganizerCategory, HybridCategoryTarget> createDefaultHybridTargets() {
        EnumMap<PcOrganizerCategory, HybridCategoryTarget> targets = new EnumMap<>(PcOrganizerCategory.class);
        for (PcOrganizerCategory category : PcOrganizerCategory.values()) {
            if (category.supportsHybridTarget()) {
                targets.put(category, HybridCategoryTarget.SMART_PC);
            }
        }
        targets.put(PcOrganizerCategory.UNMANAGED, HybridCategoryTarget.PARTY);
        return targets;
    }

    /**
     * Returns this for chaining. Nested settings are repaired first because sanitizeCategoryOrder
     * reads livingDex.enabled and would throw on a null livingDex.
     */
    public PcOrganizerProfile sanitize() {
        if (this.profileId == null) {
            this.profileId = UUID.randomUUID();
        }
        if (this.name == null || this.name.isBlank()) {
            this.name = "Profile";
        } else {
            this.name = PcOrganizerLimits.sanitizeProfileName(this.name);
        }
        if (this.captureRoutingMode == null) {
            this.captureRoutingMode = CaptureRoutingMode.VANILLA;
        }
        this.captureRoutingMode = this.captureRoutingMode.normalized();
        // Each object is either replaced by its default or swapped for what its own sanitize()
        // returns.
        this.livingDex = this.livingDex == null ? LivingDexSettings.createDisabled() : this.livingDex.sanitize();
        this.highIvSettings = this.highIvSettings == null ? HighIvSettings.createDefault() : this.highIvSettings.sanitize();
        this.automaticArrivalSources = this.automaticArrivalSources == null ? AutomaticArrivalSourceSettings.createDisabled() : this.automaticArrivalSources.sanitize();
        this.unmanagedBoxRules = this.unmanagedBoxRules == null ? UnmanagedBoxRules.createDefault() : this.unmanagedBoxRules.sanitize();
        this.validation = this.validation == null ? ProfileValidationSnapshot.createDefault() : this.validation.sanitize();
        this.sanitizeCategoryOrder();
        this.sanitizeCategoryAllocations();
        this.sanitizeHybridTargets();
        return this;
    }

    /**
     * Categories without manual allocation get a disabled 0-box allocation that is never stored. A
     * supported category with no entry gets a default allocation put into the map, so category and
     * categoryAllocations must be non-null.
     */
    public CategoryAllocation allocationFor(PcOrganizerCategory category) {
        if (!category.supportsManualAllocation()) {
            return new CategoryAllocation(false, 0);
        }
        CategoryAllocation allocation = this.categoryAllocations.get(category);
        if (allocation == null) {
            allocation = new CategoryAllocation();
            this.categoryAllocations.put(category, allocation);
        }
        return allocation.sanitize();
    }

    /**
     * A supported category missing from the map gets SMART_PC stored, so later reads return the
     * same value.
     */
    public HybridCategoryTarget hybridTargetFor(PcOrganizerCategory category) {
        if (category == null || !category.supportsHybridTarget()) {
            return HybridCategoryTarget.SMART_PC;
        }
        HybridCategoryTarget target = this.hybridCategoryTargets.get(category);
        if (target == null) {
            target = HybridCategoryTarget.SMART_PC;
            this.hybridCategoryTargets.put(category, target);
        }
        return target;
    }

    /**
     * A null list becomes defaultRoutingOrder() as is. Otherwise LIVING_DEX comes first when
     * enabled, then the saved order without nulls, LIVING_DEX or repeats, then each missing
     * default. Example, enabled, saved [SHINY, LIVING_DEX, SHINY, null]: LIVING_DEX, SHINY, then
     * the remaining defaults in order.
     */
    private void sanitizeCategoryOrder() {
        if (this.categoryPriorityOrder == null) {
            this.categoryPriorityOrder = PcOrganizerCategory.defaultRoutingOrder();
            return;
        }
        List<PcOrganizerCategory> sanitized = new ArrayList<>();
        if (this.livingDex.enabled) {
            sanitized.add(PcOrganizerCategory.LIVING_DEX);
        }
        for (PcOrganizerCategory category : this.categoryPriorityOrder) {
            // LIVING_DEX's place is set by the enabled flag above, not by the saved order.
            if (category == null || category == PcOrganizerCategory.LIVING_DEX) {
                continue;
            }
            if (!sanitized.contains(category)) {
                sanitized.add(category);
            }
        }
        // When living dex is disabled this loop skips LIVING_DEX, so it stays out of the list.
        for (PcOrganizerCategory category : PcOrganizerCategory.defaultRoutingOrder()) {
            if (category == PcOrganizerCategory.LIVING_DEX && !this.livingDex.enabled) {
                continue;
            }
            if (!sanitized.contains(category)) {
                sanitized.add(category);
            }
        }
        this.categoryPriorityOrder = sanitized;
    }

    /**
     * Keeps only keys that support manual allocation, turns null values into defaults and
     * sanitizes the rest. Then each managedAllocations() category still missing gets a default.
     */
    private void sanitizeCategoryAllocations() {
        EnumMap<PcOrganizerCategory, CategoryAllocation> sanitized = new EnumMap<>(PcOrganizerCategory.class);
        if (this.categoryAllocations != null) {
            for (Map.Entry<PcOrganizerCategory, CategoryAllocation> entry : this.categoryAllocations.entrySet()) {
                if (entry.getKey() == null || !entry.getKey().supportsManualAllocation()) {
                    continue;
                }
                sanitized.put(entry.getKey(), entry.getValue() == null ? new CategoryAllocation() : entry.getValue().sanitize());
            }
        }
        for (PcOrganizerCategory category : PcOrganizerCategory.managedAllocations()) {
            sanitized.putIfAbsent(category, new CategoryAllocation());
        }
        this.categoryAllocations = sanitized;
    }

    /**
     * Drops null keys, null values and categories without hybrid support. putIfAbsent then lets a
     * kept choice win over the default, and UNMANAGED comes back as PARTY if it was dropped.
     */
    private void sanitizeHybridTargets() {
        EnumMap<PcOrganizerCategory, HybridCategoryTarget> sanitized = new EnumMap<>(PcOrganizerCategory.class);
        if (this.hybridCategoryTargets != null) {
            for (Map.Entry<PcOrganizerCategory, HybridCategoryTarget> entry : this.hybridCategoryTargets.entrySet()) {
                if (entry.getKey() == null || !entry.getKey().supportsHybridTarget() || entry.getValue() == null) {
                    continue;
                }
                sanitized.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<PcOrganizerCategory, HybridCategoryTarget> entry : createDefaultHybridTargets().entrySet()) {
            sanitized.putIfAbsent(entry.getKey(), entry.getValue());
        }
        this.hybridCategoryTargets = sanitized;
    }
}
