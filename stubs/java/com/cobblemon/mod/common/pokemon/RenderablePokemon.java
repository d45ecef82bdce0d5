// Stand-in for Cobblemon's RenderablePokemon: what is needed to draw a Pokémon (species, aspects, held item) and the form they select.
package com.cobblemon.mod.common.pokemon;

import java.util.Set;
import net.minecraft.world.item.ItemStack;

public class RenderablePokemon {
    private final Species species;
    private final Set<String> aspects;
    private final ItemStack heldItem;

    public RenderablePokemon(Species species, Set<String> aspects, ItemStack heldItem) {
        this.species = species;
        this.aspects = aspects;
        this.heldItem = heldItem;
    }

    public Species getSpecies() { return species; }

    public Set<String> getAspects() { return aspects; }

    public FormData getForm() { return species.getForm(aspects); }
}
