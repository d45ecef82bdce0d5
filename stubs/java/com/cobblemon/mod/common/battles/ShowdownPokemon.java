// Stand-in for Cobblemon's ShowdownPokemon: a battle request's view of one Pokémon (its UUID and "hp/max" condition).
package com.cobblemon.mod.common.battles;

import java.util.UUID;

public class ShowdownPokemon {
    private final UUID uuid;
    private final String condition;

    public ShowdownPokemon(UUID uuid, String condition) {
        this.uuid = uuid;
        this.condition = condition;
    }

    public UUID getUuid() { return uuid; }

    public String getCondition() { return condition; }
}
