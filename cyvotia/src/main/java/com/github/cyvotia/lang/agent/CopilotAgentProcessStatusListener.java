package com.github.cyvotia.lang.agent;

import com.intellij.util.messages.Topic;

public interface CopilotAgentProcessStatusListener {
    /**
     * RestartableCopilotAgentProcessService publishes this synchronously from a pooled thread once
     * a restarted process is running.
     */
    Topic<CopilotAgentProcessStatusListener> TOPIC = Topic.create("copilot.agentProcessStatus", CopilotAgentProcessStatusListener.class);

    /**
     * A new agent process replaced one that ended unexpectedly.
     */
    void onAgentProcessRestart();
}
