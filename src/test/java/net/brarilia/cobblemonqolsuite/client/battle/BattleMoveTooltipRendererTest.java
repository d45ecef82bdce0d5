package net.brarilia.cobblemonqolsuite.client.battle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class BattleMoveTooltipRendererTest {
  @Test
  void estimateBracketsTheDefenderSpreadAndCountsHitsOnCurrentHp() {
    // Mew L50 (31 IVs, no EVs, neutral nature): Attack 120. The defender is a Mew L50 whose
    // Defence is bracketed 94..167 and HP 160..207. Tackle (40, physical, no STAB), rolls 0.85..1.
    Pokemon attacker = new Pokemon(PokemonSpecies.getByName("mew"));
    attacker.setLevel(50);
    attacker.setNature(Natures.getNature("hardy"));
    attacker.setIV(Stats.ATTACK, 31);
    // The same helper gives the attacker's battle state: a full-HP Mew that carries its stat
    // changes.
    ClientBattlePokemon attackerInBattle = defender(1.0F);
    ClientBattlePokemon defender = defender(1.0F);

    // 11..24 damage: 11/207 -> 5 %, 24/160 -> 15 %; 160/24 -> 7 hits, 207/11 -> 19 hits.
    assertEquals(new BattleMoveTooltipRenderer.DamageEstimate(5, 15, 7, 19, 0, 0),
        BattleMoveTooltipRenderer.estimateDamage(attacker, attackerInBattle, Moves.getByName("tackle"), defender, 1.0));

    // Attack +2 and super effective, against a defender at half HP: 45..92 damage, 1..3 hits.
    attackerInBattle.getStatChanges().put(Stats.ATTACK, 2);
    // Percentages stay relative to full HP, but hits count on current HP. Half of 160..207 is
    // 80..103.5, so 80/92 gives 1 hit and 103.5/45 = 2.3 gives 3 hits. Likewise 45/207 gives 21 %
    // and 92/160 gives 58 %.
    assertEquals(new BattleMoveTooltipRenderer.DamageEstimate(21, 58, 1, 3, 2, 0),
        BattleMoveTooltipRenderer.estimateDamage(attacker, attackerInBattle, Moves.getByName("tackle"), defender(0.5F), 2.0));

    // No estimate for a status move, an immune target or an unknown attacker.
    assertNull(BattleMoveTooltipRenderer.estimateDamage(attacker, attackerInBattle, Moves.getByName("growl"), defender, 1.0));
    // The last argument is the type multiplier, and 0.0 means the target is immune.
    assertNull(BattleMoveTooltipRenderer.estimateDamage(attacker, attackerInBattle, Moves.getByName("tackle"), defender, 0.0));
    assertNull(BattleMoveTooltipRenderer.estimateDamage(null, attackerInBattle, Moves.getByName("tackle"), defender, 1.0));
  }

  private static ClientBattlePokemon defender(float hpRatio) {
    // hpRatio is the fraction of maximum HP left.
    return new ClientBattlePokemon(UUID.randomUUID(), Component.literal("Mew"), PokemonSpecies.getByName("mew"), 50, Set.of(),
        hpRatio, 1.0F, false, null);
  }
}
