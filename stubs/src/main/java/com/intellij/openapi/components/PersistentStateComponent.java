// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.components;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PersistentStateComponent<T> {
    @Nullable T getState();

    void loadState(@NotNull T state);

    /** Called by the host when no stored state exists. */
    default void noStateLoaded() {
    }
}
