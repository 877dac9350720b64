/*
 * Unchecked exception carrying a JSON-RPC request id, error code and optional extra data, with a
 * message built from all of them. Every public constructor leads to the one private constructor.
 * The wrapping constructor copies the cause's id, code and extra data but replaces the text.
 */
package com.github.cyvotia.lang.agent.rpc;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsonRpcErrorException extends RuntimeException {
    private final int requestId;
    private final int code;
    private final String extraData;

    public JsonRpcErrorException(int requestId, @NotNull JsonRpcError error) {
        // Extra data is stored as the data object's toString, or null when there is no data.
        this(requestId, error.code, error.error, error.getData() == null ? null : error.getData().toString());
    }

    public JsonRpcErrorException(int requestId, int code, @NotNull String errorMessage, @Nullable String extraData) {
        this(requestId, code, errorMessage, extraData, null);
    }

    /**
     * The cause's own text is not repeated in the new message; it is still reachable through
     * getCause.
     */
    public JsonRpcErrorException(@NotNull String message, @NotNull JsonRpcErrorException cause) {
        this(cause.requestId, cause.code, message, cause.extraData, cause);
    }

    private JsonRpcErrorException(int requestId, int code, @NotNull String errorMessage, @Nullable String extraData, @Nullable Throwable cause) {
        super(createMessage(requestId, code, errorMessage, extraData), cause);
        this.requestId = requestId;
        this.code = code;
        this.extraData = extraData;
    }

    /**
     * For message "boom", id 7, code -32600 and null extra data, the result is "boom, request id:
     * 7, error code: -32600".
     */
    private static String createMessage(int requestId, int code, @NotNull String errorMessage, @Nullable String extraData) {
        var result = new StringBuilder();

        result.append(errorMessage);
        result.append(", request id: ").append(requestId);
        result.append(", error code: ").append(code);

        if (extraData != null) {
            result.append(", extra data: ").append(extraData);
        }

        return result.toString();
    }

    public int getRequestId() {
        return requestId;
    }

    public int getCode() {
        return code;
    }

    public String getExtraData() {
        return extraData;
    }
}
