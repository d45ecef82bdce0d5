/*
 * Opens the configuration home screen on top of the current screen, or tells the player in chat
 * that configuration is unavailable.
 */
package net.brarilia.cobblemonqolsuite.client.config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Shared entry point for opening the configuration UI.
 */
public final class ClientConfigMenuActions {
    public static final String CLIENT_COMMAND_ROOT = "cqsclient";

    private ClientConfigMenuActions() {
        // Utility class.
    }

    /**
     * Returns false when there is no client or no screen could be built. The chat message is sent
     * only if a player exists, for example when the call is made in a world.
     */
    public static boolean openConfigScreen() {
        Minecraft client = Minecraft.getInstance();
        if (client == null) {
            return false;
        }

        Screen screen = ClothConfigCompat.createScreen(client.screen);
        if (screen == null) {
            if (client.player != null) {
                client.player.sendSystemMessage(
                    Component.translatable("text.cobblemon_qol_suite.config.unavailable.command")
                );
            }
            return false;
        }
        client.setScreen(screen);
        return true;
    }
}
