// Stand-in for Minecraft's NarratableEntry: narration is not spoken by the stand-in.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    enum NarrationPriority { NONE, HOVERED, FOCUSED }
    default boolean isActive() { return true; }
}
