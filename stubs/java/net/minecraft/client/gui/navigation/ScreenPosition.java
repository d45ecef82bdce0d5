// Stand-in for Minecraft's ScreenPosition: a point on the GUI.
package net.minecraft.client.gui.navigation;

public record ScreenPosition(int x, int y) {}
