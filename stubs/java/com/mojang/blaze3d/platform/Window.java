// Stand-in for Minecraft's Window: a fixed-size window (screen pixels at GUI scale 2).
package com.mojang.blaze3d.platform;

public class Window {
    private final int screenWidth, screenHeight, scale;
    public Window(int screenWidth, int screenHeight, int scale) { this.screenWidth = screenWidth; this.screenHeight = screenHeight; this.scale = scale; }
    public long getWindow() { return 1L; }
    public int getScreenWidth() { return screenWidth; }
    public int getScreenHeight() { return screenHeight; }
    public int getWidth() { return screenWidth; }
    public int getHeight() { return screenHeight; }
    /**
     * Rounds down here, where Minecraft rounds a fractional scaled size up.
     */
    public int getGuiScaledWidth() { return screenWidth / scale; }
    public int getGuiScaledHeight() { return screenHeight / scale; }
    public double getGuiScale() { return scale; }
}
