// Stand-in for Minecraft's StringSplitter: line splitting and style lookup on the fixed-width font.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Measures each character as one fixed 6-pixel cell, where the game's splitter uses each glyph's
 * own advance.
 */
public class StringSplitter {
    private final Font font;
    public StringSplitter(Font font) { this.font = font; }

    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style base) {
        List<Font.Cell> cells = new ArrayList<>();
        text.visit((style, s) -> { Style st = style.applyTo(base); s.codePoints().forEach(c -> cells.add(new Font.Cell(c, st))); return java.util.Optional.empty(); }, Style.EMPTY);
        List<FormattedText> out = new ArrayList<>();
        for (List<Font.Cell> line : Font.wrap(cells, maxWidth)) out.add(Font.text(line));
        return out;
    }

    public Style componentStyleAtWidth(FormattedCharSequence seq, int x) { return at(Font.cells(seq), x); }

    private static Style at(List<Font.Cell> cells, int x) {
        int i = x < 0 ? -1 : x / Font.CHAR_WIDTH;
        return i < 0 || i >= cells.size() ? null : cells.get(i).style();
    }
}
