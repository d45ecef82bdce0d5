// Stand-in for the loaders' mods list: `/standin modconfig` presses the mod's config button, as NeoForge or ModMenu does.
package standin;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

final class ModConfigActions {
  private ModConfigActions() {}

  static void register(LiteralArgumentBuilder<CommandSourceStack> standin, Host host) {
    standin.then(Commands.literal("modconfig").executes(context -> {
      if (!host.loader.equals("neoforge") && !host.mods.contains("modmenu")) {
        context.getSource().sendFailure(Component.literal("No mods list: ModMenu is not installed"));
        return 0;
      }
      Screen parent = host.client.screen;
      Screen screen = host.loader.equals("neoforge") ? NeoForgeModsScreen.configScreen(parent) : ModMenuScreen.configScreen(parent);
      if (screen == null) {
        context.getSource().sendFailure(Component.literal("No config button for " + Host.MOD_ID));
        return 0;
      }
      host.client.setScreen(screen);
      return 1;
    }));
  }

  /** Each loader's mods list in its own class, so the other loader's API is never loaded. */
  private static final class NeoForgeModsScreen {
    static Screen configScreen(Screen parent) {
      return net.neoforged.fml.ModList.get().getModContainerById(Host.MOD_ID)
          .flatMap(container -> container.getCustomExtension(net.neoforged.neoforge.client.gui.IConfigScreenFactory.class)
              .map(factory -> factory.createScreen(container, parent)))
          .orElse(null);
    }
  }

  private static final class ModMenuScreen {
    static Screen configScreen(Screen parent) {
      List<com.terraformersmc.modmenu.api.ModMenuApi> entrypoints = net.fabricmc.loader.api.FabricLoader.getInstance()
          .getEntrypoints("modmenu", com.terraformersmc.modmenu.api.ModMenuApi.class);
      // This takes the first "modmenu" entrypoint of any mod. ModMenu differs: it matches each
      // entrypoint to the mod that declares it.
      return entrypoints.isEmpty() ? null : entrypoints.getFirst().getModConfigScreenFactory().create(parent);
    }
  }
}
