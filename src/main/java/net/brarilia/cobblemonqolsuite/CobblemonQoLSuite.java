/*
 * Sets the suite up once: loads the configuration from the given directory, starts the season
 * integration, then subscribes the suite's service handlers to Cobblemon events for spawns,
 * captures, eggs, gains, fossils, releases, battles, catch rates and shiny chances. The directory
 * is kept in static state so that reloadConfig can load it again. reloadConfig does nothing until
 * init has run, because the directory is still null. onServerStopping clears the runtime state of
 * each service.
 */
package net.brarilia.cobblemonqolsuite;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.mojang.logging.LogUtils;

import java.nio.file.Path;

import net.brarilia.cobblemonqolsuite.alpha.AlphaBalanceService;
import net.brarilia.cobblemonqolsuite.compat.flytransitions.FlyTransitionCompatibility;
import net.brarilia.cobblemonqolsuite.compat.jei.server.JeiCatalogServerCache;
import net.brarilia.cobblemonqolsuite.compat.sereneseasons.SeasonIntegrationBootstrap;
import net.brarilia.cobblemonqolsuite.compat.sereneseasons.SeasonIntegrationService;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.optimization.CobblemonOptimizationService;
import net.brarilia.cobblemonqolsuite.pcorganizer.routing.PcOrganizerRoutingService;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPokemonProtectionService;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerService;
import net.brarilia.cobblemonqolsuite.spawnnotification.CobbleSafariPortalNotificationService;
import net.brarilia.cobblemonqolsuite.spawnnotification.SpawnNotificationService;
import net.brarilia.cobblemonqolsuite.tracker.PokemonSessionStatisticsService;
import net.brarilia.cobblemonqolsuite.tracker.PokemonTrackerService;

import org.slf4j.Logger;

/**
 * Cœur de la suite : charge la configuration et branche les services sur les
 * événements Cobblemon.
 */
public final class CobblemonQoLSuite {
  public static final String MOD_ID = "cobblemon_qol_suite";
  public static final String MOD_NAME = "Cobblemon QoL Suite";

  private static final Logger LOGGER = LogUtils.getLogger();
  /**
   * Set by the first init call and never cleared, so later calls return early and no handler is
   * subscribed twice.
   */
  private static boolean initialized;
  /**
   * Kept only for reloadConfig, and null until init runs.
   */
  private static Path configDirectory;

  private CobblemonQoLSuite() {}

  /** Initialisation idempotente. */
  public static void init(Path configDirectory) {
    if (initialized) {
      return;
    }
    // The flag is set before anything is loaded, so if a later step throws, the suite still counts
    // as initialized and a retry returns at once.
    initialized = true;
    CobblemonQoLSuite.configDirectory = configDirectory;
    CobblemonQoLConfig.load(configDirectory);

    SeasonIntegrationBootstrap.init();

    CobblemonEvents.ENTITY_SPAWN.subscribe(CobblemonOptimizationService::onEntitySpawn);
    CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe(event -> SpawnNotificationService.onPokemonEntityObserved(event.getEntity()));
    // One subscription passes each capture to three services in a fixed order: the tracker, then
    // spawn notification, then PC routing.
    CobblemonEvents.POKEMON_CAPTURED.subscribe(event -> {
      PokemonTrackerService.onPokemonCaptured(event);
      SpawnNotificationService.onPokemonCaptured(event);
      PcOrganizerRoutingService.onPokemonCaptured(event);
    });
    CobblemonEvents.COLLECT_EGG.subscribe(PcOrganizerRoutingService::onCollectEgg);
    CobblemonEvents.POKEMON_GAINED.subscribe(PcOrganizerRoutingService::onPokemonGained);
    CobblemonEvents.FOSSIL_REVIVED.subscribe(PcOrganizerRoutingService::onFossilRevived);
    // The release is cancelled only when the protection service rejects it for this player and
    // this Pokémon's UUID.
    CobblemonEvents.POKEMON_RELEASED_EVENT_PRE.subscribe(event -> {
      if (PcOrganizerPokemonProtectionService.rejectProtectedRelease(event.getPlayer(), event.getPokemon().getUuid())) {
        event.cancel();
      }
    });
    // BATTLE_STARTED_POST has two subscribers, the tracker and the Alpha restore step. The Alpha
    // PRE handler boosts stats before the battle is built.
    CobblemonEvents.BATTLE_STARTED_POST.subscribe(PokemonTrackerService::onBattleStarted);
    CobblemonEvents.BATTLE_STARTED_PRE.subscribe(AlphaBalanceService::onBattleStartedPre);
    CobblemonEvents.BATTLE_STARTED_POST.subscribe(AlphaBalanceService::onBattleStartedPost);
    CobblemonEvents.BATTLE_ENDED.subscribe(AlphaBalanceService::onBattleEnded);
    CobblemonEvents.POKEMON_CATCH_RATE.subscribe(AlphaBalanceService::onCatchRate);
    CobblemonEvents.BATTLE_FLED.subscribe(PokemonTrackerService::onBattleFled);
    CobblemonEvents.BATTLE_VICTORY.subscribe(PokemonTrackerService::onBattleVictory);
    CobblemonEvents.BATTLE_FAINTED.subscribe(PokemonTrackerService::onBattleFainted);
    CobblemonEvents.SHINY_CHANCE_CALCULATION.subscribe(PokemonTrackerService::onShinyChanceCalculation);
    log("Initialized common module");
  }

  public static void reloadConfig() {
    if (configDirectory != null) {
      CobblemonQoLConfig.load(configDirectory);
      // Season runtime state is reset after loading, so state kept under the old settings is
      // dropped.
      SeasonIntegrationService.resetRuntimeState();
    }
  }

  public static void onServerStopping() {
    // Restores any Alpha that still has temporary battle IVs and EVs. The calls after it clear
    // caches and per-session data.
    AlphaBalanceService.onServerStopping();
    CobblemonOptimizationService.onServerStopping();
    SpawnNotificationService.onServerStopping();
    CobbleSafariPortalNotificationService.onServerStopping();
    PcOrganizerRoutingService.onServerStopping();
    PcOrganizerService.clearRuntimeState();
    JeiCatalogServerCache.invalidate();
    FlyTransitionCompatibility.clearCache();
    SeasonIntegrationService.resetRuntimeState();
    PokemonSessionStatisticsService.clearAll();
  }

  /** Journalise un message préfixé par le nom du mod. */
  public static void log(String message) {
    LOGGER.info("[{}] {}", MOD_NAME, message);
  }
}
