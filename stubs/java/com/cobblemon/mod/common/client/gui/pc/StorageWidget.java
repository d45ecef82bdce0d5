// Stand-in for Cobblemon's StorageWidget: the shown box's 6x5 grid and the party column right of it; selecting and grabbing slots.
package com.cobblemon.mod.common.client.gui.pc;

import java.util.ArrayList;
import java.util.List;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class StorageWidget extends AbstractWidget {
    public static final int WIDTH = 263, HEIGHT = 155, COLUMNS = 6, ROWS = 5;
    private final PCGUI pcGui;
    private final ClientPC pc;
    private final ClientParty party;
    private final List<PartyStorageSlot> partySlots = new ArrayList<>();
    private final List<BoxStorageSlot> boxSlots = new ArrayList<>();
    private int box;
    private Object selectedPosition;
    private StorageSlot grabbedSlot;

    public StorageWidget(int x, int y, PCGUI pcGui, ClientPC pc, ClientParty party) {
        super(x, y, WIDTH, HEIGHT, Component.literal("PCWidget"));
        this.pcGui = pcGui; this.pc = pc; this.party = party;
        setupStorageSlots();
    }

    public PCGUI getPcGui() { return pcGui; }
    public int getBox() { return box; }
    public void setBox(int box) {
        int n = Math.max(1, pc.getBoxes().size());
        this.box = ((box % n) + n) % n;
        grabbedSlot = null;
    }
    public StorageSlot getGrabbedSlot() { return grabbedSlot; }
    public void setSelectedPosition(Object position) { selectedPosition = position; }
    public void resetSelected() { selectedPosition = null; grabbedSlot = null; }

    StorageSlot getSelectedSlot() {
        for (PartyStorageSlot s : partySlots) if (s.getPosition().equals(selectedPosition)) return s;
        for (BoxStorageSlot s : boxSlots) if (s.getPosition().equals(selectedPosition)) return s;
        return null;
    }

    public void setupStorageSlots() {
        partySlots.clear();
        boxSlots.clear();
        for (int i = 0; i < 6; i++) partySlots.add(new PartyStorageSlot(getX() + 193 + (i % 2) * 28, getY() + 24 + (i / 2) * 30, this, party, new PartyPosition(i), this::onSlotClicked));
        for (int i = 0; i < COLUMNS * ROWS; i++)
            boxSlots.add(new BoxStorageSlot(pc, new PCPosition(box, i), getX() + 7 + (i % COLUMNS) * 27, getY() + 11 + (pcGui.getDisplayOptions() ? 5 : 0) + (i / COLUMNS) * 27, this, this::onSlotClicked));
    }

    // A click selects the slot's Pokémon and grabs it; a second click puts it back.
    private void onSlotClicked(net.minecraft.client.gui.components.Button button) {
        StorageSlot slot = (StorageSlot) button;
        // In this stub a second click only drops the grab and sends no move or swap to the server,
        // so a grabbed Pokémon never changes slot, unlike Cobblemon's PC.
        if (grabbedSlot != null) { grabbedSlot = null; return; }
        if (slot.getPokemon() == null || !pcGui.getConfiguration().getCanSelect().invoke(slot.getPokemon())) return;
        selectedPosition = slot instanceof BoxStorageSlot b ? b.getPosition() : ((PartyStorageSlot) slot).getPosition();
        grabbedSlot = slot;
        pcGui.setPreviewPokemon(slot.getPokemon(), slot instanceof PartyStorageSlot);
    }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX() + 3, getY() + 7, getX() + 172, getY() + HEIGHT - 4, 0xFF2A3440);
        g.drawString(Minecraft.getInstance().font, Component.translatable("cobblemon.ui.pc.party"), getX() + 193, getY() + 8, 0xFFFFFF, false);
        for (PartyStorageSlot s : partySlots) s.render(g, mouseX, mouseY, partialTick);
        for (BoxStorageSlot s : boxSlots) s.render(g, mouseX, mouseY, partialTick);
        if (grabbedSlot != null && grabbedSlot.getPokemon() != null)
            g.drawString(Minecraft.getInstance().font, grabbedSlot.getPokemon().getSpecies().getName(), mouseX, mouseY - 4, 0xFFFF80);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (StorageSlot s : List.<StorageSlot>copyOf(partySlots)) if (s.mouseClicked(mouseX, mouseY, button)) return true;
        for (StorageSlot s : List.<StorageSlot>copyOf(boxSlots)) if (s.mouseClicked(mouseX, mouseY, button)) return true;
        return false;
    }
}
