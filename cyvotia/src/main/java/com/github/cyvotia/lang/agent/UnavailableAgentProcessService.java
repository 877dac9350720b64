/*
 * Implements the agent process service for when the agent cannot be used: every command comes back
 * as an already rejected promise, while notifications, listener registrations and responses are
 * dropped after a debug log line naming the cause. Lifecycle calls such as startNotify,
 * initialize, shutdown and flush do nothing.
 */
package com.github.cyvotia.lang.agent;

import com.github.cyvotia.lang.agent.rpc.JsonRpcClientResponse;
import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;
import com.github.cyvotia.lang.agent.rpc.JsonRpcNotification;
import com.github.cyvotia.lang.agent.rpc.JsonRpcNotificationListener;
import com.github.cyvotia.lang.agent.rpc.JsonRpcRequestListener;
import com.google.gson.JsonObject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.CancellablePromise;
import org.jetbrains.concurrency.Promises;

final class UnavailableAgentProcessService implements CopilotAgentProcessServiceEx {

    private static final Logger LOG = Logger.getInstance(UnavailableAgentProcessService.class);
    /**
     * Reason given at construction; it appears only in debug log messages, never in the rejection
     * returned to callers.
     */
    private final String cause;

    public UnavailableAgentProcessService(@NotNull String cause) {
        this.cause = cause;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void startNotify() {
    }

    @NotNull
    @Override
    public <T> CancellablePromise<T> executeCommand(@NotNull JsonRpcCommand<T> command, @Nullable JsonObject additionalProperties) {
        LOG.debug("agent service is unavailable: " + cause + ", command: " + command);
        // Callers get a rejection with a fixed message, so their error handlers run without any
        // agent being contacted.
        return Promises.rejectedCancellablePromise("service is unavailable");
    }

    @Override
    public void executeNotification(@NotNull JsonRpcNotification notification, @Nullable JsonObject additionalProperties) {
        LOG.debug("agent service is unavailable: " + cause + ", notification: " + notification);
    }

    @Override
    public void addNotificationListener(@NotNull Disposable parentDisposable, @NotNull JsonRpcNotificationListener listener) {
        // The listener and parentDisposable are both ignored, so no notification ever reaches the
        // listener.
        LOG.debug("agent service is unavailable and unable to add a listener: " + cause);
    }

    @Override
    public <I, O> void addRequestListener(@NotNull String lspCommand, @NotNull JsonRpcRequestListener<I, O> listener) {
        LOG.debug("agent service is unavailable and unable to add a listener: " + cause);
    }

    @Override
    public void executeResponse(@NotNull JsonRpcClientResponse response) {
        LOG.debug("agent service is unavailable and unable to execute a response: " + cause);
    }

    @Override
    public void initialize(@NotNull Collection<JsonRpcNotificationListener> listeners) {
    }

    @Override
    public boolean isShutdown() {
        // Reports not shut down while isRunning reports not running, so this object is in neither
        // state.
        return false;
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void flush() {

    }

}
