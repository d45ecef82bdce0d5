// Stand-in for Minecraft's ChatScreen: the chat input; Enter sends the line as chat or a command.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    protected EditBox input;
    private final String initial;

    public ChatScreen(String initial) { super(Component.translatable("chat_screen.title")); this.initial = initial; }

    protected void init() {
        input = new EditBox(font, 4, height - 12, width - 4, 12, Component.translatable("chat.editBox"));
        input.setMaxLength(256);
        input.setValue(initial);
        addWidget(input);
        setFocused(input);
    }

    public boolean keyPressed(int key, int scan, int mods) {
        if (key == 257 || key == 335) { handleChatInput(input.getValue(), true); minecraft.setScreen(null); return true; }
        return super.keyPressed(key, scan, mods);
    }

    /**
     * addToHistory is ignored here; the game also normalizes the line and records it in the chat
     * history before sending it.
     */
    public void handleChatInput(String text, boolean addToHistory) {
        if (text.isBlank()) return;
        if (text.startsWith("/")) minecraft.player.connection.sendCommand(text.substring(1));
        else minecraft.player.connection.sendChat(text);
    }
}
