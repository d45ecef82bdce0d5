// Stand-in for NeoForge's ClientChatReceivedEvent: a received chat message listeners may replace or cancel (from the client connection's hook).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ClientChatReceivedEvent extends Event implements ICancellableEvent {
    static {
        ClientPacketListener.RECEIVE_MODIFIERS.add((message, overlay) -> {
            ClientChatReceivedEvent event = NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent(message));
            return event.isCanceled() ? null : event.getMessage();
        });
    }

    private Component message;

    /**
     * Takes only the message; NeoForge's event also carries the chat type and sender.
     */
    public ClientChatReceivedEvent(Component message) { this.message = message; }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }
}
