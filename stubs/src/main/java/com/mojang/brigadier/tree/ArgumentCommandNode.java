// Stand-in for Brigadier's com.mojang.brigadier.tree.ArgumentCommandNode: a node whose word is parsed by an
// ArgumentType and stored under the node's name.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.function.Predicate;

import org.jspecify.annotations.Nullable;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;
    private final @Nullable SuggestionProvider<S> customSuggestions;

    /**
     * Unlike Brigadier's constructor, this one takes no redirect target, redirect modifier or
     * forks flag.
     */
    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement,
            @Nullable SuggestionProvider<S> customSuggestions) {
        super(command, requirement);
        this.name = name;
        this.type = type;
        this.customSuggestions = customSuggestions;
    }

    @Override
    public String getName() {
        return name;
    }

    public ArgumentType<T> getType() {
        return type;
    }

    public @Nullable SuggestionProvider<S> getCustomSuggestions() {
        return customSuggestions;
    }
}
