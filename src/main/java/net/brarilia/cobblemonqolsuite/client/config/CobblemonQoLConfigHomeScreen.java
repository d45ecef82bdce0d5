/*
 * Lets the player choose between client and server settings before the Cloth-based settings screen
 * is built. Each choice button calls openSettings with a ConfigScope, which asks ClothConfigCompat
 * for the settings screen and shows it, or else sends a chat notice and stays here. render lays a
 * dark panel behind the widgets and then draws the explanatory text on top of it.
 */
package net.brarilia.cobblemonqolsuite.client.config;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The entry point for configuration lets players choose whether to edit the
 * client or the server settings.
 */
public final class CobblemonQoLConfigHomeScreen extends Screen {
    private static final int BUTTON_WIDTH = 220;

    private final Screen parent;

    public CobblemonQoLConfigHomeScreen(Screen parent) {
        super(Component.translatable("config.cobblemon_qol_suite.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Both buttons are centred. For a height of 240 they sit at y 112 and 138, and Back sits
        // 28 pixels above the bottom.
        int buttonLeft = (width - BUTTON_WIDTH) / 2;
        int buttonsCenter = height / 2 - 8;
        addRenderableWidget(Button.builder(
                Component.literal("Client Settings"),
                button -> openSettings(ConfigScope.CLIENT)
            )
            .bounds(buttonLeft, buttonsCenter, BUTTON_WIDTH, 20)
            .build());
        addRenderableWidget(Button.builder(
                Component.literal("Server Settings"),
                button -> openSettings(ConfigScope.SERVER)
            )
            .bounds(buttonLeft, buttonsCenter + 26, BUTTON_WIDTH, 20)
            .build());
        addRenderableWidget(Button.builder(
                Component.translatable("text.cobblemon_qol_suite.config.action.back"),
                button -> onClose()
            )
            .bounds((width - 90) / 2, height - 28, 90, 20)
            .build());
    }

    /**
     * The home screen is passed as the parent, so leaving the settings screen returns here. On
     * failure the player stays on this screen.
     */
    private void openSettings(ConfigScope scope) {
        Screen screen = ClothConfigCompat.createSettingsScreen(this, scope);
        if (screen != null) {
            minecraft.setScreen(screen);
            return;
        }

        if (minecraft.player != null) {
            minecraft.player.sendSystemMessage(
                Component.translatable("text.cobblemon_qol_suite.config.unavailable.command")
            );
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order matters: background, then panel, then widgets, then text, so the text
        // stays readable over the panel.
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);

        // The panel is at most 420 wide with at least 16 pixels of margin. At a width of 300 it is
        // 268 wide starting at x 16, and it spans from 84 above to 88 below the middle.
        int panelWidth = Math.min(420, width - 32);
        int panelLeft = (width - panelWidth) / 2;
        int panelTop = height / 2 - 84;
        guiGraphics.fill(panelLeft, panelTop, panelLeft + panelWidth, height / 2 + 88, 0x99000000);

        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, height / 2 - 66, 0xFFFFFF);
        guiGraphics.drawCenteredString(
            font,
            Component.literal("Choose which settings you want to edit."),
            width / 2,
            height / 2 - 43,
            0xFFFFFF
        );
        // The three help lines are 13 pixels apart, below the second button.
        guiGraphics.drawCenteredString(
            font,
            Component.literal("Client settings affect your interface and visuals."),
            width / 2,
            height / 2 + 48,
            0xE0E0E0
        );
        guiGraphics.drawCenteredString(
            font,
            Component.literal("Server settings control gameplay rules."),
            width / 2,
            height / 2 + 61,
            0xE0E0E0
        );
        guiGraphics.drawCenteredString(
            font,
            Component.literal("Remote server settings live on the server host."),
            width / 2,
            height / 2 + 74,
            0xE0E0E0
        );
    }

    @Override
    public void onClose() {
        // Closing returns to whatever screen opened this one.
        minecraft.setScreen(parent);
    }
}
