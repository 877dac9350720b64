// Stand-in for the IntelliJ Platform (see README).
package com.intellij.notification;

import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

/** Where the host shows notifications: each one shown is published on the application bus. */
public interface Notifications {
    Topic<Notifications> TOPIC = Topic.create("Notifications", Notifications.class);

    void notify(@NotNull Notification notification);
}
