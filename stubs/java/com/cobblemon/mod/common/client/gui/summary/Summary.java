// Stand-in for Cobblemon's Summary: the Pokémon summary screen (party list, info/moves pages, side screens such as move swap).
package com.cobblemon.mod.common.client.gui.summary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.client.gui.summary.widgets.screens.moves.MoveSwapScreen;
import com.cobblemon.mod.common.client.gui.summary.widgets.screens.moves.MovesWidget;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

public class Summary extends Screen {
    public static final int BASE_WIDTH = 331, BASE_HEIGHT = 161, PARTY = 0, MOVE_SWAP = 1, INFO = 0, MOVES = 1;
    private final List<Pokemon> party;
    private final boolean editable;
    private Pokemon selectedPokemon;
    private AbstractWidget mainScreen;
    private GuiEventListener sideScreen;
    private int mainPage = INFO;

    public Summary(Collection<Pokemon> party, boolean editable, int selection) {
        super(Component.translatable("cobblemon.ui.summary.title"));
        this.party = new ArrayList<>(party);
        this.editable = editable;
        this.selectedPokemon = this.party.isEmpty() ? null : this.party.get(Math.max(0, Math.min(selection, this.party.size() - 1)));
    }

    public Pokemon getSelectedPokemon() { return selectedPokemon; }
    int left() { return (width - BASE_WIDTH) / 2; }
    int top() { return (height - BASE_HEIGHT) / 2; }

    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("cobblemon.ui.info"), b -> displayMainScreen(INFO)).bounds(left() + 78, top() - 14, 50, 12).build());
        addRenderableWidget(Button.builder(Component.translatable("cobblemon.ui.moves"), b -> displayMainScreen(MOVES)).bounds(left() + 130, top() - 14, 50, 12).build());
        displayMainScreen(mainPage);
        displaySideScreen(PARTY, null);
    }

    public void displayMainScreen(int page) {
        mainPage = page;
        if (mainScreen != null) removeWidget(mainScreen);
        // Only the moves page gets a widget in this stub; on the info page nothing is drawn beyond
        // the name and level, unlike Cobblemon's summary, which has its own info widget.
        mainScreen = page == MOVES && selectedPokemon != null ? new MovesWidget(left() + 78, top() + 2, this) : null;
        if (mainScreen != null) addRenderableWidget(mainScreen);
    }

    // Side screen 0 lists the party (click to select); 1 is the move swap list for the given move.
    public void displaySideScreen(int screen, Move move) {
        if (sideScreen != null) removeWidget(sideScreen);
        if (screen == MOVE_SWAP && mainScreen instanceof MovesWidget moves) sideScreen = new MoveSwapScreen(left() + 216, top() + 24, moves, move);
        else sideScreen = new PartyWidget(left() + 216, top() + 2);
        addRenderableWidget((AbstractWidget) sideScreen);
    }

    public void playSound(SoundEvent sound) { minecraft.getSoundManager().play(SimpleSoundInstance.forUI(sound, 1f)); }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        g.fill(left(), top(), left() + BASE_WIDTH, top() + BASE_HEIGHT, 0xFF283038);
        if (selectedPokemon != null) {
            g.drawString(font, selectedPokemon.getDisplayName(false), left() + 4, top() + 4, 0xFFFFFF, false);
            g.drawString(font, "Lv. " + selectedPokemon.getLevel(), left() + 4, top() + 16, 0xC0C0C0, false);
        }
        for (var r : List.copyOf(renderables)) r.render(g, mouseX, mouseY, partialTick);
    }

    public boolean keyPressed(int key, int scan, int mods) { return super.keyPressed(key, scan, mods); }

    class PartyWidget extends AbstractWidget {
        PartyWidget(int x, int y) { super(x, y, 110, 22 * 6, Component.translatable("cobblemon.ui.party")); }

        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            for (int i = 0; i < party.size(); i++) {
                int y = getY() + i * 22;
                g.fill(getX(), y, getX() + width, y + 20, party.get(i) == selectedPokemon ? 0xFF4070A0 : 0xFF404850);
                g.drawString(font, party.get(i).getDisplayName(false), getX() + 4, y + 6, 0xFFFFFF, false);
            }
        }

        public void onClick(double mx, double my) {
            int i = (int) (my - getY()) / 22;
            if (i >= 0 && i < party.size()) { selectedPokemon = party.get(i); displayMainScreen(mainPage); }
        }
    }
}
