/*
 * Detects a player store that still holds exactly the four starter templates, untouched, and
 * empties it. isExactAutomaticV1State compares the store against freshly built templates. It
 * matches profiles by name and compares Gson JSON trees with the system-managed fields removed.
 * migrateAutomaticV1Profiles clears the profiles and active id and bumps the revision only when
 * that check passes.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.profile;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.util.PcOrganizerJson;

public final class PcOrganizerProfileMigration {
    public static final int CURRENT_SCHEMA_VERSION = 1;
    private static final String V1_ACTIVE_PROFILE_NAME = "Living Dex Classic";

    private PcOrganizerProfileMigration() {
    }

    /**
     * After the map is emptied and the revision raised, a second call fails the check and changes
     * nothing.
     */
    public static boolean migrateAutomaticV1Profiles(PcOrganizerPlayerProfiles playerProfiles) {
        if (!isExactAutomaticV1State(playerProfiles)) {
            return false;
        }
        playerProfiles.profiles.clear();
        playerProfiles.activeProfileId = null;
        playerProfiles.revision += 1L;
        return true;
    }

    public static boolean isExactAutomaticV1State(PcOrganizerPlayerProfiles playerProfiles) {
        if (playerProfiles == null
                || playerProfiles.profiles == null
                || playerProfiles.profiles.size() != 4
                || playerProfiles.activeProfileId == null
                || playerProfiles.revision != 0L) {
            return false;
        }

        Map<String, PcOrganizerProfile> expectedByName = new HashMap<>();
        for (PcOrganizerProfile template : PcOrganizerTemplateFactory.createStarterTemplates()) {
            expectedByName.put(template.name, template);
        }

        PcOrganizerProfile activeProfile = playerProfiles.profiles.get(playerProfiles.activeProfileId);
        if (activeProfile == null || !V1_ACTIVE_PROFILE_NAME.equals(activeProfile.name)) {
            return false;
        }

        // Each profile must sit under its own profileId and use a distinct starter name. remove()
        // makes a repeated name return null, and isEmpty() requires all four templates.
        for (Map.Entry<UUID, PcOrganizerProfile> entry : playerProfiles.profiles.entrySet()) {
            PcOrganizerProfile profile = entry.getValue();
            if (profile == null || profile.profileId == null || !profile.profileId.equals(entry.getKey())) {
                return false;
            }
            PcOrganizerProfile expected = expectedByName.remove(profile.name);
            if (expected == null || !matchesUnmodifiedTemplate(profile, expected)) {
                return false;
            }
        }
        return expectedByName.isEmpty();
    }

    private static boolean matchesUnmodifiedTemplate(PcOrganizerProfile profile, PcOrganizerProfile expected) {
        if (profile.revision != 0L) {
            return false;
        }
        return canonicalProfile(profile).equals(canonicalProfile(expected));
    }

    /**
     * profileId, revision and validation are removed so random ids and tracking state don't affect
     * the structural JSON comparison.
     */
    private static JsonObject canonicalProfile(PcOrganizerProfile profile) {
        JsonObject json = PcOrganizerJson.GSON.toJsonTree(profile).getAsJsonObject();
        for (String systemManagedField : List.of("profileId", "revision", "validation")) {
            json.remove(systemManagedField);
        }
        return json;
    }
}
