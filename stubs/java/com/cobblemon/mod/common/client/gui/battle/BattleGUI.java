// Stand-in for Cobblemon's BattleGUI: the battle screen with the battle log pane and the current action selection.
package com.cobblemon.mod.common.client.gui.battle;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.gui.battle.widgets.BattleMessagePane;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BattleGUI extends Screen {
    private BattleMessagePane messagePane;
    private AbstractWidget currentActionSelection;

    public BattleGUI() { super(Component.translatable("cobblemon.ui.battle")); }

    protected void init() {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) return;
        messagePane = new BattleMessagePane(battle.getMessages());
        addRenderableWidget(messagePane);
        if (currentActionSelection != null) addRenderableWidget(currentActionSelection);
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) { onClose(); return; }
        for (var r : java.util.List.copyOf(renderables)) r.render(g, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) { return super.mouseClicked(mouseX, mouseY, button); }
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy) { return super.mouseDragged(mouseX, mouseY, button, dx, dy); }

    public void onClose() {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle != null) battle.setMinimised(true);
        minecraft.setScreen(null);
    }
}
