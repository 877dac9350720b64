/*
 * Declares the client side of a JSON-RPC session with the agent. Commands return typed results
 * through cancellable promises, notifications and responses go out to the agent, and listeners
 * receive the agent's notifications and requests. The application holds one instance as a service.
 * The one-argument defaults delegate to the two-argument forms with null extra properties.
 */
package com.github.cyvotia.lang.agent;

import com.github.cyvotia.lang.agent.rpc.JsonRpcClientResponse;
import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;
import com.github.cyvotia.lang.agent.rpc.JsonRpcNotification;
import com.github.cyvotia.lang.agent.rpc.JsonRpcNotificationListener;
import com.github.cyvotia.lang.agent.rpc.JsonRpcRequestListener;
import com.google.gson.JsonObject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.CancellablePromise;

/**
 * The talk with the agent process: commands with typed results, notifications both ways, and requests from the agent.
 */
public interface CopilotAgentProcessService {
    @NotNull
    static CopilotAgentProcessService getInstance() {
        // Resolves the implementation registered for this interface among the application's
        // services.
        return ApplicationManager.getApplication().getService(CopilotAgentProcessService.class);
    }

    boolean isRunning();

    @NotNull
    default <T> CancellablePromise<T> executeCommand(@NotNull JsonRpcCommand<T> command) {
        // Passing null means that no extra properties are merged into the command's parameters.
        return executeCommand(command, null);
    }

    /**
     * @param additionalProperties merged into the command's parameters
     * @return the command's result; cancelling it sends <code>$/cancelRequest</code>
     */
    @NotNull
    <T> CancellablePromise<T> executeCommand(@NotNull JsonRpcCommand<T> command, @Nullable JsonObject additionalProperties);

    void executeResponse(@NotNull JsonRpcClientResponse response);

    default void executeNotification(@NotNull JsonRpcNotification notification) {
        executeNotification(notification, null);
    }

    void executeNotification(@NotNull JsonRpcNotification notification, @Nullable JsonObject additionalProperties);

    /**
     * In the implementation below, the listener stays registered until parentDisposable is
     * disposed.
     */
    void addNotificationListener(@NotNull Disposable parentDisposable, @NotNull JsonRpcNotificationListener listener);

    <I, O> void addRequestListener(@NotNull String lspCommand, @NotNull JsonRpcRequestListener<I, O> listener);
}
