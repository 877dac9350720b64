// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.project;

import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

public interface ProjectManagerListener {
    Topic<ProjectManagerListener> TOPIC = Topic.create("Project open and close events", ProjectManagerListener.class);

    default void projectOpened(@NotNull Project project) {
    }

    default void projectClosing(@NotNull Project project) {
    }

    default void projectClosed(@NotNull Project project) {
    }
}
