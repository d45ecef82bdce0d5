package net.brarilia.cobblemonqolsuite.pcorganizer.export;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Filename rules shared by backend creation and received-save sanitization.
 *
 * <p>The backend creates a safe timestamped filename; {@link #sanitizeReceived} sanitizes a
 * received filename again and forces the extension of the requested format.</p>
 */
public final class PcOrganizerExportFileNames {
    private static final DateTimeFormatter FILE_TIME = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    private PcOrganizerExportFileNames() {}

    public static String create(PcOrganizerExportScope scope, PcOrganizerExportFormat format, LocalDateTime timestamp) {
        PcOrganizerExportScope safeScope = scope == null ? PcOrganizerExportScope.FULL_PC : scope;
        PcOrganizerExportFormat safeFormat = format == null ? PcOrganizerExportFormat.JSON : format;
        LocalDateTime safeTimestamp = timestamp == null ? LocalDateTime.now() : timestamp;
        // Produces names shaped like "pc_organizer_full_pc_<yyyyMMdd-HHmmss>.json"; the enum names
        // are lower-cased, so renaming a constant changes the filenames.
        return "pc_organizer_" + safeScope.name().toLowerCase(Locale.ROOT) + "_"
                + safeTimestamp.format(FILE_TIME) + "." + safeFormat.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Sanitizes a received filename. The part after the last dot is dropped; ASCII letters, digits,
     * underscore and dash are kept, spaces and dots become underscores and every other character is
     * removed. The extension always comes from the requested format.
     */
    public static String sanitizeReceived(String fileName, String formatName) {
        String safeExtension = safeExtension(formatName);
        String source = fileName == null ? "" : fileName;
        // Only the last extension is cut. "my.box.csv" keeps "my.box", and that inner dot later
        // becomes "_", giving "my_box". A name like ".csv" leaves an empty base and falls back to
        // the default name.
        int dot = source.lastIndexOf('.');
        String base = dot >= 0 ? source.substring(0, dot) : source;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < base.length(); i++) {
            char current = base.charAt(i);
            boolean allowed = (current >= 'a' && current <= 'z')
                    || (current >= 'A' && current <= 'Z')
                    || (current >= '0' && current <= '9')
                    || current == '_' || current == '-';
            if (allowed) {
                builder.append(current);
            } else if (current == ' ' || current == '.') {
                builder.append('_');
            }
        }
        // Never start with an underscore/dash.
        String left = builder.toString();
        while (left.startsWith("_") || left.startsWith("-")) {
            left = left.substring(1);
        }
        // Runs after the leading strip, so input made only of underscores, dashes or dropped
        // characters also gets the default name.
        if (left.isBlank()) {
            left = "pc_organizer_export";
        }
        // Repeats until no "__" pair is left, so "a  b" gives "a__b" and then "a_b". Runs of
        // dashes are not collapsed.
        while (left.contains("__")) {
            left = left.replace("__", "_");
        }
        return left + "." + safeExtension;
    }

    /**
     * Matching ignores case, so "Showdown" gives "showdown". A null or unknown format falls back
     * to "json" instead of throwing.
     */
    private static String safeExtension(String formatName) {
        if (formatName == null) {
            return "json";
        }
        try {
            return PcOrganizerExportFormat.valueOf(formatName.toUpperCase(Locale.ROOT)).name().toLowerCase(Locale.ROOT);
        } catch (IllegalArgumentException ignored) {
            return "json";
        }
    }
}
