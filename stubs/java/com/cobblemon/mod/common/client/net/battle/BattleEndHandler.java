// Stand-in for Cobblemon's BattleEndHandler: drops the client battle and closes the battle screen.
package com.cobblemon.mod.common.client.net.battle;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.net.messages.client.battle.BattleEndPacket;
import net.minecraft.client.Minecraft;

public class BattleEndHandler {
    public static final BattleEndHandler INSTANCE = new BattleEndHandler();

    public void handle(BattleEndPacket packet, Minecraft client) {
        CobblemonClient.INSTANCE.endBattle();
        if (client.screen instanceof BattleGUI) client.setScreen(null);
    }
}
