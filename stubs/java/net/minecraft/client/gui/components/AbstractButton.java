// Stand-in for Minecraft's AbstractButton: a clickable, keyboard-pressable widget drawn as a box with its label.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int w, int h, Component message) { super(x, y, w, h, message); }

    public abstract void onPress();
    public void onClick(double mx, double my) { onPress(); }

    public boolean keyPressed(int key, int scan, int mods) {
        if (!active || !visible || !(key == 257 || key == 32 || key == 335)) return false;
        playDownSound(Minecraft.getInstance().getSoundManager());
        onPress();
        return true;
    }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draws flat colour fills in this stub, while Minecraft draws the button from its texture
        // sprites.
        g.fill(getX(), getY(), getX() + width, getY() + height, !active ? 0xFF404040 : isHoveredOrFocused() ? 0xFF8080A0 : 0xFF6F6F6F);
        g.renderOutline(getX(), getY(), width, height, isHoveredOrFocused() ? 0xFFFFFFFF : 0xFF000000);
        renderScrollingString(g, Minecraft.getInstance().font, 2, active ? 0xFFFFFF : 0xA0A0A0);
    }
}
