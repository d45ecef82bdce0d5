/*
 * Sets up the client side. It migrates legacy PC organizer state files, registers client
 * networking and the petting wheel, and adds an optional trainer-card key. It also decorates item
 * tooltips and incoming game messages. Four client commands are registered: an internal JourneyMap
 * token command, a config-screen command, and two names that open the same type chart. Commands
 * report 1 on success and 0 when the underlying action returns false.
 */
package net.brarilia.cobblemonqolsuite.fabric;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.brarilia.cobblemonqolsuite.client.compat.TrainerCardClientCompatibility;
import net.brarilia.cobblemonqolsuite.client.config.ClientConfigMenuActions;
import net.brarilia.cobblemonqolsuite.client.typechart.TypeChartScreen;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerClientStateFiles;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.tooltip.BreedingEggTooltipService;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.client.PetYourCobblemonWheelClient;
import net.brarilia.cobblemonqolsuite.spawnnotification.JourneyMapChatDecorator;
import net.brarilia.cobblemonqolsuite.spawnnotification.JourneyMapClientActions;
import net.minecraft.client.KeyMapping;
import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

public final class CobblemonQoLSuiteFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Legacy state files are migrated before any client networking or other feature is
        // registered.
        PcOrganizerClientStateFiles.migrateLegacyFiles();
        PcOrganizerFabricNetworking.registerClient();
        PetYourCobblemonWheelClient.register();
        registerTrainerCardKeyMapping();

        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> BreedingEggTooltipService.append(stack, lines));
        // The returned message replaces the incoming one. The overlay flag is ignored, so chat and
        // action-bar messages are decorated alike.
        ClientReceiveMessageEvents.MODIFY_GAME.register((message, overlay) -> JourneyMapChatDecorator.decorate(message));
        // The token is read with word(), so it must be a single token without spaces. For example,
        // running "_cqs_internal_jm consume abc" passes "abc" to the waypoint editor.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommandManager.literal("_cqs_internal_jm")
                        .then(ClientCommandManager.literal("consume")
                                .then(ClientCommandManager.argument("token", StringArgumentType.word())
                                        .executes(context -> JourneyMapClientActions.openWaypointEditorFromToken(
                                                StringArgumentType.getString(context, "token")) ? 1 : 0)))));
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommandManager.literal("cqsclient")
                        .then(ClientCommandManager.literal("config")
                                .executes(context -> ClientConfigMenuActions.openConfigScreen() ? 1 : 0))));
        // cqs-typechart and pokechart below are two names for the same action. Both always return
        // 1.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommandManager.literal("cqs-typechart")
                        .executes(context -> {
                            TypeChartScreen.open();
                            return 1;
                        })));
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommandManager.literal("pokechart")
                        .executes(context -> {
                            TypeChartScreen.open();
                            return 1;
                        })));
    }

    /**
     * The key mapping is only registered when both accessories and rctmod are loaded; otherwise no
     * binding appears in the controls menu. The default key is C.
     */
    private static void registerTrainerCardKeyMapping() {
        if (!FabricLoader.getInstance().isModLoaded("accessories") || !FabricLoader.getInstance().isModLoaded("rctmod")) {
            return;
        }

        KeyMapping keyMapping = KeyBindingHelper.registerKeyBinding(new KeyMapping(
                "key.cobblemon_qol_suite.open_trainer_card",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_C,
                "key.categories.cobblemon_qol_suite"
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick is drained in a loop so that presses queued during the tick do not
            // carry over. Each press opens the card only while in a world with no screen already
            // open.
            while (keyMapping.consumeClick()) {
                if (client.player != null && client.screen == null) {
                    TrainerCardClientCompatibility.openTrainerCardScreen();
                }
            }
        });
    }
}
