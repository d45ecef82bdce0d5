// Stand-in for Minecraft's Tooltip: a widget's tooltip text, wrapped at 170 px.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Tooltip {
    private final Component message, narration;
    private List<FormattedCharSequence> cached;

    private Tooltip(Component message, Component narration) { this.message = message; this.narration = narration; }

    public static Tooltip create(Component message) { return new Tooltip(message, message); }
    public static Tooltip create(Component message, Component narration) { return new Tooltip(message, narration); }

    public List<FormattedCharSequence> toCharSequence(Minecraft minecraft) {
        // Splits once and keeps the result in this stub; Minecraft splits again when the game
        // language changes.
        if (cached == null) cached = minecraft.font.split(message, 170);
        return cached;
    }
    public Component getMessage() { return message; }
}
