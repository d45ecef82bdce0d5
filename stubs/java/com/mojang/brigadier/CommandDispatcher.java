// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses typed text and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments, int cursor, CommandSyntaxException error) { }

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the input (without its leading slash) against the nodes the source may use, then runs the reached command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parse<S> parse = parse(root, reader, source, new LinkedHashMap<>());
        reader.setCursor(parse.cursor());
        if (reader.canRead()) {
            if (parse.error() != null) throw parse.error();
            throw (parse.node() == root ? CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand()
                    : CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument()).createWithContext(reader);
        }
        if (parse.node().getCommand() == null) throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
        // Runs the reached command once, where Brigadier's execute also follows redirects and
        // forks.
        return parse.node().getCommand().run(new CommandContext<>(source, input, parse.arguments()));
    }

    private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        int start = reader.getCursor();
        Parse<S> best = new Parse<>(node, arguments, start, null);
        CommandSyntaxException error = null;
        int errors = 0;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ')
                    throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator().createWithContext(reader);
            } catch (CommandSyntaxException e) {
                error = e;
                errors++;
                continue;
            }
            Parse<S> found;
            if (reader.getCursor() + 1 < reader.getString().length()) {
                reader.skip();
                found = parse(child, reader, source, childArguments);
            } else {
                found = new Parse<>(child, childArguments, reader.getCursor(), null);
            }
            // Keeps whichever successful child read furthest, where Brigadier prefers a parse that
            // used all input, then one without errors.
            if (best.node() == node || found.cursor() > best.cursor()) best = found;
        }
        if (best.node() == node && errors == 1) best = new Parse<>(node, arguments, start, error);
        reader.setCursor(start);
        return best;
    }
}
