// Stand-in for Minecraft's NarratableEntry: narration is not spoken by the stand-in.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    enum NarrationPriority { NONE, HOVERED, FOCUSED; public boolean isTerminal() { return this == FOCUSED; } }
    default NarrationPriority narrationPriority() { return NarrationPriority.NONE; }
    default void updateNarration(NarrationElementOutput output) {}
    default boolean isActive() { return true; }
}
