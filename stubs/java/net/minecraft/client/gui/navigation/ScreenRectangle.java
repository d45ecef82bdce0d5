// Stand-in for Minecraft's ScreenRectangle: a rectangle on the GUI.
package net.minecraft.client.gui.navigation;

public record ScreenRectangle(ScreenPosition position, int width, int height) {
    public ScreenRectangle(int x, int y, int width, int height) { this(new ScreenPosition(x, y), width, height); }
    public static ScreenRectangle empty() { return new ScreenRectangle(0, 0, 0, 0); }
    public int left() { return position.x(); }
    public int top() { return position.y(); }
    public int right() { return position.x() + width; }
    public int bottom() { return position.y() + height; }
    public boolean containsPoint(int x, int y) { return x >= left() && x < right() && y >= top() && y < bottom(); }
}
