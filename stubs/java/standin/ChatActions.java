// Stand-in for the player's mouse on the chat: `/standin chatclick|chathover <text>` on the newest chat piece showing that text.
package standin;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;

final class ChatActions {
  private ChatActions() {}

  static void register(LiteralArgumentBuilder<CommandSourceStack> standin, Host host) {
    standin.then(Commands.literal("chatclick").then(Commands.argument("text", StringArgumentType.greedyString()).executes(context -> {
      ClickEvent click = find(host, StringArgumentType.getString(context, "text"), Style::getClickEvent);
      // Any click action other than running a slash command counts as not found. The game's chat
      // screen also opens links, suggests commands and copies to the clipboard.
      if (click == null || click.getAction() != ClickEvent.Action.RUN_COMMAND || !click.getValue().startsWith("/")) {
        context.getSource().sendFailure(Component.literal("No command link in the chat shows that text"));
        return 0;
      }
      // The chat screen sends a clicked command as if typed, client commands first.
      String command = click.getValue().substring(1);
      System.out.println("[chatclick] " + click.getValue());
      host.client.execute(() -> host.client.getConnection().sendCommand(command));
      return 1;
    })));
    standin.then(Commands.literal("chathover").then(Commands.argument("text", StringArgumentType.greedyString()).executes(context -> {
      HoverEvent hover = find(host, StringArgumentType.getString(context, "text"), Style::getHoverEvent);
      // Only plain hover text is read. Item and entity hovers, which the game shows as tooltips,
      // give null here and so fail.
      Component shown = hover == null ? null : hover.getValue(HoverEvent.Action.SHOW_TEXT);
      if (shown == null) {
        context.getSource().sendFailure(Component.literal("No hover text in the chat for that text"));
        return 0;
      }
      shown.getString().lines().forEach(line -> System.out.println("[tooltip] " + line));
      return 1;
    })));
  }

  /** The event of the newest chat piece whose text (consecutive parts with that same event) equals the given text. */
  private static <T> T find(Host host, String text, Function<Style, T> event) {
    List<Component> messages = host.client.gui.getChat().getMessages();
    for (int i = messages.size() - 1; i >= 0; i--) {
      List<Object> events = new ArrayList<>();
      List<StringBuilder> texts = new ArrayList<>();
      messages.get(i).visit((style, part) -> {
        T value = event.apply(style);
        if (!events.isEmpty() && Objects.equals(events.getLast(), value)) {
          texts.getLast().append(part);
        } else {
          events.add(value);
          texts.add(new StringBuilder(part));
        }
        return Optional.empty();
      }, Style.EMPTY);
      for (int j = 0; j < events.size(); j++) {
        if (events.get(j) != null && texts.get(j).toString().strip().equalsIgnoreCase(text.strip())) {
          @SuppressWarnings("unchecked")
          T found = (T) events.get(j);
          return found;
        }
      }
    }
    return null;
  }
}
