// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument: a single-player target argument
// ("@s", "@p" or a player name).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.LiteralMessage;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private static final DynamicCommandExceptionType UNKNOWN_SELECTOR =
            new DynamicCommandExceptionType(s -> new LiteralMessage("Unknown selector type '" + s + "'"));

    private EntityArgument() {}

    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    @Override
    public EntitySelector parse(String word) throws CommandSyntaxException {
        // Only "@s" and "@p" pass here, and a bracketed filter such as "@s[...]" counts as an
        // unknown type; the game's selectors also accept "@r" and filters in brackets.
        if (word.startsWith("@") && !word.equals("@s") && !word.equals("@p")) {
            throw UNKNOWN_SELECTOR.create(word);
        }
        return new EntitySelector(word);
    }
}
