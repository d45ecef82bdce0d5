// Stand-in for Minecraft's ServerLevel: the server's world; ticks its clock, entities and block entities and keeps saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Holder<Biome> biome) {
        super(dimension, false, biome);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.getWorldPath(LevelResource.ROOT).resolve("data").toFile(), server.registryAccess());
    }

    @Override public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    /** Adds the entity unless a host hook (entity-join event) refuses it. */
    @Override public boolean addFreshEntity(Entity entity) {
        for (MinecraftServer.Hooks hook : MinecraftServer.HOOKS) if (!hook.entityJoin(entity, this)) return false;
        return super.addFreshEntity(entity);
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    /** One game tick: the clock advances, then each entity gets its despawn check and, if still there, its tick; then each block entity ticks. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved()) continue;
            entity.checkDespawn();
            if (entity.isRemoved()) continue;
            entity.tickCount++;
            entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
        List.copyOf(blockEntities.values()).forEach(BlockEntity::tick);
    }

    /** Particles are not drawn by the stand-in; returns how many would be sent to players. */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return players().size();
    }
}
