/*
 * Holds a player's profiles in insertion order, the active profile id and a revision counter.
 * sanitize cleans each profile, caps the map at 32 and clears an active id that no longer points
 * at a profile; activeProfile runs it before every lookup. addProfile and removeProfile bump the
 * revision, and nextAvailableName builds a name that no stored profile already uses, ignoring
 * case.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.profile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerLimits;

public final class PcOrganizerPlayerProfiles {
    public Map<UUID, PcOrganizerProfile> profiles = new LinkedHashMap<>();
    public UUID activeProfileId;
    /**
     * Incremented by addProfile and by each successful removeProfile; sanitize leaves it
     * unchanged.
     */
    public long revision;

    public static PcOrganizerPlayerProfiles createDefault() { return new PcOrganizerPlayerProfiles(); }

    public PcOrganizerPlayerProfiles sanitize() {
        if (profiles == null) profiles = new LinkedHashMap<>();
        Map<UUID, PcOrganizerProfile> sanitized = new LinkedHashMap<>();
        for (Map.Entry<UUID, PcOrganizerProfile> entry : profiles.entrySet()) {
            PcOrganizerProfile profile = entry.getValue();
            if (profile == null) continue;
            profile.sanitize();
            // Re-keys by each profile's own profileId, so a later profile with the same id
            // replaces an earlier one. Once 32 are kept, the rest are dropped.
            if (sanitized.size() < 32) sanitized.put(profile.profileId, profile);
        }
        profiles = sanitized;
        // The active id is cleared, not reassigned to another profile, when its profile is gone.
        if (profiles.isEmpty() || activeProfileId == null || !profiles.containsKey(activeProfileId)) activeProfileId = null;
        return this;
    }

    public List<PcOrganizerProfile> orderedProfiles() { return new ArrayList<>(profiles.values()); }
    /**
     * Sanitizes on every call, so it may drop profiles or clear the active id first; returns null
     * when no profile is active.
     */
    public PcOrganizerProfile activeProfile() { sanitize(); return profiles.get(activeProfileId); }
    public void addProfile(PcOrganizerProfile profile, boolean makeActive) {
        profile.sanitize();
        // Replaces any stored profile with the same id. The 32-profile cap is applied only by the
        // next sanitize.
        profiles.put(profile.profileId, profile);
        if (makeActive) activeProfileId = profile.profileId;
        revision++;
    }

    public boolean removeProfile(UUID profileId) {
        if (profileId == null || !profiles.containsKey(profileId)) return false;
        profiles.remove(profileId);
        if (profileId.equals(activeProfileId)) activeProfileId = null;
        revision++;
        return true;
    }

    public String nextAvailableName(String requested) {
        // A null or blank request falls back to "Profile" before the name is cleaned by
        // PcOrganizerLimits.
        String base = PcOrganizerLimits.sanitizeProfileName(requested == null || requested.isBlank() ? "Profile" : requested);
        String candidate = base;
        int index = 2;
        while (containsProfileName(candidate)) {
            String suffix = " " + index++;
            // Shortens the base so base plus suffix fits in 48 characters. For example, a taken
            // 48-character base becomes its first 46 characters, trimmed, plus " 2", then " 3",
            // and so on.
            int maxBase = Math.max(1, 48 - suffix.length());
            candidate = base.substring(0, Math.min(base.length(), maxBase)).trim() + suffix;
        }
        return candidate;
    }

    public boolean containsProfileName(String name) {
        // The comparison ignores case, so "Profile" and "profile" count as the same name.
        for (PcOrganizerProfile profile : profiles.values()) if (profile.name.equalsIgnoreCase(name)) return true;
        return false;
    }
}
