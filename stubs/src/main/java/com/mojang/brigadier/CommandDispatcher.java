// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher: holds the command tree, runs typed commands and
// completes partial ones. Input is split into words at spaces; each word is matched against the children of the
// current node that the source may use: a literal with that exact name first, otherwise the first argument that
// parses it. The command of the node reached by the last word runs.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandDispatcher<S> {
    private static final Pattern WORD = Pattern.compile("\\S+");
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    private static final SimpleCommandExceptionType INCORRECT_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType INCOMPLETE_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));

    private final CommandNode<S> root = new CommandNode<>(null, source -> true) {
        @Override
        public String getName() {
            return "";
        }
    };

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new LinkedHashMap<>();
        Matcher words = WORD.matcher(input);
        CommandNode<S> node = root;
        while (words.find()) {
            node = step(node, words.group(), source, arguments, input, words.start());
        }
        if (node.getCommand() == null) {
            throw (node == root ? UNKNOWN_COMMAND : INCOMPLETE_COMMAND).createWithContext(input, input.length());
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    // The child of node matching word; an argument's parsed value is stored under the argument's name.
    private CommandNode<S> step(CommandNode<S> node, String word, S source, Map<String, Object> arguments, String input,
            int cursor) throws CommandSyntaxException {
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.getLiteral().equals(word) && child.canUse(source)) {
                return child;
            }
        }
        CommandSyntaxException firstError = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?> argument && child.canUse(source)) {
                try {
                    arguments.put(argument.getName(), argument.getType().parse(word));
                    return child;
                } catch (CommandSyntaxException e) {
                    if (firstError == null) {
                        firstError = new CommandSyntaxException(e.getType(), e.getRawMessage(), input, cursor);
                    }
                }
            }
        }
        if (firstError != null) {
            throw firstError;
        }
        // The context shows the word that matched nothing.
        throw (node == root ? UNKNOWN_COMMAND : INCORRECT_ARGUMENT).createWithContext(input, cursor + word.length());
    }

    /**
     * Completions for the last word of a partial input (empty after a trailing space): the matching literals the
     * source may use and whatever the arguments' suggestion providers offer. Empty when the earlier words do not
     * parse. (The real dispatcher completes from a ParseResults.)
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int start = input.isEmpty() || Character.isWhitespace(input.charAt(input.length() - 1))
                ? input.length() : input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new LinkedHashMap<>();
        Matcher words = WORD.matcher(input.substring(0, start));
        CommandNode<S> node = root;
        while (words.find()) {
            try {
                node = step(node, words.group(), source, arguments, input, words.start());
            } catch (CommandSyntaxException e) {
                return new SuggestionsBuilder(input, start).buildFuture();
            }
        }
        String partial = input.substring(start);
        CommandContext<S> context = new CommandContext<>(source, input, arguments);
        List<Suggestion> result = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.getLiteral().startsWith(partial)) {
                    result.add(new Suggestion(literal.getLiteral()));
                }
            } else if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null) {
                result.addAll(argument.getCustomSuggestions()
                        .getSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(start, result));
    }
}
