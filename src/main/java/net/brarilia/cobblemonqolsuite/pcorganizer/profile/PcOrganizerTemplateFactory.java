/*
 * Builds the four starter profiles from a shared base, each with its own routing mode, living dex
 * flag and box allocations. Each one then runs through sanitize() so it has the same shape as a
 * repaired saved profile. The names passed by createStarterTemplates are what the migration
 * matches stored profiles against, so renaming one would stop an untouched store from being
 * recognized.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.profile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PcOrganizerTemplateFactory {
    private PcOrganizerTemplateFactory() {
    }

    public static List<PcOrganizerProfile> createStarterTemplates() {
        List<PcOrganizerProfile> templates = new ArrayList<>();
        templates.add(createLivingDexClassicTemplate("Living Dex Classic"));
        templates.add(createShinyHunterTemplate("Shiny Hunter"));
        templates.add(createBreederTemplate("Breeder"));
        templates.add(createMinimalStorageTemplate("Minimal Storage"));
        return templates;
    }

    /**
     * Living dex starts at box 1, and since it is enabled, sanitize() moves LIVING_DEX to the
     * front of the order. Duplicates and shiny get 2 boxes each, and six other categories get 1
     * each.
     */
    public static PcOrganizerProfile createLivingDexClassicTemplate(String name) {
        PcOrganizerProfile profile = baseProfile(name);
        profile.livingDex.enabled = true;
        profile.livingDex.startBox = 1;
        profile.captureRoutingMode = CaptureRoutingMode.SMART_OVERFLOW;
        setAllocation(profile, PcOrganizerCategory.DUPLICATES, true, 2);
        setAllocation(profile, PcOrganizerCategory.SHINY, true, 2);
        setAllocation(profile, PcOrganizerCategory.ALPHA, true, 1);
        setAllocation(profile, PcOrganizerCategory.LEGENDARY, true, 1);
        setAllocation(profile, PcOrganizerCategory.MYTHICAL, true, 1);
        setAllocation(profile, PcOrganizerCategory.ULTRA_BEAST, true, 1);
        setAllocation(profile, PcOrganizerCategory.PARADOX, true, 1);
        setAllocation(profile, PcOrganizerCategory.HIGH_IV, true, 1);
        return profile.sanitize();
    }

    /**
     * Shiny gets the most boxes (6). Alpha, duplicates and high IV get 2 and legendary gets 1.
     * With living dex off, sanitize() keeps LIVING_DEX out of the order.
     */
    public static PcOrganizerProfile createShinyHunterTemplate(String name) {
        PcOrganizerProfile profile = baseProfile(name);
        profile.livingDex.enabled = false;
        profile.captureRoutingMode = CaptureRoutingMode.DIRECT_STORAGE;
        setAllocation(profile, PcOrganizerCategory.SHINY, true, 6);
        setAllocation(profile, PcOrganizerCategory.ALPHA, true, 2);
        setAllocation(profile, PcOrganizerCategory.DUPLICATES, true, 2);
        setAllocation(profile, PcOrganizerCategory.HIGH_IV, true, 2);
        setAllocation(profile, PcOrganizerCategory.LEGENDARY, true, 1);
        return profile.sanitize();
    }

    /**
     * Adds breeding, capture and party-overflow arrivals on top of the base defaults. Duplicates
     * get 4 boxes and high IV gets 3.
     */
    public static PcOrganizerProfile createBreederTemplate(String name) {
        PcOrganizerProfile profile = baseProfile(name);
        profile.livingDex.enabled = false;
        profile.captureRoutingMode = CaptureRoutingMode.SMART_OVERFLOW;
        profile.automaticArrivalSources.breeding = true;
        profile.automaticArrivalSources.capture = true;
        profile.automaticArrivalSources.partyOverflow = true;
        setAllocation(profile, PcOrganizerCategory.DUPLICATES, true, 4);
        setAllocation(profile, PcOrganizerCategory.HIGH_IV, true, 3);
        return profile.sanitize();
    }

    /**
     * Adds no allocations; it only raises the reserved unmanaged boxes from 1 to 2.
     */
    public static PcOrganizerProfile createMinimalStorageTemplate(String name) {
        PcOrganizerProfile profile = baseProfile(name);
        profile.livingDex.enabled = false;
        profile.captureRoutingMode = CaptureRoutingMode.VANILLA;
        profile.unmanagedBoxRules.minimumReservedBoxes = 2;
        return profile.sanitize();
    }

    /**
     * Uses createDefault() for arrival sources, unlike the field's createDisabled() initializer.
     */
    private static PcOrganizerProfile baseProfile(String name) {
        PcOrganizerProfile profile = new PcOrganizerProfile();
        profile.profileId = UUID.randomUUID();
        profile.name = name;
        profile.categoryPriorityOrder = PcOrganizerCategory.defaultRoutingOrder();
        profile.categoryAllocations = PcOrganizerProfile.createDefaultCategoryAllocations();
        profile.automaticArrivalSources = AutomaticArrivalSourceSettings.createDefault();
        return profile;
    }

    /**
     * Replaces any existing entry. The value is passed through CategoryAllocation.sanitize() when
     * the template's final sanitize() runs.
     */
    private static void setAllocation(PcOrganizerProfile profile, PcOrganizerCategory category, boolean enabled, int boxes) {
        profile.categoryAllocations.put(category, new CategoryAllocation(enabled, boxes));
    }
}
