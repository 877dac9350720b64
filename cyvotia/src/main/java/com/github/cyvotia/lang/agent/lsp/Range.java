/*
 * Immutable span between two Positions, serialized under "start" and "end".
 */
package com.github.cyvotia.lang.agent.lsp;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

@Value
public class Range {
    @SerializedName("start")
    @NotNull
    Position start;

    @SerializedName("end")
    @NotNull
    Position end;

    /**
     * Shorthand for the constructor, passing both positions through unchanged, like Position.of.
     */
    public static Range of(@NotNull Position start, @NotNull Position end) {
        return new Range(start, end);
    }
}
