/*
 * One choice the user may pick, read from its "title" field in a WindowLogMessageRequest's
 * actions.
 */
package com.github.cyvotia.lang.agent.notifications;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

@Value
public class MessageActionItem {
    @SerializedName("title")
    @NotNull
    String title;
}
