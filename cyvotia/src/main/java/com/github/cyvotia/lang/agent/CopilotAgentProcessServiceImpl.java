/*
 * Starts the agent command as a child process and exchanges Content-Length framed JSON messages
 * with it. Writes go to the process's stdin under a lock on that stream, and startNotify starts
 * pooled threads that read messages from stdout and collect stderr text. Each command gets an id
 * and a pending entry that a reply, a cancellation, a failed write or the end of the output
 * removes, completing its promise. Incoming messages go to the notification listeners, to the
 * request listener for their method, or to the pending command with the reply's id.
 */
package com.github.cyvotia.lang.agent;

import com.github.cyvotia.lang.agent.commands.AgentProxySettings;
import com.github.cyvotia.lang.agent.commands.CancelRequestNotification;
import com.github.cyvotia.lang.agent.commands.EditorSettings;
import com.github.cyvotia.lang.agent.commands.SetEditorInfoCommand;
import com.github.cyvotia.lang.agent.lsp.AgentWorkspaceFolders;
import com.github.cyvotia.lang.agent.lsp.ClientCapabilities;
import com.github.cyvotia.lang.agent.lsp.InitializeCommand;
import com.github.cyvotia.lang.agent.lsp.TextDocumentClientCapabilities;
import com.github.cyvotia.lang.agent.lsp.WorkspaceCapabilities;
import com.github.cyvotia.lang.agent.lsp.textDocument.TextDocumentSyncClientCapabilities;
import com.github.cyvotia.lang.agent.rpc.JsonRPC;
import com.github.cyvotia.lang.agent.rpc.JsonRpcClientResponse;
import com.github.cyvotia.lang.agent.rpc.JsonRpcCommand;
import com.github.cyvotia.lang.agent.rpc.JsonRpcError;
import com.github.cyvotia.lang.agent.rpc.JsonRpcErrorException;
import com.github.cyvotia.lang.agent.rpc.JsonRpcMessageHandler;
import com.github.cyvotia.lang.agent.rpc.JsonRpcNotification;
import com.github.cyvotia.lang.agent.rpc.JsonRpcNotificationListener;
import com.github.cyvotia.lang.agent.rpc.JsonRpcRequestListener;
import com.github.cyvotia.lang.agent.rpc.JsonRpcResponse;
import com.github.cyvotia.lang.agent.vscodeRpc.LimitedStringBuilder;
import com.github.cyvotia.lang.agent.vscodeRpc.VSCodeJsonRpc;
import com.github.cyvotia.settings.CopilotApplicationSettings;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.execution.ExecutionException;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.CancellablePromise;

/**
 * Runs one agent process and speaks JSON-RPC with it over its stdin and stdout.
 */
public abstract class CopilotAgentProcessServiceImpl implements CopilotAgentProcessServiceEx, JsonRpcMessageHandler {
    private static final Logger LOG = Logger.getInstance(CopilotAgentProcessServiceImpl.class);
    private static final String PLUGIN_ID = "com.github.cyvotia";

    private final Process process;
    private final OutputStream agentInput;
    /**
     * Collects the agent's stderr text, which is appended by readErrorOutput and handed to
     * onRestartException.
     */
    private final LimitedStringBuilder recentOutput = new LimitedStringBuilder(16 * 1024);
    /**
     * Ids start at 1, and getAndIncrement gives each command a distinct id even when several
     * threads send at once.
     */
    private final AtomicInteger nextRequestId = new AtomicInteger(1);
    /**
     * The reply handler, the cancel handler and a failed write each take an entry out with remove,
     * which hands it to only one of them; the end of the output fails and clears whatever is left.
     */
    private final Map<Integer, PendingCommand<?>> pendingCommands = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lets the reader thread iterate while other threads add or remove listeners;
     * list order is the order in which listeners are asked.
     */
    private final List<JsonRpcNotificationListener> notificationListeners = new CopyOnWriteArrayList<>();
    /**
     * Holds one listener per method name; registering another listener for the same method
     * replaces the first.
     */
    private final Map<String, JsonRpcRequestListener<?, ?>> requestListeners = new ConcurrentHashMap<>();
    /**
     * reportTermination stays silent until this flag is set, so a write that fails before
     * startNotify is not reported.
     */
    private final AtomicBoolean started = new AtomicBoolean();
    /**
     * Makes onRestartException fire at most once, even when a failed write and the end of the
     * output both report.
     */
    private final AtomicBoolean terminationReported = new AtomicBoolean();
    /**
     * Volatile because the reader thread checks it through reportTermination after shutdown sets
     * it on another thread.
     */
    private volatile boolean shutdown;

    /**
     * restartAttempts is only logged. A missing command setting, or a process that fails to start,
     * throws ExecutionException.
     */
    public CopilotAgentProcessServiceImpl(int restartAttempts) throws ExecutionException {
        List<String> command = CopilotAgent.getAgentCommand();
        if (command == null) {
            throw new ExecutionException("no agent command in setting " + CopilotAgent.AGENT_COMMAND_SETTING, null);
        }
        LOG.debug("starting agent " + command + " after " + restartAttempts + " restart attempts");
        try {
            process = new ProcessBuilder(command).start();
        } catch (IOException e) {
            throw new ExecutionException("failed to start the agent: " + command, e);
        }
        // Every command, notification and response is written to the process's stdin; stdout and
        // stderr are read only after startNotify.
        agentInput = process.getOutputStream();
    }

    /**
     * Runs on the caller's thread before the write, and also runs when the write then fails.
     */
    abstract void beforeCommand(@NotNull JsonRpcCommand<?> command);

    /**
     * Runs on the reader thread only after a result was parsed and set, so it is skipped for error
     * replies and parse failures.
     */
    abstract void afterCommand(@NotNull JsonRpcCommand<?> command);

    abstract void beforeNotification(@NotNull JsonRpcNotification notification);

    /**
     * Runs only when the write succeeded.
     */
    abstract void afterNotification(@NotNull JsonRpcNotification notification);

    abstract void beforeResponse(@NotNull JsonRpcClientResponse response);

    /**
     * Called once when the process ends while not shut down, or when a write to it fails.
     */
    abstract void onRestartException(@NotNull Exception exception, @NotNull String commandName, @NotNull String recentOutput, @Nullable Integer exitCode);

    @Override
    public void startNotify() {
        // Only the first call starts the readers, so two threads never read the same stream.
        if (started.compareAndSet(false, true)) {
            ApplicationManager.getApplication().executeOnPooledThread(this::readMessages);
            // Draining stderr keeps the child from blocking once the pipe buffer fills.
            ApplicationManager.getApplication().executeOnPooledThread(this::readErrorOutput);
        }
    }

    @Override
    public void initialize(@NotNull Collection<JsonRpcNotificationListener> listeners) {
        // Listeners added here are never removed, unlike those added through
        // addNotificationListener.
        notificationListeners.addAll(listeners);
        var capabilities = new ClientCapabilities(
                new TextDocumentClientCapabilities(new TextDocumentSyncClientCapabilities(false, false, false, false)),
                new WorkspaceCapabilities(true));
        // The returned promises are not kept. Both writes happen in order on this thread, so the
        // agent receives initialize before setEditorInfo.
        executeCommand(new InitializeCommand(capabilities,
                AgentWorkspaceFolders.asWorkspaceFolders(ProjectManager.getInstance().getOpenProjects())));

        var app = ApplicationInfo.getInstance();
        // When no plug-in with this id is found, the version is sent as "unknown".
        var plugin = PluginManagerCore.getPlugin(PluginId.getId(PLUGIN_ID));
        executeCommand(new SetEditorInfoCommand(
                new SetEditorInfoCommand.NameAndVersion(app.getVersionName(), app.getFullVersion()),
                new SetEditorInfoCommand.NameAndVersion(PLUGIN_ID, plugin == null ? "unknown" : plugin.getVersion()),
                EditorSettings.basedOn(CopilotApplicationSettings.settings()),
                AgentProxySettings.fromPlatform()));
    }

    @Override
    public boolean isRunning() {
        // Returns false after shutdown, even while the destroyed process is still exiting.
        return !shutdown && process.isAlive();
    }

    @Override
    public boolean isShutdown() {
        return shutdown;
    }

    @Override
    public void shutdown() {
        // The flag is set first, so the end of stdout that follows is not reported through
        // onRestartException.
        shutdown = true;
        try {
            agentInput.close();
        } catch (IOException e) {
            LOG.debug(e);
        }
        process.destroy();
    }

    @Override
    public void flush() {
        // Taking the same lock as the writes keeps a flush from running in the middle of a
        // message.
        synchronized (agentInput) {
            try {
                agentInput.flush();
            } catch (IOException e) {
                LOG.debug(e);
            }
        }
    }

    @Override
    public @NotNull <T> CancellablePromise<T> executeCommand(@NotNull JsonRpcCommand<T> command, @Nullable JsonObject additionalProperties) {
        int id = nextRequestId.getAndIncrement();
        AsyncPromise<T> promise = new AsyncPromise<>();
        // The entry is stored before the write, so a reply that arrives before this method returns
        // still finds its promise.
        pendingCommands.put(id, new PendingCommand<>(command, promise));
        // Only a cancellation that still finds the entry sends $/cancelRequest; after a reply, a
        // failed write or the end of the output, remove returns null and nothing is sent.
        promise.onError(e -> {
            if (e instanceof CancellationException && pendingCommands.remove(id) != null) {
                executeNotification(new CancelRequestNotification(id));
            }
        });

        beforeCommand(command);
        try {
            // The lock keeps messages written from different threads from interleaving their
            // bytes.
            synchronized (agentInput) {
                VSCodeJsonRpc.sendCommand(agentInput, id, command, additionalProperties);
            }
        } catch (IOException e) {
            // On a failed write, no reply is waited for and the caller's promise fails with the
            // IOException, which is not a cancellation.
            pendingCommands.remove(id);
            promise.setError(e);
            reportTermination(e, command.getCommandName());
        }
        return promise;
    }

    @Override
    public void executeNotification(@NotNull JsonRpcNotification notification, @Nullable JsonObject additionalProperties) {
        beforeNotification(notification);
        try {
            synchronized (agentInput) {
                VSCodeJsonRpc.sendNotification(agentInput, notification, additionalProperties);
            }
            afterNotification(notification);
        } catch (IOException e) {
            reportTermination(e, notification.getCommandName());
        }
    }

    @Override
    public void executeResponse(@NotNull JsonRpcClientResponse response) {
        beforeResponse(response);
        try {
            synchronized (agentInput) {
                VSCodeJsonRpc.sendResponse(agentInput, response);
            }
        } catch (IOException e) {
            reportTermination(e, response.getMethodName());
        }
    }

    @Override
    public void addNotificationListener(@NotNull Disposable parentDisposable, @NotNull JsonRpcNotificationListener listener) {
        notificationListeners.add(listener);
        // Ties the listener's lifetime to parentDisposable.
        Disposer.register(parentDisposable, () -> notificationListeners.remove(listener));
    }

    @Override
    public <I, O> void addRequestListener(@NotNull String lspCommand, @NotNull JsonRpcRequestListener<I, O> listener) {
        requestListeners.put(lspCommand, listener);
    }

    /**
     * Dispatches one message of the agent: the result or error of a command, a notification, or a request.
     */
    @Override
    public void handleJsonMessage(@NotNull String message) {
        // A body that is not a JSON object, or an id that is not a number, throws a
        // RuntimeException, which readMessages logs and skips.
        JsonObject json = JsonParser.parseString(message).getAsJsonObject();
        JsonElement id = json.get("id");
        String method = json.has("method") ? json.get("method").getAsString() : null;
        JsonElement params = json.has("params") ? json.get("params") : JsonNull.INSTANCE;
        // Without a method the message is a reply, so the whole object is kept to reach both its
        // result and its error field.
        var response = new JsonRpcResponse(id == null || id.isJsonNull() ? null : id.getAsInt(), method, method == null ? json : params);

        if (response.isNotification()) {
            for (JsonRpcNotificationListener listener : notificationListeners) {
                // The first listener that returns true ends the search, and later listeners do not
                // see that message.
                if (listener.handleMessage(method, params)) {
                    break;
                }
            }
        } else if (response.isServerRequest()) {
            handleServerRequest(response.getRequestId(), method, params);
        } else if (response.getRequestId() != null) {
            // A reply for an id that is no longer pending, because it was cancelled or its write
            // failed, is dropped.
            PendingCommand<?> command = pendingCommands.remove(response.getRequestId());
            if (command != null) {
                command.complete(response.getRequestId(), json);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <I, O> void handleServerRequest(int id, @NotNull String method, @NotNull JsonElement params) {
        var listener = (JsonRpcRequestListener<I, O>) requestListeners.get(method);
        if (listener == null) {
            // Without a listener, the request gets no response at all.
            LOG.warn("no listener for the agent's request " + method);
            return;
        }
        // a request that gets no result is answered with null, as LSP does for a dismissed message
        listener.handleMessage(JsonRPC.parseResponse(params, listener.getRequestType()))
                .onSuccess(result -> respond(method, id, result))
                .onError(e -> respond(method, id, null));
    }

    private void respond(@NotNull String method, int id, @Nullable Object result) {
        // A null result is sent as JSON null.
        executeResponse(new JsonRpcClientResponse(method, id, result != null ? result : JsonNull.INSTANCE));
    }

    private void readMessages() {
        // Each message is a block of header lines ended by an empty line, followed by
        // Content-Length bytes of UTF-8 JSON.
        try (InputStream in = new BufferedInputStream(process.getInputStream())) {
            while (true) {
                int length = -1;
                String header;
                // Headers other than Content-Length are ignored, and the last Content-Length in a
                // block wins.
                while ((header = readLine(in)) != null && !header.isEmpty()) {
                    if (header.startsWith("Content-Length:")) {
                        // readLine already dropped the \r, so "Content-Length: 52" yields " 52",
                        // which is trimmed to 52.
                        length = Integer.parseInt(header.substring("Content-Length:".length()).trim());
                    }
                }
                if (header == null) {
                    break;
                }
                if (length < 0) {
                    // A block without Content-Length has no known body size, so it is skipped.
                    continue;
                }
                byte[] body = in.readNBytes(length);
                if (body.length < length) {
                    // Fewer bytes than announced means the stream ended mid-body, and the partial
                    // message is discarded.
                    break;
                }
                try {
                    handleJsonMessage(new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    LOG.warn("failed to handle agent message: " + e);
                }
            }
        } catch (IOException e) {
            LOG.debug(e);
        }

        // the agent's output ended: the process is gone
        var terminated = new IOException("agent process terminated");
        // Each command still waiting fails with the same IOException instead of waiting forever.
        pendingCommands.values().forEach(command -> command.promise.setError(terminated));
        pendingCommands.clear();
        try {
            // Waiting lets reportTermination read the exit code; if the thread is interrupted, the
            // flag is restored and a still-alive process gives a null exit code.
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The empty name means that no particular command was being sent.
        reportTermination(terminated, "");
    }

    @Nullable
    private static String readLine(@NotNull InputStream in) throws IOException {
        var line = new ByteArrayOutputStream();
        int c;
        // Reads byte by byte so that no body bytes are consumed past the newline before
        // readNBytes.
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                // End of stream returns null and discards any partial line.
                return null;
            }
            // Dropping \r turns "\r\n" into a plain line end, so the blank separator line comes
            // back as "".
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.US_ASCII);
    }

    private void readErrorOutput() {
        try (InputStream err = process.getErrorStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = err.read(buffer)) >= 0) {
                recentOutput.append(new String(buffer, 0, read, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            LOG.debug(e);
        }
    }

    private void reportTermination(@NotNull Exception exception, @NotNull String commandName) {
        // A failed write followed by the end of stdout is reported only once, with the write's
        // exception.
        if (started.get() && !shutdown && terminationReported.compareAndSet(false, true)) {
            // The exit code is null while the process is still alive.
            onRestartException(exception, commandName, recentOutput.toString(), process.isAlive() ? null : process.exitValue());
        }
    }

    /**
     * Pairs a command with its promise, so the reply is parsed into that command's response type.
     */
    private final class PendingCommand<T> {
        private final JsonRpcCommand<T> command;
        private final AsyncPromise<T> promise;

        private PendingCommand(@NotNull JsonRpcCommand<T> command, @NotNull AsyncPromise<T> promise) {
            this.command = command;
            this.promise = promise;
        }

        private void complete(int id, @NotNull JsonObject response) {
            JsonElement error = response.get("error");
            // A non-null error field fails the promise with the request id and the parsed
            // JsonRpcError.
            if (error != null && !error.isJsonNull()) {
                promise.setError(new JsonRpcErrorException(id, JsonRPC.parseResponse(error, JsonRpcError.class)));
                return;
            }
            try {
                // A result that does not parse into the response type fails the promise with that
                // exception.
                promise.setResult(JsonRPC.parseResponse(response.get("result"), command.getResponseType()));
                afterCommand(command);
            } catch (RuntimeException e) {
                promise.setError(e);
            }
        }
    }
}
