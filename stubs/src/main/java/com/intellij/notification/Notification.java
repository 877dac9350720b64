// Stand-in for the IntelliJ Platform (see README).
package com.intellij.notification;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Notification {
    private final String groupId;
    private final String title;
    private final String content;
    private final NotificationType type;
    private final List<NotificationAction> actions = new CopyOnWriteArrayList<>();
    private final List<Runnable> whenExpired = new CopyOnWriteArrayList<>();
    private volatile boolean important;
    private volatile boolean expired;

    public Notification(@NotNull String groupId, @NotNull String title, @NotNull String content, @NotNull NotificationType type) {
        this.groupId = groupId;
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public @NotNull String getGroupId() {
        return groupId;
    }

    public @NotNull String getTitle() {
        return title;
    }

    public @NotNull String getContent() {
        return content;
    }

    public @NotNull NotificationType getType() {
        return type;
    }

    public @NotNull Notification setImportant(boolean important) {
        this.important = important;
        return this;
    }

    public boolean isImportant() {
        return important;
    }

    public @NotNull Notification addAction(@NotNull NotificationAction action) {
        actions.add(action);
        return this;
    }

    public @NotNull List<NotificationAction> getActions() {
        return actions;
    }

    public void whenExpired(@NotNull Runnable action) {
        whenExpired.add(action);
    }

    public boolean isExpired() {
        return expired;
    }

    public void expire() {
        if (!expired) {
            expired = true;
            whenExpired.forEach(Runnable::run);
        }
    }

    /** Shows the notification: the host publishes it on Notifications.TOPIC. */
    public void notify(@Nullable Project project) {
        // The project argument is ignored here and the notification always goes on the application
        // bus; the platform's Notifications.Bus sends it on the project's bus when a project is
        // given.
        ApplicationManager.getApplication().getMessageBus().syncPublisher(Notifications.TOPIC).notify(this);
    }
}
