// Stand-in for JEI's, EMI's and Jade's start-up and use: plugins found as each loader finds them; `/standin jei|emi <text>` and `look [<x y z>] [sneak]`.
package standin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.api.widget.WidgetHolder;
import dev.emi.emi.runtime.EmiHost;
import dev.emi.emi.runtime.EmiReloadManager;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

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
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.ModList;

import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.impl.BlockAccessorImpl;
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
    standin.then(Commands.literal("emi").then(Commands.argument("text", StringArgumentType.greedyString()).executes(context -> {
      if (!host.mods.contains("emi") || !EmiReloadManager.isLoaded()) {
        context.getSource().sendFailure(Component.literal("EMI is not running"));
        return 0;
      }
      return Emi.search(StringArgumentType.getString(context, "text"));
    })));
    standin.then(Commands.literal("look").executes(context -> look(host, context.getSource(), null, false))
        .then(Commands.literal("sneak").executes(context -> look(host, context.getSource(), null, true)))
        .then(PlayerActions.position(z -> z.executes(context -> look(host, context.getSource(), PlayerActions.position(context), false))
            .then(Commands.literal("sneak").executes(context -> look(host, context.getSource(), PlayerActions.position(context), true))))));
  }

  /** Jade's tooltip of the block at a position, or else of the nearest Pokémon or dropped item, the player sneaking (holding shift) or not. */
  private static int look(Host host, CommandSourceStack source, BlockPos pos, boolean sneak) {
    Entity target = pos != null ? null : PlayerActions.nearest(host, Entity.class, entity -> entity instanceof PokemonEntity || entity instanceof ItemEntity);
    String nothing = pos != null ? (host.player.serverLevel().getBlockState(pos).isAir() ? "Nothing at " + pos.getX() + " " + pos.getY() + " " + pos.getZ() : null)
        : target == null ? "No Pokémon or dropped item nearby" : null;
    if (!host.mods.contains("jade") || nothing != null) {
      source.sendFailure(Component.literal(nothing != null ? nothing : "Jade is not installed"));
      return 0;
    }
    host.client.player.setShiftKeyDown(sneak);
    Jade.look(host, target, pos, sneak).forEach(line -> System.out.println("[tooltip] " + line));
    host.client.player.setShiftKeyDown(false);
    return 1;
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
      // Only plain words are matched, against the display name. JEI's own search also reads
      // prefixed terms, such as @ for a mod's name or # for tooltip text. Here such a term counts
      // as literal text that the name must contain.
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
      layout.draw(reading(category.getWidth(), category.getHeight(), placed), -1, -1);
      for (RecipeLayout<T>.Slot slot : layout.slots) {
        if (slot.visible && !slot.ingredients.isEmpty()) {
          placed.add(new Placed(slot.x, slot.y, "[" + name(slot.ingredients.getFirst()) + "]"));
        }
      }
      return rows(placed);
    }

    private static String name(Object value) {
      if (value instanceof ItemStack stack) {
        return (stack.getCount() > 1 ? stack.getCount() + " " : "") + stack.getHoverName().getString();
      }
      JeiHost.IngredientInfo<Object> info = infoFor(value);
      List<Component> tooltip = info == null ? List.of() : info.renderer().getTooltip(value, TooltipFlag.NORMAL);
      return tooltip.isEmpty() ? String.valueOf(value) : tooltip.getFirst().getString();
    }
  }

  /** EMI: its search as the player uses it, and each recipe it then shows read back from the recipe's widgets. */
  private static final class Emi {
    /** Prints each recipe holding a stack whose name has every word of the search (its recipes and uses). */
    static int search(String text) {
      // Only plain words are matched, against each stack's name. EMI's own search also takes
      // prefixed terms such as @ for a mod. Here such a term counts as literal text that the name
      // must contain.
      List<String> words = List.of(text.toLowerCase(Locale.ROOT).trim().split("\\s+"));
      int shown = 0;
      for (EmiRecipe recipe : EmiHost.INSTANCE.recipes) {
        List<EmiIngredient> stacks = new ArrayList<>(recipe.getInputs());
        stacks.addAll(recipe.getOutputs());
        if (stacks.stream().flatMap(stack -> stack.getEmiStacks().stream()).map(stack -> stack.getName().getString().toLowerCase(Locale.ROOT))
            .anyMatch(name -> words.stream().allMatch(name::contains))) {
          print(recipe);
          shown++;
        }
      }
      System.out.println("[emi] " + shown + " recipes shown for \"" + text + "\"");
      return 1;
    }

    /** The recipe's widgets as EMI adds them, one line each: the text it draws, its items and its tooltip. */
    private static void print(EmiRecipe recipe) {
      List<Widget> widgets = new ArrayList<>();
      recipe.addWidgets(new WidgetHolder() {
        public int getWidth() { return recipe.getDisplayWidth(); }

        public int getHeight() { return recipe.getDisplayHeight(); }

        public <T extends Widget> T add(T widget) {
          widgets.add(widget);
          return widget;
        }
      });
      System.out.println("[emi] " + recipe.getCategory().id);
      for (Widget widget : widgets) {
        List<Placed> placed = new ArrayList<>();
        widget.render(reading(recipe.getDisplayWidth(), recipe.getDisplayHeight(), placed), -1, -1, 0);
        List<String> parts = new ArrayList<>(placed.isEmpty() ? List.of() : List.of(rows(placed)));
        if (widget instanceof SlotWidget slot) {
          parts.add(slot.stack.getEmiStacks().stream().map(stack -> stack.getName().getString()).collect(Collectors.joining(", ", "[", "]")));
        }
        for (ClientTooltipComponent line : widget.getTooltip(-1, -1)) {
          parts.add(line instanceof ClientTextTooltip tooltip ? Font.plain(tooltip.text()) : line.getClass().getSimpleName());
        }
        if (!parts.isEmpty()) {
          System.out.println("[emi]   " + String.join(" | ", parts));
        }
      }
    }
  }

  /** Graphics that keep each string drawn, where it lands. */
  private static GuiGraphics reading(int width, int height, List<Placed> placed) {
    return new GuiGraphics(width, height, MultiBufferSource.immediate()) {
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
  }

  /** The strings read back row by row: one space within a row, " | " between rows. */
  private static String rows(List<Placed> placed) {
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

  private record Placed(float x, float y, String text) {}

  /** Jade: the tooltip of the entity or block the player looks at, details shown while the details key (shift) is held. */
  private static final class Jade {
    static List<String> look(Host host, Entity target, BlockPos pos, boolean sneak) {
      boolean details = sneak || GLFW.KEYS_DOWN.contains(GLFW.GLFW_KEY_LEFT_SHIFT);
      return (pos == null ? WailaRegistration.INSTANCE.tooltip(new EntityAccessorImpl(host.client.player, target, details))
          : WailaRegistration.INSTANCE.tooltip(new BlockAccessorImpl(host.player.serverLevel(), host.client.player, pos, details))).strings();
    }
  }
}
