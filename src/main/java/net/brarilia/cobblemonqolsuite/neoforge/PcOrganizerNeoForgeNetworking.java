/*
 * Wires the mod's client and server packet traffic into NeoForge networking. register gives three
 * feature bridges a sender that calls PacketDistributor.sendToPlayer, then subscribes to payload
 * registration on the mod event bus. When that event fires, each server-bound payload gets a
 * handler that takes the sender as a ServerPlayer, calls one feature service, and usually sends
 * the result straight back to that same player. Profile and sort requests all answer with a full
 * state snapshot through sendState. Other requests answer with their own response payload, and the
 * catalog and petting requests get no reply from here.
 */
package net.brarilia.cobblemonqolsuite.neoforge;

import net.brarilia.cobblemonqolsuite.compat.jei.network.JeiCatalogFragmentPayload;
import net.brarilia.cobblemonqolsuite.compat.jei.network.JeiCatalogRequestPayload;
import net.brarilia.cobblemonqolsuite.compat.jei.server.JeiCatalogServerCache;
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
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerStateSnapshot;
import net.brarilia.cobblemonqolsuite.pcorganizer.search.PcOrganizerSearchService;
import net.brarilia.cobblemonqolsuite.pcorganizer.sorting.PcOrganizerCurrentBoxSortService;
import net.brarilia.cobblemonqolsuite.pcorganizer.sorting.PcOrganizerSortService;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPcContextService;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPokemonProtectionService;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerService;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.PetYourCobblemonService;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.network.PetYourCobblemonNetworkBridge;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.network.PetYourCobblemonWheelPayload;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.network.PetYourCobblemonWheelStatePayload;
import net.brarilia.cobblemonqolsuite.spawnnotification.SpawnNotificationPaletteSync;
import net.brarilia.cobblemonqolsuite.spawnnotification.network.JourneyMapWaypointPayload;
import net.brarilia.cobblemonqolsuite.spawnnotification.network.SpawnNotificationPalettePayload;
import net.brarilia.cobblemonqolsuite.tracker.network.TrackerChainMessagePayload;
import net.brarilia.cobblemonqolsuite.tracker.network.TrackerNetworkBridge;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * A holder for static methods only: the private constructor blocks instances, and the class keeps
 * no fields of its own.
 */
public final class PcOrganizerNeoForgeNetworking {
    private PcOrganizerNeoForgeNetworking() {
    }

    /**
     * Must be called before NeoForge posts the payload registration event; if the listener is
     * added later, none of the handlers below are bound.
     */
    public static void register(IEventBus modEventBus) {
        // Each lambda adapts a bridge's (player, payload) sender to
        // PacketDistributor.sendToPlayer, so feature code that only knows its bridge can still
        // reach one player. All three lambdas are identical, so the three features share one
        // delivery path.
        PcOrganizerNetworkBridge.setServerSender((player, payload) -> PacketDistributor.sendToPlayer(player, payload));
        TrackerNetworkBridge.setServerSender((player, payload) -> PacketDistributor.sendToPlayer(player, payload));
        PetYourCobblemonNetworkBridge.setServerSender((player, payload) -> PacketDistributor.sendToPlayer(player, payload));
        // Binding is deferred to RegisterPayloadHandlersEvent, which NeoForge posts on the mod
        // bus; calling register alone binds no payloads.
        modEventBus.addListener(PcOrganizerNeoForgeNetworking::onRegisterPayloadHandlers);
    }

    /**
     * Builds every payload binding through one registrar. Client-bound types are declared only in
     * the dedicated-server branch. Server-bound types are declared in every environment, so
     * whichever side acts as server, dedicated or integrated, can receive them.
     */
    private static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // Every registration below goes through this registrar, keyed by the mod's namespace
        // string, so all of these types share that namespace.
        PayloadRegistrar registrar = event.registrar("cobblemon_qol_suite");
        // A dedicated server only needs the client-bound types known so it can encode them; the handlers do nothing.
        if (FMLEnvironment.dist.isDedicatedServer()) {
            // Any client-bound payload that a handler below or a bridge sender sends from a
            // dedicated server needs an entry in this list. Without one, no codec is bound for the
            // type when the server tries to encode it.
            registrar.playToClient(PcOrganizerStatePayload.TYPE, PcOrganizerStatePayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(PcOrganizerCurrentBoxSortResultPayload.TYPE, PcOrganizerCurrentBoxSortResultPayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(PcOrganizerSearchResponsePayload.TYPE, PcOrganizerSearchResponsePayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(PcOrganizerDetailsResponsePayload.TYPE, PcOrganizerDetailsResponsePayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(PcOrganizerComparisonResponsePayload.TYPE, PcOrganizerComparisonResponsePayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(PcOrganizerProtectionStatePayload.TYPE, PcOrganizerProtectionStatePayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(PcOrganizerExportDataPayload.TYPE, PcOrganizerExportDataPayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(PcOrganizerHeldStatePayload.TYPE, PcOrganizerHeldStatePayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(PcOrganizerPcContextStatePayload.TYPE, PcOrganizerPcContextStatePayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(PcGroupMoveResultPayload.TYPE, PcGroupMoveResultPayload.STREAM_CODEC, (payload, context) -> {});
            // The catalog fragment type is listed here although no handler in this method sends
            // it; the catalog request handler below leaves any reply to JeiCatalogServerCache.
            registrar.playToClient(JeiCatalogFragmentPayload.TYPE, JeiCatalogFragmentPayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(TrackerChainMessagePayload.TYPE, TrackerChainMessagePayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(SpawnNotificationPalettePayload.TYPE, SpawnNotificationPalettePayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(JourneyMapWaypointPayload.TYPE, JourneyMapWaypointPayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(PetYourCobblemonWheelStatePayload.TYPE, PetYourCobblemonWheelStatePayload.STREAM_CODEC, (payload, context) -> {});
        }
        // Every handler reads the sender from context.player() and casts it to ServerPlayer; the
        // cast holds because these payloads are handled on the receiving server. This group calls
        // a PcOrganizerService operation that returns a PcOrganizerStateSnapshot, and sendState
        // returns it. For a state request, no payload field is read at all.
        registrar.playToServer(PcOrganizerRequestStatePayload.TYPE, PcOrganizerRequestStatePayload.STREAM_CODEC, (payload, context) -> sendState((ServerPlayer) context.player(), PcOrganizerService.requestState((ServerPlayer) context.player())));
        // Only a base name is sent, and the service picks the final name. The client learns that
        // name from the snapshot in the reply.
        registrar.playToServer(PcOrganizerCreateProfilePayload.TYPE, PcOrganizerCreateProfilePayload.STREAM_CODEC, (payload, context) -> sendState((ServerPlayer) context.player(), PcOrganizerService.createProfile((ServerPlayer) context.player(), payload.baseName)));
        registrar.playToServer(PcOrganizerDuplicateProfilePayload.TYPE, PcOrganizerDuplicateProfilePayload.STREAM_CODEC, (payload, context) -> sendState((ServerPlayer) context.player(), PcOrganizerService.duplicateProfile((ServerPlayer) context.player(), payload.sourceProfileId)));
        registrar.playToServer(PcOrganizerRenameProfilePayload.TYPE, PcOrganizerRenameProfilePayload.STREAM_CODEC, (payload, context) -> sendState((ServerPlayer) context.player(), PcOrganizerService.renameProfile((ServerPlayer) context.player(), payload.profileId, payload.newName)));
        registrar.playToServer(PcOrganizerActivateProfilePayload.TYPE, PcOrganizerActivateProfilePayload.STREAM_CODEC, (payload, context) -> sendState((ServerPlayer) context.player(), PcOrganizerService.activateProfile((ServerPlayer) context.player(), payload.profileId)));
        // The confirmed flag is forwarded as received, so any two-step delete confirmation happens
        // inside PcOrganizerService, not in this handler.
        registrar.playToServer(PcOrganizerDeleteProfilePayload.TYPE, PcOrganizerDeleteProfilePayload.STREAM_CODEC, (payload, context) -> sendState((ServerPlayer) context.player(), PcOrganizerService.deleteProfile((ServerPlayer) context.player(), payload.profileId, payload.confirmed)));
        // The client's expectedRevision goes along with the edited profile. This handler makes no
        // revision check of its own and replies with whatever snapshot the service returns.
        registrar.playToServer(PcOrganizerSaveProfilePayload.TYPE, PcOrganizerSaveProfilePayload.STREAM_CODEC, (payload, context) -> sendState((ServerPlayer) context.player(), PcOrganizerService.saveProfile((ServerPlayer) context.player(), payload.profileId, payload.expectedRevision, payload.profile)));
        // Sorting is a preview and confirm pair. previewSort takes the profile id, its expected
        // revision and the boxes the client locked. confirmSort and cancelPreview find the earlier
        // preview only by the previewId the client sends back, and all three reply with a full
        // snapshot.
        registrar.playToServer(PcOrganizerPreviewSortPayload.TYPE, PcOrganizerPreviewSortPayload.STREAM_CODEC, (payload, context) -> sendState((ServerPlayer) context.player(), PcOrganizerSortService.previewSort((ServerPlayer) context.player(), payload.profileId, payload.expectedRevision, payload.lockedBoxes)));
        registrar.playToServer(PcOrganizerConfirmSortPayload.TYPE, PcOrganizerConfirmSortPayload.STREAM_CODEC, (payload, context) -> sendState((ServerPlayer) context.player(), PcOrganizerSortService.confirmSort((ServerPlayer) context.player(), payload.previewId)));
        registrar.playToServer(PcOrganizerCancelSortPayload.TYPE, PcOrganizerCancelSortPayload.STREAM_CODEC, (payload, context) -> sendState((ServerPlayer) context.player(), PcOrganizerSortService.cancelPreview((ServerPlayer) context.player(), payload.previewId)));
        // Sorting one box skips the snapshot path. The handler forwards criterion, direction, box
        // index, scope, both filter fields and the locked boxes, then wraps the result in its own
        // result payload. respectFilter and filterQuery are both forwarded as received; this
        // handler does not use one to decide whether to send the other.
        registrar.playToServer(PcOrganizerCurrentBoxSortPayload.TYPE, PcOrganizerCurrentBoxSortPayload.STREAM_CODEC, (payload, context) -> PacketDistributor.sendToPlayer((ServerPlayer) context.player(), new PcOrganizerCurrentBoxSortResultPayload(PcOrganizerCurrentBoxSortService.sortCurrentBox((ServerPlayer) context.player(), payload.criterionId, payload.ascending, payload.boxIndex, payload.scopeId, payload.respectFilter, payload.filterQuery, payload.lockedBoxes))));
        // Search, details and export each wrap the service result in a response payload built
        // here, and the query, pokemonId or export request is forwarded unchanged.
        registrar.playToServer(PcOrganizerSearchPayload.TYPE, PcOrganizerSearchPayload.STREAM_CODEC, (payload, context) -> PacketDistributor.sendToPlayer((ServerPlayer) context.player(), new PcOrganizerSearchResponsePayload(PcOrganizerSearchService.search((ServerPlayer) context.player(), payload.query))));
        registrar.playToServer(PcOrganizerDetailsPayload.TYPE, PcOrganizerDetailsPayload.STREAM_CODEC, (payload, context) -> PacketDistributor.sendToPlayer((ServerPlayer) context.player(), new PcOrganizerDetailsResponsePayload(PcOrganizerDetailsService.details((ServerPlayer) context.player(), payload.pokemonId))));
        // Comparison and the protection toggle differ from their neighbours: the service already
        // returns the payload to send, so the handler forwards it without wrapping.
        registrar.playToServer(PcOrganizerComparisonPayload.TYPE, PcOrganizerComparisonPayload.STREAM_CODEC, (payload, context) -> PacketDistributor.sendToPlayer((ServerPlayer) context.player(), PcOrganizerComparisonService.compare((ServerPlayer) context.player(), payload.leftPokemonId, payload.rightPokemonId)));
        registrar.playToServer(PcOrganizerProtectionTogglePayload.TYPE, PcOrganizerProtectionTogglePayload.STREAM_CODEC, (payload, context) -> PacketDistributor.sendToPlayer((ServerPlayer) context.player(), PcOrganizerPokemonProtectionService.toggle((ServerPlayer) context.player(), payload.pokemonId)));
        registrar.playToServer(PcOrganizerExportRequestPayload.TYPE, PcOrganizerExportRequestPayload.STREAM_CODEC, (payload, context) -> PacketDistributor.sendToPlayer((ServerPlayer) context.player(), new PcOrganizerExportDataPayload(PcOrganizerExportService.export((ServerPlayer) context.player(), payload.request))));
        // All four held-item handlers answer with a PcOrganizerHeldStatePayload. The client gets
        // fresh overlay state after opening, an inventory click, a use on a Pokémon, or a cursor
        // return. sessionId and expectedVersion are only forwarded; matching them to a live
        // session is left to PcOrganizerHeldItemService.
        registrar.playToServer(PcOrganizerHeldOpenPayload.TYPE, PcOrganizerHeldOpenPayload.STREAM_CODEC, (payload, context) -> PacketDistributor.sendToPlayer((ServerPlayer) context.player(), new PcOrganizerHeldStatePayload(PcOrganizerHeldItemService.openOverlay((ServerPlayer) context.player(), payload.open))));
        registrar.playToServer(PcOrganizerHeldInventoryClickPayload.TYPE, PcOrganizerHeldInventoryClickPayload.STREAM_CODEC, (payload, context) -> PacketDistributor.sendToPlayer((ServerPlayer) context.player(), new PcOrganizerHeldStatePayload(PcOrganizerHeldItemService.inventoryClick((ServerPlayer) context.player(), payload.sessionId, payload.expectedVersion, payload.inventorySlot, payload.button))));
        registrar.playToServer(PcOrganizerHeldPokemonActionPayload.TYPE, PcOrganizerHeldPokemonActionPayload.STREAM_CODEC, (payload, context) -> PacketDistributor.sendToPlayer((ServerPlayer) context.player(), new PcOrganizerHeldStatePayload(PcOrganizerHeldItemService.useOnPokemon((ServerPlayer) context.player(), payload.sessionId, payload.expectedVersion, payload.box, payload.slot, payload.pokemonId, payload.action))));
        // Returning the cursor sends only the session id and, unlike the click and use actions, no
        // expected version.
        registrar.playToServer(PcOrganizerHeldReturnCursorPayload.TYPE, PcOrganizerHeldReturnCursorPayload.STREAM_CODEC, (payload, context) -> PacketDistributor.sendToPlayer((ServerPlayer) context.player(), new PcOrganizerHeldStatePayload(PcOrganizerHeldItemService.returnCursor((ServerPlayer) context.player(), payload.sessionId))));
        registrar.playToServer(PcOrganizerPcContextPayload.TYPE, PcOrganizerPcContextPayload.STREAM_CODEC, (payload, context) -> {
            ServerPlayer player = (ServerPlayer) context.player();
            // The palette sync runs on every PC context message, before the context update and
            // whether or not that update produces a reply.
            SpawnNotificationPaletteSync.send(player);
            PcOrganizerPcContextStatePayload response = PcOrganizerPcContextService.update(player, payload);
            // PcOrganizerPcContextService.update may return null, in which case no context state
            // reply goes out, though the palette sync above has already been sent.
            if (response != null) {
                PacketDistributor.sendToPlayer(player, response);
            }
        });
        // The whole group-move payload goes to PcGroupMoveService rather than being unpacked here,
        // and whatever move returns is sent back to the same player.
        registrar.playToServer(PcGroupMovePayload.TYPE, PcGroupMovePayload.STREAM_CODEC, (payload, context) -> {
            ServerPlayer player = (ServerPlayer) context.player();
            PacketDistributor.sendToPlayer(player, PcGroupMoveService.move(player, payload));
        });
        // No reply is sent from this handler; whatever catalog data follows is left to
        // JeiCatalogServerCache.request.
        registrar.playToServer(JeiCatalogRequestPayload.TYPE, JeiCatalogRequestPayload.STREAM_CODEC, (payload, context) ->
                JeiCatalogServerCache.request((ServerPlayer) context.player()));
        // Petting from the interaction wheel forwards only the target entity id, and this handler
        // sends nothing back.
        registrar.playToServer(PetYourCobblemonWheelPayload.TYPE, PetYourCobblemonWheelPayload.STREAM_CODEC, (payload, context) ->
                PetYourCobblemonService.petFromInteractionWheel((ServerPlayer) context.player(), payload.pokemonEntityId));
    }

    /**
     * The shared reply path for profile and sort requests: it wraps a snapshot in
     * PcOrganizerStatePayload and sends it to the requesting player. Keeping the wrapping here
     * means every snapshot-returning handler above sends the same payload type.
     */
    private static void sendState(ServerPlayer player, PcOrganizerStateSnapshot snapshot) {
        PacketDistributor.sendToPlayer(player, new PcOrganizerStatePayload(snapshot));
    }
}
