// Stand-in for Cobblemon's MovesWidget: the summary's moves page; clicking a move selects it and opens the move swap list.
package com.cobblemon.mod.common.client.gui.summary.widgets.screens.moves;

import java.util.List;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.client.gui.summary.Summary;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class MovesWidget extends AbstractWidget {
    public static final int ROW_HEIGHT = 26;
    private final Summary summary;
    private Move selectedMove;

    public MovesWidget(int x, int y, Summary summary) {
        super(x, y, 134, ROW_HEIGHT * 4, Component.translatable("cobblemon.ui.moves"));
        this.summary = summary;
    }

    public Summary getSummary() { return summary; }
    public Move getSelectedMove() { return selectedMove; }
    public void selectMove(Move move) { selectedMove = move; }
    private List<Move> moves() { return summary.getSelectedPokemon().getMoveSet().getMoves(); }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        List<Move> moves = moves();
        for (int i = 0; i < moves.size(); i++) {
            int y = getY() + i * ROW_HEIGHT;
            Move m = moves.get(i);
            g.fill(getX(), y, getX() + width, y + ROW_HEIGHT - 2, m == selectedMove ? 0xFF4070A0 : 0xFF404850);
            g.drawString(Minecraft.getInstance().font, m.getDisplayName(), getX() + 4, y + 4, 0xFFFFFF, false);
            g.drawString(Minecraft.getInstance().font, m.getCurrentPp() + "/" + m.getMaxPp(), getX() + 4, y + 14, 0xC0C0C0, false);
        }
    }

    public void onClick(double mx, double my) {
        int i = (int) (my - getY()) / ROW_HEIGHT;
        List<Move> moves = moves();
        if (i < 0 || i >= moves.size()) return;
        selectMove(moves.get(i));
        summary.displaySideScreen(Summary.MOVE_SWAP, moves.get(i));
    }
}
