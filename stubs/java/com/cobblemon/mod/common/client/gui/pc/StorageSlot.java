// Stand-in for Cobblemon's StorageSlot: one party or box slot button showing its Pokémon; clicks go to the storage widget.
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class StorageSlot extends Button {
    public static final int SIZE = 25;
    private final StorageWidget parent;

    public StorageSlot(int x, int y, StorageWidget parent, OnPress onPress) {
        super(x, y, SIZE, SIZE, Component.empty(), onPress, DEFAULT_NARRATION);
        this.parent = parent;
    }

    public Pokemon getPokemon() { return null; }
    public boolean shouldRender() { return true; }
    public boolean isHovered(int mouseX, int mouseY) { return mouseX >= getX() && mouseX < getX() + SIZE && mouseY >= getY() && mouseY < getY() + SIZE; }
    public boolean isSelected() { return parent.getSelectedSlot() == this; }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !isHovered((int) mouseX, (int) mouseY) || !active || !visible) return false;
        playDownSound(Minecraft.getInstance().getSoundManager());
        onPress.onPress(this);
        return true;
    }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!shouldRender()) return;
        renderSlot(g, getX(), getY(), partialTick);
    }

    // The Pokémon as a box with its name and level; dimmed when the PC's search does not match it.
    protected void renderSlot(GuiGraphics g, int posX, int posY, float partialTick) {
        Pokemon pokemon = getPokemon();
        if (pokemon == null) return;
        boolean passes = parent.getPcGui().getSearch().passes(pokemon);
        g.fill(posX + 1, posY + 1, posX + SIZE - 1, posY + SIZE - 1, isSelected() ? 0xFF4070A0 : 0xFF505868);
        String name = pokemon.getSpecies().getName();
        g.drawString(Minecraft.getInstance().font, name.substring(0, Math.min(4, name.length())), posX + 1, posY + 3, 0xFFFFFF, false);
        g.drawString(Minecraft.getInstance().font, String.valueOf(pokemon.getLevel()), posX + 1, posY + 14, 0xC0C0C0, false);
        if (!passes) g.fill(posX, posY, posX + SIZE, posY + SIZE, 0xA0000000);
        if (isHovered()) g.renderOutline(posX, posY, SIZE, SIZE, 0xFFFFFFFF);
    }
}
