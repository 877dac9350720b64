package com.github.cyvotia.util;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class Maps {
    private Maps() {
    }

    /**
     * @return a new map with the entries of both, those of the second replacing those of the first
     */
    @NotNull
    public static <K, V> Map<K, V> merge(@NotNull Map<K, V> first, @NotNull Map<K, V> second) {
        // The result is a new HashMap, so input order is not kept and both inputs stay unchanged.
        var result = new HashMap<>(first);
        result.putAll(second);
        return result;
    }
}
