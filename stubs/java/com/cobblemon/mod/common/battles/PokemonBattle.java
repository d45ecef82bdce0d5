// Stand-in for Cobblemon's PokemonBattle: a battle between two sides; faint, win, flee and stop post the battle events in the game's order.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.interpreter.BattleContext;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleEndedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class PokemonBattle {
    private final UUID battleId = UUID.randomUUID();
    private final BattleSide side1, side2;
    private boolean ended;

    public PokemonBattle(BattleSide side1, BattleSide side2) {
        this.side1 = side1;
        this.side2 = side2;
        side1.setBattle(this);
        side2.setBattle(this);
        getActors().forEach(a -> a.setBattle(this));
    }

    public UUID getBattleId() { return battleId; }

    public BattleSide getSide1() { return side1; }

    public BattleSide getSide2() { return side2; }

    public List<BattleActor> getActors() {
        List<BattleActor> actors = new ArrayList<>(side1.getActors());
        actors.addAll(side2.getActors());
        return actors;
    }

    public List<ServerPlayer> getPlayers() {
        return getActors().stream().filter(a -> a instanceof PlayerBattleActor).map(a -> ((PlayerBattleActor) a).getEntity()).filter(Objects::nonNull).toList();
    }

    private long count(ActorType type) { return getActors().stream().filter(a -> a.getType() == type).count(); }

    public boolean isPvW() { return count(ActorType.PLAYER) > 0 && count(ActorType.WILD) > 0; }

    /** A battle Pokémon faints from the origin's move; a fainted wild Pokémon leaves the world. */
    public void faint(BattlePokemon killed, BattlePokemon origin) {
        killed.getEffectedPokemon().setCurrentHealth(0);
        CobblemonEvents.BATTLE_FAINTED.post(new BattleFaintedEvent(this, killed, origin == null ? null : new BattleContext("faint", origin)));
        if (killed.getEntity() != null) killed.getEntity().setHealth(0F);
        if (killed.getOriginalPokemon().isWild() && killed.getEntity() != null) killed.getEntity().discard();
    }

    /** The side of the winner wins: BATTLE_VICTORY, then the end. */
    public void win(BattleSide winners) {
        CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(this, winners.getActors(), winners.getOppositeSide().getActors(), false));
        end();
    }

    public void flee(PlayerBattleActor player) {
        CobblemonEvents.BATTLE_FLED.post(new BattleFledEvent(this, player));
        end();
    }

    /** Ends the battle without a result (also what stop does). */
    public void end() {
        if (ended) return;
        ended = true;
        BattleRegistry.INSTANCE.closeBattle(this);
        for (BattleActor actor : getActors()) if (actor instanceof PokemonBattleActor wild) wild.getEntity().setBattleId(null);
        CobblemonEvents.BATTLE_ENDED.post(new BattleEndedEvent(this));
    }

    public void stop() { end(); }
}
