/*
 * Defines the immutable "telemetry/exception" JSON-RPC command, whose response type is String.
 * Lombok's @Value makes the fields private and final and adds an all-args constructor and getters.
 * Gson writes the fields under the given JSON names.
 */
package com.github.cyvotia.lang.agent.commands;

import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import lombok.Value;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Value
public class TelemetryExceptionCommand implements JsonRpcCommand<String> {

    @SerializedName("origin")
    @NotNull
    String origin;

    @SerializedName("stacktrace")
    @NotNull
    String stacktrace;

    /**
     * The Java name differs from the JSON key "properties"; this map may be null.
     */
    @SerializedName("properties")
    @Nullable
    Map<String, String> additionalProperties;

    @Override
    public @NotNull String getCommandName() {
        return "telemetry/exception";
    }

    @Override
    public @NotNull Class<String> getResponseType() {
        return String.class;
    }
}
