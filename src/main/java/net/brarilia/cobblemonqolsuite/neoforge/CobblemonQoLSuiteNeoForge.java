/*
 * Connects the suite's shared services to NeoForge. The constructor initializes the suite with a
 * config subfolder, registers networking and optional compatibility hooks, and then subscribes
 * handlers on the game event bus. Each handler narrows the event to server players or Pokémon
 * entities and forwards it to the matching service. Per-player state is set up at login and
 * released at logout, and tick work sits between the tick's start and end calls. Client-only setup
 * runs only on the client distribution.
 */
package net.brarilia.cobblemonqolsuite.neoforge;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.nio.file.Path;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.client.config.ClothConfigCompat;
import net.brarilia.cobblemonqolsuite.command.CobblemonQoLCommands;
import net.brarilia.cobblemonqolsuite.compat.flytransitions.FlyTransitionCompatibility;
import net.brarilia.cobblemonqolsuite.compat.jei.server.JeiCatalogServerCache;
import net.brarilia.cobblemonqolsuite.compat.sereneseasons.SeasonIntegrationService;
import net.brarilia.cobblemonqolsuite.neoforge.compat.NeoForgeFtbUltimineCompatibility;
import net.brarilia.cobblemonqolsuite.neoforge.compat.flytransitions.NeoForgeFlyTransitionCompatibility;
import net.brarilia.cobblemonqolsuite.optimization.CobblemonOptimizationService;
import net.brarilia.cobblemonqolsuite.pcorganizer.helditems.PcOrganizerHeldItemService;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerService;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.PetYourCobblemonService;
import net.brarilia.cobblemonqolsuite.spawnnotification.CobbleSafariPortalNotificationService;
import net.brarilia.cobblemonqolsuite.spawnnotification.SpawnNotificationPaletteSync;
import net.brarilia.cobblemonqolsuite.spawnnotification.SpawnNotificationService;
import net.brarilia.cobblemonqolsuite.tracker.PokemonSessionStatisticsService;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@Mod("cobblemon_qol_suite")
public final class CobblemonQoLSuiteNeoForge {

    /**
     * Runs once when the mod loads. The mod event bus goes to networking and client registration,
     * while gameplay listeners go on the global NeoForge bus.
     */
    public CobblemonQoLSuiteNeoForge(final IEventBus modEventBus, final ModContainer modContainer) {
        NeoForgeFlyTransitionCompatibility.register();
        Path configDir = FMLPaths.CONFIGDIR.get();
        // Services receive their own directory under the loader's config folder, named after the
        // mod id.
        CobblemonQoLSuite.init(configDir.resolve("cobblemon_qol_suite"));
        NeoForgeFtbUltimineCompatibility.registerIfAvailable();
        PcOrganizerNeoForgeNetworking.register(modEventBus);

        NeoForge.EVENT_BUS.addListener(this::onCommandRegistration);
        NeoForge.EVENT_BUS.addListener(this::onEntityJoinLevel);
        NeoForge.EVENT_BUS.addListener(this::onServerTickPre);
        NeoForge.EVENT_BUS.addListener(this::onServerTick);
        NeoForge.EVENT_BUS.addListener(this::onServerStopping);
        NeoForge.EVENT_BUS.addListener(this::onDatapackSync);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLogout);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLogin);
        NeoForge.EVENT_BUS.addListener(this::onPlayerDeath);
        NeoForge.EVENT_BUS.addListener(this::onEntityInteract);

        // Client classes such as the screen factory are referenced only inside this check, so a
        // dedicated server never touches them.
        if (FMLEnvironment.dist.isClient()) {
            if (ClothConfigCompat.isAvailable()) {
                // The factory ignores the container and builds the Cloth Config screen on top of
                // the parent screen. Without Cloth Config, no config screen factory is registered.
                modContainer.registerExtensionPoint(
                        IConfigScreenFactory.class,
                        (IConfigScreenFactory) (container, parent) -> ClothConfigCompat.createScreen(parent)
                );
            }
            CobblemonQoLSuiteNeoForgeClient.register(modEventBus);
        }
    }

    /**
     * Commands are registered with the dispatcher, the registry build context and the command
     * selection that the event supplies.
     */
    private void onCommandRegistration(RegisterCommandsEvent event) {
        CobblemonQoLCommands.registerCommands(
                event.getDispatcher(),
                event.getBuildContext(),
                event.getCommandSelection()
        );
    }

    /**
     * Every entity joining a level is checked, but only Pokémon entities are forwarded to spawn
     * notifications.
     */
    private void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof PokemonEntity pokemonEntity) {
            SpawnNotificationService.onPokemonEntityObserved(pokemonEntity);
        }
    }

    /**
     * The Pre and Post handlers bracket each server tick. Optimization start runs before any tick
     * work, and optimization end is called last in the Post handler, after the other services.
     */
    private void onServerTickPre(ServerTickEvent.Pre event) {
        CobblemonOptimizationService.onServerTickStart(event.getServer());
    }

    private void onServerTick(ServerTickEvent.Post event) {
        JeiCatalogServerCache.onServerTick(event.getServer());
        SpawnNotificationService.onServerTick(event.getServer());
        CobbleSafariPortalNotificationService.onServerTick(event.getServer());
        SeasonIntegrationService.onServerTick(event.getServer());
        CobblemonOptimizationService.onServerTickEnd(event.getServer());
    }

    private void onServerStopping(ServerStoppingEvent event) {
        CobblemonQoLSuite.onServerStopping();
    }

    private void onDatapackSync(OnDatapackSyncEvent event) {
        // A null player marks a server-wide sync. A sync sent to one joining player carries that
        // player and is ignored here.
        if (event.getPlayer() == null) {
            // Global datapack reload: invalidate cached data and resync
            SpawnNotificationService.onDatapackReload();
            FlyTransitionCompatibility.clearCache();
            JeiCatalogServerCache.invalidateAndSync(event.getPlayerList().getServer());
        }
    }

    /**
     * Held-item handling receives the player object, while the PC organizer and session statistics
     * are released by UUID.
     */
    private void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PcOrganizerHeldItemService.onPlayerDisconnect(player);
            PcOrganizerService.releasePlayer(player.getUUID());
            PokemonSessionStatisticsService.end(player.getUUID());
        }
    }

    /**
     * Session statistics start first. The spawn notification palette is then sent before both
     * notification services are told about the joining player.
     */
    private void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PokemonSessionStatisticsService.start(player);
            SpawnNotificationPaletteSync.send(player);
            SpawnNotificationService.onPlayerJoined(player);
            CobbleSafariPortalNotificationService.onPlayerJoined(player);
        }
    }

    /**
     * Only deaths of server-side players reach the held-item service. Other living entities are
     * ignored.
     */
    private void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PcOrganizerHeldItemService.onPlayerDeath(player);
        }
    }

    /**
     * The actor must be a server player and the target a Pokémon entity. Otherwise the interaction
     * proceeds untouched.
     */
    private void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(event.getTarget() instanceof PokemonEntity pokemonEntity)) {
            return;
        }

        InteractionResult result = PetYourCobblemonService.tryPet(player, pokemonEntity, event.getHand());
        // Only a result that consumes the action stops the interaction. That result becomes the
        // event's answer, and the event is canceled so normal entity interaction does not also
        // run. A passing result leaves the event alone.
        if (result.consumesAction()) {
            event.setCancellationResult(result);
            event.setCanceled(true);
        }
    }
}
