// Stand-in for Cobblemon's ActorType: who takes part in a battle side (player, wild Pokémon, NPC).
package com.cobblemon.mod.common.api.battles.model.actor;

public enum ActorType {
    PLAYER, WILD, NPC
}
