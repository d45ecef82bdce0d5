// Stand-in for Cobblemon's Mark: a mark a Pokémon can carry, with its title.
package com.cobblemon.mod.common.api.mark;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Mark {
    private final ResourceLocation identifier;

    public Mark(ResourceLocation identifier) { this.identifier = identifier; }

    public ResourceLocation getIdentifier() { return identifier; }

    /** The mark's title, e.g. "Bidoof the Peppy"; the name is filled in where the title has a %s. */
    public Component getTitle(Component name) {
        return Component.translatable("cobblemon.mark." + identifier.getPath() + ".title", name);
    }
}
