// Stand-in for Cobblemon's Stat: a Pokémon stat with its Showdown id and translated name.
package com.cobblemon.mod.common.api.pokemon.stats;

import net.minecraft.network.chat.Component;

public interface Stat {
    String getShowdownId();

    Component getDisplayName();
}
