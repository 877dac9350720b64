/*
 * Immutable error object of a failed call as Gson reads it: a numeric code, the message text and
 * any extra data kept as raw JSON.
 */
package com.github.cyvotia.lang.agent.rpc;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import lombok.Value;
import lombok.experimental.PackagePrivate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The error object of a JSON-RPC response.
 */
@Value
public class JsonRpcError {
    @SerializedName("code")
    @PackagePrivate
    int code;

    /**
     * The JSON key "message" fills the field named error.
     */
    @SerializedName("message")
    @NotNull
    @PackagePrivate
    String error;

    @SerializedName("data")
    @Nullable
    JsonElement data;
}
