package net.brarilia.cobblemonqolsuite.compat.sereneseasons;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.StartRun;

class SeasonStartTest {
  /**
   * Captured forms never update on their own, and wild Pokémon are not refreshed on a season
   * change. The steps of "/tick step 200" match the 200-tick refresh interval.
   */
  private static final String NEVER_UPDATE_CAPTURED = """
      {"syncNativeCobblemonSeason": true, "seasonalSpawnConditions": true, "seasonalEvolutionRequirements": true,
       "showSeasonRequirementsInJei": true, "capturedFormUpdateMode": "NEVER", "commandSpawnsFollowSeason": true,
       "refreshWildPokemonOnSeasonChange": false, "notifyPlayersOnSeasonChange": true,
       "seasonChangeNotificationActionBar": true, "loadedFormRefreshIntervalTicks": 200}""";

  @Test
  void seasonsDriveStatusNoticesSpawnsEvolutionsAndForms() throws Exception {
    StartRun run = StartRun.start("seasons-fabric", List.of("fabric"),
        Map.of("run/config/cobblemon_qol_suite/server/season_integration.json", NEVER_UPDATE_CAPTURED),
        "/tick step 200", "/cqs season", "/checkspawn common", "/givepokemon deerling", "/givepokemon charmeleon level=35", "/levelup 2",
        "/standin season autumn", "/tick step 200", "/cqs season status", "/checkspawn common", "/levelup 2",
        "/spawnpokemon deerling", "/standin look", "/cqs season refresh",
        "/standin season summer", "/tick step 200", "/checkspawn common", "/standin sendout",
        "/cqs season refresh", "/cqs season refresh", "/stop");
    String out = run.toString();
    // Spring: status, the Deerling spawn allowed at half weight, the autumn-only evolution refused; then the autumn notice.
    assertTrue(out.contains("[chat] Season: Spring\n[chat] Sub-season: Early Spring\n[chat] Captured form updates: Never"), out);
    // These figures fit a Bidoof weight three times Deerling's base weight. At 0.5, Deerling gets
    // 0.5/3.5 = 14.3%. At 3 in autumn it gets 3/6 = 50%.
    assertTrue(run.has("[chat] Bidoof 85.7%, Deerling 14.3%"), out);
    // The action bar notice comes right after the level-up line, with no evolution line between
    // them, so the autumn-only evolution was refused in spring.
    assertTrue(out.contains("[chat] Charmeleon is now level 36\n[actionbar] Autumn has arrived."), out);
    // Autumn: status, triple weight, the evolution allowed, and /spawnpokemon gives the autumn form.
    assertTrue(run.has("[chat] Season: Autumn"), out);
    assertTrue(run.has("[chat] Bidoof 50.0%, Deerling 50.0%"), out);
    assertTrue(out.contains("[chat] Charmeleon is now level 37\n[chat] Charmeleon can evolve into Charizard"), out);
    assertTrue(run.has("[tooltip] Form: Autumn"), out);
    // The Deerling spawned in autumn already has the autumn form, so there is nothing to refresh.
    assertTrue(run.has("[chat] Refreshed seasonal forms of 0 Pokémon."), out);
    // Summer: the notice, Deerling refused; the party Deerling sent out keeps its spring form (mode Never), so the
    // forced refresh turns both Deerling to summer, and a second refresh has nothing left to do.
    assertTrue(run.has("[actionbar] Summer has arrived."), out);
    assertTrue(run.has("[chat] Bidoof 100.0%"), out);
    // The two refresh replies are adjacent: the second forced refresh finds nothing left to
    // change.
    assertTrue(out.contains("[chat] Refreshed seasonal forms of 2 Pokémon.\n[chat] Refreshed seasonal forms of 0 Pokémon."), out);
  }

  @Test
  void withoutSereneSeasonsStatusIsUnavailableAndSeasonBoundSpawnsAreRefused() throws Exception {
    StartRun run = StartRun.start("seasons-without", List.of("neoforge", "--without=sereneseasons"),
        "/cqs season", "/checkspawn common", "/stop");
    // Without the season mod, status gives only this line and no season or sub-season.
    assertTrue(run.has("[chat] Season information is unavailable."), run.toString());
    // The season-bound Deerling spawn is refused outright, so Bidoof takes the whole share.
    assertTrue(run.has("[chat] Bidoof 100.0%"), run.toString());
    assertFalse(run.toString().contains("Sub-season"), run.toString());
  }
}
