// Stand-in for the player's mouse, keyboard and screen: `/standin` UI input on the open screen, and screenshots.
package standin;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Registers `/standin` input subcommands that drive the client as a player would: clicks at GUI
 * coordinates or on a visible widget's label, a two-point left drag, a key with held modifiers,
 * typed characters, scrolling, and a screenshot that also prints the frame's tooltip and name-tag
 * lines. GUI coordinates are multiplied by the GUI scale because the mouse handler takes window
 * coordinates.
 */
final class UiActions {
  private UiActions() {}

  static void register(LiteralArgumentBuilder<CommandSourceStack> standin, Host host) {
    String[] clicks = {"click", "rightclick", "middleclick"};
    for (int button = 0; button < clicks.length; button++) {
      int pressed = button;
      standin.then(Commands.literal(clicks[button]).then(Commands.argument("target", StringArgumentType.greedyString())
          .executes(context -> click(host.client, context, pressed))));
    }
    standin.then(Commands.literal("drag").then(Commands.argument("points", StringArgumentType.greedyString()).executes(context -> {
      String[] p = StringArgumentType.getString(context, "points").trim().split("\\s+");
      Minecraft client = host.client;
      double scale = client.getWindow().getGuiScale();
      client.mouseHandler.onMove(1, Double.parseDouble(p[0]) * scale, Double.parseDouble(p[1]) * scale);
      client.mouseHandler.onPress(1, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
      // The drag jumps straight from the first point to the second between press and release,
      // where a player's drag sends many moves in between.
      client.mouseHandler.onMove(1, Double.parseDouble(p[2]) * scale, Double.parseDouble(p[3]) * scale);
      client.mouseHandler.onPress(1, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
      return 1;
    })));
    standin.then(Commands.literal("key").then(Commands.argument("key", StringArgumentType.greedyString()).executes(context -> {
      List<String> words = new ArrayList<>(List.of(StringArgumentType.getString(context, "key").trim().split("\\s+")));
      int key = keyCode(words.removeFirst());
      int mods = pressModifiers(words);
      host.client.keyboardHandler.keyPress(1, key, 0, GLFW.GLFW_PRESS, mods);
      host.client.keyboardHandler.keyPress(1, key, 0, GLFW.GLFW_RELEASE, mods);
      releaseModifiers();
      return 1;
    })));
    standin.then(Commands.literal("type").then(Commands.argument("text", StringArgumentType.greedyString()).executes(context -> {
      // Only charTyped is sent, with no key press or release, so a screen that reacts to key codes
      // instead of characters sees nothing.
      StringArgumentType.getString(context, "text").codePoints().forEach(c -> host.client.keyboardHandler.charTyped(1, c, 0));
      return 1;
    })));
    standin.then(Commands.literal("scroll").then(Commands.argument("amount", StringArgumentType.word()).executes(context -> {
      host.client.mouseHandler.onScroll(1, 0, Double.parseDouble(StringArgumentType.getString(context, "amount")));
      return 1;
    })));
    standin.then(Commands.literal("screenshot").then(Commands.argument("file", StringArgumentType.greedyString()).executes(context -> {
      GuiGraphics frame = host.client.renderFrame();
      File file = new File(StringArgumentType.getString(context, "file").trim());
      try {
        ImageIO.write(frame.image(), "png", file);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      frame.tooltipLines().forEach(line -> System.out.println("[tooltip] " + line));
      frame.nameTagLines().forEach(line -> System.out.println("[nametag] " + line));
      return 1;
    })));
  }

  /** A press and release at `x y`, or at the middle of the widget with that label, holding the named modifiers. */
  private static int click(Minecraft client, CommandContext<CommandSourceStack> context, int button) {
    List<String> words = new ArrayList<>(List.of(StringArgumentType.getString(context, "target").trim().split("\\s+")));
    List<String> modifiers = new ArrayList<>();
    while (!words.isEmpty() && List.of("ctrl", "shift", "alt").contains(words.getLast().toLowerCase(Locale.ROOT))) {
      modifiers.addFirst(words.removeLast());
    }
    double x;
    double y;
    if (words.size() == 2 && words.get(0).matches("-?[\\d.]+") && words.get(1).matches("-?[\\d.]+")) {
      x = Double.parseDouble(words.get(0));
      y = Double.parseDouble(words.get(1));
    } else {
      AbstractWidget widget = widget(client, String.join(" ", words));
      if (widget == null) {
        context.getSource().sendFailure(Component.literal("No widget labelled " + String.join(" ", words)));
        return 0;
      }
      x = widget.getX() + widget.getWidth() / 2.0;
      y = widget.getY() + widget.getHeight() / 2.0;
    }
    int mods = pressModifiers(modifiers);
    double scale = client.getWindow().getGuiScale();
    client.mouseHandler.onMove(1, x * scale, y * scale);
    client.renderFrame(); // the game draws frames while the pointer rests there, before the press
    client.mouseHandler.onPress(1, button, GLFW.GLFW_PRESS, mods);
    client.mouseHandler.onPress(1, button, GLFW.GLFW_RELEASE, mods);
    releaseModifiers();
    return 1;
  }

  private static AbstractWidget widget(Minecraft client, String label) {
    if (client.screen == null) {
      return null;
    }
    for (GuiEventListener child : client.screen.children()) {
      if (child instanceof AbstractWidget widget && widget.visible && widget.getMessage().getString().equalsIgnoreCase(label)) {
        return widget;
      }
    }
    return null;
  }

  private static int keyCode(String name) {
    try {
      return GLFW.class.getField("GLFW_KEY_" + name.toUpperCase(Locale.ROOT)).getInt(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Unknown key " + name);
    }
  }

  /** Holds the modifier keys down, as the player would before the click or key; returns their GLFW mods. */
  private static int pressModifiers(List<String> modifiers) {
    int mods = 0;
    for (String modifier : modifiers) {
      switch (modifier.toLowerCase(Locale.ROOT)) {
        case "ctrl" -> {
          GLFW.KEYS_DOWN.add(GLFW.GLFW_KEY_LEFT_CONTROL);
          mods |= GLFW.GLFW_MOD_CONTROL;
        }
        case "shift" -> {
          GLFW.KEYS_DOWN.add(GLFW.GLFW_KEY_LEFT_SHIFT);
          mods |= GLFW.GLFW_MOD_SHIFT;
        }
        case "alt" -> {
          GLFW.KEYS_DOWN.add(GLFW.GLFW_KEY_LEFT_ALT);
          mods |= GLFW.GLFW_MOD_ALT;
        }
        default -> throw new IllegalArgumentException("Unknown modifier " + modifier);
      }
    }
    return mods;
  }

  private static void releaseModifiers() {
    GLFW.KEYS_DOWN.removeAll(List.of(GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_LEFT_ALT));
  }
}
