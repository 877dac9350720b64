/*
 * Keeps one long-lived agent service whose calls are forwarded to a replaceable delegate process
 * service. Each call reads the current delegate under a lock and forwards to it. Listeners are
 * wrapped so they drop messages once their delegate is no longer current. When a delegate reports
 * unexpected termination, the restart counter rises and forceRestart shuts that delegate down and
 * installs a new one. After 10 consecutive attempts an unavailable placeholder is installed
 * instead. Completed commands and notifications reset the counter, and dispose swaps in a
 * placeholder after shutting the delegate down.
 */
package com.github.cyvotia.lang.agent;

import com.github.cyvotia.lang.agent.rpc.JsonRpcClientResponse;
import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;
import com.github.cyvotia.lang.agent.rpc.JsonRpcNotification;
import com.github.cyvotia.lang.agent.rpc.JsonRpcNotificationListener;
import com.github.cyvotia.lang.agent.rpc.JsonRpcRequestListener;
import com.github.cyvotia.status.CopilotStatus;
import com.github.cyvotia.status.CopilotStatusService;
import com.github.cyvotia.telemetry.ErrorReportService;
import com.github.cyvotia.telemetry.TelemetryService;
import com.github.cyvotia.util.LoggerUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.messages.MessageBus;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.concurrency.CancellablePromise;
import org.jetbrains.concurrency.Promise;

public class RestartableCopilotAgentProcessService implements CopilotAgentProcessService, Disposable {
    private static final Logger LOG = Logger.getInstance(RestartableCopilotAgentProcessService.class);

    /**
     * Counts consecutive restarts after unexpected termination. Reset after a
     * successful command or notification.
     */
    protected final @NotNull AtomicInteger restartAttempts = new AtomicInteger();

    /**
     * Guards every read and write of delegate, so a caller never sees a delegate that is
     * half-replaced by forceRestart or dispose.
     */
    private final Object lock = new Object();

    /**
     * Never null: every failure path installs an UnavailableAgentProcessService instead of leaving
     * the field unset.
     */
    private @NotNull CopilotAgentProcessServiceEx delegate;

    public RestartableCopilotAgentProcessService() {
        CopilotAgentProcessServiceEx instance;
        try {
            // The first delegate starts with attempt count 0. If creation or start throws, a
            // placeholder is used and the exception is reported, so constructing the service
            // itself never fails.
            instance = createInitializedDelegate(0);
            instance.startNotify();
        } catch (Exception e) {
            instance = new UnavailableAgentProcessService("error in constructor");
            ErrorReportService.getInstance().reportException(e, Collections.emptyMap(), 0);
        }
        this.delegate = instance;
    }

    @Override
    public boolean isRunning() {
        return getDelegate().isRunning();
    }

    @Override
    public @NotNull <T> CancellablePromise<T> executeCommand(@NotNull JsonRpcCommand<T> command) {
        return getDelegate().executeCommand(command);
    }

    @Override
    public @NotNull <T> CancellablePromise<T> executeCommand(@NotNull JsonRpcCommand<T> command,
            @Nullable JsonObject additionalProperties) {
        return getDelegate().executeCommand(command, additionalProperties);
    }

    @Override
    public void executeResponse(@NotNull JsonRpcClientResponse response) {
        getDelegate().executeResponse(response);
    }

    @Override
    public void executeNotification(@NotNull JsonRpcNotification notification) {
        getDelegate().executeNotification(notification);
    }

    @Override
    public void executeNotification(@NotNull JsonRpcNotification notification,
            @Nullable JsonObject additionalProperties) {
        getDelegate().executeNotification(notification, additionalProperties);
    }

    @Override
    public void addNotificationListener(@NotNull Disposable parentDisposable,
            @NotNull JsonRpcNotificationListener listener) {
        // The delegate is read once, so the wrapper is bound to the same instance it is registered
        // on. After a restart the wrapper sees a different current delegate and stops forwarding
        // messages.
        CopilotAgentProcessServiceEx currentDelegate = getDelegate();
        BoundJsonRpcNotificationListener boundWrapper = new BoundJsonRpcNotificationListener(
                currentDelegate, listener);
        currentDelegate.addNotificationListener(parentDisposable, boundWrapper);
    }

    @Override
    public <I, O> void addRequestListener(@NotNull String lspCommand, @NotNull JsonRpcRequestListener<I, O> listener) {
        CopilotAgentProcessServiceEx currentDelegate = getDelegate();

        JsonRpcRequestListener<I, O> boundWrapper = new JsonRpcRequestListener<I, O>() {

            @Override
            public @NotNull Promise<O> handleMessage(@NotNull I request) {
                // A request that arrives from a delegate that has since been replaced is rejected
                // instead of reaching the listener.
                if (currentDelegate != RestartableCopilotAgentProcessService.this.getDelegate()) {
                    throw new RuntimeException("Agent is shutting down");
                }
                return listener.handleMessage(request);
            }

            @Override
            public Class<I> getRequestType() {
                return listener.getRequestType();
            }

            @Override
            public Class<O> getResponseType() {
                return listener.getResponseType();
            }
        };
        currentDelegate.addRequestListener(lspCommand, boundWrapper);
    }

    @Override
    public void dispose() {
        synchronized (lock) {
            try {
                // Shutdown runs in try/finally, so the placeholder is installed even when shutdown
                // throws. Any later call then goes to the placeholder.
                delegate.shutdown();
            } finally {
                delegate = new UnavailableAgentProcessService("disposed");
            }
        }
    }

    @TestOnly
    protected @NotNull CopilotAgentProcessServiceEx getDelegate() {
        // Synchronizing here means a caller waits while forceRestart is building a replacement and
        // then gets the new delegate.
        synchronized (lock) {
            return delegate;
        }
    }

    /**
     * Kills the process and spawns a new instance.
     */
    protected void forceRestart() {
        // The lock is held across both shutdown and creation. Callers of getDelegate block until
        // the replacement is installed, and the finally installs one even if shutdown throws.
        synchronized (lock) {
            try {
                delegate.shutdown();
            } finally {
                setNewDelegateLocked();
            }
        }
    }

    /**
     * The current restart count is handed to the new process service. Built-in listeners are
     * registered before the delegate is returned.
     */
    protected @NotNull CopilotAgentProcessServiceEx createInitializedDelegate(int restartAttempts) throws Exception {
        BaseDelegateImplementation delegate = new BaseDelegateImplementation(restartAttempts);
        initializeDelegate(delegate);
        return delegate;
    }

    protected void initializeDelegate(BaseDelegateImplementation delegate) {
        // The built-in listeners are bound to this particular delegate. Each replacement gets its
        // own fresh set, and the old set ignores anything the dead delegate still emits.
        BoundJsonRpcNotificationListener wrappedStatusListener = new BoundJsonRpcNotificationListener(delegate, new StatusChangeNotificationListener());
        BoundJsonRpcNotificationListener wrappedLogListener = new BoundJsonRpcNotificationListener(delegate, new LogMessageNotificationListener());
        delegate.initialize(List.of(wrappedStatusListener, wrappedLogListener));
        delegate.addRequestListener("window/showMessageRequest", new ShowMessageRequestHandler());
    }

    /**
     * Must be called while holding lock; forceRestart is its only caller and does so.
     */
    private void setNewDelegateLocked() {
        int attempts = restartAttempts.get();
        try {
            // Counts 0 through 9 try a real delegate. A count of 10 or more installs the "too many
            // restarts" placeholder without creating a process.
            if (attempts < 10) {
                try {
                    delegate = createInitializedDelegate(attempts);
                } catch (Exception e) {
                    LoggerUtil.errorAndSecureTelemetry(LOG, "error initializing agent", e);
                    delegate = new UnavailableAgentProcessService("exception");
                }
            } else {
                delegate = new UnavailableAgentProcessService("too many restarts");
            }
        } finally {
            // start the new delegate and notify listeners about the restart
            CopilotAgentProcessServiceEx current = delegate;
            current.startNotify();

            // Notifications are sent on a pooled thread because sendRestartNotifications requires
            // a background thread and this code still holds the lock. The success flag is true
            // only for a real delegate.
            ApplicationManager.getApplication().executeOnPooledThread(
                    () -> sendRestartNotifications(attempts, !(current instanceof UnavailableAgentProcessService)));
        }
    }

    @RequiresBackgroundThread
    private static void sendRestartNotifications(int attempts, boolean restartSuccessful) {
        // Example: attempts 3 with a placeholder reports AgentBroken, and attempts 3 with a real
        // delegate publishes onAgentProcessRestart. Attempts 10 warns, tracks telemetry and
        // reports AgentBroken. Any count above 10 only logs at debug level.
        if (attempts < 10 && !restartSuccessful) {
            CopilotStatusService.notifyApplication(CopilotStatus.AgentBroken);
        } else if (attempts < 10) {
            MessageBus bus = ApplicationManager.getApplication().getMessageBus();
            CopilotAgentProcessStatusListener publisher = bus.syncPublisher(CopilotAgentProcessStatusListener.TOPIC);
            publisher.onAgentProcessRestart();
        } else if (attempts == 10) {
            LOG.warn("too many restart attempts");
            TelemetryService.getInstance().track("editor.intellij.tooManyAgentRestarts",
                    Map.of("maxAttempts", String.valueOf(10)));
            CopilotStatusService.notifyApplication(CopilotStatus.AgentBroken);
        } else {
            LOG.debug("too many restart attempts");
        }
    }

    /**
     * Process service whose hooks feed the restart counter of the enclosing service.
     */
    protected class BaseDelegateImplementation extends CopilotAgentProcessServiceImpl {

        public BaseDelegateImplementation(int restartAttempts) throws ExecutionException {
            super(restartAttempts);
        }

        @Override
        void beforeCommand(@NotNull JsonRpcCommand<?> command) {
        }

        @Override
        void afterCommand(@NotNull JsonRpcCommand<?> command) {
            // A command completing on a delegate that was already shut down must not reset the
            // counter of the service that replaced it.
            if (isShutdown()) {
                return;
            }

            RestartableCopilotAgentProcessService.this.restartAttempts.set(0);
        }

        @Override
        void beforeNotification(@NotNull JsonRpcNotification notification) {

        }

        @Override
        void afterNotification(@NotNull JsonRpcNotification notification) {
            if (isShutdown()) {
                return;
            }

            RestartableCopilotAgentProcessService.this.restartAttempts.set(0);
        }

        @Override
        void beforeResponse(@NotNull JsonRpcClientResponse response) {
        }

        @Override
        void onRestartException(@NotNull Exception exception, @NotNull String commandName, @NotNull String recentOutput, @Nullable Integer exitCode) {
            if (isShutdown()) {
                return;
            }

            // The increment happens before forceRestart, so setNewDelegateLocked reads the new
            // count. For example, a first crash after a reset gives 1, which is passed to the next
            // delegate.
            RestartableCopilotAgentProcessService.this.restartAttempts.incrementAndGet();

            // launch new instance
            try {
                RestartableCopilotAgentProcessService.this.forceRestart();
            }
            finally {
                // The error is logged in finally, so the crash is reported even when the restart
                // itself throws. The recent process output travels as an attachment rather than in
                // the message.
                Attachment[] attachments = {
                        new Attachment("agent-output.txt", recentOutput)
                };
                LoggerUtil.errorAndSecureTelemetry(RestartableCopilotAgentProcessService.LOG, "Copilot Agent terminated unexpectedly. Exit code: " + exitCode,
                        new RuntimeException("Copilot Agent terminated unexpectedly. Exit code: " + exitCode, exception), attachments);
            }
        }
    }

    /**
     * Forwards notifications only while its associated service is still the current delegate.
     */
    private class BoundJsonRpcNotificationListener implements JsonRpcNotificationListener {

        private final CopilotAgentProcessService associatedService;
        private final JsonRpcNotificationListener delegate;

        private BoundJsonRpcNotificationListener(@NotNull CopilotAgentProcessService associatedService, @NotNull JsonRpcNotificationListener delegate) {
            this.delegate = delegate;
            this.associatedService = associatedService;
        }

        @Override
        public boolean handleMessage(@NotNull String name, @NotNull JsonElement message) {
            // For a replaced delegate the message is logged at debug level and false is returned,
            // the same result as for a message the listener does not handle.
            if (associatedService != RestartableCopilotAgentProcessService.this.getDelegate()) {
                RestartableCopilotAgentProcessService.LOG.debug("JSON-RPC listener called for shutdown agent: " + name + ", message: " + message);
                return false;
            }
            return delegate.handleMessage(name, message);
        }
    }
}
