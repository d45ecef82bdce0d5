// Stand-in for Cobblemon's PCGUI: the PC screen with the storage widget, box navigation, search field, options, preview and release button.
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.api.storage.pc.search.Search;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.net.messages.server.storage.pc.ReleasePCPokemonPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.lwjgl.glfw.GLFW;

public class PCGUI extends Screen {
    public static final int BASE_WIDTH = 349, BASE_HEIGHT = 205;
    public static final ResourceLocation baseResource = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/pc/pc_base.png"),
            buttonOptionsResource = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/pc/pc_icon_options.png"),
            buttonWallpaperResource = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/pc/pc_icon_wallpaper.png"),
            buttonPrevResource = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/pc/pc_arrow_previous.png"),
            buttonNextResource = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/pc/pc_arrow_next.png");

    private final ClientPC pc;
    private final ClientParty party;
    private final PCGUIConfiguration configuration;
    private final int openOnBox;
    private StorageWidget storage;
    private FilterWidget filterWidget;
    private Button releaseButton;
    private Search search = Search.Companion.getDEFAULT();
    private Pokemon previewPokemon;
    private boolean displayOptions, wallpaperOpen;

    public PCGUI(ClientPC pc, ClientParty party, PCGUIConfiguration configuration, int openOnBox) {
        super(Component.translatable("cobblemon.ui.pc.title"));
        this.pc = pc; this.party = party; this.configuration = configuration; this.openOnBox = openOnBox;
    }

    public ClientPC getPc() { return pc; }
    public ClientParty getParty() { return party; }
    public PCGUIConfiguration getConfiguration() { return configuration; }
    public StorageWidget getStorage() { return storage; }
    public Search getSearch() { return search; }
    public void setSearch(Search search) { this.search = search; }
    public boolean getDisplayOptions() { return displayOptions; }
    // The box bar is 5 pixels taller while the options show, so the box slots are laid out again.
    public void setDisplayOptions(boolean d) { if (displayOptions != d) { displayOptions = d; if (storage != null) storage.setupStorageSlots(); } }
    public void setPreviewPokemon(Pokemon pokemon, boolean isParty) { previewPokemon = pokemon; }

    protected void init() {
        int x = (width - BASE_WIDTH) / 2, y = (height - BASE_HEIGHT) / 2;
        int box = storage == null ? openOnBox : storage.getBox();
        storage = new StorageWidget(x + 85, y + 27, this, pc, party);
        storage.setBox(box);
        storage.setupStorageSlots();
        addRenderableWidget(new IconButton(x + 220, y + 16, 12, 12, buttonPrevResource, null, "previous_box", b -> changeBox(-1)));
        addRenderableWidget(new IconButton(x + 317, y + 16, 12, 12, buttonNextResource, null, "next_box", b -> changeBox(1)));
        addRenderableWidget(new IconButton(x + 331, y + 12, 16, 16, buttonOptionsResource, null, "options", b -> setDisplayOptions(!displayOptions)));
        IconButton wallpaper = addRenderableWidget(new IconButton(x + 331, y + 32, 16, 16, buttonWallpaperResource, null, "open_wallpaper_settings", b -> ((IconButton) b).setHighlighted(wallpaperOpen = !wallpaperOpen)));
        wallpaper.setHighlighted(wallpaperOpen);
        filterWidget = addRenderableWidget(new FilterWidget(x + 100, y + 16, 90, 9, this));
        releaseButton = addRenderableWidget(Button.builder(Component.translatable("cobblemon.ui.pc.release"), b -> releaseSelected()).bounds(x + 6, y + 176, 60, 16).build());
        releaseButton.visible = false;
        addRenderableWidget(storage);
    }

    // The selected box slot, if it holds a Pokémon: the release button shows for it and releases it.
    private BoxStorageSlot selectedBoxSlot() {
        return storage.getSelectedSlot() instanceof BoxStorageSlot slot && slot.getPokemon() != null ? slot : null;
    }

    private void releaseSelected() {
        BoxStorageSlot slot = selectedBoxSlot();
        if (slot == null) return;
        new ReleasePCPokemonPacket(slot.getPokemon().getUuid(), slot.getPosition()).sendToServer();
        storage.resetSelected();
        previewPokemon = null;
    }

    private void changeBox(int delta) {
        storage.setBox(storage.getBox() + delta);
        storage.resetSelected();
        storage.setupStorageSlots();
        CobblemonClient.INSTANCE.setLastPcBoxViewed(storage.getBox());
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = (width - BASE_WIDTH) / 2, y = (height - BASE_HEIGHT) / 2;
        renderBackground(g, mouseX, mouseY, partialTick);
        g.blit(baseResource, x, y, 0f, 0f, BASE_WIDTH, BASE_HEIGHT, BASE_WIDTH, BASE_HEIGHT);
        var box = pc.getBoxes().isEmpty() ? null : pc.getBoxes().get(storage.getBox());
        Component boxName = box != null && box.getName() != null ? box.getName() : Component.translatable("cobblemon.ui.pc.box.title", storage.getBox() + 1);
        g.drawCenteredString(font, boxName, x + 275, y + 18, 0xFFFFFF);
        if (previewPokemon != null) {
            g.drawString(font, previewPokemon.getSpecies().getName(), x + 6, y + 30, 0xFFFFFF, false);
            g.drawString(font, "Lv. " + previewPokemon.getLevel(), x + 6, y + 42, 0xC0C0C0, false);
        }
        if (displayOptions) g.drawString(font, Component.translatable("cobblemon.ui.pc.options"), x + 6, y + 60, 0xFFFFFF, false);
        releaseButton.visible = selectedBoxSlot() != null;
        for (var r : java.util.List.copyOf(renderables)) r.render(g, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return super.mouseClicked(mouseX, mouseY, button);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double sx, double sy) {
        if (storage.isMouseOver(mouseX, mouseY) && sy != 0) { changeBox(sy > 0 ? -1 : 1); return true; }
        return super.mouseScrolled(mouseX, mouseY, sx, sy);
    }

    public boolean keyPressed(int key, int scan, int mods) {
        if (filterWidget.isFocused() && key != GLFW.GLFW_KEY_ESCAPE) return filterWidget.keyPressed(key, scan, mods);
        if (key == GLFW.GLFW_KEY_ESCAPE) { closeNormally(true); return true; }
        return super.keyPressed(key, scan, mods);
    }

    public void onClose() { closeNormally(true); }

    // Closes the PC; unlink tells the server the player left it.
    public void closeNormally(boolean unlink) {
        // This stub ignores unlink and sends nothing to the server; it only records the shown box
        // and closes the screen, whereas in Cobblemon the flag decides whether the server is told
        // that the player left the PC.
        CobblemonClient.INSTANCE.setLastPcBoxViewed(storage.getBox());
        minecraft.setScreen(null);
    }
}
