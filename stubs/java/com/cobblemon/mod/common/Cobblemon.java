// Stand-in for Cobblemon's Cobblemon: the mod object, giving the Pokémon storage, the config and the running server.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.command.CheckSpawn;
import com.cobblemon.mod.common.command.GivePokemon;
import com.cobblemon.mod.common.command.LevelUp;
import com.cobblemon.mod.common.command.SpawnPokemon;
import net.minecraft.server.MinecraftServer;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();
    private final PokemonStoreManager storage = new PokemonStoreManager();
    private final Config config = new Config();
    private MinecraftServer server;

    private Cobblemon() {}

    public PokemonStoreManager getStorage() { return storage; }

    public Config getConfig() { return config; }

    /** The running server (set by the host when it starts, null once it stops). */
    public MinecraftServer getServer() { return server; }

    /** What the host calls once its server exists: remembers it, registers Cobblemon's commands and blocks, forgets it when stopping. */
    public void onServerStarted(MinecraftServer server) {
        this.server = server;
        SpawnPokemon.register(server.getCommands().getDispatcher());
        GivePokemon.register(server.getCommands().getDispatcher());
        CheckSpawn.register(server.getCommands().getDispatcher());
        LevelUp.register(server.getCommands().getDispatcher());
        CobblemonBlocks.ORAN_BERRY.getClass();
        MinecraftServer.HOOKS.add(new MinecraftServer.Hooks() {
            @Override
            public void serverStopping(MinecraftServer stopping) { if (Cobblemon.this.server == stopping) Cobblemon.this.server = null; }
        });
    }

    /** Cobblemon's main config, with the settings the host uses. */
    public static final class Config {
        public boolean displayEntityLabelsWhenCrouchingOnly;
        public float shinyRate = 8192F;

        public boolean getDisplayEntityLabelsWhenCrouchingOnly() { return displayEntityLabelsWhenCrouchingOnly; }

        public float getShinyRate() { return shinyRate; }
    }
}
