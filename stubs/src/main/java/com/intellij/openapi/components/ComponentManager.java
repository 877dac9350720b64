// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.components;

import com.intellij.util.messages.MessageBus;

import org.jetbrains.annotations.NotNull;

public interface ComponentManager {
    <T> T getService(@NotNull Class<T> serviceClass);

    @NotNull MessageBus getMessageBus();

    boolean isDisposed();
}
