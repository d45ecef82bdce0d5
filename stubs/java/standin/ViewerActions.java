// Stand-in for JEI's, EMI's and Jade's start-up and use: plugins found as each loader finds them; `/standin jei <text>` and `look`.
package standin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.runtime.EmiHost;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.library.JeiHost;
import mezz.jei.library.RecipeLayout;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.ModList;

import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.impl.EntityAccessorImpl;
import snownee.jade.impl.WailaRegistration;

final class ViewerActions {
  /** Ticks the player waits after the last keystroke before reading what JEI shows (one second). */
  private static final int READ_DELAY_TICKS = 20;

  private ViewerActions() {}

  static void register(LiteralArgumentBuilder<CommandSourceStack> standin, Host host) {
    standin.then(Commands.literal("jei").then(Commands.argument("text", StringArgumentType.greedyString()).executes(context -> {
      if (!host.mods.contains("jei") || Jei.runtime == null) {
        context.getSource().sendFailure(Component.literal("JEI is not running"));
        return 0;
      }
      return Jei.search(host, StringArgumentType.getString(context, "text"));
    })));
    standin.then(Commands.literal("look").executes(context -> {
      PokemonEntity target = PlayerActions.nearest(host, entity -> true);
      if (!host.mods.contains("jade") || target == null) {
        context.getSource().sendFailure(Component.literal(target == null ? "No Pokémon nearby" : "Jade is not installed"));
        return 0;
      }
      Jade.look(host, target).forEach(line -> System.out.println("[tooltip] " + line));
      return 1;
    }));
  }

  /** After the mod is loaded: Jade registers its plugins, as it does at game start. */
  static void start(Host host) throws ReflectiveOperationException {
    if (host.mods.contains("jade")) {
      WailaRegistration.INSTANCE.load(plugins(host, "jade", WailaPlugin.class, IWailaPlugin.class));
    }
  }

  /** On joining a world (recipes and tags synced): JEI starts its runtime, EMI reloads. */
  static void joined(Host host) {
    try {
      if (host.mods.contains("jei")) {
        Jei.start(host);
      }
      if (host.mods.contains("emi")) {
        EmiHost.INSTANCE.load(plugins(host, "emi", EmiEntrypoint.class, EmiPlugin.class));
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    host.runTasks();
  }

  /** On leaving the world: JEI's runtime stops, EMI clears. */
  static void left(Host host) {
    if (host.mods.contains("jei") && Jei.runtime != null) {
      Jei.runtime.unload();
      Jei.runtime = null;
    }
    if (host.mods.contains("emi")) {
      EmiHost.INSTANCE.unload();
    }
  }

  /** A mod's plugins: Fabric's entrypoint of that name, or on NeoForge the classes carrying the annotation. */
  static <T> List<T> plugins(Host host, String entrypoint, Class<? extends Annotation> annotation, Class<T> type) throws ReflectiveOperationException {
    if (!host.loader.equals("neoforge")) {
      return FabricLoader.getInstance().getEntrypoints(entrypoint, type);
    }
    List<T> found = new ArrayList<>();
    for (String name : ModList.get().findAnnotated(annotation)) {
      // The Fabric half of the tree is not in a NeoForge jar.
      if (!name.startsWith("net.brarilia.cobblemonqolsuite.fabric.")) {
        found.add(type.cast(Class.forName(name, true, Host.class.getClassLoader()).getDeclaredConstructor().newInstance()));
      }
    }
    return found;
  }

  /** JEI: its runtime for the current world, and its search as the player uses it. */
  private static final class Jei {
    static JeiHost runtime;

    static void start(Host host) throws ReflectiveOperationException {
      runtime = new JeiHost();
      runtime.load(plugins(host, "jei_mod_plugin", JeiPlugin.class, IModPlugin.class));
    }

    /** Types the text one key a tick, waits, then prints each recipe shown for the ingredients the search lists. */
    static int search(Host host, String text) {
      for (int length = 1; length <= text.length(); length++) {
        runtime.setFilterText(text.substring(0, length));
        host.tick();
      }
      for (int i = 0; i < READ_DELAY_TICKS; i++) {
        host.tick();
      }
      Set<Object> listed = new LinkedHashSet<>();
      for (Map.Entry<IIngredientType<?>, JeiHost.IngredientInfo<?>> entry : runtime.ingredients.entrySet()) {
        listed.addAll(matching(entry.getValue(), text));
      }
      int shown = 0;
      for (IRecipeCategory<?> category : runtime.categories) {
        shown += printShown(category, listed);
      }
      System.out.println("[jei] " + shown + " recipes shown for \"" + text + "\"");
      return 1;
    }

    /** The ingredient list's filter: every word of the search appears in the ingredient's name. */
    private static <V> List<Object> matching(JeiHost.IngredientInfo<V> info, String text) {
      List<String> words = List.of(text.toLowerCase(Locale.ROOT).trim().split("\\s+"));
      List<Object> uids = new ArrayList<>();
      for (V value : info.values()) {
        String name = info.helper().getDisplayName(value).toLowerCase(Locale.ROOT);
        if (!text.isBlank() && words.stream().allMatch(name::contains)) {
          uids.add(info.helper().getUid(value, UidContext.Ingredient));
        }
      }
      return uids;
    }

    /** The recipes of one category that hold a listed ingredient (its recipes and uses), one text line each. */
    private static <T> int printShown(IRecipeCategory<T> category, Set<Object> listed) {
      int shown = 0;
      for (T recipe : runtime.getVisibleRecipes(category.getRecipeType())) {
        RecipeLayout<T> layout = new RecipeLayout<>(category, recipe);
        boolean holds = layout.slots.stream().anyMatch(slot -> slot.ingredients.stream().anyMatch(value -> listed.contains(uid(value))));
        if (holds) {
          System.out.println("[jei] " + category.getTitle().getString() + ": " + drawnText(category, layout));
          shown++;
        }
      }
      return shown;
    }

    private static Object uid(Object value) {
      JeiHost.IngredientInfo<Object> info = infoFor(value);
      return info == null ? null : info.helper().getUid(value, UidContext.Ingredient);
    }

    @SuppressWarnings("unchecked")
    private static JeiHost.IngredientInfo<Object> infoFor(Object value) {
      for (Map.Entry<IIngredientType<?>, JeiHost.IngredientInfo<?>> entry : runtime.ingredients.entrySet()) {
        if (entry.getKey().getIngredientClass().isInstance(value)) {
          return (JeiHost.IngredientInfo<Object>) entry.getValue();
        }
      }
      return null;
    }

    /** The recipe drawn, read back as text: the strings it draws and its shown slots' names, row by row. */
    private static <T> String drawnText(IRecipeCategory<T> category, RecipeLayout<T> layout) {
      List<Placed> placed = new ArrayList<>();
      GuiGraphics graphics = new GuiGraphics(category.getWidth(), category.getHeight(), MultiBufferSource.immediate()) {
        @Override
        public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean shadow) {
          Vector3f at = pose().last().pose().transformPosition(new Vector3f(x, y, 0));
          String plain = Font.plain(text).strip();
          if (!plain.isEmpty()) {
            placed.add(new Placed(at.x, at.y, plain));
          }
          return super.drawString(font, text, x, y, color, shadow);
        }
      };
      layout.draw(graphics, -1, -1);
      for (RecipeLayout<T>.Slot slot : layout.slots) {
        if (slot.visible && !slot.ingredients.isEmpty()) {
          placed.add(new Placed(slot.x, slot.y, "[" + name(slot.ingredients.getFirst()) + "]"));
        }
      }
      placed.sort(Comparator.comparingDouble(Placed::y).thenComparingDouble(Placed::x));
      StringBuilder line = new StringBuilder();
      float rowY = Float.NaN;
      for (Placed part : placed) {
        if (!line.isEmpty()) {
          line.append(Math.abs(part.y() - rowY) < 4 ? " " : " | ");
        }
        if (line.isEmpty() || Math.abs(part.y() - rowY) >= 4) {
          rowY = part.y();
        }
        line.append(part.text());
      }
      return line.toString();
    }

    private static String name(Object value) {
      if (value instanceof ItemStack stack) {
        return (stack.getCount() > 1 ? stack.getCount() + " " : "") + stack.getHoverName().getString();
      }
      JeiHost.IngredientInfo<Object> info = infoFor(value);
      List<Component> tooltip = info == null ? List.of() : info.renderer().getTooltip(value, TooltipFlag.NORMAL);
      return tooltip.isEmpty() ? String.valueOf(value) : tooltip.getFirst().getString();
    }

    private record Placed(float x, float y, String text) {}
  }

  /** Jade: the tooltip of the entity the player looks at, details shown while the details key (shift) is held. */
  private static final class Jade {
    static List<String> look(Host host, PokemonEntity target) {
      boolean details = GLFW.KEYS_DOWN.contains(GLFW.GLFW_KEY_LEFT_SHIFT);
      return WailaRegistration.INSTANCE.tooltip(new EntityAccessorImpl(host.client.player, target, details)).strings();
    }
  }
}
