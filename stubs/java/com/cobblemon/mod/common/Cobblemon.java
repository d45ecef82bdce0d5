// Stand-in for Cobblemon's Cobblemon: the mod object, giving the Pokémon storage, the players' Pokédex data, the config and the running server.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.PokedexManager;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.command.CheckSpawn;
import com.cobblemon.mod.common.command.GivePokemon;
import com.cobblemon.mod.common.command.LevelUp;
import com.cobblemon.mod.common.command.SpawnPokemon;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.MinecraftServer;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();
    private final PokemonStoreManager storage = new PokemonStoreManager();
    private final Map<UUID, PokedexManager> pokedexData = new ConcurrentHashMap<>();
    private final Config config = new Config();
    private MinecraftServer server;

    // A Pokémon the player gains (caught, given, hatched, ...) is owned in their Pokédex.
    private Cobblemon() {
        CobblemonEvents.POKEMON_GAINED.subscribe(event -> getPokedexData(event.getPlayerId()).raise(event.getPokemon().getSpecies().getResourceIdentifier(), PokedexEntryProgress.OWNED));
    }

    public PokemonStoreManager getStorage() { return storage; }

    /** The player's Pokédex on the server, created on first use. */
    public PokedexManager getPokedexData(UUID playerId) { return pokedexData.computeIfAbsent(playerId, PokedexManager::new); }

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
