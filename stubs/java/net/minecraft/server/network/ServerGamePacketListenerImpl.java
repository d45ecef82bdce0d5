// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; system messages go to a replaceable sink.
package net.minecraft.server.network;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Where this player's system messages go (message, action bar?); by default one stdout line each. */
    public BiConsumer<Component, Boolean> messageSink = (message, actionBar) ->
            System.out.println((actionBar ? "[actionbar] " : "[chat] ") + message.getString());

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void sendSystemMessage(Component message, boolean actionBar) { messageSink.accept(message, actionBar); }
}
