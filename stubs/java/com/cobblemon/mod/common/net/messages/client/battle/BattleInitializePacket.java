// Stand-in for Cobblemon's BattleInitializePacket: a new battle's id, format and the actors of both sides with their active Pokémon.
package com.cobblemon.mod.common.net.messages.client.battle;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.status.PersistentStatus;
import net.minecraft.network.chat.MutableComponent;

public record BattleInitializePacket(UUID battleId, BattleFormat battleFormat, List<ActorInfo> side1, List<ActorInfo> side2) {
    public record ActorInfo(String showdownId, MutableComponent displayName, UUID uuid, ActorType type, List<ActivePokemonInfo> activePokemon) {}
    public record ActivePokemonInfo(UUID uuid, MutableComponent displayName, Species species, int level, Set<String> aspects,
                                    float hpValue, float maxHp, boolean isFlatHp, PersistentStatus status) {}
}
