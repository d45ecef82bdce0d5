/*
 * Lets FTB Ultimine treat fully grown Cobblemon berry and apricorn blocks as crops. isApplicable
 * accepts only mature blocks; berries need age 5 plus a berry block entity, and apricorns need age
 * 3. doHarvesting runs on the server only and checks isApplicable again. It gathers berry drops
 * from the block entity's own harvest, and for apricorns it takes the loot drops and resets the
 * block to age 0. isEquivalent groups blocks by family so a vein stays within berries or within
 * apricorns. Each check reads the config flag at call time, so a reload takes effect without
 * re-registering.
 */
package net.brarilia.cobblemonqolsuite.compat;

import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.farming.ApricornHarvestEvent;
import com.cobblemon.mod.common.block.ApricornBlock;
import com.cobblemon.mod.common.block.BerryBlock;
import com.cobblemon.mod.common.block.entity.BerryBlockEntity;

import dev.ftb.mods.ftbultimine.api.crop.CropLikeHandler;
import dev.ftb.mods.ftbultimine.api.util.ItemCollector;

import java.util.Collection;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * A stateless singleton, so the one INSTANCE handed to Ultimine can serve every call.
 */
public enum CobblemonCropLikeHandler implements CropLikeHandler {
    INSTANCE;

    @Override
    public boolean isApplicable(Level level, BlockPos pos, BlockState state) {
        // A disabled feature or any null argument means the block is simply not treated as a crop.
        if (!isEnabled() || level == null || pos == null || state == null) {
            return false;
        }

        if (state.getBlock() instanceof BerryBlock berryBlock) {
            // The block entity check here is what lets doHarvesting cast the block entity without
            // its own instanceof test.
            return berryBlock.berry() != null
                    && state.hasProperty(BerryBlock.Companion.getAGE())
                    && state.getValue(BerryBlock.Companion.getAGE()) == 5
                    && level.getBlockEntity(pos) instanceof BerryBlockEntity;
        }

        // Apricorns carry no block entity, so the age property alone decides whether one is ready.
        if (state.getBlock() instanceof ApricornBlock) {
            return state.hasProperty(ApricornBlock.Companion.getAGE())
                    && state.getValue(ApricornBlock.Companion.getAGE()) == 3;
        }

        return false;
    }

    @Override
    public boolean doHarvesting(Player player, BlockPos pos, BlockState state, ItemCollector collector) {
        // On the client, or with a non-server player, this returns false and harvests nothing.
        if (!(player instanceof ServerPlayer serverPlayer) || !(player.level() instanceof ServerLevel level)) {
            return false;
        }

        // isApplicable is run again here so a block that changed, or a feature turned off after
        // selection, is skipped.
        if (collector == null || !isApplicable(level, pos, state)) {
            return false;
        }

        if (state.getBlock() instanceof BerryBlock) {
            BerryBlockEntity berryBlockEntity = (BerryBlockEntity) level.getBlockEntity(pos);
            // The stacks returned by the harvest go into Ultimine's collector rather than being
            // dropped here.
            Collection<ItemStack> drops = berryBlockEntity.harvest(level, state, pos, serverPlayer);
            drops.forEach(collector::add);
            // Passing null as the player plays the sound to every nearby listener, the harvester
            // included.
            level.playSound(null, pos, CobblemonSounds.BERRY_HARVEST, SoundSource.BLOCKS, 1.0F, 1.0F);
            return true;
        }

        if (state.getBlock() instanceof ApricornBlock apricornBlock) {
            harvestApricorn(level, serverPlayer, pos, state, apricornBlock, collector);
            return true;
        }

        return false;
    }

    @Override
    public boolean isEquivalent(BlockState state1, BlockState state2) {
        // NONE is never equivalent, even to another NONE. Berry type is ignored, so two berry
        // blocks of different kinds compare as equal: BERRY == BERRY gives true.
        return family(state1) != Family.NONE
                && family(state1) == family(state2);
    }

    private static void harvestApricorn(
            ServerLevel level,
            ServerPlayer player,
            BlockPos pos,
            BlockState state,
            ApricornBlock block,
            ItemCollector itemCollector
    ) {
        // Drops are computed from the mature state before the age is reset, with no block entity
        // and no tool passed in.
        Block.getDrops(state, level, pos, null).forEach(itemCollector::add);
        BlockState replantedState = state.setValue(ApricornBlock.Companion.getAGE(), 0);

        // Flag 2 sends the change to clients without causing neighbour block updates, and the
        // block stays in place as a replant at age 0.
        level.setBlock(pos, replantedState, 2);
        // Called with an empty tool stack and true for the final argument, after the replant has
        // been written.
        state.spawnAfterBreak(level, pos, ItemStack.EMPTY, true);
        level.gameEvent(GameEvent.BLOCK_CHANGE, pos, GameEvent.Context.of(player, replantedState));
        level.playSound(null, pos, CobblemonSounds.APRICORN_HARVEST, SoundSource.BLOCKS, 1.0F, 1.0F);
        // The harvest event is posted last, once the block, sound and drops are done, so listeners
        // see the finished harvest.
        CobblemonEvents.APRICORN_HARVESTED.post(new ApricornHarvestEvent[]{new ApricornHarvestEvent(player, block.getApricorn(), level, pos)});
    }

    private static Family family(BlockState state) {
        if (state == null) {
            return Family.NONE;
        }

        if (state.getBlock() instanceof BerryBlock) {
            return Family.BERRY;
        }

        if (state.getBlock() instanceof ApricornBlock) {
            return Family.APRICORN;
        }

        return Family.NONE;
    }

    /**
     * Guards against the config or its features section being null, as before a config load, which
     * reads as disabled.
     */
    private static boolean isEnabled() {
        return CobblemonQoLConfig.global != null
                && CobblemonQoLConfig.global.features != null
                && CobblemonQoLConfig.global.features.ftbUltimineCompatibility;
    }

    private enum Family {
        NONE,
        BERRY,
        APRICORN
    }
}
