// Stand-in for the IntelliJ Platform (see README).
package com.intellij.notification;

public enum NotificationType {
    /**
     * Lacks IntelliJ's IDE_UPDATE type.
     */
    INFORMATION, WARNING, ERROR
}
