/*
 * Unit tests for the wild-Alpha battle boost. A battle-start Pre event raises a wild Alpha's five
 * battle stats by at least the configured multiplier, and battle end, server stop or a queued
 * server task restores the exact prior state. Each test builds its battles by hand with a player
 * side and a wild side, and compares Pokémon through state().
 */
package net.brarilia.cobblemonqolsuite.alpha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.battles.BattleEndedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.PokemonBattle;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlphaBalanceServiceTest {
  private static final List<Stats> BATTLE_STATS = List.of(Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED);
  private static final String ALPHA = "bidoof alpha level=50 nature=hardy hp_iv=0 atk_iv=0 def_iv=0 spa_iv=0 spd_iv=0 spe_iv=0";

  @BeforeEach
  void defaults() {
    // The multiplier is static config that some tests change, so it is reset before each test.
    CobblemonQoLConfig.alphaBalance = AlphaBalanceConfig.createDefault();
  }

  @Test
  void boostReachesCeilOfEachStatTimesMultiplierAndTheEndAndStopRestoresUndoIt() {
    // The restore on the battle's start (POST) is the start test's.
    List<Consumer<PokemonBattle>> restores = List.of(
        battle -> AlphaBalanceService.onBattleEnded(new BattleEndedEvent(battle)),
        battle -> AlphaBalanceService.onServerStopping());
    // Each restore path gets its own Alpha and a battle with a fresh id, so the two rounds share
    // no Pokémon or battle.
    for (Consumer<PokemonBattle> restore : restores) {
      Pokemon alpha = create(ALPHA);
      String before = state(alpha);
      PokemonBattle battle = battle(UUID.randomUUID(), alpha);
      List<Integer> stats = stats(alpha);
      AlphaBalanceService.onBattleStartedPre(new BattleStartedEvent.Pre(battle));
      for (int i = 0; i < BATTLE_STATS.size(); i++) {
        // ALPHA has every IV at 0, so the boost can lift each battle-stat IV to 31; a stat of 53,
        // for example, must reach at least ceil(63.6) = 64. HP is left out, and its IV stays 0.
        assertTrue(alpha.getStat(BATTLE_STATS.get(i)) >= Math.ceil(stats.get(i) * 1.2D), state(alpha));
        assertEquals(31, alpha.getIvs().getOrDefault(BATTLE_STATS.get(i)));
      }
      assertEquals(0, alpha.getIvs().getOrDefault(Stats.HP));
      restore.accept(battle);
      assertEquals(before, state(alpha));
    }
  }

  @Test
  void evsStayWithinTheirCapsWhenTheTargetIsOutOfReach() {
    // At 3.0 the target is out of reach, so only the EV limits end the boost.
    CobblemonQoLConfig.alphaBalance.wildAlphaBattleStatMultiplier = 3.0D;
    Pokemon alpha = create(ALPHA);
    AlphaBalanceService.onBattleStartedPre(new BattleStartedEvent.Pre(battle(UUID.randomUUID(), alpha)));
    // Steps of 4 EVs: the loop stops at the 510 total, or once no step of 4 raises any stat.
    assertTrue(alpha.getEvs().total() > 500 && alpha.getEvs().total() <= 510, state(alpha));
    for (Stats stat : BATTLE_STATS) {
      // Each stat stays within the 252 cap and on the grid of 4.
      assertTrue(alpha.getEvs().getOrDefault(stat) <= 252 && alpha.getEvs().getOrDefault(stat) % 4 == 0, state(alpha));
    }
  }

  @Test
  void onlyWildAlphasAreBoostedAndHiddenPowerKeepsIvs() {
    Pokemon plain = create("bidoof level=50");
    String plainBefore = state(plain);
    AlphaBalanceService.onBattleStartedPre(new BattleStartedEvent.Pre(battle(UUID.randomUUID(), plain)));
    // A wild Pokémon that is not an Alpha is left exactly as it was.
    assertEquals(plainBefore, state(plain));

    CobblemonQoLConfig.alphaBalance.wildAlphaBattleStatMultiplier = 1.0D;
    Pokemon unboosted = create(ALPHA);
    String unboostedBefore = state(unboosted);
    AlphaBalanceService.onBattleStartedPre(new BattleStartedEvent.Pre(battle(UUID.randomUUID(), unboosted)));
    // A multiplier of 1.0 means no boost, so even an Alpha is unchanged.
    assertEquals(unboostedBefore, state(unboosted));

    CobblemonQoLConfig.alphaBalance.wildAlphaBattleStatMultiplier = 1.2D;
    Pokemon hiddenPower = create(ALPHA);
    hiddenPower.getMoveSet().setMove(0, new Move(Moves.getByName("hiddenpower"), 15, 0));
    AlphaBalanceService.onBattleStartedPre(new BattleStartedEvent.Pre(battle(UUID.randomUUID(), hiddenPower)));
    // With Hidden Power in the move set the IVs stay 0, and the boost is carried by EVs alone.
    BATTLE_STATS.forEach(stat -> assertEquals(0, hiddenPower.getIvs().getOrDefault(stat)));
    assertNotEquals(0, hiddenPower.getEvs().total());
    // No battle in this test ends, so the server-stop restore undoes the boosts these battles left
    // in place.
    AlphaBalanceService.onServerStopping();
  }

  @Test
  void queuedServerTaskRestoresWhenPostNeverComes(@TempDir Path dir) {
    MinecraftServer server = new MinecraftServer(dir, false);
    Cobblemon.INSTANCE.onServerStarted(server);
    ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Player"));
    server.getPlayerList().placeNewPlayer(player);
    try {
      Pokemon alpha = create(ALPHA);
      String before = state(alpha);
      // The battle's player actor carries the real player's id, and no Post event or battle end
      // follows the Pre event.
      AlphaBalanceService.onBattleStartedPre(new BattleStartedEvent.Pre(battle(player.getUUID(), alpha)));
      assertNotEquals(before, state(alpha));
      // Running the server's queued tasks is the only step between the two checks, so the restore
      // must come from a task queued at battle start.
      server.runAllTasks();
      assertEquals(before, state(alpha));
    } finally {
      server.stopServer();
    }
  }

  private static Pokemon create(String properties) {
    return PokemonProperties.Companion.parse(properties).create();
  }

  private static PokemonBattle battle(UUID playerId, Pokemon wild) {
    // The player side holds a level-50 Pikachu; the wild side wraps the Pokémon under test, with
    // null as the actor's second argument.
    return new PokemonBattle(new BattleSide(new PlayerBattleActor(playerId, List.of(new BattlePokemon(create("pikachu level=50"))))),
        new BattleSide(new PokemonBattleActor(new BattlePokemon(wild), null)));
  }

  private static List<Integer> stats(Pokemon pokemon) {
    return BATTLE_STATS.stream().map(pokemon::getStat).toList();
  }

  /**
   * Only the five battle stats are covered, so a change to HP would not show in these comparisons.
   */
  private static String state(Pokemon pokemon) {
    return "stats=" + stats(pokemon) + " ivs=" + BATTLE_STATS.stream().map(pokemon.getIvs()::getOrDefault).toList()
        + " evs=" + BATTLE_STATS.stream().map(pokemon.getEvs()::getOrDefault).toList();
  }
}
