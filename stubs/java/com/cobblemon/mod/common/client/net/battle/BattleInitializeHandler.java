// Stand-in for Cobblemon's BattleInitializeHandler: builds the client battle from the packet and opens the battle screen.
package com.cobblemon.mod.common.client.net.battle;

import java.util.List;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.net.messages.client.battle.BattleInitializePacket;
import net.minecraft.client.Minecraft;

public class BattleInitializeHandler {
    public static final BattleInitializeHandler INSTANCE = new BattleInitializeHandler();

    public void handle(BattleInitializePacket packet, Minecraft client) {
        ClientBattle battle = new ClientBattle(packet.battleId(), packet.battleFormat());
        fill(battle.getSide1(), packet.side1(), client);
        fill(battle.getSide2(), packet.side2(), client);
        CobblemonClient.INSTANCE.setBattle(battle);
        client.setScreen(new BattleGUI());
    }

    private static void fill(ClientBattleSide side, List<BattleInitializePacket.ActorInfo> actors, Minecraft client) {
        for (BattleInitializePacket.ActorInfo info : actors) {
            ClientBattleActor actor = new ClientBattleActor(info.showdownId(), info.displayName(), info.uuid(), info.type());
            side.addActor(actor);
            if (client.player != null && info.uuid().equals(client.player.getUUID()))
                for (var p : CobblemonClient.INSTANCE.getStorage().getParty().getSlots()) if (p != null) actor.getPokemon().add(p);
            for (BattleInitializePacket.ActivePokemonInfo p : info.activePokemon()) {
                ClientBattlePokemon bp = new ClientBattlePokemon(p.uuid(), p.displayName(), p.species(), p.level(), p.aspects(), p.hpValue(), p.maxHp(), p.isFlatHp(), p.status());
                bp.setActor(actor);
                actor.getActivePokemon().add(new ActiveClientBattlePokemon(actor, bp));
            }
        }
    }
}
