/*
 * Checks the client-side rule for forcing a Pokémon's name label on in battle, using a hand-built
 * client, level, player and battle. One Bidoof is registered as the wild actor's active Pokémon
 * and another is not. The test then toggles Cobblemon's crouch-only labels, a phase target and the
 * Pokédex scanner one at a time, and expects each to change the answer. All of these live on
 * shared singletons, so the finally block puts them back.
 */
package net.brarilia.cobblemonqolsuite.client.battle;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.entity.PokemonClientDelegate;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BattlePokemonNameplateTest {
  @Test
  void nameIsForcedOnlyForAnActiveBattlerWhoseLabelIsNotHidden(@TempDir Path game) {
    Minecraft minecraft = new Minecraft(game.toFile());
    ClientLevel level = new ClientLevel(Level.OVERWORLD, null);
    LocalPlayer player = new LocalPlayer(minecraft, level, new GameProfile(UUID.randomUUID(), "Player"), null);
    // The player is set on the client so that setShiftKeyDown on it below reaches the check.
    minecraft.player = player;
    PokemonEntity battler = new PokemonEntity(level, new Pokemon(PokemonSpecies.getByName("bidoof")));
    PokemonEntity bystander = new PokemonEntity(level, new Pokemon(PokemonSpecies.getByName("bidoof")));
    ClientBattle battle = new ClientBattle(UUID.randomUUID(), BattleFormat.GEN_9_SINGLES);
    ClientBattleActor wild = new ClientBattleActor("p2", Component.literal("Bidoof"), UUID.randomUUID(), ActorType.WILD);
    battle.getSide2().addActor(wild);
    // The active battler's id is the battler entity's Pokémon UUID; the bystander's Pokémon is
    // never added to the battle.
    wild.getActivePokemon().add(new ActiveClientBattlePokemon(wild, new ClientBattlePokemon(battler.getPokemon().getUuid(),
        Component.literal("Bidoof"), battler.getPokemon().getSpecies(), 8, Set.of(), 1.0F, 1.0F, false, null)));
    CobblemonClient.INSTANCE.setBattle(battle);
    try {
      assertTrue(BattlePokemonNameplate.shouldForceName(battler));
      // Being in the same level is not enough; only a Pokémon active in the battle is forced.
      assertFalse(BattlePokemonNameplate.shouldForceName(bystander));

      // Labels for crouching only: forced only while the player crouches.
      Cobblemon.INSTANCE.getConfig().displayEntityLabelsWhenCrouchingOnly = true;
      assertFalse(BattlePokemonNameplate.shouldForceName(battler));
      player.setShiftKeyDown(true);
      assertTrue(BattlePokemonNameplate.shouldForceName(battler));
      // The flag is turned off again before the next checks, so each of them tests a single
      // condition.
      Cobblemon.INSTANCE.getConfig().displayEntityLabelsWhenCrouchingOnly = false;

      // Never while it phases toward a target or while the Pokédex scanner is open.
      ((PokemonClientDelegate) battler.getDelegate()).setPhaseTarget(player);
      assertFalse(BattlePokemonNameplate.shouldForceName(battler));
      ((PokemonClientDelegate) battler.getDelegate()).setPhaseTarget(null);
      CobblemonClient.INSTANCE.getPokedexUsageContext().setScanningGuiOpen(true);
      // An open scanner alone, with no phase target, still blocks the name.
      assertFalse(BattlePokemonNameplate.shouldForceName(battler));
    } finally {
      CobblemonClient.INSTANCE.getPokedexUsageContext().setScanningGuiOpen(false);
      Cobblemon.INSTANCE.getConfig().displayEntityLabelsWhenCrouchingOnly = false;
      // Ending the battle and resetting the flags keeps later tests from seeing this battle or
      // these settings.
      CobblemonClient.INSTANCE.endBattle();
    }
  }
}
