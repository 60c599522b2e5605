// Stand-in for Brigadier's com.mojang.brigadier.arguments.IntegerArgumentType: an int argument with bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandExceptionType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    /**
     * These are private error kinds, while Brigadier throws its shared built-in exception types,
     * so comparing a thrown type with those never matches here.
     */
    private static final CommandExceptionType INVALID_INT = new CommandExceptionType() {};
    private static final CommandExceptionType INT_TOO_LOW = new CommandExceptionType() {};
    private static final CommandExceptionType INT_TOO_HIGH = new CommandExceptionType() {};

    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer() {
        return integer(Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(int min) {
        return integer(min, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    @Override
    public Integer parse(String word) throws CommandSyntaxException {
        int value;
        try {
            value = Integer.parseInt(word);
        } catch (NumberFormatException e) {
            // The error carries no input or cursor, unlike Brigadier's, which points at the reader
            // position.
            throw new CommandSyntaxException(INVALID_INT, new LiteralMessage("Invalid integer '" + word + "'"));
        }
        if (value < minimum) {
            throw new CommandSyntaxException(INT_TOO_LOW,
                    new LiteralMessage("Integer must not be less than " + minimum + ", found " + value));
        }
        if (value > maximum) {
            throw new CommandSyntaxException(INT_TOO_HIGH,
                    new LiteralMessage("Integer must not be more than " + maximum + ", found " + value));
        }
        return value;
    }
}
