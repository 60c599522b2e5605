// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException: a checked command error with its
// message and, when known, the input and the position it points at.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

import org.jspecify.annotations.Nullable;

public class CommandSyntaxException extends Exception {
    // How much input before the error the context shows.
    private static final int CONTEXT_AMOUNT = 10;

    private final CommandExceptionType type;
    private final Message message;
    private final @Nullable String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, @Nullable String input, int cursor) {
        // No stack trace: these are user errors, reported as messages.
        super(message.getString(), null, true, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString() : message.getString() + " at position " + cursor + ": " + context;
    }

    public Message getRawMessage() {
        return message;
    }

    public CommandExceptionType getType() {
        return type;
    }

    public @Nullable String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    // The input up to the error, e.g. "...ug level 0<--[HERE]"; null without input.
    public @Nullable String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(input.length(), cursor);
        String shown = end > CONTEXT_AMOUNT ? "..." + input.substring(end - CONTEXT_AMOUNT, end) : input.substring(0, end);
        return shown + "<--[HERE]";
    }
}
