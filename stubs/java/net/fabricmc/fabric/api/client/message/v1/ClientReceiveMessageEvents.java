// Stand-in for Fabric API's ClientReceiveMessageEvents: game messages passed through each listener in turn before display (from the client connection's hook).
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

public final class ClientReceiveMessageEvents {
    public static final Event<ModifyGame> MODIFY_GAME = new Event<>(ls -> (message, overlay) -> {
        for (ModifyGame l : ls) message = l.modifyReceivedMessage(message, overlay);
        return message;
    });

    static {
        ClientPacketListener.RECEIVE_MODIFIERS.add((message, overlay) -> MODIFY_GAME.invoker().modifyReceivedMessage(message, overlay));
    }

    private ClientReceiveMessageEvents() {}

    public interface ModifyGame { Component modifyReceivedMessage(Component message, boolean overlay); }
}
