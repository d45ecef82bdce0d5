// Stand-in for Cobblemon's ClientBattle: the client's view of the battle (sides, format, messages, pending requests).
package com.cobblemon.mod.common.client.battle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.battles.BattleFormat;

public class ClientBattle {
    private final UUID battleId;
    private final BattleFormat battleFormat;
    private final ClientBattleSide side1 = new ClientBattleSide(), side2 = new ClientBattleSide();
    private final ClientBattleMessageQueue messages = new ClientBattleMessageQueue();
    private final List<SingleActionRequest> pendingActionRequests = new ArrayList<>();
    private boolean minimised;

    public ClientBattle(UUID battleId, BattleFormat battleFormat) {
        this.battleId = battleId; this.battleFormat = battleFormat;
        side1.setBattle(this); side2.setBattle(this);
    }

    public UUID getBattleId() { return battleId; }
    public BattleFormat getBattleFormat() { return battleFormat; }
    public ClientBattleSide getSide1() { return side1; }
    public ClientBattleSide getSide2() { return side2; }
    public ClientBattleSide[] getSides() { return new ClientBattleSide[]{side1, side2}; }
    public ClientBattleMessageQueue getMessages() { return messages; }
    public List<SingleActionRequest> getPendingActionRequests() { return pendingActionRequests; }
    public void setMinimised(boolean m) { minimised = m; }

    public ClientBattleActor getParticipatingActor(UUID uuid) {
        for (ClientBattleSide s : getSides()) for (ClientBattleActor a : s.getActors()) if (a.getUuid().equals(uuid)) return a;
        return null;
    }

    private boolean sidesAre(ActorType a, ActorType b) {
        return side1.getActors().stream().allMatch(x -> x.getType() == a) && side2.getActors().stream().allMatch(x -> x.getType() == b)
                || side1.getActors().stream().allMatch(x -> x.getType() == b) && side2.getActors().stream().allMatch(x -> x.getType() == a);
    }
    public boolean isPvW() { return sidesAre(ActorType.PLAYER, ActorType.WILD); }
}
