/*
 * Holds the current server highlight palette in one volatile field, so a replacement is visible to
 * readers on any thread. The field is never null: update with null and clear both restore the
 * defaults.
 */
package net.brarilia.cobblemonqolsuite.client.pchighlight;

public final class PcBoxHighlightPaletteCache {
    private static volatile PcBoxHighlightServerPalette current = PcBoxHighlightServerPalette.defaults();

    private PcBoxHighlightPaletteCache() {}

    public static PcBoxHighlightServerPalette current() {
        return current;
    }

    public static void update(PcBoxHighlightServerPalette palette) {
        current = palette == null ? PcBoxHighlightServerPalette.defaults() : palette;
    }

    public static void clear() {
        current = PcBoxHighlightServerPalette.defaults();
    }
}
