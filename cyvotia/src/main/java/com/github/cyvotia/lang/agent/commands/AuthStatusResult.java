/*
 * Immutable value that Gson fills from the agent's JSON: a required "status" string and a "user"
 * name that may be absent.
 */
package com.github.cyvotia.lang.agent.commands;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Value
public class AuthStatusResult {
    @SerializedName("status")
    @NotNull
    String status;

    @SerializedName("user")
    @Nullable
    String user;
}
