/*
 * Checks the PC toolbar's search language against a fixed four-Pokémon PC.
 * PcOrganizerNativeFilterAugmentor.augment turns each query into a search, and the species that
 * pass are joined by commas in PC order, so a single string compares the whole result.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The PC toolbar's query language: aliases, keyed filters with operators and ranges, and/or/not with grouping. */
class PcOrganizerNativeFilterAugmentorTest {
  /**
   * Each Pokémon is chosen so a filter splits them. Only Pikachu is shiny with every IV at 31
   * (total 186), Mewtwo has every IV at 0, Charmander is the only female, and levels 50, 80, 12
   * and 20 bracket the level queries.
   */
  private static final List<Pokemon> PC = List.of(
      create("pikachu level=50 shiny male hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=31"),
      create("mewtwo level=80 hp_iv=0 attack_iv=0 defence_iv=0 special_attack_iv=0 special_defence_iv=0 speed_iv=0"),
      create("charmander level=12 female hp_iv=10 attack_iv=10 defence_iv=10 special_attack_iv=10 special_defence_iv=10 speed_iv=10"),
      create("vulpix level=20 male hp_iv=20 attack_iv=20 defence_iv=20 special_attack_iv=20 special_defence_iv=20 speed_iv=20"));

  private static Pokemon create(String properties) {
    return PokemonProperties.Companion.parse(properties).create();
  }

  /** The species that pass the query, in PC order. */
  private static String matches(String query) {
    var search = PcOrganizerNativeFilterAugmentor.augment(query);
    return PC.stream().filter(search::passes).map(pokemon -> pokemon.getSpecies().getName()).collect(Collectors.joining(","));
  }

  @Test
  void aliasesAndKeyedFilters() {
    assertEquals("Pikachu", matches("shiny"));
    assertEquals("Mewtwo", matches("legendary"));
    assertEquals("Charmander", matches("female"));
    assertEquals("Pikachu,Mewtwo", matches("level>=50"));
    assertEquals("Charmander,Vulpix", matches("lv<50"));
    // The upper bound is inclusive: Vulpix at exactly 20 passes, Charmander at 12 passes, and
    // Pikachu at 50 does not.
    assertEquals("Charmander,Vulpix", matches("level:10-20"));
    // 186 is six IVs of 31. The other totals are 0, 60 and 120, so only Pikachu reaches it.
    assertEquals("Pikachu", matches("iv>=186"));
    assertEquals("Charmander", matches("iv_hp=10"));
    assertEquals("Charmander,Vulpix", matches("type:fire"));
    // Several plain tokens must all pass.
    assertEquals("Pikachu", matches("shiny level>=50"));
  }

  @Test
  void booleanExpressionsWithGrouping() {
    assertEquals("Pikachu,Charmander", matches("shiny or female"));
    // Vulpix matches type:fire but is male, so the and not male drops it. The parenthesised or is
    // evaluated as one operand of and.
    assertEquals("Mewtwo,Charmander", matches("(legendary or type:fire) and not male"));
    assertEquals("Charmander,Vulpix", matches("not (shiny or legendary)"));
  }
}
