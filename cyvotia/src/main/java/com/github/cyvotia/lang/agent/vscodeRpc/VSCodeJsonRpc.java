package com.github.cyvotia.lang.agent.vscodeRpc;

import com.github.cyvotia.lang.agent.rpc.JsonRPC;
import com.github.cyvotia.lang.agent.rpc.JsonRpcClientResponse;
import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;
import com.github.cyvotia.lang.agent.rpc.JsonRpcNotification;
import com.google.gson.JsonObject;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for sending JSON RPC messages in a way compatible with VS Code. Each JSON message is framed by a
 * "Content-Length" header followed by an empty line.
 */
public final class VSCodeJsonRpc {
    private static final Logger LOG = Logger.getInstance(VSCodeJsonRpc.class);

    /**
     * This is a static helper class and has no instances.
     */
    private VSCodeJsonRpc() {
    }

    /**
     * Send a JSON RPC command to a writable stream
     *
     * @param target                this is usually a stdin to pipe to an LSP
     * @param id                    will be included in the result sent back
     * @param command               command to serialise as JSON
     * @param additionalProperties  additional properties that are merged into the JSON.
     */
    public static void sendCommand(@NotNull OutputStream target, int id, @NotNull JsonRpcCommand<?> command, @Nullable JsonObject additionalProperties) throws IOException {
        String commandName = command.getCommandName();
        String commandJSON = JsonRPC.serializeCommand(id, commandName, command, additionalProperties);

        sendBytes(target, commandJSON);
    }

    /**
     * Send a JSON RPC notification to a writable stream
     *
     * @param target                this is usually a stdin to pipe to an LSP
     * @param notification          notification to serialise as JSON
     * @param additionalProperties  additional properties that are merged into the JSON.
     */
    public static void sendNotification(
        @NotNull OutputStream target,
        @NotNull JsonRpcNotification notification,
        @Nullable JsonObject additionalProperties
    ) throws IOException {
        String commandName = notification.getCommandName();
        String notificationJSON = JsonRPC.serializeNotification(commandName, notification, additionalProperties);

        sendBytes(target, notificationJSON);
    }


    /**
     * Send a JSON RPC response to a writable stream
     *
     * @param target        this is usually a stdin to pipe to an LSP
     * @param response      the response
     */
    public static void sendResponse(
        @NotNull OutputStream target,
        @NotNull JsonRpcClientResponse response
    ) throws IOException {
        String responseJson = JsonRPC.serializeResponse(response);
        sendBytes(target, responseJson);
    }

    private static void sendBytes(
        @NotNull OutputStream target,
        @NotNull String commandJSON
    ) throws IOException {
        // Content-Length counts UTF-8 bytes, not Java chars. "é" is 1 char but 2 bytes, so using
        // String.length() would undercount and the reader would cut the message short.
        byte[] commandBytes = commandJSON.getBytes(StandardCharsets.UTF_8);

        // A blank line (CRLF CRLF) ends the header. A 42-byte body gives "Content-Length:
        // 42\r\n\r\n".
        String header = "Content-Length: " + commandBytes.length + "\r\n\r\n";

        // The guard skips building the concatenated string when trace logging is off.
        if (LOG.isTraceEnabled()) {
            LOG.trace("Sending JSON-RPC message:\n" + header + commandJSON);
        }

        // The header must be written before the body. The flush pushes the whole frame to the peer
        // now instead of leaving it in a buffer.
        target.write(header.getBytes(StandardCharsets.UTF_8));
        target.write(commandBytes);
        target.flush();
    }
}
