// Stand-in for Cobblemon's FossilMultiblockStructure: the fossil machine; takes organic material, then a fossil, counts the restoration down each tick, then holds the result.
package com.cobblemon.mod.common.block.multiblock;

import com.cobblemon.mod.common.api.fossil.Fossil;
import com.cobblemon.mod.common.api.multiblock.MultiblockStructure;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.item.CobblemonItems;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class FossilMultiblockStructure implements MultiblockStructure {
    private static final int MATERIAL_PER_ITEM = 32, MAX_MATERIAL = 128, RESTORATION_TICKS = 14400;
    /** The organic items the host has (its berries and apricorns), and its fossils with what each restores into. */
    private static final Set<Item> ORGANIC = Set.of(CobblemonItems.ORAN_BERRY, CobblemonItems.RED_APRICORN);
    private static final Map<Item, Fossil> FOSSILS = Map.of(CobblemonItems.HELIX_FOSSIL,
            new Fossil(ResourceLocation.fromNamespaceAndPath("cobblemon", "helix"), PokemonProperties.Companion.parse("omanyte")));
    private int organicMaterialInside;
    private Fossil resultingFossil;
    private int timeRemaining = -1;
    private boolean hasCreatedPokemon;

    public int getOrganicMaterialInside() { return organicMaterialInside; }
    public Fossil getResultingFossil() { return resultingFossil; }
    public int getTimeRemaining() { return timeRemaining; }
    public boolean getHasCreatedPokemon() { return hasCreatedPokemon; }
    public boolean isRunning() { return timeRemaining > 0; }

    @Override
    public void tick() {
        if (isRunning() && --timeRemaining == 0) hasCreatedPokemon = true;
    }

    /** An organic item adds material up to full; a fossil, once the material is full, uses it up and starts the restoration. */
    @Override
    public InteractionResult onUse(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isRunning() || hasCreatedPokemon) return InteractionResult.PASS;
        if (ORGANIC.contains(stack.getItem()) && organicMaterialInside < MAX_MATERIAL) {
            organicMaterialInside = Math.min(MAX_MATERIAL, organicMaterialInside + MATERIAL_PER_ITEM);
        } else if (FOSSILS.containsKey(stack.getItem()) && organicMaterialInside == MAX_MATERIAL) {
            resultingFossil = FOSSILS.get(stack.getItem());
            organicMaterialInside = 0;
            timeRemaining = RESTORATION_TICKS;
        } else {
            return InteractionResult.PASS;
        }
        stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
