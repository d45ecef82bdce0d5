// Stand-in for Minecraft's AbstractSelectionList: a scrolling list of entry rows with selection, scrollbar and clicks.
package net.minecraft.client.gui.components;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractContainerWidget {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> children = new TrackedList();
    protected boolean centerListVertically = true;
    private double scrollAmount;
    private boolean scrolling;
    protected int headerHeight;
    private E selected, hovered;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public int getRowWidth() { return 220; }
    public E getSelected() { return selected; }
    public void setSelected(E e) { selected = e; }
    public List<E> children() { return children; }
    public E getFocused() { @SuppressWarnings("unchecked") E e = (E) super.getFocused(); return e; }
    protected void clearEntries() { children.clear(); selected = null; }
    protected E getEntry(int i) { return children.get(i); }
    protected int addEntry(E e) { children.add(e); return children.size() - 1; }
    protected int getItemCount() { return children.size(); }
    protected boolean isSelectedItem(int i) { return Objects.equals(getSelected(), children.get(i)); }

    protected final E getEntryAtPosition(double x, double y) {
        int half = getRowWidth() / 2, center = getX() + width / 2;
        int rel = (int) Math.floor(y - getY()) - headerHeight + (int) getScrollAmount() - 4, i = rel / itemHeight;
        return x >= center - half && x <= center + half && i >= 0 && rel >= 0 && i < getItemCount() ? children.get(i) : null;
    }

    protected int getMaxPosition() { return getItemCount() * itemHeight + headerHeight; }
    public int getMaxScroll() { return Math.max(0, getMaxPosition() - (height - 4)); }
    public double getScrollAmount() { return scrollAmount; }
    public void setScrollAmount(double d) { scrollAmount = Math.max(0, Math.min(d, getMaxScroll())); }
    protected int getScrollbarPosition() { return getX() + width / 2 + 124; }
    protected boolean scrollbarVisible() { return getMaxScroll() > 0; }
    public int getRowLeft() { return getX() + width / 2 - getRowWidth() / 2 + 2; }
    protected int getRowTop(int i) { return getY() + 4 - (int) getScrollAmount() + i * itemHeight + headerHeight; }
    protected int getRowBottom(int i) { return getRowTop(i) + itemHeight; }

    protected void updateScrollingState(double x, double y, int button) {
        scrolling = button == 0 && x >= getScrollbarPosition() && x < getScrollbarPosition() + 6;
    }

    public boolean mouseClicked(double x, double y, int button) {
        if (!isValidClickButton(button)) return false;
        updateScrollingState(x, y, button);
        if (!isMouseOver(x, y)) return false;
        E e = getEntryAtPosition(x, y);
        if (e != null) {
            if (e.mouseClicked(x, y, button)) {
                E f = getFocused();
                if (f != e && f instanceof net.minecraft.client.gui.components.events.ContainerEventHandler c) c.setFocused(null);
                setFocused(e);
                setDragging(true);
                return true;
            }
        }
        // In this stub, a left click inside the list that lands on no row returns false unless it
        // is on the scrollbar; Minecraft passes such a click to its header hook and returns true.
        return scrolling;
    }

    public boolean mouseReleased(double x, double y, int button) {
        if (getFocused() != null) getFocused().mouseReleased(x, y, button);
        return false;
    }

    public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        if (getFocused() != null && isDragging() && button == 0 && getFocused().mouseDragged(x, y, button, dx, dy)) return true;
        if (button != 0 || !scrolling) return false;
        if (y < getY()) setScrollAmount(0);
        else if (y > getBottom()) setScrollAmount(getMaxScroll());
        else {
            double bar = Math.max(1, getMaxScroll()), len = Math.max(32, Math.min(height - 8, height * height / (double) Math.max(1, getMaxPosition())));
            setScrollAmount(scrollAmount + dy * Math.max(1, bar / Math.max(1, height - len)));
        }
        return true;
    }

    public boolean mouseScrolled(double x, double y, double sx, double sy) { setScrollAmount(getScrollAmount() - sy * itemHeight / 2.0); return true; }
    public boolean isMouseOver(double x, double y) { return y >= getY() && y <= getBottom() && x >= getX() && x <= getRight(); }
    /**
     * Only moves focus in this stub; Minecraft also makes a newly focused entry the selected one
     * and, after keyboard input, scrolls it into view, so clicking a row here does not change
     * getSelected.
     */
    public void setFocused(GuiEventListener f) { super.setFocused(f); }
    public void setFocused(boolean f) { super.setFocused(f); }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        hovered = isMouseOver(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        g.enableScissor(getX(), getY(), getRight(), getBottom());
        renderListItems(g, mouseX, mouseY, partialTick);
        g.disableScissor();
        if (scrollbarVisible()) {
            int x = getScrollbarPosition(), len = Math.max(32, Math.min(height - 8, height * height / Math.max(1, getMaxPosition())));
            int top = Math.max(getY(), (int) scrollAmount * (height - len) / Math.max(1, getMaxScroll()) + getY());
            g.fill(x, getY(), x + 6, getBottom(), 0xFF000000);
            g.fill(x, top, x + 6, top + len, 0xFF808080);
        }
    }

    protected void renderListItems(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int left = getRowLeft(), w = getRowWidth(), h = itemHeight - 4;
        for (int i = 0; i < getItemCount(); i++) {
            int top = getRowTop(i);
            if (getRowBottom(i) >= getY() && top <= getBottom()) renderItem(g, mouseX, mouseY, partialTick, i, left, top, w, h);
        }
    }

    protected void renderItem(GuiGraphics g, int mouseX, int mouseY, float partialTick, int i, int left, int top, int w, int h) {
        E e = getEntry(i);
        e.renderBack(g, i, top, left, w, h, mouseX, mouseY, Objects.equals(hovered, e), partialTick);
        if (isSelectedItem(i)) renderSelection(g, top, w, h, isFocused() ? 0xFFFFFFFF : 0xFF808080, 0xFF000000);
        e.render(g, i, top, left, w, h, mouseX, mouseY, Objects.equals(hovered, e), partialTick);
    }

    protected void renderSelection(GuiGraphics g, int top, int w, int h, int outer, int inner) {
        int l = getX() + (width - w) / 2, r = getX() + (width + w) / 2;
        g.fill(l, top - 2, r, top + h + 2, outer);
        g.fill(l + 1, top - 1, r - 1, top + h + 1, inner);
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        protected AbstractSelectionList<E> list;

        public abstract void render(GuiGraphics g, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick);
        public void renderBack(GuiGraphics g, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {}
        public boolean isMouseOver(double x, double y) { return Objects.equals(list.getEntryAtPosition(x, y), this); }
        public void setFocused(boolean f) {}
        public boolean isFocused() { return list.getFocused() == this; }
    }

    private class TrackedList extends AbstractList<E> {
        private final List<E> delegate = new ArrayList<>();
        public E get(int i) { return delegate.get(i); }
        public int size() { return delegate.size(); }
        public E set(int i, E e) { e.list = AbstractSelectionList.this; return delegate.set(i, e); }
        public void add(int i, E e) { e.list = AbstractSelectionList.this; delegate.add(i, e); }
        public E remove(int i) { return delegate.remove(i); }
    }
}
