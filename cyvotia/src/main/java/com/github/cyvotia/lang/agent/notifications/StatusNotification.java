/*
 * Immutable value that Gson fills with a required Status and an optional message text.
 */
package com.github.cyvotia.lang.agent.notifications;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The agent's <code>statusNotification</code>.
 */
@Value
public class StatusNotification {
    @SerializedName("status")
    @NotNull
    Status status;

    @SerializedName("message")
    @Nullable
    String message;

    /**
     * Gson matches these constants to JSON strings by their exact names, so "InProgress" must
     * arrive spelled exactly that way.
     */
    public enum Status {
        Normal,
        InProgress,
        Warning,
        Error
    }
}
