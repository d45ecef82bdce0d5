/*
 * Launches full game runs on Fabric or NeoForge, sends them chat commands, and checks the run's
 * log and captured output lines. The catalog test checks order in the log: the client requests the
 * catalog, generation 1 is assembled, /reload assembles generation 2, and the client cache is
 * cleared after that, when the run stops. The other tests search species and items, then check
 * exact output lines and the lines next to them.
 */
package net.brarilia.cobblemonqolsuite.compat.jei;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StartRun;

class RecipeViewerStartTest {
  @Test
  void catalogArrivesOnJoinIsRebuiltOnReloadAndClearedOnLeave() throws Exception {
    StartRun run = StartRun.start("viewer-catalog", List.of("fabric"), "/tick step 5", "/reload", "/tick step 5", "/stop");
    String log = run.log();
    int requested = log.indexOf("Requesting recipe-viewer Cobblemon catalog from server");
    int first = log.indexOf("Assembled recipe-viewer catalog generation 1 ");
    int second = log.indexOf("Assembled recipe-viewer catalog generation 2 ");
    // indexOf returns -1 for a missing line, so requiring requested >= 0 and each later index to
    // be greater checks both that every line is present and that they come in this order.
    assertTrue(requested >= 0 && first > requested && second > first, log);
    assertTrue(log.contains("Received recipe-viewer Cobblemon catalog POKEMON_DROPS: 6 entries"), log);
    // lastIndexOf picks the final clear, which must come after generation 2 was assembled.
    assertTrue(log.lastIndexOf("Cleared recipe-viewer Cobblemon catalog client cache") > second, log);
  }

  @Test
  void jeiSearchShowsTheSpeciesRecipes() throws Exception {
    StartRun run = StartRun.start("viewer-jei", List.of("fabric"),
        "/standin jei bidoof", "/standin jei zzz", "/standin jei charmander", "/stop");
    String out = run.toString();
    for (String line : List.of(
        "[jei] Pokémon Drops: Bidoof | 1 drops | Page 1 of 1 | Outputs | [String]",
        "[jei] Evolution Items: Bidoof Bibarel | 2 conditions",
        "[jei] Pokémon Spawns: Bidoof | Spawn 1/2 | ID: bidoof-1 | Level: 2-7 | Rarity: common | Context: grounded | Weight: 9 | Dimensions: Overworld | 2 biomes | Forest | Plains",
        "[jei] Pokémon Drops: Charmander | 1 drops | Page 1 of 1 | Outputs | [Fire Charge]",
        "[jei] 0 recipes shown for \"zzz\"")) {
      assertTrue(run.has(line), out);
    }
    assertTrue(out.contains("[jei] Pokémon Overview: Bidoof | Standard form | Stats | HP 59 | Atk 45"), out);
    assertTrue(out.contains("[jei] Pokémon Moves: [Bidoof] Level-up moves | Page 1 of 1 | Lv. Move Type Power | 1 Tackle Normal 40"), out);
    // Between the "zzz" summary and the next search nothing is shown.
    List<String> lines = run.output;
    int none = lines.indexOf("[jei] 0 recipes shown for \"zzz\"");
    // The line just before the "zzz" summary must be the bidoof summary, so the empty search
    // printed no recipe lines of its own. If the "zzz" line were missing, none would be -1 and get
    // would throw instead.
    assertTrue(lines.get(none - 1).equals("[jei] 22 recipes shown for \"bidoof\""), out);
    // Polymorph is absent: its bridge stays off without a word.
    assertFalse(run.log().contains("Polymorph"), run.log());
  }

  @Test
  void emiRegistersAgainWhenTheCatalogArrivesAndShowsTheRecipesWidgets() throws Exception {
    StartRun run = StartRun.start("viewer-emi", List.of("neoforge"), "/tick step 5", "/standin emi charmeleon", "/standin emi fire charge", "/stop");
    String log = run.log();
    // EMI registers twice: first with an empty catalog (110 recipes, 0 spawn entries), then again
    // once the catalog arrives, with 18 more recipes, 6 of them spawn entries.
    int empty = log.indexOf("EMI registered 110 catalog recipes, including 0 spawn entries");
    int full = log.indexOf("EMI registered 128 catalog recipes, including 6 spawn entries");
    // Only the full registration must follow the assembly of generation 1; the empty one only has
    // to exist.
    assertTrue(empty >= 0 && full > log.indexOf("Assembled recipe-viewer catalog generation 1 "), log);
    List<String> lines = run.output;
    int drops = lines.indexOf("[emi]   Charmeleon | 1 drops | Page 1 of 1 | Outputs");
    // drops > 0 guards the get(drops - 1) call; the category id must sit on the line before, and
    // the first output with its quantity and chance two lines after.
    assertTrue(drops > 0 && lines.get(drops - 1).equals("[emi] cobblemon_qol_suite:pokemon_drops")
        && lines.get(drops + 2).equals("[emi]   [Fire Charge] | Quantity: 1 - 2 | Chance: 50%"), run.toString());
    for (String line : List.of("[emi]   Conditions | Level up | Level 36 or higher | Seasons: Autumn", "[emi] 19 recipes shown for \"charmeleon\"",
        "[emi]   3 sources 1/1 | x 1 - 3 | Charizard | 100% | x 1 | Charmander | 25% | x 1 - 2 | Charmeleon | 50%", "[emi] 4 recipes shown for \"fire charge\"")) {
      assertTrue(run.has(line), run.toString());
    }
  }

  @Test
  void jadeShowsThePokemonLines() throws Exception {
    StartRun run = StartRun.start("viewer-jade", List.of("fabric"),
        "/spawnpokemon bidoof", "/standin look", "/standin capture", "/spawnpokemon charmander", "/standin look", "/standin look sneak",
        "/standin capture", "/standin sendout", "/standin look", "/standin look sneak",
        "/spawnpokemon pikachu", "/standin capture", "/spawnpokemon pikachu", "/standin look", "/stop");
    String out = run.toString();
    List<String> lines = run.output;
    int bidoof = lines.indexOf("[tooltip] Bidoof");
    int charmander = lines.indexOf("[tooltip] Charmander");
    assertTrue(bidoof >= 0 && charmander > bidoof, out);
    // In each Pokémon's tooltip the types line comes two lines below the name.
    assertTrue(lines.get(bidoof + 2).equals("[tooltip] Types:  Normal"), out);
    assertTrue(lines.get(charmander + 2).equals("[tooltip] Types:  Fire"), out);
    // Details need sneaking and the player's own Pokémon: the wild one shows none, the own one a hint without sneak.
    int hint = lines.indexOf("[tooltip] Hold Shift for more details");
    List<String> ivs = lines.stream().filter(line -> line.startsWith("[tooltip] IVs: ")).toList();
    // ivs.size() == 1 means only one look showed IVs, and it must come after the hint, which
    // itself follows the first Charmander tooltip.
    assertTrue(hint > charmander && ivs.size() == 1 && lines.indexOf(ivs.getFirst()) > hint, out);
    // After a Pikachu is caught, another wild one is owned in the Pokédex.
    assertTrue(lines.get(lines.indexOf("[tooltip] Pikachu") + 4).equals("[tooltip] Pokédex: Owned"), out);
  }
}
