// Stand-in for Cobblemon's AdvancementRequirement: the owner has an advancement; the host grants none, so it is never met.
package com.cobblemon.mod.common.pokemon.requirements;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.resources.ResourceLocation;

public class AdvancementRequirement implements Requirement {
    private ResourceLocation requiredAdvancement;

    public ResourceLocation getRequiredAdvancement() {
        return requiredAdvancement;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        return false;
    }
}
