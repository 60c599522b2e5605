// Stand-in for Brigadier's com.mojang.brigadier.arguments.ArgumentType: parses one argument. The stand-in
// dispatcher splits input into words at spaces, so an argument is parsed from one word (the real one reads a
// StringReader).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
