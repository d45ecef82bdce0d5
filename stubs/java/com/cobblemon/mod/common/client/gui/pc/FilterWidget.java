// Stand-in for Cobblemon's FilterWidget: the PC's search field; typing sets the PC's search.
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.api.storage.pc.search.Search;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class FilterWidget extends EditBox {
    public static final ResourceLocation iconFilterResource = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/pc/pc_icon_filter.png");
    private final PCGUI pcGui;

    public FilterWidget(int x, int y, int width, int height, PCGUI pcGui) {
        super(Minecraft.getInstance().font, x, y, width, height, Component.literal("Search"));
        this.pcGui = pcGui;
        setMaxLength(100);
        setBordered(false);
        setResponder(text -> pcGui.setSearch(text.isBlank() ? Search.Companion.getDEFAULT() : Search.Companion.of(text)));
    }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX() - 12, getY() - 2, getX() + width + 2, getY() + height, 0xFF202830);
        g.blit(iconFilterResource, getX() - 11, getY() - 1, 0f, 0f, 9, 9, 9, 9);
        super.renderWidget(g, mouseX, mouseY, partialTick);
    }
}
