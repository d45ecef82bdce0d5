// Stand-in for Minecraft's Commands: the server's command dispatcher and the runner that reports errors as red chat.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import java.util.function.Consumer;
import org.slf4j.Logger;

public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }

    /** Starts with an empty tree: the loader's registration event (posted by the host) fills it. */
    public Commands(CommandSelection selection, CommandBuildContext context) { }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public void performPrefixedCommand(CommandSourceStack source, String command) {
        performCommand(dispatcher, source, command.startsWith("/") ? command.substring(1) : command, source::sendFailure);
    }

    /** Runs a command on any dispatcher (server or client); syntax errors and crashes become red lines given to failure. */
    public static <S> int performCommand(CommandDispatcher<S> dispatcher, S source, String command, Consumer<Component> failure) {
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            failure.accept(fromMessage(e.getRawMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int cursor = Math.min(e.getInput().length(), e.getCursor());
                // The game also makes this context line clickable, putting the command back in the
                // chat box; this one has no click action.
                MutableComponent context = Component.empty().withStyle(ChatFormatting.GRAY);
                if (cursor > 10) context.append("...");
                context.append(e.getInput().substring(Math.max(0, cursor - 10), cursor));
                if (cursor < e.getInput().length()) context.append(Component.literal(e.getInput().substring(cursor)).withStyle(ChatFormatting.RED, ChatFormatting.UNDERLINE));
                context.append(Component.literal("<--[HERE]").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
                failure.accept(context);
            }
        } catch (Exception e) {
            LOGGER.error("Command exception: /{}", command, e);
            // This is a fixed English line, where the game uses the translatable key for a failed
            // command.
            failure.accept(Component.literal("An unexpected error occurred trying to execute that command")
                    .withStyle(style -> style.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(String.valueOf(e.getMessage()))))));
        }
        return 0;
    }

    private static Component fromMessage(Message message) { return message instanceof Component c ? c : Component.literal(message.getString()); }
}
