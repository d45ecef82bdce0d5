/*
 * Connects the mod's network traffic to Fabric and hooks its client-side features into Fabric's
 * client events. registerCommon registers a stream codec for every payload in each direction,
 * gives the network bridges a Fabric send function, and binds one server receiver for each
 * client-to-server payload. Most server receivers call a service with the sending player and send
 * the result straight back to that same player. registerClient wires each server-to-client payload
 * to a client controller or cache, then adds join, disconnect, screen and tick hooks. The client
 * receivers need the server-to-client types registered by registerCommon, so registerCommon has to
 * run before registerClient.
 */
package net.brarilia.cobblemonqolsuite.fabric;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.brarilia.cobblemonqolsuite.client.pchighlight.PcBoxHighlightPaletteCache;
import net.brarilia.cobblemonqolsuite.compat.jei.client.JeiCatalogClientCache;
import net.brarilia.cobblemonqolsuite.compat.jei.network.JeiCatalogFragmentPayload;
import net.brarilia.cobblemonqolsuite.compat.jei.network.JeiCatalogRequestPayload;
import net.brarilia.cobblemonqolsuite.compat.jei.server.JeiCatalogServerCache;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcMultiSelectionClientController;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerClientController;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerClientHooks;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerHeldItemsClientOverlay;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.PcOrganizerProtectedPokemonClientState;
import net.brarilia.cobblemonqolsuite.pcorganizer.compare.PcOrganizerComparisonService;
import net.brarilia.cobblemonqolsuite.pcorganizer.details.PcOrganizerDetailsService;
import net.brarilia.cobblemonqolsuite.pcorganizer.export.PcOrganizerExportService;
import net.brarilia.cobblemonqolsuite.pcorganizer.helditems.PcOrganizerHeldItemService;
import net.brarilia.cobblemonqolsuite.pcorganizer.multiselect.PcGroupMoveService;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcGroupMovePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcGroupMoveResultPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerActivateProfilePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerCancelSortPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerComparisonPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerComparisonResponsePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerConfirmSortPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerCreateProfilePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerCurrentBoxSortPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerCurrentBoxSortResultPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerDeleteProfilePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerDetailsPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerDetailsResponsePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerDuplicateProfilePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerExportDataPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerExportRequestPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerHeldInventoryClickPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerHeldOpenPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerHeldPokemonActionPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerHeldReturnCursorPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerHeldStatePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerNetworkBridge;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerPcContextPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerPcContextStatePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerPreviewSortPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerProtectionStatePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerProtectionTogglePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerRenameProfilePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerRequestStatePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerSaveProfilePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerSearchPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerSearchResponsePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerStatePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.search.PcOrganizerSearchService;
import net.brarilia.cobblemonqolsuite.pcorganizer.sorting.PcOrganizerCurrentBoxSortService;
import net.brarilia.cobblemonqolsuite.pcorganizer.sorting.PcOrganizerSortService;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPcContextService;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPokemonProtectionService;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerService;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.PetYourCobblemonService;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.client.PetYourCobblemonWheelClient;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.network.PetYourCobblemonNetworkBridge;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.network.PetYourCobblemonWheelPayload;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.network.PetYourCobblemonWheelStatePayload;
import net.brarilia.cobblemonqolsuite.spawnnotification.JourneyMapClientActions;
import net.brarilia.cobblemonqolsuite.spawnnotification.SpawnNotificationPaletteSync;
import net.brarilia.cobblemonqolsuite.spawnnotification.network.JourneyMapWaypointPayload;
import net.brarilia.cobblemonqolsuite.spawnnotification.network.SpawnNotificationPalettePayload;
import net.brarilia.cobblemonqolsuite.tracker.client.TrackerClientController;
import net.brarilia.cobblemonqolsuite.tracker.network.TrackerChainMessagePayload;
import net.brarilia.cobblemonqolsuite.tracker.network.TrackerNetworkBridge;
import net.minecraft.client.gui.components.Button;

/**
 * Holds only static registration methods and keeps no state of its own; all the state these
 * handlers touch lives in the services and client caches they call.
 */
public final class PcOrganizerFabricNetworking {
    /**
     * The private constructor stops anyone from creating an instance, since the class is used only
     * through its static methods.
     */
    private PcOrganizerFabricNetworking() {
    }

    /**
     * Runs on both the client and the server. Its work happens in three fixed steps: payload types
     * first, then bridge senders, then receivers. Fabric needs a payload type to be registered
     * before a receiver can be bound to it. It also needs the type registered before the type can
     * be sent, so the type registrations must stay above everything else. Each of the 24
     * client-to-server types gets exactly one server receiver below.
     */
    public static void registerCommon() {
        // Registers the client-to-server payloads. The same STREAM_CODEC encodes a payload on the
        // client and decodes it on the server, so both sides have to register the same types with
        // the same codecs.
        PayloadTypeRegistry.playC2S().register(PcOrganizerRequestStatePayload.TYPE, PcOrganizerRequestStatePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerCreateProfilePayload.TYPE, PcOrganizerCreateProfilePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerDuplicateProfilePayload.TYPE, PcOrganizerDuplicateProfilePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerRenameProfilePayload.TYPE, PcOrganizerRenameProfilePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerActivateProfilePayload.TYPE, PcOrganizerActivateProfilePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerDeleteProfilePayload.TYPE, PcOrganizerDeleteProfilePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerSaveProfilePayload.TYPE, PcOrganizerSaveProfilePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerPreviewSortPayload.TYPE, PcOrganizerPreviewSortPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerConfirmSortPayload.TYPE, PcOrganizerConfirmSortPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerCancelSortPayload.TYPE, PcOrganizerCancelSortPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerCurrentBoxSortPayload.TYPE, PcOrganizerCurrentBoxSortPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerSearchPayload.TYPE, PcOrganizerSearchPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerDetailsPayload.TYPE, PcOrganizerDetailsPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerComparisonPayload.TYPE, PcOrganizerComparisonPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerProtectionTogglePayload.TYPE, PcOrganizerProtectionTogglePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerExportRequestPayload.TYPE, PcOrganizerExportRequestPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerHeldOpenPayload.TYPE, PcOrganizerHeldOpenPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerHeldInventoryClickPayload.TYPE, PcOrganizerHeldInventoryClickPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerHeldPokemonActionPayload.TYPE, PcOrganizerHeldPokemonActionPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerHeldReturnCursorPayload.TYPE, PcOrganizerHeldReturnCursorPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcOrganizerPcContextPayload.TYPE, PcOrganizerPcContextPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PcGroupMovePayload.TYPE, PcGroupMovePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(JeiCatalogRequestPayload.TYPE, JeiCatalogRequestPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(PetYourCobblemonWheelPayload.TYPE, PetYourCobblemonWheelPayload.STREAM_CODEC);
        // Registers the 15 server-to-client payloads. The client receivers bound in registerClient
        // depend on these registrations, and so does each ServerPlayNetworking.send call in the
        // receivers below.
        PayloadTypeRegistry.playS2C().register(PcOrganizerStatePayload.TYPE, PcOrganizerStatePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(PcOrganizerCurrentBoxSortResultPayload.TYPE, PcOrganizerCurrentBoxSortResultPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(PcOrganizerSearchResponsePayload.TYPE, PcOrganizerSearchResponsePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(PcOrganizerDetailsResponsePayload.TYPE, PcOrganizerDetailsResponsePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(PcOrganizerComparisonResponsePayload.TYPE, PcOrganizerComparisonResponsePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(PcOrganizerProtectionStatePayload.TYPE, PcOrganizerProtectionStatePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(PcOrganizerExportDataPayload.TYPE, PcOrganizerExportDataPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(PcOrganizerHeldStatePayload.TYPE, PcOrganizerHeldStatePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(PcOrganizerPcContextStatePayload.TYPE, PcOrganizerPcContextStatePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(PcGroupMoveResultPayload.TYPE, PcGroupMoveResultPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(JeiCatalogFragmentPayload.TYPE, JeiCatalogFragmentPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(TrackerChainMessagePayload.TYPE, TrackerChainMessagePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(SpawnNotificationPalettePayload.TYPE, SpawnNotificationPalettePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(JourneyMapWaypointPayload.TYPE, JourneyMapWaypointPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(PetYourCobblemonWheelStatePayload.TYPE, PetYourCobblemonWheelStatePayload.STREAM_CODEC);

        // ServerPlayNetworking::send matches a player-plus-payload sender, so code that only knows
        // these bridges can send to a player without touching Fabric directly. These three bridges
        // need a sender set before they send anything.
        PcOrganizerNetworkBridge.setServerSender(ServerPlayNetworking::send);
        TrackerNetworkBridge.setServerSender(ServerPlayNetworking::send);
        PetYourCobblemonNetworkBridge.setServerSender(ServerPlayNetworking::send);

        // Returns the player's current organizer state as a PcOrganizerStatePayload. It changes
        // nothing. The client reads the snapshot in
        // PcOrganizerClientController.handleStateSnapshot.
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerRequestStatePayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerStatePayload(PcOrganizerService.requestState(context.player())))
        );
        // The profile operations here and in the next five receivers all work the same way. Each
        // calls PcOrganizerService with the sending player and the payload fields. Each replies
        // with the returned snapshot, wrapped in a full PcOrganizerStatePayload, so the client
        // always gets back a whole state and not a separate result type.
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerCreateProfilePayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerStatePayload(PcOrganizerService.createProfile(context.player(), payload.baseName)))
        );
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerDuplicateProfilePayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerStatePayload(PcOrganizerService.duplicateProfile(context.player(), payload.sourceProfileId)))
        );
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerRenameProfilePayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerStatePayload(PcOrganizerService.renameProfile(context.player(), payload.profileId, payload.newName)))
        );
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerActivateProfilePayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerStatePayload(PcOrganizerService.activateProfile(context.player(), payload.profileId)))
        );
        // Passes the payload's confirmed flag through unchanged, so any decision about an
        // unconfirmed delete is made inside deleteProfile.
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerDeleteProfilePayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerStatePayload(PcOrganizerService.deleteProfile(context.player(), payload.profileId, payload.confirmed)))
        );
        // Forwards the client's expectedRevision together with the edited profile. Any check of
        // that revision against the stored one happens in saveProfile, and the reply is the
        // snapshot it returns.
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerSaveProfilePayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerStatePayload(PcOrganizerService.saveProfile(context.player(), payload.profileId, payload.expectedRevision, payload.profile)))
        );
        // Sorting a whole PC takes two round trips. The preview is built from a profile id, the
        // client's expected revision and the locked boxes. The confirm and cancel receivers below
        // then name that preview only by its previewId. All three reply with a full state
        // snapshot.
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerPreviewSortPayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerStatePayload(PcOrganizerSortService.previewSort(context.player(), payload.profileId, payload.expectedRevision, payload.lockedBoxes)))
        );
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerConfirmSortPayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerStatePayload(PcOrganizerSortService.confirmSort(context.player(), payload.previewId)))
        );
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerCancelSortPayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerStatePayload(PcOrganizerSortService.cancelPreview(context.player(), payload.previewId)))
        );
        // Sorting the current box does not use the profile snapshot. It sends its own result
        // payload, built from criterion, direction, box index, scope, optional filter and locked
        // boxes. The client handles it in handleCurrentBoxSortResult.
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerCurrentBoxSortPayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerCurrentBoxSortResultPayload(PcOrganizerCurrentBoxSortService.sortCurrentBox(
                context.player(), payload.criterionId, payload.ascending, payload.boxIndex, payload.scopeId, payload.respectFilter, payload.filterQuery, payload.lockedBoxes)))
        );
        // Search forwards only the query string. The service result is wrapped in a
        // PcOrganizerSearchResponsePayload for this player.
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerSearchPayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerSearchResponsePayload(PcOrganizerSearchService.search(context.player(), payload.query)))
        );
        // Details are looked up by the payload's pokemonId and sent back in a
        // PcOrganizerDetailsResponsePayload.
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerDetailsPayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerDetailsResponsePayload(PcOrganizerDetailsService.details(context.player(), payload.pokemonId)))
        );
        // Unlike most receivers here, this one does not wrap the service result. The value
        // returned by compare is passed straight to ServerPlayNetworking.send, so it must already
        // be a payload of a registered server-to-client type.
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerComparisonPayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), PcOrganizerComparisonService.compare(context.player(), payload.leftPokemonId, payload.rightPokemonId))
        );
        // Toggling protection also sends the service's return value directly, so the client's
        // protection state comes from whatever payload toggle builds.
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerProtectionTogglePayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), PcOrganizerPokemonProtectionService.toggle(context.player(), payload.pokemonId))
        );
        // The export request object is handed to the service as a whole, and the result goes back
        // inside a PcOrganizerExportDataPayload.
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerExportRequestPayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerExportDataPayload(PcOrganizerExportService.export(context.player(), payload.request)))
        );
        // This and the next three receivers drive the held-items overlay, and every one replies
        // with a PcOrganizerHeldStatePayload. Opening or closing takes only the open flag. Later
        // actions name a sessionId, and the click and Pokemon actions also carry the
        // expectedVersion the client last saw.
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerHeldOpenPayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerHeldStatePayload(PcOrganizerHeldItemService.openOverlay(context.player(), payload.open)))
        );
        // Forwards the inventory slot and mouse button with the session and expected version, and
        // leaves checking them to inventoryClick.
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerHeldInventoryClickPayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerHeldStatePayload(PcOrganizerHeldItemService.inventoryClick(
                context.player(), payload.sessionId, payload.expectedVersion, payload.inventorySlot, payload.button)))
        );
        // Identifies the target both by position (box and slot) and by pokemonId, and passes the
        // requested action through to useOnPokemon.
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerHeldPokemonActionPayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerHeldStatePayload(PcOrganizerHeldItemService.useOnPokemon(
                context.player(), payload.sessionId, payload.expectedVersion, payload.box, payload.slot, payload.pokemonId, payload.action)))
        );
        // Returning the cursor item needs only the session id, not a version.
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerHeldReturnCursorPayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), new PcOrganizerHeldStatePayload(PcOrganizerHeldItemService.returnCursor(context.player(), payload.sessionId)))
        );
        // Sends the spawn-notification palette to the player before the context update. The client
        // palette cache is therefore refreshed each time this payload arrives.
        ServerPlayNetworking.registerGlobalReceiver(PcOrganizerPcContextPayload.TYPE, (payload, context) -> {
            SpawnNotificationPaletteSync.send(context.player());
            net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerPcContextStatePayload response = PcOrganizerPcContextService.update(context.player(), payload);
            // The context service may return null. In that case this receiver sends nothing back,
            // and the client's PC context stays as it was.
            if (response != null) {
                ServerPlayNetworking.send(context.player(), response);
            }
        });
        // Group moves also send the service result as-is. The client routes it to
        // PcMultiSelectionClientController.handleResult, not to the main organizer controller.
        ServerPlayNetworking.registerGlobalReceiver(PcGroupMovePayload.TYPE, (payload, context) ->
            ServerPlayNetworking.send(context.player(), PcGroupMoveService.move(context.player(), payload))
        );
        // This handler sends no reply itself; it only hands the requesting player to the server
        // catalog cache.
        ServerPlayNetworking.registerGlobalReceiver(JeiCatalogRequestPayload.TYPE, (payload, context) ->
            JeiCatalogServerCache.request(context.player())
        );
        // Petting takes only the entity id from the wheel payload. No response is sent from here.
        ServerPlayNetworking.registerGlobalReceiver(PetYourCobblemonWheelPayload.TYPE, (payload, context) ->
            PetYourCobblemonService.petFromInteractionWheel(context.player(), payload.pokemonEntityId)
        );
    }

    /**
     * Runs only on the client. It sets the client senders and binds one receiver for each of the
     * 15 server-to-client types, each forwarding to a client controller or cache. It then
     * registers the connection, screen and tick hooks that manage the client-side state.
     */
    public static void registerClient() {
        // Only these two bridges get a client sender. No client-to-server tracker payload is
        // registered, so the tracker has nothing to send from the client.
        PcOrganizerNetworkBridge.setClientSender(ClientPlayNetworking::send);
        PetYourCobblemonNetworkBridge.setClientSender(ClientPlayNetworking::send);
        // Only this receiver unwraps the payload and passes the inner snapshot. The other
        // organizer receivers hand over the whole payload object.
        ClientPlayNetworking.registerGlobalReceiver(PcOrganizerStatePayload.TYPE, (payload, context) ->
            PcOrganizerClientController.handleStateSnapshot(payload.snapshot)
        );
        ClientPlayNetworking.registerGlobalReceiver(PcOrganizerCurrentBoxSortResultPayload.TYPE, (payload, context) ->
            PcOrganizerClientController.handleCurrentBoxSortResult(payload)
        );
        ClientPlayNetworking.registerGlobalReceiver(PcOrganizerSearchResponsePayload.TYPE, (payload, context) ->
            PcOrganizerClientController.handleSearchResponse(payload)
        );
        ClientPlayNetworking.registerGlobalReceiver(PcOrganizerDetailsResponsePayload.TYPE, (payload, context) ->
            PcOrganizerClientController.handleDetailsResponse(payload)
        );
        ClientPlayNetworking.registerGlobalReceiver(PcOrganizerComparisonResponsePayload.TYPE, (payload, context) ->
            PcOrganizerClientController.handleComparisonResponse(payload)
        );
        ClientPlayNetworking.registerGlobalReceiver(PcOrganizerProtectionStatePayload.TYPE, (payload, context) ->
            PcOrganizerClientController.handleProtectionState(payload)
        );
        ClientPlayNetworking.registerGlobalReceiver(PcOrganizerExportDataPayload.TYPE, (payload, context) ->
            PcOrganizerClientController.handleExportData(payload)
        );
        ClientPlayNetworking.registerGlobalReceiver(PcOrganizerHeldStatePayload.TYPE, (payload, context) ->
            PcOrganizerClientController.handleHeldState(payload)
        );
        ClientPlayNetworking.registerGlobalReceiver(PcOrganizerPcContextStatePayload.TYPE, (payload, context) ->
            PcOrganizerClientHooks.handlePcContext(payload)
        );
        ClientPlayNetworking.registerGlobalReceiver(PcGroupMoveResultPayload.TYPE, (payload, context) ->
            PcMultiSelectionClientController.handleResult(payload)
        );
        // Catalog fragments are dropped without being stored when the JEI runtime is not loaded,
        // so the client cache is only filled when something can use it.
        ClientPlayNetworking.registerGlobalReceiver(JeiCatalogFragmentPayload.TYPE, (payload, context) -> {
            if (FabricJeiRuntimeHooks.isLoaded()) {
                JeiCatalogClientCache.handleFragment(payload);
            }
        });
        // Tracker chain messages go straight to TrackerClientController; this file does nothing
        // else for the tracker on the client.
        ClientPlayNetworking.registerGlobalReceiver(TrackerChainMessagePayload.TYPE, (payload, context) ->
            TrackerClientController.handleChainMessage(payload)
        );
        // Replaces the cached highlight palette. The server resends it on every PC context update,
        // and the cache is cleared on disconnect.
        ClientPlayNetworking.registerGlobalReceiver(SpawnNotificationPalettePayload.TYPE, (payload, context) ->
            PcBoxHighlightPaletteCache.update(payload.palette())
        );
        // The create flag is true only for Action.CREATE. A payload with action CREATE passes
        // true, while any other action passes false along with the same Pokemon id and encoded
        // waypoint.
        ClientPlayNetworking.registerGlobalReceiver(JourneyMapWaypointPayload.TYPE, (payload, context) ->
            JourneyMapClientActions.handleAutomaticWaypoint(payload.pokemonId(), payload.encodedWaypoint(), payload.action() == JourneyMapWaypointPayload.Action.CREATE)
        );
        // The pet wheel state payload is handed to the wheel client whole.
        ClientPlayNetworking.registerGlobalReceiver(PetYourCobblemonWheelStatePayload.TYPE, (payload, context) ->
            PetYourCobblemonWheelClient.handleWheelState(payload)
        );
        // Asks for the JEI catalog on each join. client.execute queues the request on the client's
        // task queue instead of running it inside the join callback.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> client.execute(FabricJeiRuntimeHooks::requestCatalogFromServer));
        // Clears per-connection client state on disconnect, so none of these values carry over to
        // the next server or world: protected Pokemon, the JEI catalog, the highlight palette,
        // automatic waypoints and the pet wheel state.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            PcOrganizerProtectedPokemonClientState.clear();
            FabricJeiRuntimeHooks.clearClientCatalog();
            PcBoxHighlightPaletteCache.clear();
            JourneyMapClientActions.clearAutomaticWaypoints();
            PetYourCobblemonWheelClient.clearWheelState();
        });
        // AFTER_INIT fires for every screen that is initialized, not only the PC. Each hook
        // receives the screen and decides which buttons, if any, it returns for it.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Screens.getButtons gives the screen's own widget list. Adding to it makes these
            // buttons render and take clicks like the screen's built-in ones.
            for (Button button : PcOrganizerClientHooks.createPcOrganizerButtons(screen)) {
                Screens.getButtons(screen).add(button);
            }
            for (Button button : PcOrganizerHeldItemsClientOverlay.createButtons(screen)) {
                Screens.getButtons(screen).add(button);
            }
            // Registers a render listener on this screen instance. The held-items overlay is drawn
            // first, and the organizer decorations are drawn after it, so the decorations appear
            // on top.
            ScreenEvents.afterRender(screen).register((currentScreen, graphics, mouseX, mouseY, tickDelta) -> {
                PcOrganizerHeldItemsClientOverlay.render(currentScreen, graphics);
                PcOrganizerClientHooks.renderPcOrganizerDecorations(currentScreen, graphics);
            });
        });
        // Runs after every client tick, in this order: the held-items overlay, then the organizer
        // hooks, then the JEI runtime.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            PcOrganizerHeldItemsClientOverlay.onClientTick(client);
            PcOrganizerClientHooks.onClientTick(client);
            FabricJeiRuntimeHooks.handleClientTick();
        });
    }
}
