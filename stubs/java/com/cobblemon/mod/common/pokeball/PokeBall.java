// Stand-in for Cobblemon's PokeBall: a kind of ball a Pokémon was caught in, with its catch rate multiplier and item.
package com.cobblemon.mod.common.pokeball;

import com.cobblemon.mod.common.item.CobblemonItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class PokeBall {
    public static final PokeBall POKE_BALL = new PokeBall(ResourceLocation.fromNamespaceAndPath("cobblemon", "poke_ball"), 1F);
    private final ResourceLocation name;
    private final float catchRateMultiplier;

    public PokeBall(ResourceLocation name, float catchRateMultiplier) {
        this.name = name;
        this.catchRateMultiplier = catchRateMultiplier;
    }

    public ResourceLocation getName() { return name; }

    public float getCatchRateMultiplier() { return catchRateMultiplier; }

    /**
     * Every ball gives a Poké Ball item stack in this stub, unlike Cobblemon, where each ball
     * gives its own item.
     */
    public ItemStack stack(int count) { return new ItemStack(CobblemonItems.POKE_BALL, count); }
}
