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
    private final PokemonRenderer pokemonRenderer = new PokemonRenderer();
    private ClientBattle battle;
    private int lastPcBoxViewed;

    private CobblemonClient() {}

    // Called once the Minecraft client exists: adds the battle overlay to the HUD.
    // Called once the Minecraft client exists: the world pass (Pokémon renderers, for their name tags), then the battle overlay on the HUD.
    public void initialize(Minecraft minecraft) {
        minecraft.gui.layers.add((g, delta) -> {
            if (minecraft.level == null) return;
            for (var e : minecraft.level.getAllEntities())
                if (e instanceof PokemonEntity p) pokemonRenderer.render(p, 0f, delta.getGameTimeDeltaPartialTick(false), new com.mojang.blaze3d.vertex.PoseStack(), g.bufferSource(), net.minecraft.client.renderer.LightTexture.FULL_BRIGHT);
            g.flush();
        });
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
