// Stand-in for Cobblemon's IntRanges: a union of integer ranges (time of day, moon phases), parsed from "a-b,c" or a time name.
package com.cobblemon.mod.common.api.spawning;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.ranges.IntRange;

public class IntRanges {
    private static final Map<String, String> TIMES = Map.of("day", "0-12000", "night", "12000-24000", "morning", "0-6000",
            "noon", "5000-7000", "afternoon", "6000-12000", "dusk", "12000-13800", "midnight", "17000-19000", "dawn", "22200-24000");
    private final List<IntRange> ranges;

    public IntRanges(List<IntRange> ranges) {
        this.ranges = ranges;
    }

    public List<IntRange> getRanges() {
        return ranges;
    }

    public boolean contains(int value) {
        return ranges.stream().anyMatch(range -> range.contains(value));
    }

    public static IntRanges parse(String text) {
        List<IntRange> ranges = new ArrayList<>();
        for (String part : text.split(",")) {
            String value = TIMES.getOrDefault(part.trim().toLowerCase(), part.trim());
            ranges.add(parseRange(value));
        }
        return new IntRanges(ranges);
    }

    /** "a-b" or a single number "a". */
    public static IntRange parseRange(String text) {
        int dash = text.indexOf('-', 1);
        return dash < 0 ? new IntRange(Integer.parseInt(text.trim()), Integer.parseInt(text.trim()))
                : new IntRange(Integer.parseInt(text.substring(0, dash).trim()), Integer.parseInt(text.substring(dash + 1).trim()));
    }
}
