/*
 * Immutable Lombok value for a decoded incoming message; its kind follows from which of the
 * request id and notification name are set.
 */
package com.github.cyvotia.lang.agent.rpc;

import com.google.gson.JsonElement;

import lombok.Value;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Value
public class JsonRpcResponse {

    @Nullable
    Integer requestId;
    @Nullable
    String notificationName;
    @NotNull
    JsonElement response;

    /**
     * A name without an id is a notification. An id with a name is a server request. An id without
     * a name is neither.
     */
    public boolean isNotification() {
        return requestId == null && notificationName != null;
    }

    public boolean isServerRequest() {
        return requestId != null && notificationName != null;
    }
}
