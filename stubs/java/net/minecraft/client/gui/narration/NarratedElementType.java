// Stand-in for Minecraft's NarratedElementType: kinds of narration text.
package net.minecraft.client.gui.narration;

public enum NarratedElementType { TITLE, POSITION, HINT, USAGE }
