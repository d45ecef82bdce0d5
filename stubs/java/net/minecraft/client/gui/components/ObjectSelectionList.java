// Stand-in for Minecraft's ObjectSelectionList: a selection list whose entries are narratable; focus selects.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractSelectionList<E> {
    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) { super(minecraft, width, height, y, itemHeight); }

    public abstract static class Entry<E extends Entry<E>> extends AbstractSelectionList.Entry<E> implements NarratableEntry {
        public boolean mouseClicked(double x, double y, int button) { return true; }
    }
}
