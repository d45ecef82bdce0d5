/*
 * Reads the current season from the Serene Seasons mod by reflection, so this code runs whether or
 * not that mod is loaded. isAvailable resolves the mod's methods once and caches them along with
 * the outcome. getSeason calls those methods to build a SeasonSnapshot, and falls back to an
 * unavailable snapshot on any failure. The other helpers normalize user-written season names,
 * match them against the current season and format them for display.
 */
package net.brarilia.cobblemonqolsuite.compat.sereneseasons;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.minecraft.world.level.Level;

public final class SereneSeasonsCompat {
    public static final String MOD_ID = "sereneseasons";

    private static final String SEASON_HELPER = "sereneseasons.api.season.SeasonHelper";
    private static final String SEASON_STATE = "sereneseasons.api.season.ISeasonState";
    private static final Set<String> BASE_SEASONS = Set.of("SPRING", "SUMMER", "AUTUMN", "WINTER");
    private static final AtomicBoolean REFLECTION_FAILURE_LOGGED = new AtomicBoolean();

    private static volatile ReflectionAccess reflectionAccess;
    private static volatile Boolean available;

    private SereneSeasonsCompat() {}

    /**
     * Double-checked lazy lookup: after the first call, later calls return the cached Boolean
     * without locking. A failed lookup caches false and is never retried.
     */
    public static boolean isAvailable() {
        Boolean cached = available;
        if (cached != null) return cached;

        synchronized (SereneSeasonsCompat.class) {
            if (available == null) {
                try {
                    // This is set before available becomes true, so a thread that sees true on the
                    // unlocked path also sees the methods.
                    reflectionAccess = ReflectionAccess.create();
                    available = true;
                } catch (ReflectiveOperationException | LinkageError ignored) {
                    reflectionAccess = null;
                    available = false;
                }
            }
            return available;
        }
    }

    /**
     * Gives an unavailable snapshot for a null level, an absent mod, a null state or any thrown
     * error. Otherwise season and sub-season hold the mod's enum constant names.
     */
    public static SeasonSnapshot getSeason(Level level) {
        if (level == null || !isAvailable()) return SeasonSnapshot.unavailable();

        try {
            ReflectionAccess access = reflectionAccess;
            Object state = access.getSeasonState.invoke(null, level);
            if (state == null) return SeasonSnapshot.unavailable();

            Object season = access.getSeason.invoke(state);
            Object subSeason = access.getSubSeason.invoke(state);
            return new SeasonSnapshot(enumName(season), enumName(subSeason), true);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            // compareAndSet lets only the first failure be logged, whichever thread hits it.
            if (REFLECTION_FAILURE_LOGGED.compareAndSet(false, true)) {
                CobblemonQoLSuite.log("Serene Seasons integration could not read the current season: " + exception.getMessage());
            }
            return SeasonSnapshot.unavailable();
        }
    }

    /**
     * A null list means no restriction and passes even without the mod, while an empty list passes
     * nothing. Otherwise some entry must equal, after normalizing, either the base season or the
     * sub-season.
     */
    public static boolean isCurrentSeasonAllowed(Level level, List<String> allowedSeasons) {
        if (allowedSeasons == null) return true;
        if (allowedSeasons.isEmpty()) return false;

        SeasonSnapshot snapshot = getSeason(level);
        if (!snapshot.available()) return false;

        for (String raw : allowedSeasons) {
            String normalized = normalize(raw);
            // Example: "early-summer" normalizes to EARLY_SUMMER and matches a sub-season of that
            // name.
            if (normalized.equals(snapshot.season()) || normalized.equals(snapshot.subSeason())) return true;
        }
        return false;
    }

    /**
     * Example: ["summer", " Summer", ""] normalizes to SUMMER, SUMMER and blank. The blank is
     * dropped and the duplicate removed, giving "Summer". Null, empty or all-blank input gives
     * "-".
     */
    public static String displaySeasonList(List<String> seasons) {
        if (seasons == null || seasons.isEmpty()) return "-";
        return seasons.stream()
                .map(SereneSeasonsCompat::normalize)
                .filter(value -> !value.isBlank())
                .distinct()
                .map(SereneSeasonsCompat::humanize)
                .reduce((left, right) -> left + ", " + right)
                .orElse("-");
    }

    public static String displaySeasonName(String season) {
        return humanize(normalize(season));
    }

    /**
     * Only the prefix is checked after normalizing, so any value starting with EARLY_, MID_ or
     * LATE_ counts as known.
     */
    public static boolean isKnownSeasonName(String value) {
        String normalized = normalize(value);
        if (BASE_SEASONS.contains(normalized)) return true;
        return normalized.startsWith("EARLY_")
                || normalized.startsWith("MID_")
                || normalized.startsWith("LATE_");
    }

    private static String enumName(Object value) {
        if (value instanceof Enum<?> enumValue) return enumValue.name();
        return value == null ? "" : normalize(value.toString());
    }

    public static String normalizeSeasonName(String value) {
        return normalize(value);
    }

    private static String normalize(String value) {
        // Example: " early-summer " becomes EARLY_SUMMER, and null becomes "". The root locale
        // keeps upper-casing independent of the system language.
        return value == null ? "" : value.trim().replace('-', '_').replace(' ', '_').toUpperCase(Locale.ROOT);
    }

    /**
     * EARLY_SUMMER gives "Early Summer". Empty pieces from doubled underscores are skipped, and
     * blank input gives "-".
     */
    private static String humanize(String value) {
        if (value == null || value.isBlank()) return "-";
        String[] words = value.toLowerCase(Locale.ROOT).split("_");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (word.isBlank()) continue;
            if (!result.isEmpty()) result.append(' ');
            result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return result.toString();
    }

    public record SeasonSnapshot(String season, String subSeason, boolean available) {
        public static SeasonSnapshot unavailable() {
            return new SeasonSnapshot("", "", false);
        }
    }

    private record ReflectionAccess(Method getSeasonState, Method getSeason, Method getSubSeason) {
        /**
         * Classes load with initialize=false through this class's loader. A missing class or
         * method throws, which isAvailable records as the mod being absent.
         */
        static ReflectionAccess create() throws ReflectiveOperationException {
            ClassLoader loader = SereneSeasonsCompat.class.getClassLoader();
            Class<?> helper = Class.forName(SEASON_HELPER, false, loader);
            Class<?> state = Class.forName(SEASON_STATE, false, loader);
            return new ReflectionAccess(
                    helper.getMethod("getSeasonState", Level.class),
                    state.getMethod("getSeason"),
                    state.getMethod("getSubSeason")
            );
        }
    }
}
