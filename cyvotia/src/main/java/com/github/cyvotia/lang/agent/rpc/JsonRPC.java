/*
 * Builds the JSON-RPC 2.0 messages sent to the agent and maps the agent's JSON back to types, all
 * through one configured Gson. Commands and notifications share message(), which serializes the
 * params object, merges extra properties into it and wraps it with "jsonrpc" and "method"; a
 * command then adds its id. Responses are built separately and written by a second Gson that keeps
 * null members.
 */
package com.github.cyvotia.lang.agent.rpc;

import com.github.cyvotia.lang.agent.commands.SignInInitiateResult;
import com.github.cyvotia.lang.agent.commands.SignInInitiateSignedInResult;
import com.github.cyvotia.lang.agent.lsp.VirtualFileUri;
import com.github.cyvotia.lang.agent.lsp.textDocument.TextDocumentSyncKind;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns commands, notifications and responses into JSON-RPC messages, and the agent's JSON into typed results.
 */
public final class JsonRPC {
    /**
     * VirtualFileUri goes out as its bare string. SignInInitiateResult is chosen by the "status"
     * field: "AlreadySignedIn" yields SignInInitiateSignedInResult, and any other value yields a
     * lambda answering false. A reply without "status" makes get() return null, so getAsString
     * throws.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(VirtualFileUri.class, (JsonSerializer<VirtualFileUri>) (uri, type, context) -> new JsonPrimitive(uri.getUri()))
            .registerTypeAdapter(TextDocumentSyncKind.class, new TextDocumentSyncKind.TypeAdapter())
            .registerTypeAdapter(SignInInitiateResult.class, (JsonDeserializer<SignInInitiateResult>) (json, type, context) ->
                    "AlreadySignedIn".equals(json.getAsJsonObject().get("status").getAsString())
                            ? new SignInInitiateSignedInResult()
                            : () -> false)
            .create();

    /**
     * Writes a null result too, as JSON-RPC requires a response to have one.
     */
    private static final Gson RESPONSE_GSON = GSON.newBuilder().serializeNulls().create();

    private JsonRPC() {
    }

    /**
     * A null or JSON-null element gives null, as Gson does; JSON that doesn't fit the type makes
     * Gson throw JsonSyntaxException.
     */
    public static <T> T parseResponse(@Nullable JsonElement json, @NotNull Class<T> type) {
        return GSON.fromJson(json, type);
    }

    @NotNull
    public static String serializeCommand(int id, @NotNull String name, @NotNull JsonRpcCommand<?> command, @Nullable JsonObject additionalProperties) {
        JsonObject message = message(name, command, additionalProperties);
        // Only commands carry an id; JSON-RPC tells a notification apart by its lack of one.
        message.addProperty("id", id);
        return GSON.toJson(message);
    }

    @NotNull
    public static String serializeNotification(@NotNull String name, @NotNull JsonRpcNotification notification, @Nullable JsonObject additionalProperties) {
        return GSON.toJson(message(name, notification, additionalProperties));
    }

    @NotNull
    public static String serializeResponse(@NotNull JsonRpcClientResponse response) {
        JsonObject message = new JsonObject();
        message.addProperty("jsonrpc", "2.0");
        // Echoes the id of the agent request being answered.
        message.addProperty("id", response.getRequestId());
        // toJsonTree turns a null result into JsonNull, which RESPONSE_GSON then keeps as
        // "result":null.
        message.add("result", GSON.toJsonTree(response.getResult()));
        return RESPONSE_GSON.toJson(message);
    }

    private static JsonObject message(@NotNull String name, @NotNull Object params, @Nullable JsonObject additionalProperties) {
        // getAsJsonObject throws IllegalStateException when params serialize to anything but an
        // object, such as a string or an array.
        JsonObject paramsJson = GSON.toJsonTree(params).getAsJsonObject();
        if (additionalProperties != null) {
            // JsonObject.add replaces an existing member, so extras win; for example, params
            // {"a":1} with extras {"a":2,"b":3} become {"a":2,"b":3}. The extras object itself is
            // only read.
            additionalProperties.entrySet().forEach(e -> paramsJson.add(e.getKey(), e.getValue()));
        }
        JsonObject message = new JsonObject();
        message.addProperty("jsonrpc", "2.0");
        message.addProperty("method", name);
        message.add("params", paramsJson);
        return message;
    }
}
