// Stand-in for Cobblemon's BattleMessageHandler: wraps incoming battle messages to the log width and queues the lines.
package com.cobblemon.mod.common.client.net.battle;

import java.util.ArrayList;
import java.util.List;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.net.messages.client.battle.BattleMessagePacket;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class BattleMessageHandler {
    public static final BattleMessageHandler INSTANCE = new BattleMessageHandler();

    public void handle(BattleMessagePacket packet, Minecraft client) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) return;
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (Component message : packet.getMessages()) lines.addAll(client.font.split(message, 146));
        battle.getMessages().add(lines);
    }
}
