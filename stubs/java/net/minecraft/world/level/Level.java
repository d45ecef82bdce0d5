// Stand-in for Minecraft's Level: a world holding entities, set blocks and block entities, a biome and its clock.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    private final ResourceKey<Level> dimension;
    private final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private Holder<Biome> biome;
    protected long gameTime;
    protected long dayTime;
    private boolean raining;
    private boolean thundering;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, Holder<Biome> biome) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.biome = biome;
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    /**
     * Always null in this stub; the game's server-side level returns its server.
     */
    public MinecraftServer getServer() { return null; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }

    public int getMoonPhase() { return (int) (dayTime / 24000L % 8L + 8L) % 8; }
    /**
     * A fixed time window decides day here; the game goes by the sky's darkening instead.
     */
    public boolean isDay() { long t = dayTime % 24000L; return t < 13000L || t >= 23000L; }
    public boolean isRaining() { return raining; }
    public boolean isThundering() { return raining && thundering; }

    /** Open sky: no block set anywhere above the position. */
    public boolean canSeeSky(BlockPos pos) {
        // Any set block above counts as a roof here, unlike the game, where light-passing blocks
        // such as glass leave the sky visible.
        for (BlockPos p : blocks.keySet()) if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY()) return false;
        return true;
    }

    /** Sky light only (no block light sources): 15 under open sky by day, 4 at night, 0 under a roof. */
    public int getMaxLocalRawBrightness(BlockPos pos) { return canSeeSky(pos) ? (isDay() ? 15 : 4) : 0; }

    public abstract List<? extends Player> players();

    /** Adds the entity to this level; false when it was refused. */
    public boolean addFreshEntity(Entity entity) {
        // Never refuses here: the game's server level turns away an entity whose UUID is already
        // present.
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /** Live entities, players included, in the order they were added (a snapshot). */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    public Entity getEntity(int id) {
        for (Entity e : getAllEntities()) if (e.getId() == id) return e;
        return null;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : getAllEntities()) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public Player getNearestPlayer(Entity from, double maxDistance) {
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player p : players()) {
            double d = p.distanceToSqr(from);
            // Spectators are not skipped here, unlike the game's nearest-player search.
            if (p != from && (maxDistance < 0 || d < maxDistance * maxDistance) && d < best) {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }

    @Override public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    /** Sets the block (flags as the game's, unused here); a block entity left on a changed block is removed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (be != null) {
            if (old.getBlock() != state.getBlock()) blockEntities.remove(pos); else be.setBlockState(state);
        }
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    /** The stand-in's world is all loaded. */
    public boolean hasChunkAt(BlockPos pos) { return true; }

    /**
     * One biome for every position in this stub.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return biome; }

    /** Sounds and game events reach no one in the stand-in. */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { }
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { }
    public void gameEvent(GameEvent event, BlockPos pos, GameEvent.Context context) { }
}
