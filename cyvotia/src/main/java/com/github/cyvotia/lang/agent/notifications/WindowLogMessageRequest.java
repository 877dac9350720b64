package com.github.cyvotia.lang.agent.notifications;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Value;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The agent's <code>window/showMessageRequest</code>: a message with the items the user may choose.
 */
@Value
public class WindowLogMessageRequest {
    @SerializedName("type")
    int messageType;

    @SerializedName("message")
    @NotNull
    String message;

    /**
     * Null when the agent's message has no actions.
     */
    @SerializedName("actions")
    @Nullable
    List<MessageActionItem> actions;
}
