// Stand-in for Cobblemon's PartyMemberRequirement: the owner's party has (contains) or lacks a Pokémon matching the target.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.server.level.ServerPlayer;

public class PartyMemberRequirement implements Requirement {
    private PokemonProperties target;
    private boolean contains = true;

    public PokemonProperties getTarget() {
        return target;
    }

    public boolean getContains() {
        return contains;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        if (!(pokemon.getOwnerPlayer() instanceof ServerPlayer owner)) return false;
        boolean found = false;
        for (Pokemon member : Cobblemon.INSTANCE.getStorage().getParty(owner)) {
            if (member != pokemon && target.matches(member)) found = true;
        }
        return found == contains;
    }
}
