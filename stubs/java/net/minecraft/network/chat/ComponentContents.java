// Stand-in for Minecraft's ComponentContents: the own text of a component (before its siblings).
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    ComponentContents EMPTY = new ComponentContents() {
        @Override public String toString() { return "empty"; }
    };

    default <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) { return Optional.empty(); }
}
