// Stand-in for Minecraft's ClientTextTooltip: a text line of a tooltip.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.util.FormattedCharSequence;

public record ClientTextTooltip(FormattedCharSequence text) implements ClientTooltipComponent {
    public int getHeight() { return 10; }
    public int getWidth(Font font) { return font.width(text); }
}
