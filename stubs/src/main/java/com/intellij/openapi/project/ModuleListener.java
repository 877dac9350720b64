// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.project;

import com.intellij.openapi.module.Module;
import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

public interface ModuleListener {
    Topic<ModuleListener> TOPIC = Topic.create("modules added or removed", ModuleListener.class);

    default void moduleAdded(@NotNull Project project, @NotNull Module module) {
    }

    default void moduleRemoved(@NotNull Project project, @NotNull Module module) {
    }
}
