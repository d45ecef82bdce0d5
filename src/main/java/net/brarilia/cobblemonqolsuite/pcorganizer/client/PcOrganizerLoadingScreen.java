/*
 * Shows a title and a grey body line in the middle of the screen, with a Back button that reopens
 * the screen passed to the constructor.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class PcOrganizerLoadingScreen extends Screen {
    private final Screen parent;

    public PcOrganizerLoadingScreen(Screen parent) {
        super(Component.translatable("text.cobblemon_qol_suite.pc_organizer.loading.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int buttonWidth = 90;
        int buttonHeight = 20;
        // The 90x20 button is centred horizontally 20 px below the middle, under the body text
        // drawn at the middle.
        this.addRenderableWidget(Button.builder(Component.translatable("text.cobblemon_qol_suite.pc_organizer.action.back"), button -> this.minecraft.setScreen(this.parent))
                .bounds((this.width - buttonWidth) / 2, this.height / 2 + 20, buttonWidth, buttonHeight)
                .build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first and the text next; super.render then draws the widgets on
        // top.
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, this.height / 2 - 20, 0xFFFFFF);
        guiGraphics.drawCenteredString(this.font, Component.translatable("text.cobblemon_qol_suite.pc_organizer.loading.body"), this.width / 2, this.height / 2, 0xA0A0A0);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }
}
