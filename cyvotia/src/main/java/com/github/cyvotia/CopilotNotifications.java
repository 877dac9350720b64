/*
 * Builds notifications under the plug-in's own notification group id, so the one factory method
 * here always tags them with that same group.
 */
package com.github.cyvotia;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;

import org.jetbrains.annotations.NotNull;

public final class CopilotNotifications {
    public static final String GROUP_ID = "Cyvotia";

    private CopilotNotifications() {
    }

    /**
     * @return a notification of the plug-in's group that shows its whole content
     */
    @NotNull
    public static Notification createFullContentNotification(@NotNull String title, @NotNull String content,
                                                             @NotNull NotificationType type, boolean important) {
        // setImportant returns the notification itself, so the flag is applied and the same object
        // is returned in one expression.
        return new Notification(GROUP_ID, title, content, type).setImportant(important);
    }
}
