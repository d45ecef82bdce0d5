/*
 * Groups a profile, an active flag and its resolved form; both objects start non-null so the
 * bundle encodes as empty values when unset.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfile;
import net.brarilia.cobblemonqolsuite.pcorganizer.validation.PcOrganizerResolvedProfile;

public final class PcOrganizerProfileState {
    public PcOrganizerProfile profile = new PcOrganizerProfile();
    public boolean active;
    public PcOrganizerResolvedProfile resolved = new PcOrganizerResolvedProfile();
}
