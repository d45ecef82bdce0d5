// Stand-in for Cobblemon's CobblemonClient: the client's Cobblemon state (storage copies, battle, battle overlay, Pokédex).
package com.cobblemon.mod.common.client;

import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.gui.battle.BattleOverlay;
import com.cobblemon.mod.common.client.pokedex.ClientPokedexManager;
import com.cobblemon.mod.common.client.pokedex.PokedexUsageContext;
import com.cobblemon.mod.common.client.storage.ClientStorageManager;
import com.cobblemon.mod.common.client.render.pokemon.PokemonRenderer;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import net.minecraft.client.Minecraft;

public final class CobblemonClient {
    public static final CobblemonClient INSTANCE = new CobblemonClient();
    private final ClientStorageManager storage = new ClientStorageManager();
    private final BattleOverlay battleOverlay = new BattleOverlay();
    private final ClientPokedexManager clientPokedexData = new ClientPokedexManager();
    private final PokedexUsageContext pokedexUsageContext = new PokedexUsageContext();
    private ClientBattle battle;
    private int lastPcBoxViewed;

    private CobblemonClient() {}

    // Called once the Minecraft client exists: registers the Pokémon entity renderer, then adds the battle overlay to the HUD.
    public void initialize(Minecraft minecraft) {
        minecraft.getEntityRenderDispatcher().register(PokemonEntity.class, new PokemonRenderer(minecraft.getEntityRenderDispatcher()));
        minecraft.gui.layers.add(battleOverlay::render);
    }

    public ClientStorageManager getStorage() { return storage; }
    public BattleOverlay getBattleOverlay() { return battleOverlay; }
    public ClientPokedexManager getClientPokedexData() { return clientPokedexData; }
    public PokedexUsageContext getPokedexUsageContext() { return pokedexUsageContext; }
    public ClientBattle getBattle() { return battle; }
    public void setBattle(ClientBattle battle) { this.battle = battle; }
    public void endBattle() { battle = null; }
    public int getLastPcBoxViewed() { return lastPcBoxViewed; }
    public void setLastPcBoxViewed(int box) { lastPcBoxViewed = box; }
}
