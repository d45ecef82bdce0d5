// Stand-in for RCT's and Accessories' setup: the trainer card item, its Accessories slot and `/standin accessories`.
package standin;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.wispforest.accessories.client.gui.AccessoriesExperimentalScreen;
import io.wispforest.accessories.menu.AccessoriesMenu;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Registers a trainer card item, stacking to one, when rctmod is loaded; with accessories loaded
 * it also maps the card's slot icon and adds `accessories`, opening Accessories' screen through
 * client.execute.
 */
final class TrainerCardActions {
  private TrainerCardActions() {}

  static void register(LiteralArgumentBuilder<CommandSourceStack> standin, Host host) {
    if (host.mods.contains("rctmod")) {
      Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("rctmod", "trainer_card"), new Item(new Item.Properties().stacksTo(1)));
    }
    if (host.mods.contains("accessories")) {
      Accessories.register(standin, host);
    }
  }

  /** Touches the Accessories classes only when that mod is loaded. */
  private static final class Accessories {
    static void register(LiteralArgumentBuilder<CommandSourceStack> standin, Host host) {
      if (host.mods.contains("rctmod")) {
        AccessoriesMenu.SLOT_TYPES.put("trainer_card", ResourceLocation.fromNamespaceAndPath("rctmod", "item/trainer_card"));
      }
      standin.then(Commands.literal("accessories").executes(context -> {
        host.client.execute(() -> host.client.setScreen(new AccessoriesExperimentalScreen(
            new AccessoriesMenu(AccessoriesMenu.container()), host.client.player.getInventory(), Component.literal("Accessories"))));
        return 1;
      }));
    }
  }
}
