package net.brarilia.cobblemonqolsuite.client.battle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StartRun;

class BattleNameplateStartTest {
  @Test
  void wildPokemonShowsTheBattleNameplateOnlyWhileInBattle() throws Exception {
    // The world's name tags as each screenshot drew them: Cobblemon's label before and after the
    // battle, during it the mod's nameplate (forced on, with its HP label).
    StartRun run = StartRun.start("battle-nameplate", List.of("fabric"),
        "/givepokemon pikachu level=20", "/spawnpokemon bidoof level=8", "/standin screenshot before.png",
        "/standin battle start", "/standin screenshot f.png", "/standin battle flee", "/standin screenshot after.png", "/stop");
    // Only nametag lines and top-level screen lines are kept; indented widget lines are dropped.
    // The "HP" nametag may appear only between BattleGUI and the next "none".
    assertEquals(List.of("[nametag] Bidoof Lv. 8", "[screen] BattleGUI", "[nametag] Bidoof Lv. 8", "[nametag] HP",
        "[screen] none", "[nametag] Bidoof Lv. 8", "[screen] none"),
        run.output.stream().filter(line -> line.startsWith("[nametag]") || line.startsWith("[screen]") && !line.startsWith("[screen]  ")).toList(), run.toString());
  }
}
