// Stand-in for Minecraft's FormattedCharSequence: a line of styled characters, as drawn.
package net.minecraft.util;

import java.util.Optional;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    /** Feeds each character to the sink; false when the sink stopped early. */
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                if (!sink.accept(i, style, codePoint)) return false;
                i += Character.charCount(codePoint);
            }
            return true;
        };
    }

    static FormattedCharSequence fromText(FormattedText text) {
        return sink -> text.visit((style, piece) -> forward(piece, style).accept(sink) ? Optional.empty() : Optional.of(Boolean.FALSE), Style.EMPTY).isEmpty();
    }
}
