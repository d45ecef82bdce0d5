// Stand-in for Minecraft's MinecraftServer: levels, players, commands, the task queue and the tick loop, with hooks for the loaders.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer implements Executor {
    /** What the loaders' stand-ins hook into (where the real loaders patch the game); called in list order. */
    public static final List<Hooks> HOOKS = new ArrayList<>();

    private Path worldPath;
    private final boolean dedicated;
    private final MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final PackRepository packRepository = new PackRepository();
    /** The built-in registries plus this server's biomes. */
    private final RegistryAccess registryAccess = new RegistryAccess() {
        @Override @SuppressWarnings("unchecked")
        public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return (Object) key == Registries.BIOME ? (Registry<T>) biomes : RegistryAccess.BUILT_IN.registryOrThrow(key);
        }
    };
    private final Commands commands = new Commands(Commands.CommandSelection.ALL, CommandBuildContext.simple(registryAccess));
    private final Queue<TickTask> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;
    private boolean running = true;
    /** Host clock: each tick lasts at least this long, so a test can make the server run slow. */
    public long minTickNanos;

    /** A server with its world under serverDirectory/world and one overworld level in the plains. */
    public MinecraftServer(Path serverDirectory, boolean dedicated) {
        Bootstrap.bootStrap();
        this.worldPath = serverDirectory.resolve("world");
        this.dedicated = dedicated;
        var plains = biomes.register(ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("plains")), new Biome());
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, plains));
    }

    public Path getWorldPath(LevelResource resource) { return worldPath.resolve(resource.getId()).normalize(); }
    public boolean isDedicatedServer() { return dedicated; }
    public boolean isRunning() { return running; }
    public RegistryAccess registryAccess() { return registryAccess; }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public GameProfileCache getProfileCache() { return profileCache; }
    public PackRepository getPackRepository() { return packRepository; }
    public Commands getCommands() { return commands; }

    public int getTickCount() { return tickCount; }

    @Override public void execute(Runnable task) { tell(new TickTask(tickCount, task)); }
    public void tell(TickTask task) { tasks.add(task); }

    /** Runs queued tasks, including any they queue, until none is left. */
    public void runAllTasks() {
        TickTask task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** One server tick: start hooks, the counter, every level (entities), end hooks; then the queued tasks. */
    public void tick() {
        long start = System.nanoTime();
        for (Hooks hook : List.copyOf(HOOKS)) hook.serverTickStart(this);
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
        long remaining = minTickNanos - (System.nanoTime() - start);
        if (remaining > 0) LockSupport.parkNanos(remaining);
        for (Hooks hook : List.copyOf(HOOKS)) hook.serverTickEnd(this);
        runAllTasks();
    }

    /** Re-reads data packs: the reload hooks run. */
    public void reloadResources() { for (Hooks hook : List.copyOf(HOOKS)) hook.dataPackReload(this); }

    /** Stopping hooks run, then every player leaves and each level's saved data is written. */
    public void stopServer() {
        if (!running) return;
        for (Hooks hook : List.copyOf(HOOKS)) hook.serverStopping(this);
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
        running = false;
    }

    /** Where the game fires the loaders' events; each default does nothing. */
    public interface Hooks {
        default void serverTickStart(MinecraftServer server) { }
        default void serverTickEnd(MinecraftServer server) { }
        default void dataPackReload(MinecraftServer server) { }
        default void serverStopping(MinecraftServer server) { }
        default void playerJoin(ServerPlayer player) { }
        default void playerLeave(ServerPlayer player) { }
        /** False refuses the entity. */
        default boolean entityJoin(Entity entity, ServerLevel level) { return true; }
        /** False cancels the death. */
        default boolean livingDeath(LivingEntity entity) { return true; }
        /** Anything but PASS ends the interaction with that result. */
        default InteractionResult interactEntity(Player player, Entity entity, InteractionHand hand) { return InteractionResult.PASS; }
    }
}
