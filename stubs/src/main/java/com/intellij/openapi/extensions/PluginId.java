// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;

public final class PluginId {
    private final String idString;

    private PluginId(String idString) {
        this.idString = idString;
    }

    /**
     * A new object per call, unlike IntelliJ's shared ids.
     */
    public static @NotNull PluginId getId(@NotNull String idString) {
        return new PluginId(idString);
    }

    public @NotNull String getIdString() {
        return idString;
    }
}
