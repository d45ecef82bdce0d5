// Stand-in for Minecraft's ChatComponent: the chat history; each added line is printed as "[chat] text", then each line of its hover texts as "[chat]   hover: text".
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) {}

    public void addMessage(Component message) {
        // Kept without limit here; Minecraft trims chat history to 100 lines.
        messages.add(message);
        System.out.println("[chat] " + message.getString());
        java.util.Set<Component> hovers = new java.util.LinkedHashSet<>();
        message.visit((style, text) -> {
            if (style.getHoverEvent() != null && style.getHoverEvent().getValue(net.minecraft.network.chat.HoverEvent.Action.SHOW_TEXT) != null) hovers.add(style.getHoverEvent().getValue(net.minecraft.network.chat.HoverEvent.Action.SHOW_TEXT));
            return java.util.Optional.empty();
        }, net.minecraft.network.chat.Style.EMPTY);
        for (Component hover : hovers) hover.getString().lines().filter(line -> !line.isBlank()).forEach(line -> System.out.println("[chat]   hover: " + line));
    }
    public List<Component> getMessages() { return messages; }
}
