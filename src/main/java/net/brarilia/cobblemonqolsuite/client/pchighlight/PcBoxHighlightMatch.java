/*
 * Records which highlight categories one PC entry matched, each with its colour, and precomputes a
 * single blended colour. The constructor drops null entries and later entries repeating a
 * category, keeps the first, and stores an unmodifiable copy in input order. The blend averages
 * each RGB channel over the kept entries.
 */
package net.brarilia.cobblemonqolsuite.client.pchighlight;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

public final class PcBoxHighlightMatch {
    private final List<Entry> matches;
    private final int blendedColorRgb;

    public PcBoxHighlightMatch(List<Entry> matches) {
        EnumSet<PcBoxHighlightCategory> seen = EnumSet.noneOf(PcBoxHighlightCategory.class);
        List<Entry> ordered = new ArrayList<>(PcBoxHighlightCategory.values().length);
        if (matches != null) {
            for (Entry match : matches) {
                if (match == null || !seen.add(match.category())) {
                    continue;
                }
                ordered.add(match);
            }
        }
        this.matches = List.copyOf(ordered);
        this.blendedColorRgb = blend(this.matches);
    }

    public List<Entry> matches() {
        return this.matches;
    }

    public int blendedColorRgb() {
        return this.blendedColorRgb;
    }

    public boolean isEmpty() {
        return this.matches.isEmpty();
    }

    /**
     * Integer channel average with truncation. Example: 0xFF0000 and 0x0000FF give 0x7F007F, since
     * 255 / 2 is 127. An empty list yields 0.
     */
    private static int blend(List<Entry> matches) {
        if (matches.isEmpty()) {
            return 0;
        }

        int totalRed = 0;
        int totalGreen = 0;
        int totalBlue = 0;
        for (Entry match : matches) {
            totalRed += (match.colorRgb() >>> 16) & 0xFF;
            totalGreen += (match.colorRgb() >>> 8) & 0xFF;
            totalBlue += match.colorRgb() & 0xFF;
        }

        int count = matches.size();
        int averageRed = totalRed / count;
        int averageGreen = totalGreen / count;
        int averageBlue = totalBlue / count;
        return (averageRed << 16) | (averageGreen << 8) | averageBlue;
    }

    public record Entry(PcBoxHighlightCategory category, int colorRgb) {
        /**
         * Rejects a null category and keeps only the low 24 bits of the colour.
         */
        public Entry {
            Objects.requireNonNull(category, "category");
            colorRgb &= 0xFFFFFF;
        }
    }
}
