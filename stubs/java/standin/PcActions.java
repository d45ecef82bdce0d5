// Stand-in for the player's ways of gaining Pokémon and reading items: `/standin egg|fossil|tooltip`, firing what the game fires.
package standin;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.CollectEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.FossilRevivedEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.List;

import ludichat.cobbreeding.Cobbreeding;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

final class PcActions {
  private PcActions() {}

  static void register(LiteralArgumentBuilder<CommandSourceStack> standin, Host host) {
    if (host.mods.contains(Cobbreeding.MOD_ID)) {
      Cobbreeding.init();
    }
    // The texts drawn in one frame of the open screen, one `[text]` line each (what a screenshot shows as text).
    standin.then(Commands.literal("text").executes(context -> text(host)));
    // The player waits: real time passes (the mod's request limits count milliseconds), then the game ticks once.
    standin.then(Commands.literal("wait").then(Commands.argument("millis", com.mojang.brigadier.arguments.LongArgumentType.longArg(0)).executes(context -> {
      try {
        Thread.sleep(com.mojang.brigadier.arguments.LongArgumentType.getLong(context, "millis"));
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      return 1;
    })));
    // The player looks into the inventory (as on opening it): one chat line with each stack.
    standin.then(Commands.literal("inventory").executes(context -> {
      StringBuilder line = new StringBuilder("Inventory:");
      for (ItemStack stack : host.player.getInventory().items) {
        if (!stack.isEmpty()) {
          line.append(' ').append(stack.getHoverName().getString()).append(" x").append(stack.getCount()).append(',');
        }
      }
      context.getSource().sendSuccess(() -> Component.literal(line.toString()), false);
      return 1;
    }));
    // The summary key (Cobblemon's Summary binding): the Summary screen of the party, on the given party slot.
    standin.then(Commands.literal("summary").executes(context -> summary(host, 0))
        .then(Commands.argument("slot", com.mojang.brigadier.arguments.LongArgumentType.longArg(1, 6))
            .executes(context -> summary(host, (int) com.mojang.brigadier.arguments.LongArgumentType.getLong(context, "slot") - 1))));
    // Collecting an egg from a pasture: COLLECT_EGG (cancellable), then the hatched Pokémon joins the party or PC.
    standin.then(Commands.literal("egg").executes(context -> egg(host, "bidoof"))
        .then(Commands.argument("properties", StringArgumentType.greedyString())
            .executes(context -> egg(host, StringArgumentType.getString(context, "properties")))));
    // The fossil machine revives the Pokémon: FOSSIL_REVIVED, then the Pokémon goes to the party or PC.
    standin.then(Commands.literal("fossil").then(Commands.argument("properties", StringArgumentType.greedyString()).executes(context -> {
      Pokemon pokemon = PokemonProperties.Companion.parse(StringArgumentType.getString(context, "properties")).create();
      CobblemonEvents.FOSSIL_REVIVED.post(new FossilRevivedEvent(pokemon, host.player));
      Cobblemon.INSTANCE.getStorage().getParty(host.player).add(pokemon);
      context.getSource().sendSuccess(() -> Component.literal("Revived " + pokemon.getSpecies().getName()), false);
      return 1;
    })));
    // An item's tooltip as the client builds it: the item's own lines, then the loader's tooltip event (fired by getTooltipLines).
    standin.then(Commands.literal("tooltip").then(Commands.argument("item", StringArgumentType.greedyString()).executes(context -> {
      String[] words = StringArgumentType.getString(context, "item").trim().split("\\s+", 2);
      Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(words[0]));
      if (item == null || item == Items.AIR) {
        context.getSource().sendFailure(Component.literal("Unknown item " + words[0]));
        return 0;
      }
      ItemStack stack = new ItemStack(item);
      if (item == Cobbreeding.POKEMON_EGG && words.length > 1) {
        stack.set(Cobbreeding.POKEMON_PROPERTIES, words[1]);
        stack.set(Cobbreeding.NAME, words[1].split(" ", 2)[0]);
      }
      List<Component> lines = stack.getTooltipLines(Item.TooltipContext.of(host.client.level), host.client.player, TooltipFlag.NORMAL);
      lines.forEach(line -> System.out.println("[tooltip] " + line.getString()));
      return 1;
    })));
  }

  /** The vanilla `/give <item> [count]` (perm 2): the item stack into the player's inventory. */
  static void registerVanilla(CommandDispatcher<CommandSourceStack> dispatcher, Host host) {
    // Unlike vanilla /give, this takes no target and always gives to the host player. Vanilla
    // rejects counts below 1 and drops what does not fit, but here a count is not checked and any
    // leftover is lost.
    dispatcher.register(Commands.literal("give").requires(source -> source.hasPermission(2))
        .then(Commands.argument("item", StringArgumentType.greedyString()).executes(context -> {
          String[] words = StringArgumentType.getString(context, "item").trim().split("\\s+");
          Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(words[0]));
          if (item == null || item == Items.AIR) {
            context.getSource().sendFailure(Component.literal("Unknown item " + words[0]));
            return 0;
          }
          int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
          ItemStack stack = new ItemStack(item, count);
          host.player.getInventory().add(stack);
          context.getSource().sendSuccess(() -> Component.literal("Gave " + count + " [" + new ItemStack(item).getHoverName().getString() + "] to " + host.player.getGameProfile().getName()), false);
          return count;
        })));
  }

  private static int text(Host host) {
    host.client.renderFrame().texts().stream().filter(text -> !text.isBlank()).forEach(text -> System.out.println("[text] " + text));
    return 1;
  }

  private static int summary(Host host, int slot) {
    java.util.List<Pokemon> party = new java.util.ArrayList<>();
    com.cobblemon.mod.common.client.CobblemonClient.INSTANCE.getStorage().getParty().getSlots().forEach(pokemon -> {
      if (pokemon != null) {
        party.add(pokemon);
      }
    });
    host.client.execute(() -> host.client.setScreen(new com.cobblemon.mod.common.client.gui.summary.Summary(party, true, slot)));
    return 1;
  }

  private static int egg(Host host, String properties) {
    if (!CobblemonEvents.COLLECT_EGG.postThen(new CollectEggEvent(host.player), null, null)) {
      return 0;
    }
    Pokemon pokemon = PokemonProperties.Companion.parse(properties).create();
    Cobblemon.INSTANCE.getStorage().getParty(host.player).add(pokemon);
    host.player.sendSystemMessage(Component.literal("Hatched " + pokemon.getSpecies().getName()));
    return 1;
  }

}
