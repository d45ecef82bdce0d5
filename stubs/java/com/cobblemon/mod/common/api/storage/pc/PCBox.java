// Stand-in for Cobblemon's PCBox: one PC box of 30 slots, with a name and wallpaper.
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class PCBox {
    public static final int POKEMON_PER_BOX = 30;
    private final PCStore pc;
    final Pokemon[] slots = new Pokemon[POKEMON_PER_BOX];
    private String name;
    private ResourceLocation wallpaper = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/pc/wallpaper/basic.png");

    PCBox(PCStore pc) { this.pc = pc; }

    public PCStore getPc() { return pc; }

    public Pokemon get(int slot) { return slots[slot]; }

    public String getName() { return name; }

    public void setName(String name) {
        this.name = name;
        pc.getPcChangeObservable().emit(kotlin.Unit.INSTANCE);
    }

    public ResourceLocation getWallpaper() { return wallpaper; }

    public void setWallpaper(ResourceLocation wallpaper) { this.wallpaper = wallpaper; }

    public int getIndex() { return pc.getBoxes().indexOf(this); }

    public boolean isEmpty() {
        for (Pokemon p : slots) if (p != null) return false;
        return true;
    }

    public void sendTo(ServerPlayer player) { PokemonStore.SYNC.accept(player, this); }
}
