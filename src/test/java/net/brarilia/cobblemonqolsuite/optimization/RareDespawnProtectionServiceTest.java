/*
 * Tests RareDespawnProtectionService.shouldProtectFromDespawn on wild entities in the overworld of
 * one MinecraftServer built for the class. The optimization config is a static global, so
 * restoreDefaults resets it and the service's debug state around every test. configure installs a
 * fresh default config with one change applied. age ages an entity by calling tick a given number
 * of times.
 */
package net.brarilia.cobblemonqolsuite.optimization;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.nio.file.Path;
import java.util.UUID;
import java.util.function.Consumer;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RareDespawnProtectionServiceTest {
  /**
   * All entities in this class are created in this single static level.
   */
  private static final ServerLevel LEVEL = new MinecraftServer(Path.of("target", "rules-server"), false).overworld();

  /**
   * Running both before and after each test keeps a config set by one test from reaching the next
   * test or another test class.
   */
  @BeforeEach
  @AfterEach
  void restoreDefaults() {
    CobblemonQoLConfig.optimizations = CobblemonOptimizationConfig.createDefault();
    RareDespawnProtectionService.resetDebugState();
  }

  /**
   * Every call starts from createDefault, so earlier changes are lost; this is why the second
   * configure in the first test sets protectionDurationTicks = 2 again.
   */
  private static void configure(Consumer<CobblemonOptimizationConfig.RareDespawnProtectionSettings> change) {
    CobblemonOptimizationConfig config = CobblemonOptimizationConfig.createDefault();
    change.accept(config.rareDespawnProtection);
    CobblemonQoLConfig.optimizations = config;
  }

  private static PokemonEntity wild(String species) {
    return new PokemonEntity(LEVEL, new Pokemon(PokemonSpecies.getByName(species)));
  }

  private static void age(PokemonEntity entity, int ticks) {
    for (int i = 0; i < ticks; i++) {
      entity.tick();
    }
  }

  @Test
  void rareWildPokemonAreProtectedInsideTheWindowAndLegendariesAlways() {
    // With a window of 2, the shiny aged 2 is still inside it. One more tick makes it 3, past the
    // window, and it loses protection. The legendary aged 3 stays protected.
    configure(settings -> settings.protectionDurationTicks = 2);
    PokemonEntity legendary = wild("mewtwo");
    PokemonEntity common = wild("bidoof");
    PokemonEntity shiny = wild("bidoof");
    shiny.getPokemon().setShiny(true);
    // The common Bidoof is checked at age 0, inside any window, yet is not protected, because it
    // is neither shiny nor legendary.
    assertFalse(RareDespawnProtectionService.shouldProtectFromDespawn(common));
    age(shiny, 2);
    age(legendary, 3);
    assertTrue(RareDespawnProtectionService.shouldProtectFromDespawn(shiny), "age equal to the window is still inside it");
    assertTrue(RareDespawnProtectionService.shouldProtectFromDespawn(legendary));
    age(shiny, 1);
    assertFalse(RareDespawnProtectionService.shouldProtectFromDespawn(shiny));
    // Always-protection needs its protect flag too.
    configure(settings -> {
      settings.protectionDurationTicks = 2;
      settings.protectLegendary = false;
    });
    // The legendary is now aged 3, past the window of 2, and protectLegendary is off, so nothing
    // protects it.
    assertFalse(RareDespawnProtectionService.shouldProtectFromDespawn(legendary));
  }

  @Test
  void ownedPokemonAndAnOffSwitchGetNoProtection() {
    PokemonEntity legendary = wild("mewtwo");
    assertTrue(RareDespawnProtectionService.shouldProtectFromDespawn(legendary));
    configure(settings -> settings.enabled = false);
    assertFalse(RareDespawnProtectionService.shouldProtectFromDespawn(legendary));
    // Restoring the defaults mid-test turns protection back on, so the owner is the only thing
    // that changes for the last check.
    restoreDefaults();
    legendary.getPokemon().setOwnerUUID(UUID.randomUUID());
    assertFalse(RareDespawnProtectionService.shouldProtectFromDespawn(legendary));
  }
}
