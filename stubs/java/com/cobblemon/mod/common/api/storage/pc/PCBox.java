// Stand-in for Cobblemon's PCBox: one PC box of 30 slots, with a name.
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.server.level.ServerPlayer;

public class PCBox {
    public static final int POKEMON_PER_BOX = 30;
    private final PCStore pc;
    final Pokemon[] slots = new Pokemon[POKEMON_PER_BOX];
    private String name;

    PCBox(PCStore pc) { this.pc = pc; }

    public String getName() { return name; }

    public void setName(String name) {
        this.name = name;
        pc.getPcChangeObservable().emit(kotlin.Unit.INSTANCE);
    }

    public void sendTo(ServerPlayer player) { PokemonStore.SYNC.accept(player, this); }
}
