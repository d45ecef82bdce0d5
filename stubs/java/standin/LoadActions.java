// Stand-in for the host's clock, the party send-out and the interaction wheel: `/standin lag|sendout|wheel`, as the game does them.
package standin;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelGUI;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.feature.SeasonFeatureHandler;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

final class LoadActions {
  private LoadActions() {}

  static void register(LiteralArgumentBuilder<CommandSourceStack> standin, Host host) {
    // The server's own load: from now on each tick lasts at least this many milliseconds (0 = as fast as it can).
    standin.then(Commands.literal("lag").then(Commands.argument("ms", LongArgumentType.longArg(0)).executes(context -> {
      host.server.minTickNanos = LongArgumentType.getLong(context, "ms") * 1_000_000L;
      return 1;
    })));
    // The send-out key: the party Pokémon in that slot (default the first) comes out beside the player.
    standin.then(Commands.literal("sendout").executes(context -> sendOut(host, context.getSource(), 0))
        .then(Commands.argument("slot", LongArgumentType.longArg(1, 6))
            .executes(context -> sendOut(host, context.getSource(), (int) LongArgumentType.getLong(context, "slot") - 1))));
    // A click on the option with that label on the open interaction wheel.
    standin.then(Commands.literal("wheel").then(Commands.argument("option", StringArgumentType.greedyString()).executes(context -> {
      String label = StringArgumentType.getString(context, "option").trim();
      if (!(host.client.screen instanceof InteractWheelGUI wheel)) {
        context.getSource().sendFailure(Component.literal("No interaction wheel open"));
        return 0;
      }
      for (GuiEventListener child : wheel.children()) {
        if (child instanceof AbstractWidget option && option.getMessage().getString().equalsIgnoreCase(label)) {
          double scale = host.client.getWindow().getGuiScale();
          host.client.mouseHandler.onMove(1, (option.getX() + option.getWidth() / 2.0) * scale, (option.getY() + option.getHeight() / 2.0) * scale);
          host.client.mouseHandler.onPress(1, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
          host.client.mouseHandler.onPress(1, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
          return 1;
        }
      }
      context.getSource().sendFailure(Component.literal("No wheel option " + label));
      return 0;
    })));
  }

  private static int sendOut(Host host, CommandSourceStack source, int slot) {
    Pokemon pokemon = Cobblemon.INSTANCE.getStorage().getParty(host.player).get(slot);
    // A Pokémon already out fails here, while Cobblemon's send-out key recalls it. A fainted
    // Pokémon is not refused, unlike in Cobblemon.
    if (pokemon == null || pokemon.getEntity() != null) {
      source.sendFailure(Component.literal("No Pokémon to send out in slot " + (slot + 1)));
      return 0;
    }
    // Cobblemon brings a party Pokémon's seasonal form up to date as it is sent out.
    SeasonFeatureHandler.INSTANCE.updateSeason(pokemon, host.player.serverLevel(), host.player.blockPosition());
    PokemonEntity entity = new PokemonEntity(host.player.serverLevel(), pokemon);
    entity.setPos(host.player.getX() + 1.0, host.player.getY(), host.player.getZ());
    host.player.serverLevel().addFreshEntity(entity);
    return 1;
  }
}
