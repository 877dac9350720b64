package com.github.cyvotia.lang.agent.lsp;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

/**
 * A position in a document: 0-based line, and 0-based character in that line.
 */
@Value
public class Position {
    @SerializedName("line")
    int line;

    @SerializedName("character")
    int character;

    /**
     * A factory with the same meaning as the constructor, for call sites.
     */
    public static Position of(int line, int character) {
        return new Position(line, character);
    }
}
