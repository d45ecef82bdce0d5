// Stand-in for Cobblemon's BattleMessagePane: the battle log, a scrolling list of message lines in a frame that can expand.
package com.cobblemon.mod.common.client.gui.battle.widgets;

import com.cobblemon.mod.common.api.gui.GuiUtilsKt;
import com.cobblemon.mod.common.client.battle.ClientBattleMessageQueue;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class BattleMessagePane extends ObjectSelectionList<BattleMessagePane.BattleMessageLine> {
    public static final ResourceLocation battleMessagePaneFrameResource = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/battle/battle_log.png"),
            battleMessagePaneFrameExpandedResource = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/battle/battle_log_expanded.png");
    private boolean expanded;
    private float opacity = 1f;

    public BattleMessagePane(ClientBattleMessageQueue messageQueue) {
        super(Minecraft.getInstance(), 146, 46, 1, 10);
        correctSize();
        messageQueue.subscribe(line -> {
            boolean atBottom = getScrollAmount() >= getMaxScroll();
            addEntry(new BattleMessageLine(this, line));
            if (atBottom) setScrollAmount(getMaxScroll());
        });
    }

    public float getOpacity() { return opacity; }

    public void correctSize() {
        setRectangle(146, expanded ? 92 : 46, getAppropriateX(), getAppropriateY() + 6);
    }

    public int getAppropriateX() { return 12; }
    public int getAppropriateY() { return minecraft.getWindow().getGuiScaledHeight() - ((expanded ? 101 : 55) + 12); }

    public int getRowWidth() { return 146; }
    protected int getScrollbarPosition() { return getX() + 154; }
    public int getRowLeft() { return getX() + 1; }

    protected void renderSelection(GuiGraphics g, int top, int width, int height, int outer, int inner) {
        int left = getX() + 1;
        g.fill(left, top - 1, left + 146, top + height + 1, 0x40FFFFFF);
    }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        GuiUtilsKt.blitk$default(g.pose(), expanded ? battleMessagePaneFrameExpandedResource : battleMessagePaneFrameResource,
                getX(), getAppropriateY(), expanded ? 101 : 55, 169, null, null, null, null, null, null, null, null, opacity, false, 0f, 0x1FFC0 & ~0x4000, null);
        int contentHeight = expanded ? 92 : 46;
        g.fill(getX(), getY(), getX() + getWidth(), getY() + contentHeight, Math.round(opacity * 0x90) << 24);
        super.renderWidget(g, mouseX, mouseY, partialTick);
        g.drawString(minecraft.font, expanded ? "-" : "+", getX() + 160, getAppropriateY() + (expanded ? 92 : 46), 0xFFFFFF, false);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int toggleX = getX() + 160, toggleY = getAppropriateY() + (expanded ? 92 : 46);
        if (mouseX > toggleX && mouseX < toggleX + 5 && mouseY > toggleY && mouseY < toggleY + 5) {
            expanded = !expanded;
            correctSize();
            setScrollAmount(getMaxScroll());
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    public static class BattleMessageLine extends ObjectSelectionList.Entry<BattleMessageLine> {
        private final BattleMessagePane pane;
        private final FormattedCharSequence line;

        public BattleMessageLine(BattleMessagePane pane, FormattedCharSequence line) { this.pane = pane; this.line = line; }

        public FormattedCharSequence getLine() { return line; }

        public void render(GuiGraphics g, int index, int rowTop, int rowLeft, int rowWidth, int rowHeight, int mouseX, int mouseY, boolean isHovered, float partialTick) {
            g.drawString(Minecraft.getInstance().font, line, rowLeft + 2, rowTop - 1, (Math.round(pane.getOpacity() * 255) << 24) | 0xFFFFFF, false);
        }
    }
}
