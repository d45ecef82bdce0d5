// Stand-in for Minecraft's NarrationElementOutput: collects narration text (unused by the stand-in).
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    default void add(NarratedElementType type, Component text) {}
    default void add(NarratedElementType type, String text) {}
}
