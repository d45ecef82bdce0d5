// Stand-in for the player's own hands: `/standin` actions with no command in the game, each firing what the game fires.
package standin;

import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.PokemonBattle;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Comparator;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

final class PlayerActions {
  private PlayerActions() {}

  static void register(LiteralArgumentBuilder<CommandSourceStack> standin, Host host) {
    standin.then(Commands.literal("capture").executes(context -> {
      PokemonEntity wild = nearest(host, entity -> entity.getPokemon().isWild());
      if (wild == null) {
        return fail(context.getSource(), "No wild Pokémon nearby");
      }
      // No ball is thrown here, capture is called at once, and the message always says Caught. In
      // Cobblemon, a thrown Poké Ball must hit the Pokémon first.
      float catchRate = EmptyPokeBallEntity.capture(host.player, wild, PokeBall.POKE_BALL);
      context.getSource().sendSystemMessage(Component.literal("Caught " + wild.getPokemon().getSpecies().getName() + " (catch rate " + catchRate + ")"));
      return 1;
    }));
    standin.then(Commands.literal("battle")
        .then(Commands.literal("start").executes(context -> {
          PokemonEntity wild = nearest(host, entity -> entity.getPokemon().isWild());
          if (wild == null) {
            return fail(context.getSource(), "No wild Pokémon nearby");
          }
          return BattleActions.started(host, BattleRegistry.INSTANCE.startWildBattle(host.player, wild)) == null ? fail(context.getSource(), "The battle did not start") : 1;
        }))
        .then(Commands.literal("win").executes(context -> battle(host, context.getSource(), battle -> {
          // The battle ends here without any turns being played: the first wild Pokémon faints and
          // side 1 wins. In Cobblemon, the outcome comes from turns played out in the battle.
          BattlePokemon wild = battle.getSide2().getActors().getFirst().getPokemonList().getFirst();
          battle.faint(wild, battle.getSide1().getActors().getFirst().getPokemonList().getFirst());
          battle.win(battle.getSide1());
        })))
        .then(Commands.literal("lose").executes(context -> battle(host, context.getSource(), battle -> {
          BattlePokemon wild = battle.getSide2().getActors().getFirst().getPokemonList().getFirst();
          for (BattlePokemon own : battle.getSide1().getActors().getFirst().getPokemonList()) {
            battle.faint(own, wild);
          }
          battle.win(battle.getSide2());
        })))
        .then(Commands.literal("flee").executes(context -> battle(host, context.getSource(),
            battle -> battle.flee((PlayerBattleActor) battle.getSide1().getActors().getFirst())))));
    standin.then(Commands.literal("use").executes(context -> use(host, false))
        .then(Commands.literal("sneak").executes(context -> use(host, true)))
        .then(position(z -> z.executes(context -> useOn(host, position(context))))));
    // Throwing the whole stack in hand (the drop key with ctrl): it lies in the world as an item entity.
    standin.then(Commands.literal("drop").executes(context -> {
      ItemStack stack = host.player.getMainHandItem();
      host.player.getInventory().items.set(host.player.getInventory().selected, ItemStack.EMPTY);
      return host.player.drop(stack, false) == null ? fail(context.getSource(), "Nothing in hand") : 1;
    }));
    standin.then(Commands.literal("die").executes(context -> {
      host.player.kill();
      return 1;
    }));
    standin.then(Commands.literal("rejoin").executes(context -> {
      host.client.execute(host::rejoin);
      return 1;
    }));
  }

  /** The nearest Pokémon to the player within 64 blocks that passes the filter, or null. */
  static PokemonEntity nearest(Host host, Predicate<PokemonEntity> filter) {
    return nearest(host, PokemonEntity.class, filter);
  }

  /** The nearest entity of that class to the player within 64 blocks that passes the filter, or null. */
  static <T extends Entity> T nearest(Host host, Class<T> type, Predicate<? super T> filter) {
    double x = host.player.getX();
    double y = host.player.getY();
    double z = host.player.getZ();
    return host.player.serverLevel().getEntitiesOfClass(type, new AABB(x - 64, y - 64, z - 64, x + 64, y + 64, z + 64), filter).stream()
        .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(host.player))).orElse(null);
  }

  /** The `<x y z>` arguments of a block position; the last one is built by the given function. */
  static RequiredArgumentBuilder<CommandSourceStack, Long> position(UnaryOperator<RequiredArgumentBuilder<CommandSourceStack, Long>> last) {
    return Commands.argument("x", LongArgumentType.longArg()).then(Commands.argument("y", LongArgumentType.longArg())
        .then(last.apply(Commands.argument("z", LongArgumentType.longArg()))));
  }

  static BlockPos position(CommandContext<CommandSourceStack> context) {
    return new BlockPos((int) LongArgumentType.getLong(context, "x"), (int) LongArgumentType.getLong(context, "y"), (int) LongArgumentType.getLong(context, "z"));
  }

  private static int battle(Host host, CommandSourceStack source, java.util.function.Consumer<PokemonBattle> action) {
    PokemonBattle battle = BattleRegistry.INSTANCE.getBattleByParticipatingPlayer(host.player);
    if (battle == null) {
      return fail(source, "Not in a battle");
    }
    action.accept(battle);
    return 1;
  }

  /** A right click on the nearest Pokémon with the main hand, sneaking or not. */
  private static int use(Host host, boolean sneak) {
    PokemonEntity target = nearest(host, entity -> true);
    if (target == null) {
      return 0;
    }
    // Sneak is held only for this one call. The click goes straight to the server player instead
    // of arriving as a packet from the client, as a real right click does.
    host.player.setShiftKeyDown(sneak);
    host.player.interactOn(target, InteractionHand.MAIN_HAND);
    host.player.setShiftKeyDown(false);
    return 1;
  }

  /** A right click on the block at that position with the item in the main hand. */
  private static int useOn(Host host, BlockPos pos) {
    BlockState state = host.player.serverLevel().getBlockState(pos);
    return state.getBlock().useItemOn(host.player.getMainHandItem(), state, host.player.serverLevel(), pos, host.player, InteractionHand.MAIN_HAND).consumesAction() ? 1 : 0;
  }

  private static int fail(CommandSourceStack source, String message) {
    source.sendFailure(Component.literal(message));
    return 0;
  }
}
