// Stand-in for Cobblemon's Fossil: a fossil kind and the Pokémon it is restored into.
package com.cobblemon.mod.common.api.fossil;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Fossil {
    private final ResourceLocation identifier;
    private final PokemonProperties result;

    public Fossil(ResourceLocation identifier, PokemonProperties result) {
        this.identifier = identifier;
        this.result = result;
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    public PokemonProperties getResult() {
        return result;
    }

    public Component getName() {
        return Component.translatable(identifier.getNamespace() + ".fossil." + identifier.getPath());
    }
}
