// Stand-in for the IntelliJ Platform (see README).
package com.intellij.notification;

import org.jetbrains.annotations.NotNull;

/** An action of a notification; the host (or a user's click) fires it with actionPerformed. */
public abstract class NotificationAction {
    private final String text;

    protected NotificationAction(@NotNull String text) {
        this.text = text;
    }

    public @NotNull String getTemplateText() {
        return text;
    }

    /**
     * Unlike IntelliJ's, this takes no AnActionEvent, only the notification.
     */
    public abstract void actionPerformed(@NotNull Notification notification);

    /** Runs the action, then expires the notification. */
    public static @NotNull NotificationAction createSimpleExpiring(@NotNull String text, @NotNull Runnable action) {
        return new NotificationAction(text) {
            @Override
            public void actionPerformed(@NotNull Notification notification) {
                action.run();
                notification.expire();
            }
        };
    }
}
