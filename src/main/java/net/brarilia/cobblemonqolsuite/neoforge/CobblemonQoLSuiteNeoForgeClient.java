/*
 * Connects the client side of the mod to NeoForge. register is called once with the mod event bus.
 * It points the shared network bridges at PacketDistributor so common code can send requests to
 * the server, then subscribes static handlers on the mod bus (key mappings, payload registration)
 * and on the game bus (chat, tooltips, commands, screens, ticks, login and logout). Each handler
 * only forwards event data to common-module controllers, caches or overlays. The one piece of
 * shared state is the optional trainer-card key mapping: it is created during key registration and
 * polled on every tick.
 */
package net.brarilia.cobblemonqolsuite.neoforge;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.brarilia.cobblemonqolsuite.client.compat.TrainerCardClientCompatibility;
import net.brarilia.cobblemonqolsuite.client.config.ClientConfigMenuActions;
import net.brarilia.cobblemonqolsuite.client.pchighlight.PcBoxHighlightPaletteCache;
import net.brarilia.cobblemonqolsuite.client.typechart.TypeChartScreen;
import net.brarilia.cobblemonqolsuite.compat.jei.network.JeiCatalogFragmentPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcMultiSelectionClientController;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerClientController;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerClientHooks;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerClientStateFiles;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerHeldItemsClientOverlay;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerProtectedPokemonClientState;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.tooltip.BreedingEggTooltipService;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcGroupMoveResultPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerComparisonResponsePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerCurrentBoxSortResultPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerDetailsResponsePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerExportDataPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerHeldStatePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerNetworkBridge;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerPcContextStatePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerProtectionStatePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerSearchResponsePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerStatePayload;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.client.PetYourCobblemonWheelClient;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.network.PetYourCobblemonNetworkBridge;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.network.PetYourCobblemonWheelStatePayload;
import net.brarilia.cobblemonqolsuite.spawnnotification.JourneyMapChatDecorator;
import net.brarilia.cobblemonqolsuite.spawnnotification.JourneyMapClientActions;
import net.brarilia.cobblemonqolsuite.spawnnotification.network.JourneyMapWaypointPayload;
import net.brarilia.cobblemonqolsuite.spawnnotification.network.SpawnNotificationPalettePayload;
import net.brarilia.cobblemonqolsuite.tracker.client.TrackerClientController;
import net.brarilia.cobblemonqolsuite.tracker.network.TrackerChainMessagePayload;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.commands.Commands;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.lwjgl.glfw.GLFW;

/**
 * Branche les événements NeoForge côté client en déléguant la logique partagée
 * aux modules {@code common}.
 */
public final class CobblemonQoLSuiteNeoForgeClient {
    /**
     * Set only when both "accessories" and "rctmod" are loaded at key registration. Otherwise it
     * stays null, and the tick handler's null check turns the key feature off.
     */
    private static KeyMapping trainerCardKeyMapping;

    /**
     * Not instantiable; every member is static.
     */
    private CobblemonQoLSuiteNeoForgeClient() {
    }

    /**
     * Must be called before the mod bus fires key-mapping and payload-registration events, because
     * those listeners are only attached here. Legacy state files are migrated first, before any
     * handler below can touch client state.
     */
    public static void register(IEventBus modEventBus) {
        PcOrganizerClientStateFiles.migrateLegacyFiles();
        // Common code sends client-to-server payloads through these bridges instead of calling
        // NeoForge directly. Without these two senders, their outgoing requests would have no
        // transport.
        PcOrganizerNetworkBridge.setClientSender(payload -> PacketDistributor.sendToServer(payload));
        PetYourCobblemonNetworkBridge.setClientSender(payload -> PacketDistributor.sendToServer(payload));
        PetYourCobblemonWheelClient.register();
        // Lifecycle registration events go on the mod bus passed in. Gameplay events go on the
        // global NeoForge.EVENT_BUS.
        modEventBus.addListener(CobblemonQoLSuiteNeoForgeClient::onRegisterKeyMappings);
        NeoForge.EVENT_BUS.addListener(CobblemonQoLSuiteNeoForgeClient::onChatReceived);
        NeoForge.EVENT_BUS.addListener(CobblemonQoLSuiteNeoForgeClient::onItemTooltip);
        NeoForge.EVENT_BUS.addListener(CobblemonQoLSuiteNeoForgeClient::onRegisterClientCommands);
        NeoForge.EVENT_BUS.addListener(CobblemonQoLSuiteNeoForgeClient::onScreenInit);
        NeoForge.EVENT_BUS.addListener(CobblemonQoLSuiteNeoForgeClient::onScreenRender);
        NeoForge.EVENT_BUS.addListener(CobblemonQoLSuiteNeoForgeClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(CobblemonQoLSuiteNeoForgeClient::onClientLogin);
        NeoForge.EVENT_BUS.addListener(CobblemonQoLSuiteNeoForgeClient::onClientLogout);
        modEventBus.addListener(CobblemonQoLSuiteNeoForgeClient::onRegisterClientPayloadHandlers);
    }

    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // If either mod is missing, nothing is registered, so no binding appears in the controls
        // menu.
        if (!ModList.get().isLoaded("accessories") || !ModList.get().isLoaded("rctmod")) {
            return;
        }

        // Defaults to the C key as a keyboard symbol. The name and category are translation keys.
        trainerCardKeyMapping = new KeyMapping(
                "key.cobblemon_qol_suite.open_trainer_card",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_C,
                "key.categories.cobblemon_qol_suite"
        );
        event.register(trainerCardKeyMapping);
    }

    private static void onChatReceived(ClientChatReceivedEvent event) {
        // The incoming message is replaced by whatever the decorator returns, so other listeners
        // and the chat display see the decorated version.
        event.setMessage(JourneyMapChatDecorator.decorate(event.getMessage()));
    }

    private static void onItemTooltip(ItemTooltipEvent event) {
        // The event's tooltip list is passed in, so the service adds its lines to it in place.
        BreedingEggTooltipService.append(event.getItemStack(), event.getToolTip());
    }

    private static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // Internal command that takes a single-word token, so the token cannot contain spaces. It
        // returns 1 when the waypoint editor opens and 0 otherwise, following Brigadier's
        // result-count convention.
        event.getDispatcher().register(Commands.literal("_cqs_internal_jm")
                .then(Commands.literal("consume")
                        .then(Commands.argument("token", StringArgumentType.word())
                                .executes(context -> JourneyMapClientActions.openWaypointEditorFromToken(
                                        StringArgumentType.getString(context, "token")) ? 1 : 0))));
        // "/cqsclient config" reports 1 or 0 depending on whether the config screen could be
        // opened.
        event.getDispatcher().register(Commands.literal("cqsclient")
                .then(Commands.literal("config")
                        .executes(context -> ClientConfigMenuActions.openConfigScreen() ? 1 : 0)));
        // "cqs-typechart" and "pokechart" are two aliases for the same screen, and both always
        // report 1.
        event.getDispatcher().register(Commands.literal("cqs-typechart")
                .executes(context -> {
                    TypeChartScreen.open();
                    return 1;
                }));
        event.getDispatcher().register(Commands.literal("pokechart")
                .executes(context -> {
                    TypeChartScreen.open();
                    return 1;
                }));
    }

    private static void onScreenInit(ScreenEvent.Init.Post event) {
        // This runs after every screen initialisation, for any screen. Whatever buttons the two
        // factories return are attached to that screen as listeners, so they receive input and are
        // drawn with it.
        for (Button button : PcOrganizerClientHooks.createPcOrganizerButtons(event.getScreen())) {
            event.addListener(button);
        }
        for (Button button : PcOrganizerHeldItemsClientOverlay.createButtons(event.getScreen())) {
            event.addListener(button);
        }
    }

    private static void onScreenRender(ScreenEvent.Render.Post event) {
        // Post-render draws after the screen's own rendering, so both layers appear on top. The
        // held-items overlay is drawn before the PC decorations, which puts the decorations above
        // it.
        PcOrganizerHeldItemsClientOverlay.render(event.getScreen(), event.getGuiGraphics());
        PcOrganizerClientHooks.renderPcOrganizerDecorations(event.getScreen(), event.getGuiGraphics());
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        // Runs once per client tick in the Post phase. The overlay, the PC hooks and the JEI/EMI
        // hooks are each advanced before the key press is checked.
        Minecraft minecraft = Minecraft.getInstance();
        PcOrganizerHeldItemsClientOverlay.onClientTick(minecraft);
        PcOrganizerClientHooks.onClientTick(minecraft);
        NeoForgeJeiRuntimeHooks.handleClientTick();
        // The loop drains every click queued since the last tick, so presses never carry over into
        // later ticks. Clicks are consumed even when ignored: the card opens only while in a world
        // with no screen open, which stops typing C in chat from opening it.
        while (trainerCardKeyMapping != null && trainerCardKeyMapping.consumeClick()) {
            if (minecraft.player != null && minecraft.screen == null) {
                TrainerCardClientCompatibility.openTrainerCardScreen();
            }
        }
    }

    private static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        Minecraft minecraft = Minecraft.getInstance();
        // The catalog request is queued on the client's main-thread executor rather than run
        // inside the login event. It does nothing when neither JEI nor EMI is loaded.
        minecraft.execute(NeoForgeJeiRuntimeHooks::requestCatalogFromServer);
    }

    private static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears per-session client state so protection flags, the JEI/EMI catalog, highlight
        // palette, wheel state and automatic waypoints do not leak into the next server session.
        PcOrganizerProtectedPokemonClientState.clear();
        NeoForgeJeiRuntimeHooks.clearClientCatalog();
        PcBoxHighlightPaletteCache.clear();
        PetYourCobblemonWheelClient.clearWheelState();
        JourneyMapClientActions.clearAutomaticWaypoints();
    }

    private static void onRegisterClientPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // Every payload below is registered in the mod's namespace as a play-phase,
        // server-to-client message. Each handler ignores the context and hands the decoded
        // payload, or one of its fields, to the matching client controller or cache.
        PayloadRegistrar registrar = event.registrar("cobblemon_qol_suite");
        // Only the snapshot field is forwarded, not the whole payload.
        registrar.playToClient(
                PcOrganizerStatePayload.TYPE,
                PcOrganizerStatePayload.STREAM_CODEC,
                (payload, context) -> PcOrganizerClientController.handleStateSnapshot(payload.snapshot)
        );
        registrar.playToClient(
                PcOrganizerCurrentBoxSortResultPayload.TYPE,
                PcOrganizerCurrentBoxSortResultPayload.STREAM_CODEC,
                (payload, context) -> PcOrganizerClientController.handleCurrentBoxSortResult(payload)
        );
        registrar.playToClient(
                PcOrganizerSearchResponsePayload.TYPE,
                PcOrganizerSearchResponsePayload.STREAM_CODEC,
                (payload, context) -> PcOrganizerClientController.handleSearchResponse(payload)
        );
        registrar.playToClient(
                PcOrganizerDetailsResponsePayload.TYPE,
                PcOrganizerDetailsResponsePayload.STREAM_CODEC,
                (payload, context) -> PcOrganizerClientController.handleDetailsResponse(payload)
        );
        registrar.playToClient(
                PcOrganizerComparisonResponsePayload.TYPE,
                PcOrganizerComparisonResponsePayload.STREAM_CODEC,
                (payload, context) -> PcOrganizerClientController.handleComparisonResponse(payload)
        );
        registrar.playToClient(
                PcOrganizerExportDataPayload.TYPE,
                PcOrganizerExportDataPayload.STREAM_CODEC,
                (payload, context) -> PcOrganizerClientController.handleExportData(payload)
        );
        registrar.playToClient(
                PcOrganizerHeldStatePayload.TYPE,
                PcOrganizerHeldStatePayload.STREAM_CODEC,
                (payload, context) -> PcOrganizerClientController.handleHeldState(payload)
        );
        // PC context updates go to the screen hooks, not the controller.
        registrar.playToClient(
                PcOrganizerPcContextStatePayload.TYPE,
                PcOrganizerPcContextStatePayload.STREAM_CODEC,
                (payload, context) -> PcOrganizerClientHooks.handlePcContext(payload)
        );
        registrar.playToClient(
                PcOrganizerProtectionStatePayload.TYPE,
                PcOrganizerProtectionStatePayload.STREAM_CODEC,
                (payload, context) -> PcOrganizerClientController.handleProtectionState(payload)
        );
        registrar.playToClient(
                PcGroupMoveResultPayload.TYPE,
                PcGroupMoveResultPayload.STREAM_CODEC,
                (payload, context) -> PcMultiSelectionClientController.handleResult(payload)
        );
        // Fragments pass through the runtime hooks, which drop them when neither JEI nor EMI is
        // loaded.
        registrar.playToClient(
                JeiCatalogFragmentPayload.TYPE,
                JeiCatalogFragmentPayload.STREAM_CODEC,
                (payload, context) -> NeoForgeJeiRuntimeHooks.handleCatalogFragment(payload)
        );
        registrar.playToClient(
                TrackerChainMessagePayload.TYPE,
                TrackerChainMessagePayload.STREAM_CODEC,
                (payload, context) -> TrackerClientController.handleChainMessage(payload)
        );
        // The spawn-notification palette feeds the PC box highlight cache, which is the same cache
        // cleared on logout.
        registrar.playToClient(
                SpawnNotificationPalettePayload.TYPE,
                SpawnNotificationPalettePayload.STREAM_CODEC,
                (payload, context) -> PcBoxHighlightPaletteCache.update(payload.palette())
        );
        // The action enum becomes a boolean: CREATE maps to true, and any other action maps to
        // false.
        registrar.playToClient(
                JourneyMapWaypointPayload.TYPE,
                JourneyMapWaypointPayload.STREAM_CODEC,
                (payload, context) -> JourneyMapClientActions.handleAutomaticWaypoint(
                        payload.pokemonId(),
                        payload.encodedWaypoint(),
                        payload.action() == JourneyMapWaypointPayload.Action.CREATE)
        );
        registrar.playToClient(
                PetYourCobblemonWheelStatePayload.TYPE,
                PetYourCobblemonWheelStatePayload.STREAM_CODEC,
                (payload, context) -> PetYourCobblemonWheelClient.handleWheelState(payload)
        );
    }
}
