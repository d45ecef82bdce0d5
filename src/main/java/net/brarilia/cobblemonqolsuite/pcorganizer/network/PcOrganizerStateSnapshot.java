/*
 * A plain mutable holder of organizer state: a feature flag, capacity, the active profile id,
 * per-profile states, an optional sort preview, a busy flag, and feedback given as a translation
 * key with arguments.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.sorting.PcOrganizerSortPreview;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcCapacity;

public final class PcOrganizerStateSnapshot {
    public boolean featureEnabled = true;
    public PcCapacity capacity = new PcCapacity();
    public UUID activeProfileId;
    public List<PcOrganizerProfileState> profiles = new ArrayList<>();
    /**
     * Null by default, unlike the list and capacity fields.
     */
    public PcOrganizerSortPreview sortPreview;
    public boolean sortBusy;
    public String feedbackTranslationKey = "";
    public List<String> feedbackArguments = new ArrayList<>();
}
