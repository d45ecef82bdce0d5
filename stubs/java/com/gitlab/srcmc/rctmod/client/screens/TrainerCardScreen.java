// Stand-in for Radical Cobblemon Trainers' TrainerCardScreen: the trainer card of the player, with their name.
package com.gitlab.srcmc.rctmod.client.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TrainerCardScreen extends Screen {
    public TrainerCardScreen() { super(Component.translatable("item.rctmod.trainer_card")); }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int x = width / 2 - 90, y = height / 2 - 50;
        g.fill(x, y, x + 180, y + 100, 0xFF3A2E20);
        g.renderOutline(x, y, 180, 100, 0xFFC0A060);
        g.drawCenteredString(font, title, width / 2, y + 8, 0xFFFFFF);
        if (minecraft.player != null) g.drawString(font, minecraft.player.getName(), x + 10, y + 30, 0xFFFFFF);
    }
}
