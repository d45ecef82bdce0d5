/*
 * Makes wild Alpha Pokémon harder to catch. In player-versus-wild battles it also raises the
 * Attack, Defence, Special Attack, Special Defence and Speed of each Alpha's battle copy by a
 * configured multiplier. Before a battle starts, each eligible Alpha's IVs and EVs are
 * snapshotted, IVs are raised, and EVs are spent toward each stat's target. The snapshots are
 * stored in a concurrent map keyed by battle id. A restore removes that entry, so of the scheduled
 * tick task, the post-start event, the battle-end event and server stop, only the first to run
 * restores anything.
 */
package net.brarilia.cobblemonqolsuite.alpha;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.battles.BattleEndedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;

/**
 * Réduit le taux de capture des Pokémon Alpha sauvages et renforce
 * temporairement leurs statistiques en combat. Le renforcement répartit IV et EV
 * au meilleur rapport entre statistique gagnée et EV investi, puis les valeurs
 * d'origine sont restaurées après la création du combat.
 */
public final class AlphaBalanceService {
  /**
   * HP is not in this list, so it is never boosted, snapshotted or restored.
   */
  private static final List<Stats> BATTLE_STATS = List.of(
      Stats.ATTACK,
      Stats.DEFENCE,
      Stats.SPECIAL_ATTACK,
      Stats.SPECIAL_DEFENCE,
      Stats.SPEED
  );

  /**
   * An entry exists only from a successful boost until the first restore for that battle.
   */
  private static final Map<UUID, List<PokemonStatsSnapshot>> TEMPORARY_BATTLE_STATS = new ConcurrentHashMap<>();

  private AlphaBalanceService() {}

  public static void onCatchRate(PokemonCatchRateEvent event) {
    if (event == null || event.getPokemonEntity() == null) {
      return;
    }
    Pokemon pokemon = event.getPokemonEntity().getPokemon();
    AlphaBalanceConfig config = config();
    if (config.reduceWildAlphaCatchRate && isWildAlpha(pokemon)) {
      // Example: a catch rate of 45 with a multiplier of 0.70 becomes 31.5. Math.max keeps the
      // result from going negative.
      event.setCatchRate(Math.max(0.0F, event.getCatchRate() * (float) config.wildAlphaCatchRateMultiplier));
    }
  }

  public static void onBattleStartedPre(BattleStartedEvent.Pre event) {
    if (event == null || event.getBattle() == null || !event.getBattle().isPvW()) {
      return;
    }
    AlphaBalanceConfig config = config();
    // With a multiplier of 1.0 or less, each rounded-up target would equal the current stat, so
    // the work is skipped.
    if (!config.boostWildAlphaBattleStats || config.wildAlphaBattleStatMultiplier <= 1.0D) {
      return;
    }

    List<PokemonStatsSnapshot> snapshots = new ArrayList<>();
    for (BattleActor actor : event.getBattle().getActors()) {
      if (actor.getType() != ActorType.WILD) {
        continue;
      }
      for (BattlePokemon battlePokemon : actor.getPokemonList()) {
        Pokemon original = battlePokemon.getOriginalPokemon();
        Pokemon battleVersion = battlePokemon.getEffectedPokemon();
        // The original must be a wild Alpha and the battle copy must also be an Alpha. Only the
        // battle copy is changed.
        if (!isWildAlpha(original) || !battleVersion.isAlpha()) {
          continue;
        }
        // The snapshot is taken before any change, so a failure partway through the boost can be
        // rolled back to the exact earlier IVs and EVs.
        PokemonStatsSnapshot snapshot = PokemonStatsSnapshot.capture(battleVersion);
        try {
          boostBattleStats(battleVersion, snapshot, config.wildAlphaBattleStatMultiplier);
          snapshots.add(snapshot);
        } catch (RuntimeException exception) {
          snapshot.restore();
          CobblemonQoLSuite.log("Unable to apply temporary wild Alpha battle stats: " + exception.getMessage());
        }
      }
    }

    if (snapshots.isEmpty()) {
      return;
    }
    UUID battleId = event.getBattle().getBattleId();
    TEMPORARY_BATTLE_STATS.put(battleId, snapshots);

    // Only the first player's server is used. With no player, nothing is scheduled, and restoring
    // depends on the post-start or end events.
    ServerPlayer player = event.getBattle().getPlayers().stream().findFirst().orElse(null);
    MinecraftServer server = player == null ? null : player.getServer();
    if (server != null) {
      // Queues a restore on the server thread as one more path alongside the post-start and end
      // events. Because restoring removes the map entry, whichever path runs later finds nothing
      // to do.
      server.tell(new TickTask(server.getTickCount(), () -> restoreBattleStats(battleId)));
    }
  }

  public static void onBattleStartedPost(BattleStartedEvent.Post event) {
    if (event != null && event.getBattle() != null) {
      // The raised values are only needed while the battle is being created. After that, this
      // returns the Pokémon to its snapshot.
      restoreBattleStats(event.getBattle().getBattleId());
    }
  }

  public static void onBattleEnded(BattleEndedEvent event) {
    if (event != null && event.getBattle() != null) {
      restoreBattleStats(event.getBattle().getBattleId());
    }
  }

  public static void onServerStopping() {
    for (List<PokemonStatsSnapshot> snapshots : TEMPORARY_BATTLE_STATS.values()) {
      snapshots.forEach(PokemonStatsSnapshot::restore);
    }
    TEMPORARY_BATTLE_STATS.clear();
  }

  /**
   * Targets come from the stats before any IV or EV change and are rounded up. Example: Speed 101
   * with multiplier 1.20 gives 121.2, so the target is 122.
   */
  private static void boostBattleStats(Pokemon pokemon, PokemonStatsSnapshot snapshot, double multiplier) {
    Map<Stat, Integer> targetStats = new HashMap<>();
    for (Stats stat : BATTLE_STATS) {
      int current = pokemon.getStat(stat);
      targetStats.put(stat, (int) Math.ceil(current * multiplier));
    }

    // IVs are left unchanged when the Pokémon knows Hidden Power, because that move's type depends
    // on IVs. Hyper-trained stats are skipped as well.
    if (!hasHiddenPower(pokemon)) {
      pokemon.getIvs().doWithoutEmitting(() -> {
        for (Stats stat : BATTLE_STATS) {
          if (!pokemon.getIvs().getHyperTrainedIVs().containsKey(stat)) {
            pokemon.getIvs().set(stat, 31);
          }
        }
        return Unit.INSTANCE;
      });
    }

    // Investit les EV par paliers de 4 dans la statistique offrant le meilleur gain utile par EV.
    pokemon.getEvs().doWithoutEmitting(() -> {
      // Greedy loop: each pass picks the one stat and EV amount with the highest useful gain per
      // EV and applies it. It repeats until 510 EVs are spent in total or no step raises any stat.
      while (pokemon.getEvs().total() < 510) {
        Stats bestStat = null;
        int bestEvs = -1;
        double bestEfficiency = 0.0D;

        for (Stats stat : BATTLE_STATS) {
          int currentEvs = pokemon.getEvs().getOrDefault(stat);
          int currentStat = pokemon.getStat(stat);
          int targetStat = targetStats.get(stat);
          // Stats already at their target, or already at the 252 EV cap, are not considered.
          if (currentStat >= targetStat || currentEvs >= 252) {
            continue;
          }

          int budget = Math.min(252 - currentEvs, 510 - pokemon.getEvs().total());
          // Each candidate amount is tested by setting the EVs, reading the stat and restoring the
          // old EVs. Amounts step by 4 up to the smaller of the per-stat budget and the total
          // budget.
          for (int candidateEvs = currentEvs + 4; candidateEvs <= currentEvs + budget; candidateEvs += 4) {
            pokemon.getEvs().set(stat, candidateEvs);
            int candidateStat = pokemon.getStat(stat);
            pokemon.getEvs().set(stat, currentEvs);

            // Any gain past the target counts as nothing. Example: current 100, target 110,
            // candidate stat 112 for 8 EVs gives 10 / 8 = 1.25.
            int usefulIncrease = Math.min(candidateStat, targetStat) - currentStat;
            int evCost = candidateEvs - currentEvs;
            double efficiency = (double) usefulIncrease / evCost;
            // On a tie, strict greater-than keeps the earliest stat and the smallest EV amount. An
            // efficiency of zero never wins, so when no step raises any stat, bestStat stays null
            // and the loop stops.
            if (efficiency > bestEfficiency) {
              bestEfficiency = efficiency;
              bestStat = stat;
              bestEvs = candidateEvs;
            }
          }
        }

        if (bestStat == null) {
          break;
        }
        pokemon.getEvs().set(bestStat, bestEvs);
      }
      return Unit.INSTANCE;
    });
  }

  private static void restoreBattleStats(UUID battleId) {
    // Because of remove, restoring happens once: later calls for the same battle find no entry.
    List<PokemonStatsSnapshot> snapshots = TEMPORARY_BATTLE_STATS.remove(battleId);
    if (snapshots != null) {
      snapshots.forEach(PokemonStatsSnapshot::restore);
    }
  }

  private static boolean isWildAlpha(Pokemon pokemon) {
    return pokemon != null && pokemon.isAlpha() && pokemon.isWild();
  }

  private static boolean hasHiddenPower(Pokemon pokemon) {
    // Move names are compared with underscores removed and case ignored, so hidden_power and
    // HiddenPower both match.
    return pokemon.getMoveSet().getMoves().stream()
        .map(Move::getName)
        .anyMatch(moveName -> "hiddenpower".equalsIgnoreCase(moveName.replace("_", "")));
  }

  private static AlphaBalanceConfig config() {
    // Puts defaults into the shared config when none is loaded, so the handlers always get a
    // config object.
    if (CobblemonQoLConfig.alphaBalance == null) {
      CobblemonQoLConfig.alphaBalance = AlphaBalanceConfig.createDefault();
    }
    return CobblemonQoLConfig.alphaBalance;
  }

  /**
   * Holds the Pokémon and its IVs and EVs for the five battle stats. restore writes them back
   * without emitting change events.
   */
  private static final class PokemonStatsSnapshot {
    private final Pokemon pokemon;
    private final Map<Stat, Integer> ivs;
    private final Map<Stat, Integer> evs;

    private PokemonStatsSnapshot(Pokemon pokemon, Map<Stat, Integer> ivs, Map<Stat, Integer> evs) {
      this.pokemon = pokemon;
      this.ivs = ivs;
      this.evs = evs;
    }

    /**
     * getOrDefault records a value for each of the five stats, so restore writes all five back.
     */
    private static PokemonStatsSnapshot capture(Pokemon pokemon) {
      Map<Stat, Integer> ivs = new HashMap<>();
      Map<Stat, Integer> evs = new HashMap<>();
      for (Stats stat : BATTLE_STATS) {
        ivs.put(stat, pokemon.getIvs().getOrDefault(stat));
        evs.put(stat, pokemon.getEvs().getOrDefault(stat));
      }
      return new PokemonStatsSnapshot(pokemon, ivs, evs);
    }

    private void restore() {
      pokemon.getIvs().doWithoutEmitting(() -> {
        ivs.forEach(pokemon.getIvs()::set);
        return Unit.INSTANCE;
      });
      pokemon.getEvs().doWithoutEmitting(() -> {
        evs.forEach(pokemon.getEvs()::set);
        return Unit.INSTANCE;
      });
    }
  }
}
