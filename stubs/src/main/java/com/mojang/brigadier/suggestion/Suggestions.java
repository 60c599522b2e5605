// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestions: the completions for the word that starts at
// a position of the input.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final int start;
    private final List<Suggestion> list;

    public Suggestions(int start, List<Suggestion> list) {
        this.start = start;
        this.list = List.copyOf(list);
    }

    public int getStart() {
        return start;
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}
