// Stand-in for the game's summary screen: `/standin stats` shows the nearest wild Pokémon's stats and its battle stats.
package standin;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.PokemonBattle;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.function.ToIntFunction;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * Adds a `stats` subcommand that prints the nearest wild Pokémon's permanent stats and, in a
 * battle, the battle stats of each entry wrapping that same Pokémon object, 0 for any stat missing
 * there.
 */
final class StatActions {
  private StatActions() {}

  static void register(LiteralArgumentBuilder<CommandSourceStack> standin, Host host) {
    standin.then(Commands.literal("stats").executes(context -> {
      PokemonEntity wild = PlayerActions.nearest(host, entity -> entity.getPokemon().isWild());
      if (wild == null) {
        context.getSource().sendFailure(Component.literal("No wild Pokémon nearby"));
        return 0;
      }
      Pokemon pokemon = wild.getPokemon();
      String name = pokemon.getSpecies().getName() + (pokemon.isAlpha() ? " (Alpha)" : "");
      context.getSource().sendSystemMessage(Component.literal(name + " stats: " + line(pokemon::getStat)));
      PokemonBattle battle = BattleRegistry.INSTANCE.getBattle(wild.getBattleId());
      if (battle != null) {
        for (BattleActor actor : battle.getActors()) {
          for (BattlePokemon battlePokemon : actor.getPokemonList()) {
            if (battlePokemon.getOriginalPokemon() == pokemon) {
              context.getSource().sendSystemMessage(Component.literal(name + " battle stats: "
                  + line(stat -> battlePokemon.getBattleStats().getOrDefault(stat, 0))));
            }
          }
        }
      }
      return 1;
    }));
  }

  private static String line(ToIntFunction<Stat> value) {
    StringBuilder text = new StringBuilder();
    for (Stats stat : Stats.PERMANENT) {
      text.append(text.isEmpty() ? "" : " ").append(stat.getShowdownId()).append('=').append(value.applyAsInt(stat));
    }
    return text.toString();
  }
}
