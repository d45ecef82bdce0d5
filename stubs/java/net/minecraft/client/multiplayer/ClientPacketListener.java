// Stand-in for Minecraft's ClientPacketListener: the client end of the connection; the launcher wires its outbound senders.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ClientPacketListener {
    // Incoming game-message hooks in order (loader chat events): return the message to show, or null to drop it.
    public static final List<BiFunction<Component, Boolean, Component>> RECEIVE_MODIFIERS = new ArrayList<>();
    private final Minecraft minecraft;
    private final Consumer<Object> packetSender;
    private final Consumer<String> commandSender, chatSender;

    public ClientPacketListener(Minecraft minecraft, Consumer<Object> packetSender, Consumer<String> commandSender, Consumer<String> chatSender) {
        this.minecraft = minecraft; this.packetSender = packetSender; this.commandSender = commandSender; this.chatSender = chatSender;
    }

    // Sends a packet or payload object to the server side (the launcher encodes and routes it).
    public void send(Object packet) { packetSender.accept(packet); }
    public void sendCommand(String command) { commandSender.accept(command); }
    public void sendChat(String message) { chatSender.accept(message); }

    // A system/game message from the server: through the hooks, then to the chat or the action bar.
    public void handleSystemChat(Component message, boolean overlay) {
        for (BiFunction<Component, Boolean, Component> m : List.copyOf(RECEIVE_MODIFIERS)) {
            message = m.apply(message, overlay);
            if (message == null) return;
        }
        if (overlay) minecraft.gui.setOverlayMessage(message, false); else minecraft.gui.getChat().addMessage(message);
    }
}
