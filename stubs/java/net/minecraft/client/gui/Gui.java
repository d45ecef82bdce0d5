// Stand-in for Minecraft's Gui: the in-game HUD; draws its layers and holds the chat and the action bar line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Gui {
    // HUD layers in drawing order (Cobblemon's battle overlay, the loaders' HUD callbacks).
    public final List<BiConsumer<GuiGraphics, DeltaTracker>> layers = new ArrayList<>();
    private final ChatComponent chat;
    private Component overlayMessage;

    public Gui(Minecraft minecraft) { chat = new ChatComponent(minecraft); }

    public ChatComponent getChat() { return chat; }
    public void setOverlayMessage(Component message, boolean animate) {
        // Kept until replaced; the game's action bar fades out after a while.
        overlayMessage = message;
        System.out.println("[actionbar] " + message.getString());
    }

    public void render(GuiGraphics g, DeltaTracker delta) {
        for (BiConsumer<GuiGraphics, DeltaTracker> l : List.copyOf(layers)) l.accept(g, delta);
        if (overlayMessage != null) g.drawCenteredString(Minecraft.getInstance().font, overlayMessage, g.guiWidth() / 2, g.guiHeight() - 68, 0xFFFFFF);
    }
}
