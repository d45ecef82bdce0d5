/*
 * Wires the mod's shared services into Fabric's server-side events. Initialization runs in a fixed
 * order: fly-transition compatibility, then core init with the config folder, then optional FTB
 * Ultimine support, networking and commands. After that, listeners cover entity loads, entity
 * interactions, server ticks, player join and disconnect, datapack reloads and shutdown. Each
 * listener forwards to static services, which hold any per-player or cached state between these
 * callbacks.
 */
package net.brarilia.cobblemonqolsuite.fabric;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.command.CobblemonQoLCommands;
import net.brarilia.cobblemonqolsuite.compat.flytransitions.FlyTransitionCompatibility;
import net.brarilia.cobblemonqolsuite.compat.jei.server.JeiCatalogServerCache;
import net.brarilia.cobblemonqolsuite.compat.sereneseasons.SeasonIntegrationService;
import net.brarilia.cobblemonqolsuite.fabric.compat.FabricFtbUltimineCompatibility;
import net.brarilia.cobblemonqolsuite.fabric.compat.flytransitions.FabricFlyTransitionCompatibility;
import net.brarilia.cobblemonqolsuite.optimization.CobblemonOptimizationService;
import net.brarilia.cobblemonqolsuite.pcorganizer.helditems.PcOrganizerHeldItemService;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerService;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.PetYourCobblemonService;
import net.brarilia.cobblemonqolsuite.spawnnotification.CobbleSafariPortalNotificationService;
import net.brarilia.cobblemonqolsuite.spawnnotification.SpawnNotificationPaletteSync;
import net.brarilia.cobblemonqolsuite.spawnnotification.SpawnNotificationService;
import net.brarilia.cobblemonqolsuite.tracker.PokemonSessionStatisticsService;
import net.minecraft.world.InteractionResult;
import net.minecraft.server.level.ServerPlayer;

public final class CobblemonQoLSuiteFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        FabricFlyTransitionCompatibility.register();
        // The core is given its own subfolder, cobblemon_qol_suite, inside the loader's config
        // directory rather than the directory itself.
        CobblemonQoLSuite.init(FabricLoader.getInstance().getConfigDir().resolve("cobblemon_qol_suite"));
        FabricFtbUltimineCompatibility.registerIfAvailable();
        PcOrganizerFabricNetworking.registerCommon();
        CommandRegistrationCallback.EVENT.register(CobblemonQoLCommands::registerCommands);
        // Every entity loaded into a server world passes through here, but only Pokémon entities
        // reach the spawn notification service.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (entity instanceof PokemonEntity pokemonEntity) {
                SpawnNotificationService.onPokemonEntityObserved(pokemonEntity);
            }
        });
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // The callback can fire on either side, so client-side calls and non-server players
            // return PASS. PASS leaves the interaction to other handlers and vanilla behaviour.
            if (world.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResult.PASS;
            }
            if (!(entity instanceof PokemonEntity pokemonEntity)) {
                return InteractionResult.PASS;
            }
            // Whatever result petting returns becomes the interaction result. Any result other
            // than PASS ends further handling of the click.
            return PetYourCobblemonService.tryPet(serverPlayer, pokemonEntity, hand);
        });
        // Optimization work is split around the tick: one hook runs at its start, and
        // onServerTickEnd runs last among the end-of-tick services below.
        ServerTickEvents.START_SERVER_TICK.register(CobblemonOptimizationService::onServerTickStart);
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            JeiCatalogServerCache.onServerTick(server);
            SpawnNotificationService.onServerTick(server);
            CobbleSafariPortalNotificationService.onServerTick(server);
            SeasonIntegrationService.onServerTick(server);
            CobblemonOptimizationService.onServerTickEnd(server);
            // This scans every online player on every tick. A player who stays dead or dying
            // across several ticks triggers onPlayerDeath on each of those ticks, not just once.
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (player.isDeadOrDying()) {
                    PcOrganizerHeldItemService.onPlayerDeath(player);
                }
            }
        });
        // Per-player state is cleaned up by player object and by UUID, so nothing from a session
        // is left behind after the player leaves.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            PcOrganizerHeldItemService.onPlayerDisconnect(handler.player);
            PcOrganizerService.releasePlayer(handler.player.getUUID());
            PokemonSessionStatisticsService.end(handler.player.getUUID());
        });
        // On join, session statistics start first, then the palette is sent before the spawn and
        // portal notification services run.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            PokemonSessionStatisticsService.start(handler.player);
            SpawnNotificationPaletteSync.send(handler.player);
            SpawnNotificationService.onPlayerJoined(handler.player);
            CobbleSafariPortalNotificationService.onPlayerJoined(handler.player);
        });
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
            // A failed reload leaves spawn data, the fly-transition cache and the JEI catalog as
            // they were.
            if (success) {
                SpawnNotificationService.onDatapackReload();
                FlyTransitionCompatibility.clearCache();
                JeiCatalogServerCache.invalidateAndSync(server);
            }
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> CobblemonQoLSuite.onServerStopping());
    }
}
