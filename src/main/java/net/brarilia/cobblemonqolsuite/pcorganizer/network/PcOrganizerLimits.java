/*
 * Holds the numeric limits and cooldowns shared by the organizer, plus three helpers that trim and
 * bound user-entered text. The two name helpers share the 48-character bound but differ: one cuts
 * a long name down, the other only judges it.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.network;

public final class PcOrganizerLimits {
    public static final int MAX_PROFILES_PER_PLAYER = 32;
    public static final int MIN_PROFILE_NAME_CHARS = 1;
    public static final int MAX_PROFILE_NAME_CHARS = 48;
    public static final int MAX_RULES_PER_PROFILE = 64;
    public static final int MAX_COLLECTION_VALUES = 256;
    public static final int MAX_TEXT_FIELD_CHARS = 128;
    /**
     * 131,072 × 6 = 786,432 characters, equal to EXPORT_CHARS in PcOrganizerPayloadJson.
     */
    public static final int MAX_PERSISTED_STATE_CHARS = PcOrganizerPayloadJson.PROFILE_CHARS * 6;
    /**
     * Tied to the codec's STATE_CHARS, so changing that constant moves this limit with it.
     */
    public static final int MAX_CLIENT_STATE_CHARS = PcOrganizerPayloadJson.STATE_CHARS;
    /**
     * All cooldowns are in milliseconds.
     */
    public static final long REQUEST_STATE_COOLDOWN_MS = 250L;
    public static final long CREATE_PROFILE_COOLDOWN_MS = 1_000L;
    public static final long DUPLICATE_PROFILE_COOLDOWN_MS = 1_000L;
    public static final long RENAME_PROFILE_COOLDOWN_MS = 500L;
    public static final long ACTIVATE_PROFILE_COOLDOWN_MS = 250L;
    public static final long DELETE_PROFILE_COOLDOWN_MS = 750L;
    public static final long SAVE_PROFILE_COOLDOWN_MS = 750L;
    public static final long PREVIEW_SORT_COOLDOWN_MS = 750L;
    public static final long CONFIRM_SORT_COOLDOWN_MS = 1_000L;
    public static final long SEARCH_COOLDOWN_MS = 150L;
    public static final long EXPORT_COOLDOWN_MS = 2_000L;
    public static final long CURRENT_BOX_SORT_COOLDOWN_MS = 500L;
    public static final long GROUP_MOVE_COOLDOWN_MS = 250L;

    private PcOrganizerLimits() {
    }

    /**
     * Trims, cuts to 48 characters, then trims again so no trailing space is left by the cut.
     * Example: a 50-character name whose 48th character is a space returns 47 characters. Null or
     * all-blank input returns an empty string, which isValidProfileName rejects.
     */
    public static String sanitizeProfileName(String name) {
        String trimmed = name == null ? "" : name.trim();
        return trimmed.length() > MAX_PROFILE_NAME_CHARS ? trimmed.substring(0, MAX_PROFILE_NAME_CHARS).trim() : trimmed;
    }

    /**
     * Unlike sanitizeProfileName, this does not truncate. A trimmed name of 49 characters is
     * invalid, and null or blank input fails the minimum of 1.
     */
    public static boolean isValidProfileName(String name) {
        String trimmed = name == null ? "" : name.trim();
        return trimmed.length() >= MIN_PROFILE_NAME_CHARS && trimmed.length() <= MAX_PROFILE_NAME_CHARS;
    }

    /**
     * Follows the same trim, cut and re-trim steps as sanitizeProfileName, with a 128-character
     * bound; null becomes an empty string.
     */
    public static String cleanTextField(String value) {
        String trimmed = value == null ? "" : value.trim();
        return trimmed.length() > MAX_TEXT_FIELD_CHARS ? trimmed.substring(0, MAX_TEXT_FIELD_CHARS).trim() : trimmed;
    }
}
