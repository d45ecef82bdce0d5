/*
 * Draws the highlight for one PC slot: six nested 1-pixel rings and a faint center fill, each
 * tinted by the slot's match entries. render reads the highlight config, scales every alpha by the
 * configured opacity and walks the ring insets outward-in. Each ring's perimeter is split into one
 * contiguous arc per match entry, going clockwise from the top-left pixel, so several categories
 * show as coloured segments side by side. perimeterLength and segmentLength are package-visible
 * pure helpers, and drawPerimeterRange maps a perimeter range onto the four sides.
 */
package net.brarilia.cobblemonqolsuite.client.pchighlight;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.client.gui.GuiGraphics;

public final class PcBoxHighlightRenderer {
    /**
     * Z offset for the whole overlay inside the pushed pose; at 0 the overlay stays at the depth
     * the caller's pose already has.
     */
    private static final float SLOT_OVERLAY_Z = 0F;
    /**
     * Alphas des anneaux segmentés, du bord extérieur du slot vers l'intérieur.
     * Ils décroissent de façon monotone pour estomper le bord.
     */
    private static final int[] FRAME_ALPHAS = {205, 150, 105, 68, 40, 22};
    /**
     * Base alpha of the fill inside the innermost ring, before opacity scaling; at glowOpacity 1.0
     * it becomes round(10 * 0.9) = 9.
     */
    private static final int INNER_FILL_ALPHA = 10;
    private static final double GLOBAL_OPACITY_SCALE = 0.90D;

    private PcBoxHighlightRenderer() {
    }

    public static void render(GuiGraphics guiGraphics, int x, int y, int width, int height, PcBoxHighlightMatch match) {
        // A slot of 2 pixels or less has no room inside its outer ring, so nothing is drawn.
        if (guiGraphics == null || match == null || match.isEmpty() || width <= 2 || height <= 2) {
            return;
        }

        // The config is sanitized on every call; without a loaded config the defaults are used.
        PcBoxHighlightConfig config = CobblemonQoLConfig.pcBoxHighlights == null
                ? PcBoxHighlightConfig.createDefault()
                : CobblemonQoLConfig.pcBoxHighlights.sanitize();
        if (!config.enabled || config.glowOpacity <= 0D) {
            return;
        }

        // For example, glowOpacity 1.0 gives 0.9, so the outer ring alpha 205 becomes round(184.5)
        // = 185.
        double effectiveOpacity = Math.max(0D, Math.min(1D, config.glowOpacity * GLOBAL_OPACITY_SCALE));

        int left = x;
        int top = y;
        int right = x + width;
        int bottom = y + height;

        // Les anneaux restent à l'intérieur de la zone du slot.
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0D, 0D, SLOT_OVERLAY_Z);
        // Ring i is the 1-pixel border at inset i; on a 16x16 slot the six rings cover 6 pixels
        // from each edge and leave a 4x4 center.
        for (int inset = 0; inset < FRAME_ALPHAS.length; inset++) {
            drawSegmentedInsetFrame(guiGraphics, left, top, right, bottom, inset, match,
                    scaledAlpha(FRAME_ALPHAS[inset], effectiveOpacity));
        }
        // The center fill starts just inside the last ring and uses the blended colour of all
        // entries, not per-entry arcs.
        fillInsetCenter(guiGraphics, left, top, right, bottom, FRAME_ALPHAS.length,
                withAlpha(match.blendedColorRgb(), scaledAlpha(INNER_FILL_ALPHA, effectiveOpacity)));
        guiGraphics.pose().popPose();
    }

    private static void drawSegmentedInsetFrame(GuiGraphics guiGraphics,
                                                int left,
                                                int top,
                                                int right,
                                                int bottom,
                                                int inset,
                                                PcBoxHighlightMatch match,
                                                int alpha) {
        int innerLeft = left + inset;
        int innerTop = top + inset;
        int innerRight = right - inset;
        int innerBottom = bottom - inset;
        if (innerRight <= innerLeft || innerBottom <= innerTop) {
            return;
        }

        // Each arc begins where the previous one ended, so the arcs together cover the ring
        // exactly once in entry order.
        int perimeter = perimeterLength(innerRight - innerLeft, innerBottom - innerTop);
        int start = 0;
        int count = match.matches().size();
        for (int index = 0; index < count; index++) {
            int length = segmentLength(perimeter, count, index);
            drawPerimeterRange(guiGraphics, innerLeft, innerTop, innerRight, innerBottom, start, length,
                    withAlpha(match.matches().get(index).colorRgb(), alpha));
            start += length;
        }
    }

    /**
     * Counts the pixels of a 1-pixel border, each once; the four corners would be counted twice,
     * hence minus 4, so 16x16 gives 60. This must equal the sum of sideLengths in
     * drawPerimeterRange.
     */
    static int perimeterLength(int width, int height) {
        if (width <= 0 || height <= 0) {
            return 0;
        }
        return Math.max(0, (2 * width) + (2 * height) - 4);
    }

    static int segmentLength(int perimeter, int count, int index) {
        if (perimeter <= 0 || count <= 0 || index < 0 || index >= count) {
            return 0;
        }
        // The remainder goes one pixel at a time to the first entries: 60 pixels over 7 entries
        // gives 9, 9, 9, 9, 8, 8, 8.
        return (perimeter / count) + (index < (perimeter % count) ? 1 : 0);
    }

    private static void drawPerimeterRange(GuiGraphics guiGraphics,
                                           int left,
                                           int top,
                                           int right,
                                           int bottom,
                                           int start,
                                           int length,
                                           int color) {
        int width = right - left;
        int height = bottom - top;
        int remaining = length;
        int cursor = start;
        // Clockwise side lengths without shared corners: the top takes both its corners, the right
        // skips the top-right, the bottom skips the bottom-right and the left skips both.
        int[] sideLengths = new int[]{width, height - 1, width - 1, height - 2};
        for (int side = 0; side < sideLengths.length && remaining > 0; side++) {
            int sideLength = Math.max(0, sideLengths[side]);
            // Sides lying wholly before the start are skipped, and their length is taken off the
            // cursor.
            if (cursor >= sideLength) {
                cursor -= sideLength;
                continue;
            }
            // A range can spill past a corner; the rest continues at offset 0 of the next side.
            // With a 16x16 ring, start 20 and length 9, the top consumes 16, then 9 pixels are
            // drawn on the right from offset 4.
            int run = Math.min(remaining, sideLength - cursor);
            drawSideRun(guiGraphics, left, top, right, bottom, side, cursor, run, color);
            remaining -= run;
            cursor = 0;
        }
    }

    private static void drawSideRun(GuiGraphics guiGraphics,
                                    int left,
                                    int top,
                                    int right,
                                    int bottom,
                                    int side,
                                    int offset,
                                    int length,
                                    int color) {
        if (length <= 0) {
            return;
        }
        // Offsets follow the clockwise walk: the top runs left to right, the right side downward,
        // the bottom right to left from right - 1, and the left side upward from bottom - 1.
        switch (side) {
            case 0 -> guiGraphics.fill(left + offset, top, left + offset + length, top + 1, color);
            case 1 -> guiGraphics.fill(right - 1, top + 1 + offset, right, top + 1 + offset + length, color);
            case 2 -> guiGraphics.fill(right - 1 - offset - length, bottom - 1, right - 1 - offset, bottom, color);
            case 3 -> guiGraphics.fill(left, bottom - 1 - offset - length, left + 1, bottom - 1 - offset, color);
            default -> {
            }
        }
    }

    private static void fillInsetCenter(GuiGraphics guiGraphics,
                                        int left,
                                        int top,
                                        int right,
                                        int bottom,
                                        int inset,
                                        int color) {
        int innerLeft = left + inset;
        int innerTop = top + inset;
        int innerRight = right - inset;
        int innerBottom = bottom - inset;
        if (innerRight <= innerLeft || innerBottom <= innerTop) {
            return;
        }
        guiGraphics.fill(innerLeft, innerTop, innerRight, innerBottom, color);
    }

    private static int scaledAlpha(int alpha, double opacity) {
        double clampedOpacity = Math.max(0D, Math.min(1D, opacity));
        // The product is clamped to 0..255 and rounded half up, as in 205 * 0.9 = 184.5 giving
        // 185.
        return (int) Math.round(Math.max(0D, Math.min(255D, alpha * clampedOpacity)));
    }

    private static int withAlpha(int rgb, int alpha) {
        int clampedAlpha = Math.max(0, Math.min(255, alpha));
        // Packs ARGB for fill; any high byte in rgb is masked away and replaced by the clamped
        // alpha.
        return (clampedAlpha << 24) | (rgb & 0xFFFFFF);
    }
}
