// Stand-in for Minecraft's Font: a fixed-width font, 6 px a character and 9 px a line, with word wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.StringSplitter;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

/**
 * Lays text out as a grid of equal cells, one per code point, where the game measures each glyph
 * separately. Widths, wrapping and world-space drawing in this stub all go through these cells.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    // One character with its style: the unit the stand-in lays text out by.
    public record Cell(int codepoint, Style style) {}

    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter(this);

    public static List<Cell> cells(FormattedText text) {
        List<Cell> out = new ArrayList<>();
        if (text != null) text.visit((style, s) -> { s.codePoints().forEach(c -> out.add(new Cell(c, style))); return Optional.empty(); }, Style.EMPTY);
        return out;
    }

    public static List<Cell> cells(FormattedCharSequence seq) {
        List<Cell> out = new ArrayList<>();
        if (seq != null) seq.accept((i, style, c) -> { out.add(new Cell(c, style)); return true; });
        return out;
    }

    public static String plain(FormattedCharSequence seq) {
        StringBuilder b = new StringBuilder();
        for (Cell c : cells(seq)) b.appendCodePoint(c.codepoint());
        return b.toString();
    }

    // Builds a sequence from cells, one forward run per style.
    public static FormattedCharSequence sequence(List<Cell> cells) {
        List<FormattedCharSequence> runs = new ArrayList<>();
        int i = 0;
        while (i < cells.size()) {
            Style st = cells.get(i).style();
            StringBuilder b = new StringBuilder();
            while (i < cells.size() && cells.get(i).style() == st) b.appendCodePoint(cells.get(i++).codepoint());
            runs.add(FormattedCharSequence.forward(b.toString(), st));
        }
        return sink -> { for (FormattedCharSequence r : runs) if (!r.accept(sink)) return false; return true; };
    }

    public static FormattedText text(List<Cell> cells) {
        List<FormattedText> runs = new ArrayList<>();
        int i = 0;
        while (i < cells.size()) {
            Style st = cells.get(i).style();
            StringBuilder b = new StringBuilder();
            while (i < cells.size() && cells.get(i).style() == st) b.appendCodePoint(cells.get(i++).codepoint());
            runs.add(FormattedText.of(b.toString(), st));
        }
        return runs.isEmpty() ? FormattedText.EMPTY : FormattedText.composite(runs);
    }

    // Word wrap: breaks at the last space that fits, else mid-word; '\n' always breaks.
    public static List<List<Cell>> wrap(List<Cell> cells, int maxWidth) {
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        List<List<Cell>> lines = new ArrayList<>();
        List<Cell> line = new ArrayList<>();
        for (int i = 0; i < cells.size(); i++) {
            Cell c = cells.get(i);
            if (c.codepoint() == '\n') { lines.add(line); line = new ArrayList<>(); continue; }
            line.add(c);
            if (line.size() > max) {
                int cut = -1;
                for (int k = line.size() - 1; k > 0; k--) if (line.get(k).codepoint() == ' ') { cut = k; break; }
                List<Cell> rest;
                if (cut > 0) { rest = new ArrayList<>(line.subList(cut + 1, line.size())); line = new ArrayList<>(line.subList(0, cut)); }
                else { rest = new ArrayList<>(line.subList(max, line.size())); line = new ArrayList<>(line.subList(0, max)); }
                lines.add(line);
                line = rest;
            }
        }
        if (!line.isEmpty() || lines.isEmpty()) lines.add(line);
        return lines;
    }

    /**
     * Counts every code point at 6 px, section-sign formatting codes included, while the game
     * skips formatting codes and sums each glyph's advance.
     */
    public int width(String s) { return s == null ? 0 : s.codePointCount(0, s.length()) * CHAR_WIDTH; }
    public int width(FormattedText t) { return cells(t).size() * CHAR_WIDTH; }
    public int width(FormattedCharSequence s) { return cells(s).size() * CHAR_WIDTH; }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (List<Cell> l : wrap(cells(text), maxWidth)) out.add(sequence(l));
        return out;
    }

    public String plainSubstrByWidth(String s, int maxWidth) { return plainSubstrByWidth(s, maxWidth, false); }
    public String plainSubstrByWidth(String s, int maxWidth, boolean tail) {
        int n = Math.min(s.length(), Math.max(0, maxWidth / CHAR_WIDTH));
        return tail ? s.substring(s.length() - n) : s.substring(0, n);
    }

    public StringSplitter getSplitter() { return splitter; }

    // World-space text (name tags): drawn into the frame that owns the buffers, through the pose; returns the advance like the game.
    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int bg, int light) {
        // When the buffers belong to no GuiGraphics frame, nothing is drawn and only the advance
        // is returned, unlike the game, which always writes the glyphs into the buffers.
        GuiGraphics frame = GuiGraphics.forBuffers(buffers);
        if (frame != null) frame.drawInWorld(this, text, x, y, color, pose);
        return (int) x + width(text);
    }
    public int drawInBatch(net.minecraft.network.chat.Component text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int bg, int light) { return drawInBatch(sequence(cells(text)), x, y, color, shadow, pose, buffers, mode, bg, light); }
    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int bg, int light) { return drawInBatch(FormattedCharSequence.forward(text, Style.EMPTY), x, y, color, shadow, pose, buffers, mode, bg, light); }
}
