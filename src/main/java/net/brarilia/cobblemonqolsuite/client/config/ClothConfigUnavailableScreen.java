/*
 * Shows a title, a grey explanation and a Back button when the configuration UI cannot be opened,
 * and returns to the parent screen on close.
 */
package net.brarilia.cobblemonqolsuite.client.config;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ClothConfigUnavailableScreen extends Screen {
    private final Screen parent;

    public ClothConfigUnavailableScreen(Screen parent) {
        super(Component.translatable("text.cobblemon_qol_suite.config.unavailable.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int width = 90;
        int height = 20;
        // The 90×20 button is centred horizontally, 24 pixels below the vertical middle.
        addRenderableWidget(Button.builder(
                Component.translatable("text.cobblemon_qol_suite.config.action.back"),
                button -> onClose()
            )
            .bounds((this.width - width) / 2, this.height / 2 + 24, width, height)
            .build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The parent class paints the background and the button; the text goes on top of them.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // The title sits 24 pixels above the middle and the body text at the middle, both above
        // the button.
        guiGraphics.drawCenteredString(font, title, width / 2, height / 2 - 24, 0xFFFFFF);
        guiGraphics.drawCenteredString(
            font,
            Component.translatable("text.cobblemon_qol_suite.config.unavailable.body"),
            width / 2,
            height / 2,
            0xA0A0A0
        );
    }

    @Override
    public void onClose() {
        // Going back restores the parent screen; a null parent closes the screen.
        minecraft.setScreen(parent);
    }
}
