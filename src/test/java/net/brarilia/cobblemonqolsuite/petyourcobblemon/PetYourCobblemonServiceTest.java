/*
 * Checks the friendship cooldown arithmetic in PetYourCobblemonService and the milestone cleanup
 * in PetYourCobblemonConfig.sanitize. Each Pokémon carries a CobblemonQoLSuite compound in its
 * persistent data holding one timestamp key. Every cooldown call passes the fixed NOW, so the
 * results are exact.
 */
package net.brarilia.cobblemonqolsuite.petyourcobblemon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class PetYourCobblemonServiceTest {
  private static final long NOW = 1_000_000L;

  /**
   * Writes the time under whichever key is given, so the same helper builds both the millisecond
   * record and the legacy tick record.
   */
  private static Pokemon pettedAt(String key, long time) {
    Pokemon pokemon = new Pokemon(PokemonSpecies.getByName("bidoof"));
    CompoundTag data = new CompoundTag();
    data.putLong(key, time);
    pokemon.getPersistentData().put("CobblemonQoLSuite", data);
    return pokemon;
  }

  @Test
  void remainingCooldownCountsFromTheLastGrantedPet() {
    PetYourCobblemonConfig config = PetYourCobblemonConfig.createDefault();
    config.friendshipCooldownSeconds = 1;
    Pokemon never = new Pokemon(PokemonSpecies.getByName("bidoof"));
    assertEquals(0L, PetYourCobblemonService.remainingFriendshipCooldownMillis(never, config, NOW));
    String key = "petYourCobblemonLastFriendshipTimeMs";
    // A 1 s cooldown is 1000 ms. Petted 400 ms ago leaves 1000 - 400 = 600.
    assertEquals(600L, PetYourCobblemonService.remainingFriendshipCooldownMillis(pettedAt(key, NOW - 400L), config, NOW));
    // Exactly 1000 ms elapsed gives 0, so the boundary counts as over.
    assertEquals(0L, PetYourCobblemonService.remainingFriendshipCooldownMillis(pettedAt(key, NOW - 1000L), config, NOW));
    // A clock moved back counts as a whole cooldown left.
    assertEquals(1000L, PetYourCobblemonService.remainingFriendshipCooldownMillis(pettedAt(key, NOW + 5L), config, NOW));
    // The old tick record only says "petted": it starts a fresh cooldown, stamped now.
    Pokemon legacy = pettedAt("petYourCobblemonLastFriendshipTick", 42L);
    assertEquals(1000L, PetYourCobblemonService.remainingFriendshipCooldownMillis(legacy, config, NOW));
    // Reading the legacy record writes the millisecond key into the same compound.
    assertEquals(NOW, legacy.getPersistentData().getCompound("CobblemonQoLSuite").getLong(key));
    config.friendshipGain = 0;
    // With no friendship to gain, no cooldown is reported even right after a pet.
    assertEquals(0L, PetYourCobblemonService.remainingFriendshipCooldownMillis(pettedAt(key, NOW), config, NOW));
  }

  @Test
  void milestonesAreSortedDistinctAndInRangeWithDefaultsWhenNoneRemain() {
    PetYourCobblemonConfig config = PetYourCobblemonConfig.createDefault();
    config.milestones = Arrays.asList(50, 0, null, 5, 50, 2_000_000);
    // 0, null and 2,000,000 are dropped, the second 50 is merged, and what remains is sorted.
    assertEquals(List.of(5, 50), config.sanitize().milestones);
    config.milestones = List.of(-1);
    // When no value survives, the default list is restored.
    assertEquals(List.of(10, 50, 100, 250), config.sanitize().milestones);
  }
}
