// Stand-in for Cobblemon's PlayerBattleActor: a player in a battle.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class PlayerBattleActor extends BattleActor {
    public PlayerBattleActor(UUID uuid, List<BattlePokemon> pokemonList) { super(uuid, pokemonList); }

    @Override
    public ActorType getType() { return ActorType.PLAYER; }

    public ServerPlayer getEntity() { return PlayerExtensionsKt.getPlayer(getUuid()); }
}
