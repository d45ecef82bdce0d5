/*
 * Normalizes dotted statistic identifiers into one canonical lowercase form, so two keys written
 * differently but meaning the same path compare equal as record values. Both parse and of go
 * through the compact constructor. It splits the path on dots, then trims and lowercases each
 * segment. It rejects any segment that is empty or holds characters other than lowercase letters,
 * digits, underscore, colon or hyphen.
 */
package net.brarilia.cobblemonqolsuite.tracker;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

public record StatisticKey(String path) {
    private static final Pattern VALID_SEGMENT = Pattern.compile("[a-z0-9_:-]+");

    /**
     * Reassigning the component here means the stored path is always the normalized one, whichever
     * factory built the key.
     */
    public StatisticKey {
        path = normalizePath(path);
    }

    public static StatisticKey parse(String raw) {
        return new StatisticKey(raw);
    }

    /**
     * Each segment is checked on its own, so a segment containing a dot is rejected rather than
     * split; of(" Capture ", "KO") yields the path capture.ko.
     */
    public static StatisticKey of(String... segments) {
        if (segments == null || segments.length == 0) {
            throw new IllegalArgumentException("Statistic keys need at least one segment.");
        }

        return new StatisticKey(String.join(".", java.util.Arrays.stream(segments).map(StatisticKey::normalizeSegment).toList()));
    }

    private static String normalizePath(String raw) {
        if (raw == null || raw.isBlank()) {
            throw new IllegalArgumentException("Statistic key cannot be blank.");
        }

        // String.split drops trailing empty pieces, so "a." becomes just "a", while "a..b" keeps
        // an empty middle piece that normalizeSegment then rejects.
        String[] pieces = raw.split("\\.");
        // Reached for input made only of dots, such as ".", which is not blank but splits into
        // zero pieces.
        if (pieces.length == 0) {
            throw new IllegalArgumentException("Statistic key cannot be blank.");
        }

        return String.join(".", java.util.Arrays.stream(pieces).map(StatisticKey::normalizeSegment).toList());
    }

    private static String normalizeSegment(String raw) {
        // A null segment becomes empty and fails the check below; Locale.ROOT keeps the
        // lowercasing the same whatever the default locale is.
        String normalized = raw == null ? "" : raw.trim().toLowerCase(Locale.ROOT);
        if (normalized.isBlank() || !VALID_SEGMENT.matcher(normalized).matches()) {
            throw new IllegalArgumentException("Invalid statistic key segment: " + raw);
        }
        return normalized;
    }

    /**
     * Returning the normalized path lets the string form be passed back to parse and give an equal
     * key.
     */
    @Override
    public String toString() {
        return path;
    }
}
