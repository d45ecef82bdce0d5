// Stand-in for Cobblemon's PCGUIConfiguration: what the PC screen allows (which Pokémon can be selected).
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.pokemon.Pokemon;
import kotlin.jvm.functions.Function1;

public class PCGUIConfiguration {
    private final Function1<Pokemon, Boolean> canSelect;

    public PCGUIConfiguration() { this(p -> true); }
    public PCGUIConfiguration(Function1<Pokemon, Boolean> canSelect) { this.canSelect = canSelect; }

    public Function1<Pokemon, Boolean> getCanSelect() { return canSelect; }
}
