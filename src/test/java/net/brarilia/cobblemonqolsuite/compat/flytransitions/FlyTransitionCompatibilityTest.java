package net.brarilia.cobblemonqolsuite.compat.flytransitions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.EnumSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FlyTransitionCompatibilityTest {
  @AfterEach
  void absent() {
    FlyTransitionCompatibility.setInstalledSupplier(null);
  }

  @Test
  void reasonsCountOnlyWhileTheModIsInstalled() {
    Pokemon charizard = new Pokemon(PokemonSpecies.getByName("charizard"));
    Pokemon bidoof = new Pokemon(PokemonSpecies.getByName("bidoof"));
    assertSame(FlyCompatibilityResult.INCOMPATIBLE, FlyTransitionCompatibility.resolve(charizard), "absent by default");

    FlyTransitionCompatibility.setInstalledSupplier(() -> true);
    assertEquals(EnumSet.allOf(FlyCompatibilityResult.Reason.class), FlyTransitionCompatibility.resolve(charizard).reasons());
    assertFalse(FlyTransitionCompatibility.compatible(bidoof));

    // A cached answer does not outlive the mod: results are not read from the cache while it is absent.
    FlyTransitionCompatibility.setInstalledSupplier(() -> false);
    assertFalse(FlyTransitionCompatibility.compatible(charizard));
    FlyTransitionCompatibility.setInstalledSupplier(() -> { throw new IllegalStateException("loader gone"); });
    assertFalse(FlyTransitionCompatibility.installed());
    assertTrue(FlyCompatibilityResult.of(null).reasons().isEmpty());
  }
}
