// Stand-in for Cobblemon's PersistentStatus: a status that stays on a Pokémon outside battle (sleep, poison, ...).
package com.cobblemon.mod.common.pokemon.status;

import net.minecraft.resources.ResourceLocation;

public class PersistentStatus {
    private final ResourceLocation name;
    private final String showdownName;

    public PersistentStatus(ResourceLocation name, String showdownName) {
        this.name = name;
        this.showdownName = showdownName;
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getShowdownName() {
        return showdownName;
    }
}
