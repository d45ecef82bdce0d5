// Stand-in for Cobblemon's BattleOverlay: the battle HUD layer drawing a tile (name, level, HP bar) per active Pokémon.
package com.cobblemon.mod.common.client.gui.battle;

import java.util.List;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class BattleOverlay {
    public static final int TILE_WIDTH = 140, TILE_HEIGHT = 40, VERTICAL_INSET = 10, HORIZONTAL_INSET = 12, VERTICAL_SPACING = 40;
    private double opacity = 1.0;

    public void setOpacity(double o) { opacity = o; }

    public void render(GuiGraphics g, DeltaTracker deltaTracker) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        Minecraft mc = Minecraft.getInstance();
        if (battle == null || mc.player == null) return;
        ClientBattleSide mine = battle.getSide1(), other = battle.getSide2();
        if (battle.getSide2().getActors().stream().anyMatch(a -> a.getUuid().equals(mc.player.getUUID()))) { mine = battle.getSide2(); other = battle.getSide1(); }
        float partial = deltaTracker.getGameTimeDeltaPartialTick(false);
        List<ActiveClientBattlePokemon> left = mine.getActiveClientBattlePokemon(), right = other.getActiveClientBattlePokemon();
        // Each tile slides in to its side: its x displacement is where it is drawn.
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        // This stub puts each tile straight at its resting x every frame, so tiles never slide.
        // Cobblemon's overlay moves the displacement toward that position over time.
        for (ActiveClientBattlePokemon a : left) a.setXDisplacement(HORIZONTAL_INSET);
        for (ActiveClientBattlePokemon a : right) a.setXDisplacement(screenWidth - HORIZONTAL_INSET - TILE_WIDTH);
        for (int i = 0; i < left.size(); i++) drawTile(g, partial, left.get(i), true, i, PokedexEntryProgress.OWNED, false, false, false);
        for (int i = 0; i < right.size(); i++) drawTile(g, partial, right.get(i), false, i, PokedexEntryProgress.SEEN, false, false, false);
    }

    protected void drawTile(GuiGraphics g, float partialTicks, ActiveClientBattlePokemon active, boolean left, int tileIndex, PokedexEntryProgress progress,
                            boolean multiTargetable, boolean targeted, boolean adjacent) {
        ClientBattlePokemon p = active.getBattlePokemon();
        if (p == null) return;
        int x = Math.round(active.getXDisplacement());
        int y = VERTICAL_INSET + tileIndex * VERTICAL_SPACING;
        int a = (int) Math.round(opacity * 0xD0) << 24;
        g.fill(x, y, x + TILE_WIDTH, y + TILE_HEIGHT - 4, a | 0x202830);
        g.drawString(Minecraft.getInstance().font, p.getDisplayName(), x + 4, y + 4, 0xFFFFFF, false);
        g.drawString(Minecraft.getInstance().font, "Lv. " + p.getLevel(), x + TILE_WIDTH - 40, y + 4, 0xFFFFFF, false);
        float ratio = p.isHpFlat() ? (p.getMaxHp() <= 0 ? 0 : p.getHpValue() / p.getMaxHp()) : p.getHpValue();
        g.fill(x + 4, y + 18, x + TILE_WIDTH - 4, y + 24, 0xFF404040);
        g.fill(x + 4, y + 18, x + 4 + Math.round((TILE_WIDTH - 8) * Math.max(0, Math.min(1, ratio))), y + 24, 0xFF30C040);
        if (p.isHpFlat()) g.drawString(Minecraft.getInstance().font, Math.round(p.getHpValue()) + "/" + Math.round(p.getMaxHp()), x + 4, y + 26, 0xFFFFFF, false);
    }
}
