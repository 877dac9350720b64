package com.github.cyvotia.lang.agent;

import com.github.cyvotia.lang.agent.rpc.JsonRpcNotificationListener;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface CopilotAgentProcessServiceEx extends CopilotAgentProcessService {
    /**
     * Starts reading what the agent sends.
     */
    void startNotify();

    /**
     * Adds the listeners and sends <code>initialize</code>, then <code>setEditorInfo</code>.
     */
    void initialize(@NotNull Collection<JsonRpcNotificationListener> listeners);

    /**
     * Stays true once shutdown was called, even while the process still runs.
     */
    boolean isShutdown();

    /**
     * Stops the agent process; its end is then not taken for a crash.
     */
    void shutdown();

    /**
     * Pushes writes buffered on the agent's stdin out to the process.
     */
    void flush();
}
