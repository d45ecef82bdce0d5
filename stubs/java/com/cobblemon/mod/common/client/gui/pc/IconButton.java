// Stand-in for Cobblemon's IconButton: a small textured button whose message is its label.
package com.cobblemon.mod.common.client.gui.pc;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class IconButton extends Button {
    private final int buttonWidth, buttonHeight;
    private final ResourceLocation resource, altResource;
    private boolean highlighted;

    public IconButton(int x, int y, int buttonWidth, int buttonHeight, ResourceLocation resource, ResourceLocation altResource, String label, OnPress onPress) {
        super(x, y, buttonWidth, buttonHeight, Component.literal(label), onPress, DEFAULT_NARRATION);
        this.buttonWidth = buttonWidth; this.buttonHeight = buttonHeight; this.resource = resource; this.altResource = altResource;
    }

    public int getButtonWidth() { return buttonWidth; }
    public int getButtonHeight() { return buttonHeight; }
    public boolean getHighlighted() { return highlighted; }
    public void setHighlighted(boolean h) { highlighted = h; }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.blit(highlighted && altResource != null ? altResource : resource, getX(), getY(), 0f, 0f, buttonWidth, buttonHeight, buttonWidth, buttonHeight);
        if (isHovered()) g.renderOutline(getX(), getY(), buttonWidth, buttonHeight, 0xFFFFFFFF);
    }
}
