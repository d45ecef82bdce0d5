// Stand-in for Cobblemon's MoveSwapScreen: the list of moves that can replace the selected one; choosing one asks the server to swap.
package com.cobblemon.mod.common.client.gui.summary.widgets.screens.moves;

import com.cobblemon.mod.common.CobblemonNetwork;
import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.net.messages.server.BenchMovePacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.network.chat.Component;

public class MoveSwapScreen extends ObjectSelectionList<MoveSwapScreen.MoveSlot> {
    public static final int WIDTH = 108, HEIGHT = 111, SLOT_HEIGHT = 18;
    private final int listX, listY;
    private final MovesWidget movesWidget;
    private final Move replacedMove;

    public MoveSwapScreen(int listX, int listY, MovesWidget movesWidget, Move replacedMove) {
        super(Minecraft.getInstance(), WIDTH, HEIGHT, listY, SLOT_HEIGHT);
        this.listX = listX; this.listY = listY; this.movesWidget = movesWidget; this.replacedMove = replacedMove;
        setX(listX);
        Pokemon pokemon = movesWidget.getSummary().getSelectedPokemon();
        if (pokemon != null)
            for (MoveTemplate t : pokemon.getAllAccessibleMoves())
                if (pokemon.getMoveSet().getMoves().stream().noneMatch(m -> m.getTemplate() == t)) addEntry(new MoveSlot(this, t, 0, pokemon));
    }

    public int getListX() { return listX; }
    public int getListY() { return listY; }
    public MovesWidget getMovesWidget() { return movesWidget; }
    public Move getReplacedMove() { return replacedMove; }
    public int addEntry(MoveSlot slot) { return super.addEntry(slot); }
    public int getRowWidth() { return WIDTH - 8; }
    protected int getScrollbarPosition() { return listX + WIDTH - 5; }

    public static class MoveSlot extends ObjectSelectionList.Entry<MoveSlot> {
        private final MoveSwapScreen pane;
        private final MoveTemplate move;
        private final int ppRaisedStages;
        private final Pokemon pokemon;

        public MoveSlot(MoveSwapScreen pane, MoveTemplate move, int ppRaisedStages, Pokemon pokemon) {
            this.pane = pane; this.move = move; this.ppRaisedStages = ppRaisedStages; this.pokemon = pokemon;
        }

        public MoveSwapScreen getPane() { return pane; }
        public MoveTemplate getMove() { return move; }
        public Pokemon getPokemon() { return pokemon; }

        public void render(GuiGraphics g, int index, int y, int x, int width, int itemHeight, int mouseX, int mouseY, boolean hovered, float delta) {
            int top = y - 1;
            g.fill(x - 9, top, x + width, top + 18, hovered ? 0xFF506070 : 0xFF404850);
            g.drawString(Minecraft.getInstance().font, move == null ? Component.translatable("cobblemon.ui.forget") : move.getDisplayName(), x - 5, top + 5, 0xFFFFFF, false);
        }

        // Choosing swaps the replaced move for this one (or forgets it, for the empty slot) on the server.
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            Summary summary = pane.movesWidget.getSummary();
            Move replaced = pane.replacedMove;
            if (replaced == null) return false;
            boolean isParty = CobblemonClient.INSTANCE.getStorage().getParty().getPosition(pokemon.getUuid()) >= 0;
            CobblemonNetwork.sendToServer(new BenchMovePacket(isParty, pokemon.getUuid(), replaced.getTemplate(), move));
            summary.playSound(CobblemonSounds.GUI_CLICK);
            pane.movesWidget.selectMove(null);
            summary.displaySideScreen(Summary.PARTY, null);
            return true;
        }
    }
}
